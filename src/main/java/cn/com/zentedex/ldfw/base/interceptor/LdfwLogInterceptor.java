/*
 * Logs entry to and exit from the proxied method at trace level, and its elapsed time in
 * milliseconds at debug level, measured with the wall clock around the call.
 */
package cn.com.zentedex.ldfw.base.interceptor;

import cn.com.zentedex.ldfw.base.logging.LogHelper;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * log file用のInterceptor
 */
public class LdfwLogInterceptor implements MethodInterceptor {
  private static final LogHelper LOG = LogHelper.getLog(LdfwLogInterceptor.class);
  private static final  String FINISH_MESSAGE = "Finishing execution";
  private static final  String START_MESSAGE = "Starting execution";

	@Override
  public Object invoke(MethodInvocation method) throws Throwable {
        LOG.trace("{}[{}.{}()]",START_MESSAGE, method.getMethod().getDeclaringClass().getName(), method.getMethod().getName());

        long beforeTime = System.currentTimeMillis();
        // If the call throws, neither the duration nor the finish message is logged, and the
        // exception propagates unchanged.
        Object ret = method.proceed();
        long afterTime = System.currentTimeMillis();

        // The string concatenation here runs even when debug logging is off.
        LOG.debug("Executed method [" + method.getMethod().getName() + "] took " + (afterTime - beforeTime) + " ms.");
        LOG.trace("{}[{}.{}()]",FINISH_MESSAGE, method.getMethod().getDeclaringClass().getName(), method.getMethod().getName());
    return ret;
  }
}
