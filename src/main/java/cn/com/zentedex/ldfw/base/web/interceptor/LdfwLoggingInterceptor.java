/*
 * Struts2 interceptor that wraps each action invocation with logging. It writes a trace message
 * naming the action class and method before and after invocation.invoke(). It also writes a debug
 * line with the elapsed wall-clock milliseconds. The result string from the rest of the stack is
 * returned unchanged.
 */
package cn.com.zentedex.ldfw.base.web.interceptor;

import cn.com.zentedex.ldfw.base.logging.LogHelper;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

/**
 * 
 * LdfwLoggingInterceptor
 * The interceptor to execute the action.
 * Start and finish log logging
 */
public class LdfwLoggingInterceptor extends AbstractInterceptor {

    private static final long serialVersionUID = -4550362298966589129L;

    private static final LogHelper LOG = LogHelper.getLog(LdfwLoggingInterceptor.class);

    private static final String FINISH_MESSAGE = "Finishing execution";

    private static final String START_MESSAGE = "Starting execution";

    /**
     * @see com.opensymphony.xwork2.interceptor.AbstractInterceptor#intercept(com.opensymphony.xwork2.ActionInvocation)
     */
    @Override
    public String intercept(ActionInvocation invocation) throws Exception {
        logMessage(invocation, START_MESSAGE);

        long beforeTime = System.currentTimeMillis();

        // If the action or a later interceptor throws, the exception propagates and neither the
        // timing line nor the finishing message is logged.
        String result = invocation.invoke();

        long afterTime = System.currentTimeMillis();
        LOG.debug("Executed method [" + invocation.getProxy().getMethod() + "] took " + (afterTime - beforeTime)
                + " ms.");

        logMessage(invocation, FINISH_MESSAGE);

        return result;
    }

    /**
     * 
     * logMessage
     * @param invocation
     * @param baseMessage
     * @return void
     */
    private void logMessage(ActionInvocation invocation, String baseMessage) {
        // Builds, for example, "Starting execution[" + full action class name + ".list()]". No
        // space separates the base message from the bracket.
        StringBuilder message = new StringBuilder(baseMessage);
        message.append("[");
        message.append(invocation.getProxy().getAction().getClass().getName());
        message.append(".");
        message.append(invocation.getProxy().getMethod());
        message.append("()");
        message.append("]");

        LOG.trace(message.toString());
    }

}
