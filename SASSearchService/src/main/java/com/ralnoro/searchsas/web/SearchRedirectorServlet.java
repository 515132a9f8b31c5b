/*
 * Sends the browser on to a viewer for a selected search result. doGet, which doPost calls, reads
 * the SBIPURL and openType parameters and picks an application root from SASServerManager by
 * openType. Stored process, dashboard, VisualExploration and Report2G targets get a query string
 * plus a proxy ticket from Utilities.getProxyTicket. Every other type goes through createWRSURL,
 * which builds portal context parameters for the local user session. A missing SBIPURL or target
 * application gives a 404, an exception while building gives a 500, and otherwise a redirect is
 * sent.
 */
package com.ralnoro.searchsas.web;

import com.ralnoro.searchsas.SASSearchServiceException;
import com.ralnoro.searchsas.metadata.SASServerManager;
import com.ralnoro.searchsas.util.ApplicationContextUtils;
import com.ralnoro.searchsas.util.Utilities;
import com.ralnoro.servlet.util.URLEncoder;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.webapp.contextsharing.WebappContextParams;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

/**
 * This servlet redirects the user to the related items selected in the search result,
 * provided the existence of the various SAS BI Server Components such as Web Report
 * Studio, Information Map Studio, Stored Process, Dashboard, Visual Analytics
 * Exploration, Visual Analytics Designer, etc.
 */
public class SearchRedirectorServlet extends HttpServlet {

    private static Logger logger = Logger.getLogger(SearchRedirectorServlet.class);

    private static final long serialVersionUID = 1L;

    private static final String SBIP_PARAMETER_LABEL = "SBIPURL";

    private static final String OPEN_TYPE_LABEL = "openType";

    private static final String OPENTYPE_PHYSICALTABLE = "PhysicalTable";

    private static final String OPENTYPE_CUBE = "Cube";

    private static final String OPENTYPE_INFORMATION_MAP = "InformationMap";

    private static final String OPENTYPE_STORED_PROCESS = "StoredProcess";

    private static final String SBIP_URL_INFORMATION_MAP_END = "(InformationMap)";

    private static final String OPENTYPE_DASHBOARD = "Dashboard";

    private static final String OPENTYPE_VAE = "VisualExploration";

    private static final String OPENTYPE_REPORTBI = "Report2G";

    /**
     * Static fields set by every constructor call; baseURL keeps the search URL up to its last
     * slash, e.g. a/b/c gives a/b.
     */
    private static String baseURL = null;

    private static UserSessionFactory sessionFactory = null;

    /**
     * SASServerManager and the Spring application context must be ready when the container creates
     * the servlet; a search URL with no slash makes lastIndexOf return -1 and substring throw.
     */
    public SearchRedirectorServlet() {
        baseURL = SASServerManager.getInstance().getSearchSASURL().substring(0,
                SASServerManager.getInstance().getSearchSASURL().lastIndexOf("/"));
        ApplicationContext applicationContext = ApplicationContextUtils
                .getApplicationContext();
        sessionFactory = applicationContext.getBean(
                "userSessionFactory", UserSessionFactory.class);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest,
     * javax.servlet.http.HttpServletResponse)
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // Makes sure an HTTP session exists before redirecting.
        request.getSession(true);

        String sbipURL = request.getParameter(SBIP_PARAMETER_LABEL);
        String openType = request.getParameter(OPEN_TYPE_LABEL);

        // Only a null parameter is rejected; an empty string goes on and is never given the suffix
        // below.
        if (sbipURL == null) {
            String msg = "SBIP URL is null..Unable to redirect..";
            logger.warn(msg);
            response.sendError(HttpServletResponse.SC_NOT_FOUND, msg);
            return;
        }

        String openURL = sbipURL;
        // Table, cube and information map results all open as information maps, so the
        // (InformationMap) suffix is added at most once: /Shared/Sales becomes
        // /Shared/Sales(InformationMap), while a value already ending with it, ignoring trailing
        // blanks, is left alone.
        if ((OPENTYPE_PHYSICALTABLE.equals(openType))
                || (OPENTYPE_CUBE.equals(openType))
                || (OPENTYPE_INFORMATION_MAP.equals(openType))) {
            if (!(openURL.trim().endsWith(SBIP_URL_INFORMATION_MAP_END))
                    && !openURL.equals("")) {
                openURL = openURL + SBIP_URL_INFORMATION_MAP_END;
            }
        }

        String redirectURL = null;

        try {
            StringBuffer redirectURLBuffer = new StringBuffer();
            SASServerManager serverManager = SASServerManager.getInstance();
            // Set only in a branch whose root URL is null; it holds the configuration key named in
            // the 404 message.
            String errornousApp = null;

            // Each branch starts from the root URL that SASServerManager reports, and a null root
            // means that application is not available.
            if (OPENTYPE_STORED_PROCESS.equals(openType)) {
                String redirectRootURL = serverManager.getStoredProcessURL();
                if (redirectRootURL != null) {
                    redirectURLBuffer.append(redirectRootURL);
                    redirectURLBuffer.append("/do?");
                    redirectURLBuffer.append("_action=form,properties,execute");
                    redirectURLBuffer.append("&_program=");
                    // The program path is URL-encoded as UTF-8 so that it travels as a single
                    // parameter value.
                    redirectURLBuffer.append(URLEncoder.encodeURL(openURL, "UTF-8"));
                    // The ticket is requested for the URL built so far and only then appended as
                    // ticket=..., so the URL passed to getProxyTicket never carries the ticket
                    // parameter; the dashboard, VisualExploration and Report2G branches follow the
                    // same order.
                    String serviceTicket = Utilities.getProxyTicket(redirectURLBuffer
                            .toString());
                    redirectURLBuffer.append("&").append("ticket")
                            .append("=");
                    redirectURLBuffer.append(serviceTicket);// Appending
                    // proxy
                    // ticket
                    // and
                    // updating
                    // the
                    // redirection
                    // URL
                    redirectURL = redirectURLBuffer.toString();
                } else
                    errornousApp = "sas.storedprocess.softwarecomponent";
            } else if (OPENTYPE_DASHBOARD.equals(openType)) {
                // Dashboard URLs carry the content path and the contentKey request parameter,
                // which is left empty when absent.
                String redirectRootURL = serverManager.getDashboardURL();
                if (redirectRootURL != null) {
                    redirectURLBuffer.append(redirectRootURL);
                    redirectURLBuffer.append("/DashboardRuntime/index.jsp?");
                    redirectURLBuffer.append("content=");
                    redirectURLBuffer.append(URLEncoder.encodeURL(openURL, "UTF-8"));
                    redirectURLBuffer.append("&contentKey=");
                    String contentKey = request.getParameter("contentKey");
                    redirectURLBuffer.append(contentKey == null ? "" : URLEncoder
                            .encodeURL(contentKey, "UTF-8"));
                    String serviceTicket = Utilities.getProxyTicket(redirectURLBuffer
                            .toString());
                    redirectURLBuffer.append("&").append("ticket")
                            .append("=");
                    redirectURLBuffer.append(serviceTicket);// Appending
                    // proxy
                    // ticket
                    // and
                    // updating
                    // the
                    // redirection
                    // URL
                    redirectURL = redirectURLBuffer.toString();
                } else
                    errornousApp = "sas.dashboard.softwarecomponent";
            } else if (OPENTYPE_VAE.equals(openType)) {
                // VisualExploration passes the path as vaesbip; the Report2G branch below has the
                // same shape with vadsbip and the VAD root.
                String redirectRootURL = serverManager.getVaeURL();
                if (redirectRootURL != null) {
                    redirectURLBuffer.append(redirectRootURL);
                    redirectURLBuffer.append("?vaesbip=");
                    redirectURLBuffer.append(URLEncoder.encodeURL(openURL, "UTF-8"));
                    String serviceTicket = Utilities.getProxyTicket(redirectURLBuffer
                            .toString());
                    redirectURLBuffer.append("&").append("ticket")
                            .append("=");
                    redirectURLBuffer.append(serviceTicket);// Appending
                    // proxy
                    // ticket
                    // and
                    // updating
                    // the
                    // redirection
                    // URL
                    redirectURL = redirectURLBuffer.toString();
                } else
                    errornousApp = "sas.vae.softwarecomponent";
            } else if (OPENTYPE_REPORTBI.equals(openType)) {
                String redirectRootURL = serverManager.getVadURL();
                if (redirectRootURL != null) {
                    redirectURLBuffer.append(redirectRootURL);
                    redirectURLBuffer.append("?vadsbip=");
                    redirectURLBuffer.append(URLEncoder.encodeURL(openURL, "UTF-8"));
                    String serviceTicket = Utilities.getProxyTicket(redirectURLBuffer
                            .toString());
                    redirectURLBuffer.append("&").append("ticket")
                            .append("=");
                    redirectURLBuffer.append(serviceTicket);// Appending
                    // proxy
                    // ticket
                    // and
                    // updating
                    // the
                    // redirection
                    // URL
                    redirectURL = redirectURLBuffer.toString();
                } else
                    errornousApp = "sas.vad.softwarecomponent";
            } else {
                // Any other openType, including null, falls through to this default; the logon,
                // logoff and timeout URLs are all built from the same root.
                String redirectRootURL = serverManager.getWrsURL();
                if (redirectRootURL != null) {
                    String wrsURL = (new StringBuffer(redirectRootURL))
                            .append("/logonFromPortal.do").toString();
                    String logoffURL = (new StringBuffer(redirectRootURL))
                            .append("/logoff.do").toString();
                    String timeoutURL = (new StringBuffer(redirectRootURL))
                            .append("/main.do").toString();
                    redirectURL = createWRSURL(wrsURL, openURL, logoffURL, timeoutURL);
                } else
                    errornousApp = "sas.wrs.softwarecomponent";
            }
            // When the chosen root was null, redirectURL stays null and errornousApp holds the key
            // named in the 404 message.
            if (redirectURL == null) {
                String msg = "The application \"" + errornousApp + "\" not found.";
                logger.warn(msg);
                response.sendError(HttpServletResponse.SC_NOT_FOUND, msg);
                return;
            }

        } catch (Exception e) {
            // Any exception, including the SASSearchServiceException from createWRSURL, becomes a
            // 500 with a fixed message; only the exception's text is logged.
            if (logger.isEnabledFor(Level.WARN))
                logger.warn("Exception:" + e);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Unable to build the redirect URL..Unable to redirect..");
            return;
        }
        // Redirects to the URL built above.
        response.sendRedirect(redirectURL.toString());
        return;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest,
     * javax.servlet.http.HttpServletResponse)
     */
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        doGet(req, resp);
    }

    /**
     * This method creates the WRS URL using the WebContextParams, and using the parameter
     * passed in this method.
     * 
     * @param WRSURL
     * @param reportURL
     * @param backURLLabel
     * @param backURL
     * @param logoffURL
     * @param timeOutURL
     * @return the created wrs URL
     */
    public String createWRSURL(String WRSURL, String reportURL, List backURLLabel,
            List backURL, String logoffURL, String timeOutURL) {
        // Looks up the user session factory from the Spring context on each call instead of using
        // the static field, then fills the portal request: process and display the entity at
        // reportURL, source IDPortal, auth domain DefaultAuth, plus the back, logoff and timeout
        // targets.
        try {
            ApplicationContext applicationContext = ApplicationContextUtils
                    .getApplicationContext();
            UserSessionFactory sessionFactory = applicationContext
                    .getBean("userSessionFactory", UserSessionFactory.class);
            WebappContextParams params = new WebappContextParams(
                    sessionFactory.getLocalSession(), WRSURL);
            params.setParamRequestType("saspfs_request_type_processentity");
            params.setParamRequestAction("saspfs_request_action_displayentity");
            params.setParamRequestPathUrl(reportURL);
            params.setParamRequestSource("IDPortal");
            params.setParamRequestAuthDomain("DefaultAuth");
            params.setParamRequestBacklabelList(backURLLabel);
            params.setParamRequestBackurlList(backURL);
            params.setParamRequestLogoffurl(logoffURL);
            params.setParamRequestTimeoutBackurl(timeOutURL);
            return params.getURL();
        } catch (RemoteException remoteException) {
            logger.error("Remote exception while creating the WRS URL", remoteException);
            throw new SASSearchServiceException(remoteException);
        }
    }

    /**
     * Shorter form with empty back-label and back-URL lists, used by doGet for the default branch.
     */
    public String createWRSURL(String WRSURL, String reportURL, String logoffURL,
            String timeoutURL) {
        return createWRSURL(WRSURL, reportURL, new ArrayList(), new ArrayList(),
                logoffURL, timeoutURL);
    }
}
