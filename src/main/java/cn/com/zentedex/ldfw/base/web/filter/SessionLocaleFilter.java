/*
 * Chooses a locale for each request and publishes it to Spring's LocaleContextHolder before the
 * rest of the chain runs. A "locale" request parameter comes first, then a Locale saved in the
 * session, then the request's preferred locale. The chosen value is written back to an existing
 * session, so later requests without the parameter reuse it.
 */
package cn.com.zentedex.ldfw.base.web.filter;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.context.i18n.LocaleContextHolder;

public class SessionLocaleFilter implements Filter {

    /**
     * Session key under which the chosen Locale is kept between requests.
     */
    public static final String LOCALE_SESSION_ATTRIBUTE_NAME = "WW_TRANS_I18N_LOCALE";
    protected FilterConfig filterConfig;

    public SessionLocaleFilter() {
    }

    public void destroy() {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        Locale locale = null;
        // getSession(false) never creates a session, so without one the choice is not remembered.
        HttpSession session = ((HttpServletRequest) request).getSession(false);
        String newLocale = request.getParameter("locale");
        if (newLocale != null) {
            // Expects "lang_COUNTRY", for example "zh_CN" becomes new Locale("zh", "CN"). A
            // leading underscore or a value with no underscore sets no locale; "en_" gives an
            // empty country.
            if (newLocale.indexOf("_")>0) {
            	locale = new Locale(newLocale.split("_")[0], newLocale.split("_", -1)[1]);
            }
        } else if (session != null && session.getAttribute(LOCALE_SESSION_ATTRIBUTE_NAME) != null) {
            locale = (Locale) session.getAttribute(LOCALE_SESSION_ATTRIBUTE_NAME);
        } else {
            locale = request.getLocale();
        }
        // If a malformed parameter left locale null, setAttribute with null removes the stored
        // attribute. LocaleContextHolder then receives null as well.
        if (session != null) {
            session.setAttribute(LOCALE_SESSION_ATTRIBUTE_NAME, locale);
        }
        LocaleContextHolder.setLocale(locale);
        chain.doFilter(request, response);
    }

    public void init(FilterConfig config) throws ServletException {
        filterConfig = config;
    }
}
