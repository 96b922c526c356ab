/*
 * Servlet filter that routes report requests to named servlets. init stores the servlet context
 * and a table from URI fragments to servlet names. doFilter forwards a request to the matching
 * named servlet when its URI contains the context path followed by one of those fragments.
 * Requests that match no fragment go on down the filter chain.
 */
package cn.com.zentedex.ldfw.base.web.filter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * 
 * BirtFilter.java
 * Birt用Servlet切换Filter.
 */
public class BirtFilter implements Filter {

	Map<String, String> map = new HashMap<String, String>();
	ServletContext context;

	@Override
	public void destroy() {
		// Drops the routing table, so doFilter must not run after destroy.
		map = null;

	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain fc) throws IOException, ServletException {
		RequestDispatcher rd = null;
		HttpServletRequest req = (HttpServletRequest) request;

		String uri = req.getRequestURI();

		Set<String> keys = map.keySet();
		for (String key : keys) {
			// This is a substring test, and HashMap iteration order is not fixed. With context
			// path "/app", "/app/runReport" also matches "/run". If two fragments ever match one
			// URI, which servlet is chosen is not defined.
			if (uri.contains(req.getContextPath() + key)) {
				rd = context.getNamedDispatcher(map.get(key));

				if (rd != null) {
					rd.forward(request, response);
				}
				// A matching URI ends processing here even when no servlet of that name exists, so
				// the filter chain is not continued.
				return;
			}
		}
		fc.doFilter(request, response);
	}

	@Override
	public void init(FilterConfig fc) throws ServletException {
		context = fc.getServletContext();

		map.put("/frameset", "ViewerServlet");
		map.put("/run", "ViewerServlet");
		map.put("/preview", "EngineServlet");
		map.put("/parameter", "EngineServlet");
		map.put("/document", "EngineServlet");
		map.put("/extract", "EngineServlet");
		map.put("/output", "EngineServlet");
		map.put("/download", "EngineServlet");

	}

}
