/*
 * Translates exceptions from the proxied method into BaseAppException message codes: data access
 * failures become MSG_E_0001, an existing BaseAppException passes unchanged, and any other
 * Exception becomes MSG_E_0002.
 */
package cn.com.zentedex.ldfw.base.interceptor;

import cn.com.zentedex.ldfw.base.exception.BaseAppException;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.dao.DataAccessException;

/**
 * 例外を処理するInterceptor
 */
public class LdfwExceptionInterceptor implements MethodInterceptor {
  @Override
  public Object invoke(MethodInvocation method) throws Throwable {
	  Object val = null;
	  try{
		  val = method.proceed();
	  } catch (Exception e) {
		  if (e instanceof DataAccessException) {
			  throw new BaseAppException("MSG_E_0001", e);
		  } else if (e instanceof BaseAppException) {
			  throw e;
		  } else {
			  throw new BaseAppException("MSG_E_0002", e);
		  }
	  }    
    return val;
  }
}
