/*
 * Struts2 interceptor that keeps a history of visited page URLs as a Stack in a session attribute.
 * On each request it pops the stack back to an earlier entry for the same URI, and for the same
 * "action:" parameter if one is present. It then pushes the current URI with a query string
 * rebuilt from the request parameters. This whole update runs while synchronized on the stack and
 * finishes before the action is invoked.
 */
package cn.com.zentedex.ldfw.base.web.interceptor;

import cn.com.zentedex.ldfw.base.logging.LogHelper;
import cn.com.zentedex.ldfw.base.util.StringUtil;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;

/**
 * LdfwSessionInterceptor
 * 
 */
public class LdfwSessionInterceptor extends AbstractInterceptor {

    public static final String LDFW_URL_STACK = "cn.com.ldfw.url.stack";

    private static final long serialVersionUID = -7610643570409190554L;

    private static final LogHelper LOG = LogHelper.getLog(LdfwSessionInterceptor.class);

    /**
     * @see com.opensymphony.xwork2.interceptor.AbstractInterceptor#intercept(com.opensymphony.xwork2.ActionInvocation)
     */
    @SuppressWarnings("unchecked")
    public String intercept(ActionInvocation invocation) throws Exception {

        ActionContext ac = invocation.getInvocationContext();
        HttpServletRequest request = (HttpServletRequest) ac.get(
                org.apache.struts2.StrutsStatics.HTTP_REQUEST);

        // getSession() creates a session when none exists, so every request through this
        // interceptor ends up with one.
        Stack<String> urlstack = (Stack<String>) request.getSession().getAttribute(LDFW_URL_STACK);
        if (urlstack == null) {
            urlstack = new Stack<String>();
            request.getSession().setAttribute(LDFW_URL_STACK, urlstack);
        }

        synchronized (urlstack) {
            Enumeration<String> paramNameEnum = (Enumeration<String>) request.getParameterNames();
            String actionName = "";
            // The last parameter name containing "action:" is kept; an empty string means there is
            // none.
            while (paramNameEnum.hasMoreElements()) {
                String paramName = paramNameEnum.nextElement();
                if (paramName.contains("action:")) {
                    actionName = paramName;
                }
            }
            String actionUrl = request.getRequestURI();
            if (!urlstack.isEmpty()) {
                // Pop back to an earlier visit of this page; restore the stack if none is found
                boolean isExisted = false;
                List<String> urlList = new ArrayList<String>();
                while (!urlstack.empty()) {
                    String popUrl = urlstack.pop();
                    urlList.add(popUrl);
                    // Example: with stack [/app/a.do, /app/b.do?x=1, /app/c.do], a request for
                    // /app/b.do pops /app/c.do, then /app/b.do?x=1, which matches, leaving
                    // [/app/a.do]. The push below then adds the new /app/b.do URL.
                    if (popUrl.contains(actionUrl) && (StringUtil.isEmpty(actionName) || popUrl.contains(actionName))) {
                        isExisted = true;
                        break;
                    }
                }

                if (!isExisted) {
                    // urlList holds the popped entries top first, so it is reversed before
                    // re-adding to restore the original bottom-to-top order.
                    Collections.reverse(urlList);
                    urlstack.addAll(urlList);
                }

            }

            Enumeration<String> paramEnum = (Enumeration<String>) request.getParameterNames();

            StringBuffer sb = new StringBuffer(actionUrl);
            // A request with no parameters is pushed as the bare URI, without "?".
            if (paramEnum.hasMoreElements()) {
                sb.append("?");
                sb.append(getUrlParam(request));
            }
            urlstack.push(sb.toString());
            LOG.debug("add url:{}", sb.toString());

            // A Stack iterates in insertion order, so page[1] is the oldest entry and the last one
            // logged is the page just pushed.
            Iterator<String> it = urlstack.iterator();
            int cnt = 1;
            while (it.hasNext()) {
                LOG.debug("page[{}]:{}", cnt, it.next());
                cnt++;
            }

        }

        // The action runs outside the lock, and the stack already holds the current page when it
        // does.
        return invocation.invoke();
    }

    /**
     * getUrlParam
     * @param request
     * @return String
     */
    @SuppressWarnings("unchecked")
    private String getUrlParam(HttpServletRequest request) throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        // Only values are UTF-8 URL-encoded; names are appended as they are. Each value of a
        // multi-valued parameter becomes its own pair, for example ids=1&ids=2.
        Enumeration<String> paramEnum = (Enumeration<String>) request.getParameterNames();
        while (paramEnum.hasMoreElements()) {
            String name = paramEnum.nextElement();
            String[] values = request.getParameterValues(name);
            for (String value : values) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(name);
                sb.append("=");
                sb.append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return sb.toString();
    }
}
