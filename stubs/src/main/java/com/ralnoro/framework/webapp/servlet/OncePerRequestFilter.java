/* Stand-in for the platform's servlet filter base: doFilter runs onDoFilter once per request (a request passed on
   through the same filter again goes straight down the chain; a subclass whose init skips this one's is told by class). */
package com.ralnoro.framework.webapp.servlet;

import java.io.IOException;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public abstract class OncePerRequestFilter implements Filter {
    private String filteredAttribute;

    public void init(FilterConfig config) throws ServletException {
        filteredAttribute = getClass().getName() + "." + config.getFilterName() + ".FILTERED";
    }

    public final void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        if (filteredAttribute == null) {
            filteredAttribute = getClass().getName() + ".FILTERED";
        }
        if (request.getAttribute(filteredAttribute) != null) {
            chain.doFilter(request, response);
            return;
        }
        request.setAttribute(filteredAttribute, Boolean.TRUE);
        try {
            onDoFilter(request, response, chain);
        } finally {
            request.removeAttribute(filteredAttribute);
        }
    }

    protected abstract void onDoFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException;

    public void destroy() {
    }
}
