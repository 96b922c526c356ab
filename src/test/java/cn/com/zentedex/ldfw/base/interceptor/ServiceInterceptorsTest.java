/*
 * Runs LdfwExceptionInterceptor and LdfwLogInterceptor on TestSupport's Echo proxy and checks the
 * message and log utilities they depend on. Constructing MessageUtil or LogUtil installs it as the
 * instance in use, and its boolean decides whether texts get an "[id]" prefix. A LogCapture on the
 * LdfwLogInterceptor logger records what is logged, mapped to JDK levels as trace FINEST, debug
 * FINE, info INFO, warn WARNING and error SEVERE.
 */
package cn.com.zentedex.ldfw.base.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.com.zentedex.ldfw.base.TestSupport;
import cn.com.zentedex.ldfw.base.TestSupport.Echo;
import cn.com.zentedex.ldfw.base.TestSupport.LogCapture;
import cn.com.zentedex.ldfw.base.exception.BaseAppException;
import cn.com.zentedex.ldfw.base.exception.BaseSysException;
import cn.com.zentedex.ldfw.base.logging.LogHelper;
import cn.com.zentedex.ldfw.base.util.LogUtil;
import cn.com.zentedex.ldfw.base.util.MessageUtil;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import org.junit.After;
import org.junit.Test;
import org.springframework.dao.DataRetrievalFailureException;

/**
 * LdfwExceptionInterceptor and LdfwLogInterceptor around a service, as Spring AOP wraps it.
 */
public class ServiceInterceptorsTest {

    private final Echo service = TestSupport.echo(new LdfwExceptionInterceptor());
    private final LogCapture log = new LogCapture(LdfwLogInterceptor.class);

    /**
     * Returns the BaseAppException the call throws and fails if the call returns normally; any
     * other exception propagates out of the test.
     */
    private BaseAppException thrownFor(Exception failure) throws Exception {
        try {
            service.echo(failure);
        } catch (BaseAppException e) {
            return e;
        }
        throw new AssertionError("no BaseAppException");
    }

    @Test
    public void translatesFailuresIntoMessageIds() throws Exception {
        new MessageUtil(TestSupport.messages(), false);
        Exception dataAccess = new DataRetrievalFailureException("no row");
        // Data access failures become MSG_E_0001, with the original exception as cause.
        BaseAppException e = thrownFor(dataAccess);
        assertEquals("MSG_E_0001", e.getMsgid());
        assertEquals("Data access failed.", e.getMessage());
        assertSame(dataAccess, e.getCause());

        Exception other = new IllegalStateException("boom");
        e = thrownFor(other);
        // Any other exception becomes MSG_E_0002.
        assertEquals("MSG_E_0002", e.getMsgid());
        assertEquals("An unexpected system error occurred.", e.getMessage());
        assertSame(other, e.getCause());

        BaseAppException own = new BaseAppException("MSG_T_0001", "x");
        // A BaseAppException passes through as the same instance, not wrapped again.
        assertSame(own, thrownFor(own));
        assertEquals("value", service.echo("value"));
    }

    @Test
    public void resolvesMessagesWithIdPrefixAndParameters() {
        new MessageUtil(TestSupport.messages(), true);
        assertEquals("[MSG_E_0001]Data access failed.", MessageUtil.getInstance().getMessage("MSG_E_0001"));
        new MessageUtil(TestSupport.messages(), false);
        BaseSysException e = new BaseSysException("MSG_T_0001", "abc");
        // The parameter fills the message text while the id stays separate.
        assertEquals("Value abc is not allowed.", e.getMessage());
        assertEquals("MSG_T_0001", e.getMsgid());
    }

    @After
    public void tearDown() {
        log.close();
        // Resets LogUtil to no prefix so the prefixed setup in resolvesLogIdsThroughLogUtil does
        // not reach a later test, whatever the test order.
        new LogUtil(TestSupport.messages(), false);
    }

    @Test
    public void logsStartTimeAndEndOfEachCall() throws Exception {
        Echo service = TestSupport.echo(new LdfwLogInterceptor());
        assertEquals("value", service.echo("value"));
        String method = "[" + Echo.class.getName() + ".echo()]";
        assertEquals(Arrays.asList("Starting execution" + method, "Finishing execution" + method),
                log.messages(Level.FINEST));
        List<String> debug = log.messages(Level.FINE);
        assertEquals(1, debug.size());
        assertTrue(debug.get(0), debug.get(0).matches("Executed method \\[echo\\] took \\d+ ms\\."));

        Exception failure = new IllegalStateException();
        try {
            service.echo(failure);
        } catch (IllegalStateException e) {
            assertSame(failure, e);
        }
        // The failing call adds only its start message, and the exception reaches the caller
        // unchanged.
        assertEquals(3, log.messages(Level.FINEST).size());
    }

    @Test
    public void resolvesLogIdsThroughLogUtil() {
        LogHelper helper = LogHelper.getLog(LdfwLogInterceptor.class);
        // Without the flag, no id prefix is added.
        new LogUtil(TestSupport.messages());
        helper.info("LOG_I_0001", 3);
        // An unknown id is logged as plain text with its parameter filled in.
        helper.warn("LOG_UNKNOWN {}", "x");
        new LogUtil(TestSupport.messages(), true);
        helper.error("LOG_I_0001", 4);
        // With an exception as the only argument, the placeholder stays unfilled, as the last
        // SEVERE text shows.
        helper.error("LOG_I_0001", new IllegalStateException());
        assertEquals(Arrays.asList("Loaded 3 rows."), log.messages(Level.INFO));
        assertEquals(Arrays.asList("LOG_UNKNOWN x"), log.messages(Level.WARNING));
        assertEquals(Arrays.asList("[LOG_I_0001]Loaded 4 rows.", "[LOG_I_0001]Loaded {} rows."),
                log.messages(Level.SEVERE));
    }
}
