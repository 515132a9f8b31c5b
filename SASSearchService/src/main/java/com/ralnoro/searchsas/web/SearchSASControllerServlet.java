/*
 * Sends every GET or POST on to another servlet path, chosen by the request's "forward" parameter
 * and looked up in a properties file. The file's name comes from the init parameter
 * "forward.config.file", and init() loads it once, so init() must finish before any request can be
 * routed. doPost hands its work to doGet, which builds the key, looks it up, and either forwards
 * or answers 404.
 */
package com.ralnoro.searchsas.web;

import com.ralnoro.searchsas.util.Utilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class dispatches the request to any one the following interfaces 
 * 	a. REST
 * 
 */
public class SearchSASControllerServlet extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * A request parameter whose value, lowercased and suffixed with FORWARD_KEY_APPEND, becomes
	 * the property key; for example "REST" becomes "rest.forward".
	 */
	private static final String FORWARD_PARAMETER = "forward";
	private static final String FORWARD_CONFIG_LABEL = "forward.config.file";
	private static final String FORWARD_KEY_APPEND = ".forward";
	
	/**
	 * Filled once by init() and only read by doGet afterwards.
	 */
	private Properties forwardProperties = null;
	
	// Accept REST as the default interface	
	private static final String REST_INTERFACE_URL = "rest";
	
    /**
     * @see HttpServlet#HttpServlet()
     */
    public SearchSASControllerServlet() {
        super();
    }

	/**
	 * @see Servlet#init(ServletConfig)
	 */
	public void init() throws ServletException {
		
		String propertyFileName = getServletConfig().getInitParameter(FORWARD_CONFIG_LABEL);
		forwardProperties = new Properties();
		
		try(InputStream forwardInputStream = Utilities.loadFileInputStream(propertyFileName)){
			forwardProperties.load(forwardInputStream);
		}
		catch(IOException ioException){
			// Failing to load the file fails servlet initialisation, so the container puts no
			// requests through a half-configured router.
			throw new ServletException("Unable to load " + propertyFileName, ioException);
		}
	}

	
	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// POST is routed exactly like GET, so both methods share one lookup table.
		doGet(request, response);	
	}

	/** 
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		String forwardName = request.getParameter(FORWARD_PARAMETER);
		if (forwardName == null) {
			// With no parameter the key falls back to "rest.forward".
			forwardName = REST_INTERFACE_URL;
		}
		// Lowercasing makes the lookup case-insensitive in the request but not in the file, so
		// keys in the file must be lowercase.
		String forwardServletName = forwardProperties.getProperty(forwardName.toLowerCase() + FORWARD_KEY_APPEND);

		if (forwardServletName == null) {
			// A name with no matching key yields 404 rather than an exception.
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		} 
		else {
			RequestDispatcher requestDispatcher = request.getRequestDispatcher(forwardServletName);
			// The target path is used exactly as the property value gives it, and the same request
			// and response objects go to it.
			requestDispatcher.forward(request, response);
		}
	}
}
