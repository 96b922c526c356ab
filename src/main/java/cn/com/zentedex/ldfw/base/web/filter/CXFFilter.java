/*
 * Servlet filter that hands web service calls to the servlet named "CXFServlet". A request whose
 * URI contains the context path followed by "/ws" is forwarded there, and every other request
 * passes along the filter chain. init must run first, because it captures the servlet context and
 * fills the one-entry routing table.
 */
package cn.com.zentedex.ldfw.base.web.filter;

import cn.com.zentedex.ldfw.base.logging.LogHelper;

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
 * CXFFilter.java
 * Filter that forwards web service requests to the CXF servlet.
 */
public class CXFFilter implements Filter {

	private static final LogHelper LOG = LogHelper.getLog(CXFFilter.class);

	Map<String, String> map = new HashMap<String, String>();

	ServletContext context;

	@Override
	public void destroy() {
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
			// Substring match: with context path "/app", both "/app/ws/Order" and "/app/wsx" are
			// forwarded.
			if (uri.contains(req.getContextPath() + key)) {
				rd = context.getNamedDispatcher(map.get(key));

				if (rd != null) {
					rd.forward(request, response);
				}
				// Processing stops here for a matching URI whether or not the named dispatcher was
				// found.
				return;
			}
		}
		fc.doFilter(request, response);
	}

	@Override
	public void init(FilterConfig fc) throws ServletException {
		context = fc.getServletContext();

		map.put("/ws", "CXFServlet");

	}

}
