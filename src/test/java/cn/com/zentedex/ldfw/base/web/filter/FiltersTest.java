/*
 * Checks how SessionLocaleFilter chooses a locale and how BirtFilter and CXFFilter route requests,
 * using Spring's servlet mocks. The locale test runs four requests in order against one session,
 * each depending on what the one before left there. It reads the outcome from LocaleContextHolder,
 * which the filter sets for the current thread. The routing helper gives each filter a servlet
 * context whose named dispatchers record their name as the forwarded URL, so a forward shows which
 * servlet was chosen.
 */
package cn.com.zentedex.ldfw.base.web.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import cn.com.zentedex.ldfw.base.TestSupport;
import cn.com.zentedex.ldfw.base.util.MessageUtil;

import java.util.Locale;

import javax.servlet.Filter;
import javax.servlet.RequestDispatcher;

import org.junit.Test;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockRequestDispatcher;
import org.springframework.mock.web.MockServletContext;

public class FiltersTest {

    private final MockHttpSession session = new MockHttpSession();

    /**
     * Every request prefers Locale.FRANCE, so that locale is what remains when neither the
     * parameter nor the session names one; a null session means no session is attached.
     */
    private MockHttpServletRequest filter(MockHttpSession session, String locale) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/ctx/page.action");
        request.setSession(session);
        request.addPreferredLocale(Locale.FRANCE);
        if (locale != null) {
            request.addParameter("locale", locale);
        }
        MockFilterChain chain = new MockFilterChain();
        new SessionLocaleFilter().doFilter(request, new MockHttpServletResponse(), chain);
        // A non-null chain request shows that the filter passed the request on down the chain.
        assertNotNull(chain.getRequest());
        return request;
    }

    @Test
    public void picksParameterThenSessionThenRequestLocale() throws Exception {
        new MessageUtil(TestSupport.messages(), false);
        filter(session, "zh_CN");
        assertEquals(Locale.CHINA, LocaleContextHolder.getLocale());
        // The expected text is the zh_CN message for errors.required, which shows that MessageUtil
        // follows the locale the filter set.
        assertEquals("\u5fc5\u586b\u3002", MessageUtil.getInstance().getMessage("errors.required"));

        // Resetting clears the thread's locale, so the next check proves the locale came back from
        // the session, where the first request stored it.
        LocaleContextHolder.resetLocaleContext();
        filter(session, null);
        assertEquals(Locale.CHINA, LocaleContextHolder.getLocale());
        assertEquals(Locale.CHINA, session.getAttribute(SessionLocaleFilter.LOCALE_SESSION_ATTRIBUTE_NAME));

        // Without a session, the request's preferred locale is used, and the filter creates no
        // session to store it in.
        MockHttpServletRequest request = filter(null, null);
        assertEquals(Locale.FRANCE, LocaleContextHolder.getLocale());
        assertNull(request.getSession(false));

        // The parameter xx removes the stored locale and leaves LocaleContextHolder at the JVM
        // default, not the request's FRANCE.
        filter(session, "xx");
        assertNull(session.getAttribute(SessionLocaleFilter.LOCALE_SESSION_ATTRIBUTE_NAME));
        assertEquals(Locale.getDefault(), LocaleContextHolder.getLocale());
        // Reset so that this thread's locale doesn't leak into later tests.
        LocaleContextHolder.resetLocaleContext();
    }

    /** Where the filter sent the URI: the named servlet it forwarded to, or "chain". */
    private static String route(Filter filter, String uri) throws Exception {
        // getNamedDispatcher is overridden so that every servlet name resolves to a dispatcher
        // whose forward records that name as the forwarded URL.
        filter.init(new MockFilterConfig(new MockServletContext() {
            public RequestDispatcher getNamedDispatcher(String name) {
                return new MockRequestDispatcher(name);
            }
        }));
        MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
        request.setContextPath("/ctx");
        MockHttpServletResponse response = new MockHttpServletResponse();
        MockFilterChain chain = new MockFilterChain();
        filter.doFilter(request, response, chain);
        // When the chain got the request, nothing may also have been forwarded; otherwise the
        // forwarded URL is the servlet name, or null if the filter did neither.
        if (chain.getRequest() != null) {
            assertNull(response.getForwardedUrl());
            return "chain";
        }
        return response.getForwardedUrl();
    }

    @Test
    public void sendsBirtAndWebServiceUrlsToTheirServlets() throws Exception {
        // Each pair is a URI and where it must end up: the four BIRT paths split between
        // ViewerServlet and EngineServlet, and home.action continues down the chain.
        String[][] routes = {{"/ctx/frameset", "ViewerServlet"}, {"/ctx/run", "ViewerServlet"},
            {"/ctx/preview", "EngineServlet"}, {"/ctx/download", "EngineServlet"}, {"/ctx/home.action", "chain"}};
        for (String[] route : routes) {
            // The URI is used as the assertion message, so a failure names the path.
            assertEquals(route[0], route[1], route(new BirtFilter(), route[0]));
        }
        // The /ws path goes to CXFServlet, while home.action passes through the chain.
        assertEquals("CXFServlet", route(new CXFFilter(), "/ctx/ws/OrderService"));
        assertEquals("chain", route(new CXFFilter(), "/ctx/home.action"));
    }
}
