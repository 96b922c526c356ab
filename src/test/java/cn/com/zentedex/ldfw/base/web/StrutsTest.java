/*
 * Drives the framework's Struts 2 interceptors, action base and validator base with Spring and
 * XWork mocks, without a servlet container. One session is shared by every visit in a test, so the
 * URL stack that LdfwSessionInterceptor keeps there grows across calls, and PageUtil.getBackUrl
 * reads it back. The logging test captures the interceptor's java.util.logging output by level.
 * The validator test builds a MessageUtil from TestSupport's messages so that formatMessage can
 * resolve keys.
 */
package cn.com.zentedex.ldfw.base.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.com.zentedex.ldfw.base.TestSupport;
import cn.com.zentedex.ldfw.base.TestSupport.LogCapture;
import cn.com.zentedex.ldfw.base.util.MessageUtil;
import cn.com.zentedex.ldfw.base.util.PageUtil;
import cn.com.zentedex.ldfw.base.web.interceptor.LdfwLoggingInterceptor;
import cn.com.zentedex.ldfw.base.web.interceptor.LdfwSessionInterceptor;
import cn.com.zentedex.ldfw.base.web.validators.LdfwFieldValidatorSupport;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.mock.MockActionInvocation;
import com.opensymphony.xwork2.mock.MockActionProxy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import org.apache.struts2.StrutsStatics;
import org.apache.struts2.interceptor.ServletConfigInterceptor;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * The Struts 2 parts: the session and logging interceptors, the action and validator bases.
 */
public class StrutsTest {

    /**
     * JUnit makes a new instance for each test method, so the session and its URL stack never
     * carry over from one test to the next.
     */
    private final MockHttpSession session = new MockHttpSession();

    /**
     * params are name/value pairs in order, so an odd count fails with an index error; repeating a
     * name, as with id 1 and id 2, adds both values.
     */
    private MockHttpServletRequest request(String uri, String... params) {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
        // /shop is the context path that getBackUrl strips, which gives /item/edit.action rather
        // than /shop/item/edit.action.
        request.setContextPath("/shop");
        request.setSession(session);
        for (int i = 0; i < params.length; i += 2) {
            request.addParameter(params[i], params[i + 1]);
        }
        return request;
    }

    /** Runs the page's action through Struts' servlet config interceptor, then the session interceptor. */
    private void visit(String uri, String... params) throws Exception {
        MockHttpServletRequest request = request(uri, params);
        ActionContext context = new ActionContext(new HashMap<String, Object>());
        context.put(StrutsStatics.HTTP_REQUEST, request);
        MockActionInvocation invocation = new MockActionInvocation();
        invocation.setInvocationContext(context);
        LdfwActionSupport action = new LdfwActionSupport();
        invocation.setAction(action);
        // SERACH is used as declared; it maps to the result "search", which both interceptors must
        // pass through unchanged.
        invocation.setResultCode(LdfwActionSupport.SERACH);
        // This interceptor runs first to hand the request to the action, as assertSame checks,
        // before the session interceptor records the URI.
        assertEquals("search", new ServletConfigInterceptor().intercept(invocation));
        assertSame(request, action.request);
        assertEquals("search", new LdfwSessionInterceptor().intercept(invocation));
    }

    private String stack() {
        return session.getAttribute(LdfwSessionInterceptor.LDFW_URL_STACK).toString();
    }

    @Test
    public void keepsTheVisitedUrlsAndGivesTheWayBack() throws Exception {
        visit("/shop/shops/search.action", "q", "a b&c", "isBack", "true");
        visit("/shop/item/edit.action", "id", "1", "id", "2");
        visit("/shop/item/confirm.action");
        // Query strings are stored URL-encoded (a space becomes + and & becomes %26), and repeated
        // names keep their order.
        assertEquals("[/shop/shops/search.action?q=a+b%26c&isBack=true, /shop/item/edit.action?id=1&id=2, "
                + "/shop/item/confirm.action]", stack());

        // Revisiting edit.action cuts the stack back to its earlier edit entry and replaces it,
        // which drops confirm.action; the stored query becomes id=3.
        visit("/shop/item/edit.action", "id", "3");
        assertEquals("[/shop/shops/search.action?q=a+b%26c&isBack=true, /shop/item/edit.action?id=3]", stack());

        visit("/shop/item/confirm.action");
        // getBackUrl returns a stored URL without the context path and with isBack=true appended
        // to its query.
        assertEquals("/item/edit.action?id=3&isBack=true", PageUtil.getBackUrl(request("/shop/item/confirm.action"), 0));
        visit("/shop/item/view.action");
        assertEquals("/shops/search.action?q=a+b%26c&isBack=true", PageUtil.getBackUrl(request("/shop/item/view.action"), 1));
        // The same call a second time gives the empty string, so getBackUrl changes the session's
        // stack as it reads it.
        assertEquals("", PageUtil.getBackUrl(request("/shop/item/view.action"), 1));
    }

    /**
     * invoke() either throws the given exception or returns EDIT, and the proxy names
     * LdfwActionSupport and save, the class and method that the log lines show.
     */
    private static MockActionInvocation invocation(final Exception failure) {
        MockActionInvocation invocation = new MockActionInvocation() {
            public String invoke() throws Exception {
                if (failure != null) {
                    throw failure;
                }
                return LdfwActionSupport.EDIT;
            }
        };
        MockActionProxy proxy = new MockActionProxy();
        proxy.setAction(new LdfwActionSupport());
        proxy.setMethod("save");
        invocation.setProxy(proxy);
        return invocation;
    }

    @Test
    public void logsStartTimeAndEndOfTheAction() throws Exception {
        LogCapture log = new LogCapture(LdfwLoggingInterceptor.class);
        assertEquals("edit", new LdfwLoggingInterceptor().intercept(invocation(null)));
        String action = "[" + LdfwActionSupport.class.getName() + ".save()]";
        // On success, the start and finish lines are logged at FINEST and the duration at FINE.
        assertEquals(Arrays.asList("Starting execution" + action, "Finishing execution" + action),
                log.messages(Level.FINEST));
        List<String> debug = log.messages(Level.FINE);
        // The duration varies, so only its form is matched; the list is passed as the assertion
        // message to show what was actually logged.
        assertTrue(debug.toString(), debug.size() == 1 && debug.get(0).matches("Executed method \\[save\\] took \\d+ ms\\."));

        Exception failure = new IllegalStateException();
        try {
            new LdfwLoggingInterceptor().intercept(invocation(failure));
            // Reached only if intercept returns normally; the AssertionError is not caught by the
            // IllegalStateException catch, so it fails the test.
            throw new AssertionError("no exception");
        } catch (IllegalStateException e) {
            // The interceptor rethrows the same exception object, not a wrapper.
            assertSame(failure, e);
        }
        // The failing call adds only one FINEST line to the two from the successful call, so
        // either the start or the finish line is not logged when invoke throws.
        assertEquals(3, log.messages(Level.FINEST).size());
        log.close();
    }

    /** An application's validator. */
    public static class RangeValidator extends LdfwFieldValidatorSupport {
        /**
         * Left empty because only formatMessage, inherited from the base, is under test.
         */
        public void validate(Object object) {
        }
    }

    @Test
    public void formatsTheMessageWithItsArguments() {
        // The instance isn't kept; constructing it is enough for formatMessage to find the
        // messages, just as FiltersTest reads MessageUtil.getInstance() after constructing one.
        new MessageUtil(TestSupport.messages(), false);
        RangeValidator validator = new RangeValidator();
        // The default message is a key followed by comma-separated arguments: errors.range takes
        // Age, 1 and 9 as its arguments, and the result is prefixed with the field name and a
        // colon.
        validator.setDefaultMessage("errors.range,Age,1,9");
        assertEquals("age:Age must be between 1 and 9.", validator.formatMessage("age"));
        // A key with no arguments is looked up as it stands.
        validator.setDefaultMessage("errors.required");
        assertEquals("name:Required.", validator.formatMessage("name"));
    }
}
