package com.ralnoro.searchsas.web;

import com.ralnoro.searchsas.SASSearchService;
import com.ralnoro.searchsas.SASSearchServiceException;
import com.ralnoro.searchsas.SearchContext;
import com.ralnoro.searchsas.SearchFactory;
import com.ralnoro.searchsas.util.Utilities;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The SearchServlet delegates the search request to the SearchService
 * layer
 */
public class SearchServlet extends javax.servlet.http.HttpServlet {
    private static final long serialVersionUID = 1L;

    /**
     * @see javax.servlet.http.HttpServlet#HttpServlet()
     */
    public SearchServlet() { super(); }

    /**
     * @see HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doPost(request, response);
    }

    /**
     * @see HttpServlet#doPost(HttpServletRequest, HttpServletResponse)
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {        
		// Retrieving value of a session attribute to check if the authentication servers are not up
		String authServerStatus = (String)request.getSession().getAttribute("authenticationServersUnavailable");
		
    	String responseData = "";
    	ServletConfig servletConfig = getServletConfig();
        try {
			Enumeration enumeration = servletConfig.getInitParameterNames();
			while(enumeration.hasMoreElements()) {
				String paramName = (String)enumeration.nextElement();
				String paramValue = servletConfig.getInitParameter(paramName);

				request.setAttribute(paramName, paramValue);
			}			
			responseData = SASSearchService.search(request);
			
			if (responseData != null)
			{
				// An empty response is replaced by the localized "no result" message
				if ("".equals(responseData)|| responseData == null) {
					SearchContext searchContext = SearchFactory.getSearchContext(request);
					Locale searchLocale = (Locale) searchContext.getPropertyValue("search.locale");
					
					responseData = Utilities.getPropertyValueFromRB("noresult.label.txt",searchLocale);
				}
				PrintWriter out = response.getWriter();
				out.print(responseData);
				out.flush();
				out.close();
			}
			
        } catch (SASSearchServiceException e) {
        	response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,e.getMessage());
        }
        
        // Here 'Y' indicates that Authentication Servers are not up
        // Reset this session attribute back to 'N' 
        if("Y".equals(authServerStatus)){        	
        	request.getSession().setAttribute("authenticationServersUnavailable","N");
        }
    }
}
