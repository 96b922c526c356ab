/*
 * Works out the URL to go back to from a stack of visited URLs that LdfwSessionInterceptor keeps
 * in the session.
 */
package cn.com.zentedex.ldfw.base.util;

import cn.com.zentedex.ldfw.base.logging.LogHelper;
import cn.com.zentedex.ldfw.base.web.interceptor.LdfwSessionInterceptor;

import java.util.Stack;

import javax.servlet.http.HttpServletRequest;

public final class PageUtil {

    private static final LogHelper LOG = LogHelper.getLog(PageUtil.class);

    private PageUtil() {
    }

    /**
     * Pops entries until one contains this request's directory and the entry under it does not,
     * then pops backStep more when enough remain; popped URLs leave the session stack. For
     * /app/order/edit, stack /app/menu, /app/order/list, /app/order/edit and backStep 1, it
     * returns /menu?isBack=true under context path /app. An empty stack gives "".
     */
    public static final String getBackUrl(HttpServletRequest request, int backStep) {
        String backUrl;
        String thisUrl = request.getRequestURI();

        @SuppressWarnings("unchecked")
        Stack<String> urlStack = (Stack<String>)request.getSession(false).getAttribute(LdfwSessionInterceptor.LDFW_URL_STACK);

        while (!urlStack.empty()) {
            backUrl = urlStack.pop();

            String containsUrl = thisUrl.substring(0, thisUrl.lastIndexOf("/"));

            if (!backUrl.contains(containsUrl) || (!urlStack.empty() && urlStack.peek().contains(containsUrl))) {
                continue;
            }

            if (urlStack.size() >= backStep) {
                for (int i = 0; i < backStep; i++) {
                    backUrl = urlStack.pop();
                }
            } else {
                LOG.debug("backStep is beyond maximum urlStack size.");
            }

            // Makes the URL relative to the application. The stored URLs are request URIs, so only
            // their leading context path is removed.
            backUrl = backUrl.substring(request.getContextPath().length());

            // isBack is added only once, joined with ? or & as the URL needs.
            if (!backUrl.contains("isBack=true")) {
                if (backUrl.contains("?")) {
                    backUrl += "&isBack=true";
                } else {
                    backUrl += "?isBack=true";
                }

                LOG.debug("backUrl found:{}", backUrl);
            }

            return backUrl;
        }

        return "";
    }
}
