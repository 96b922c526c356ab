/*
 * Base Struts2 action that keeps the current HTTP request, which the framework injects through
 * setServletRequest, and defines result names shared by subclasses.
 */
package cn.com.zentedex.ldfw.base.web;

import com.opensymphony.xwork2.ActionSupport;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.interceptor.ServletRequestAware;

/**
 * LdfwActionSupport.java
 * Action支持的基类
 * 
 */
public class LdfwActionSupport extends ActionSupport implements ServletRequestAware {

	public final static String SERACH = "search";
	public final static String PAGING = "paging";
	public final static String EDIT = "edit";
	public final static String DELETE = "delete";
	public final static String BACK = "back";

	private static final long serialVersionUID = 8547399042474428251L;
	/**
	 * Stays null until setServletRequest runs; subclasses read this field directly.
	 */
	protected HttpServletRequest request = null;

	@Override
	public void setServletRequest(HttpServletRequest req) {
		request = req;
	}

}
