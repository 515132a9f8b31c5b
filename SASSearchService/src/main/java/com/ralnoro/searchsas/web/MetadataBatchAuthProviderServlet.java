package com.ralnoro.searchsas.web;

import com.ralnoro.searchsas.security.MetadataSecurityDataStreamHandle;
import com.ralnoro.searchsas.security.SecurityHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class acts as an authentication provide for the batch authentication call made by
 * the SAS Search Indexing, to pull only permitted results.
 */
public class MetadataBatchAuthProviderServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest,
     * javax.servlet.http.HttpServletResponse)
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        doPost(request, response);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest,
     * javax.servlet.http.HttpServletResponse)
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        SecurityHandle authManagerHandle = new MetadataSecurityDataStreamHandle();
        Map<String, String> reportPropertyMap = new HashMap<String, String>();
        populateRequiredDataFromRequest(request, reportPropertyMap);
        ByteArrayOutputStream authorizedObjects = authManagerHandle
                .getAuthorizedObjects(request.getInputStream(), reportPropertyMap);
        response.setContentType("application/octet-stream");
        response.setContentLength(authorizedObjects.size());
        response.getOutputStream().write(authorizedObjects.toByteArray());
        authorizedObjects.close();
    }

    /**
     * Helper method to retrieve required parameter values from the request and keep it in
     * a map to be used later.
     * 
     * @param request
     * @param reportPropertyMap
     */
    private void populateRequiredDataFromRequest(HttpServletRequest request,
            Map<String, String> reportPropertyMap) {
        String queryParameterString = request.getParameter("query");
        String reqParameterString = request.getParameter("req");
        String excParameterString = request.getParameter("exc");
        String rangeParameterString = request.getParameter("range");
        reportPropertyMap.put("query", queryParameterString);
        reportPropertyMap.put("req", reqParameterString);
        reportPropertyMap.put("exc", excParameterString);
        reportPropertyMap.put("range", rangeParameterString);
    }
}
