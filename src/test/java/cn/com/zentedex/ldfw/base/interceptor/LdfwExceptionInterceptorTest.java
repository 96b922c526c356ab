package cn.com.zentedex.ldfw.base.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import cn.com.zentedex.ldfw.base.TestSupport;
import cn.com.zentedex.ldfw.base.TestSupport.Echo;
import cn.com.zentedex.ldfw.base.exception.BaseAppException;
import cn.com.zentedex.ldfw.base.exception.BaseSysException;
import cn.com.zentedex.ldfw.base.util.MessageUtil;

import org.junit.After;
import org.junit.Test;
import org.springframework.dao.DataRetrievalFailureException;

public class LdfwExceptionInterceptorTest {

    private final Echo service = TestSupport.echo(new LdfwExceptionInterceptor());

    public LdfwExceptionInterceptorTest() {
        new MessageUtil(TestSupport.messages(), false);
    }

    @After
    public void tearDown() {
        new MessageUtil(TestSupport.messages(), false);
    }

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
        Exception dataAccess = new DataRetrievalFailureException("no row");
        BaseAppException e = thrownFor(dataAccess);
        assertEquals("MSG_E_0001", e.getMsgid());
        assertEquals("Data access failed.", e.getMessage());
        assertSame(dataAccess, e.getCause());

        Exception other = new IllegalStateException("boom");
        e = thrownFor(other);
        assertEquals("MSG_E_0002", e.getMsgid());
        assertEquals("An unexpected system error occurred.", e.getMessage());
        assertSame(other, e.getCause());

        BaseAppException own = new BaseAppException("MSG_T_0001", "x");
        assertSame(own, thrownFor(own));
        assertEquals("value", service.echo("value"));
    }

    @Test
    public void resolvesMessagesWithIdPrefixAndParameters() {
        new MessageUtil(TestSupport.messages(), true);
        assertEquals("[MSG_E_0001]Data access failed.", MessageUtil.getInstance().getMessage("MSG_E_0001"));
        new MessageUtil(TestSupport.messages(), false);
        BaseSysException e = new BaseSysException("MSG_T_0001", "abc");
        assertEquals("Value abc is not allowed.", e.getMessage());
        assertEquals("MSG_T_0001", e.getMsgid());
        try {
            MessageUtil.getInstance().getMessage("MSG_UNKNOWN");
            fail();
        } catch (org.springframework.context.NoSuchMessageException expected) {
            // an unknown id has no fallback text
        }
    }
}
