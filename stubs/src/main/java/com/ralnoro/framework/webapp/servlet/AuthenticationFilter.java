/* Stand-in for the platform's sign-in filter base: signs in the user that getUserId/getPassword name (checked against
   the stand-in users) and runs the rest of the request as that user; a refused sign-in goes to
   handleAuthenticationFailure (the chain goes on only if it returns true). A request naming no user goes on as it came. */
package com.ralnoro.framework.webapp.servlet;

import java.io.IOException;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import standin.UserSessions;
import standin.Users;

public abstract class AuthenticationFilter extends OncePerRequestFilter {

    protected abstract String getUserId(HttpServletRequest request);

    protected abstract String getPassword(HttpServletRequest request);

    protected abstract boolean handleAuthenticationFailure(HttpServletRequest request, HttpServletResponse response);

    protected void onDoFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        String user = getUserId(httpRequest);
        if (user == null) {
            chain.doFilter(request, response);
        } else if (!Users.check(user, getPassword(httpRequest))) {
            if (handleAuthenticationFailure(httpRequest, (HttpServletResponse) response)) {
                chain.doFilter(request, response);
            }
        } else {
            UserSessions.signIn(user);
            try {
                chain.doFilter(request, response);
            } finally {
                UserSessions.signIn(null);
            }
        }
    }
}
