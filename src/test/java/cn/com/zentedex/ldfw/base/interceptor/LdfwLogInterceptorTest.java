package cn.com.zentedex.ldfw.base.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.com.zentedex.ldfw.base.TestSupport;
import cn.com.zentedex.ldfw.base.TestSupport.Echo;
import cn.com.zentedex.ldfw.base.TestSupport.LogCapture;
import cn.com.zentedex.ldfw.base.logging.LogHelper;
import cn.com.zentedex.ldfw.base.util.LogUtil;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import org.junit.After;
import org.junit.Test;

public class LdfwLogInterceptorTest {

    private final LogCapture log = new LogCapture(LdfwLogInterceptor.class);

    @After
    public void tearDown() {
        log.close();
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
        assertEquals(3, log.messages(Level.FINEST).size());
    }

    @Test
    public void resolvesLogIdsThroughLogUtil() {
        LogHelper helper = LogHelper.getLog(LdfwLogInterceptor.class);
        new LogUtil(TestSupport.messages());
        helper.info("LOG_I_0001", 3);
        helper.warn("LOG_UNKNOWN {}", "x");
        new LogUtil(TestSupport.messages(), true);
        helper.error("LOG_I_0001", 4);
        helper.error("LOG_I_0001", new IllegalStateException());
        assertEquals(Arrays.asList("Loaded 3 rows."), log.messages(Level.INFO));
        assertEquals(Arrays.asList("LOG_UNKNOWN x"), log.messages(Level.WARNING));
        assertEquals(Arrays.asList("[LOG_I_0001]Loaded 4 rows.", "[LOG_I_0001]Loaded {} rows."),
                log.messages(Level.SEVERE));
    }
}
