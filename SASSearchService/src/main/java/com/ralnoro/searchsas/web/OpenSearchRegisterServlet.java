/*
 * Serves an OpenSearch registration document. It loads the template file named by the
 * opensearch.register.template configuration property and replaces every @searchsas.address@ token
 * with the scheme, host and port that the client used to reach this server. GET and POST share the
 * same path, and the writer is closed after the single write.
 */
package com.ralnoro.searchsas.web;

import com.ralnoro.searchsas.SASSearchServiceException;
import com.ralnoro.searchsas.SearchServiceManager;
import com.ralnoro.searchsas.util.Utilities;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class serves the OpenSearch provider registration template, filled in with the
 * address of this server.
 */
public class OpenSearchRegisterServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private static final String OPENSEARCH_REGISTER_TEMPLATE = "opensearch.register.template";

    /**
     * Public constructor.
     */
    public OpenSearchRegisterServlet() {
        super();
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
        String searchSASURL = null;
        String hostFromServletRequest = request.getServerName();
        int portFromServletRequest = request.getServerPort();
        String protocol = request.getScheme();

        searchSASURL = protocol + "://" + hostFromServletRequest + ":"
                + portFromServletRequest;

        SearchServiceManager manager = null;

        // A failure to obtain the manager is rethrown as SASSearchServiceException, without the
        // original exception attached.
        try {
            manager = SearchServiceManager.getInstance();
        } catch (Exception e) {
            throw new SASSearchServiceException(
                    "Error while loading the searchServiceManager");
        }
        Properties configProperties = manager.getConfigProperties();

        // The template location comes from configuration and is read from disk by
        // Utilities.loadFile.
        String fileName = Utilities.getPropertyValue(configProperties, OPENSEARCH_REGISTER_TEMPLATE);
        String fileContent = Utilities.loadFile(fileName);
        String replacedFileContent = Utilities.replaceAll(fileContent,
                "@searchsas.address@", searchSASURL);

        PrintWriter out = response.getWriter();

        out.println(replacedFileContent);
        out.flush();
        closeWriter(out);
    }

    /**
     * Closes an output writer.
     * 
     * @param out
     * @return true if success.
     */
    private boolean closeWriter(Writer out) {
        // Returns false when flush or close throws; the exception is discarded and doPost ignores
        // the result.
        try {
            out.flush();
            out.close();
            return true;
        } catch (IOException ioException) {
        }
        return false;
    }
}
