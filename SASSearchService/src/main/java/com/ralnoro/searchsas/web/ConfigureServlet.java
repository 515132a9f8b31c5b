/*
 * Handles a configuration request by working out credentials, building a table of application
 * properties and deploying a metadata file filled in from them. doGet hands off to doPost. doPost
 * takes the userName and password request parameters, or request attributes when either is missing
 * or blank. It then reuses a local session context cached in the HTTP session, or builds one from
 * those credentials and caches it. Under a class-wide lock it fills a Properties table, writes a
 * temporary copy of the deploy template through createCopyFromOriginalFile and passes that file to
 * ApplicationMetadataDeployment. The localized outcome message is written back as bold HTML, and
 * the writer is then closed.
 */
package com.ralnoro.searchsas.web;

import com.ralnoro.searchsas.SearchContext;
import com.ralnoro.searchsas.SearchFactory;
import com.ralnoro.searchsas.metadata.configuration.ApplicationMetadataDeployment;
import com.ralnoro.searchsas.util.ContextConverterFacade;
import com.ralnoro.searchsas.util.CredentialToSessionContextConvertor;
import com.ralnoro.searchsas.util.EnviromentCache;
import com.ralnoro.searchsas.util.Utilities;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.svcs.authentication.client.SecurityContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * This class is utilized as a servlet for carrying on configuration of SAS Search web
 * application to the metadata server. This deploys the application related important
 * metadata information to the Metadata Server and makes the application ready for use.
 */
public class ConfigureServlet extends HttpServlet {

    /**
     * Shared by doPost for outcome messages and by closeWriter for write failures.
     */
    private static Logger logger = Logger.getLogger(ConfigureServlet.class);

    private static final long serialVersionUID = 1L;

    /**
     * Request parameter names tried first; the BASIC_AUTHENTICATION_* request attributes are the
     * fallback when either value is missing or blank.
     */
    private static final String USERNAME_PARAMETER = "userName";

    private static final String PASSWORD_PARAMETER = "password";

    /**
     * HTTP session attribute that caches the local session context, so later requests in the same
     * session skip the credential conversion.
     */
    private static final String LOCAL_SESSION_CONTEXT = "localSessionContext";

    private static final String BASIC_AUTHENTICATION_USERNAME = "basic.authentication.username";

    private static final String BASIC_AUTHENTICATION_PASSWORD = "basic.authentication.password";

    /**
     * Public constructor.
     */
    public ConfigureServlet() {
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
        // GET and POST follow the same path.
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

        // Server name, port and scheme of this request feed both the credential converter and the
        // product.host, product.port and product.protocol properties, so the substituted values
        // reflect the address the client used.
        String hostFromServletRequest = request.getServerName();
        int portFromServletRequest = request.getServerPort();
        String protocol = request.getScheme();
        // getProtocol gives the protocol and version, such as HTTP/1.1, unlike getScheme which
        // gives http or https; the converter receives this value.
        String mainProtocol = request.getProtocol();

        ServletConfig servletConfig = this.getServletConfig();
        ServletContext servletContext = getServletContext();

        String username = request.getParameter(USERNAME_PARAMETER);
        String password = request.getParameter(PASSWORD_PARAMETER);

        // A value of only spaces counts as missing, and both values are then replaced together
        // from the request attributes, even when only one was missing; the attribute values are
        // taken as they are, including null.
        if (((username == null) || (password == null)) || "".equals(username.trim())
                || "".equals(password.trim())) {
            username = (String) request.getAttribute(BASIC_AUTHENTICATION_USERNAME);
            password = (String) request.getAttribute(BASIC_AUTHENTICATION_PASSWORD);
        }
        PrintWriter out = response.getWriter();
        String logMsg = "";
        SearchContext searchContext = SearchFactory.getSearchContext(request);
        // Locale for every message looked up from the resource bundle below.
        Locale locale = (Locale) searchContext.getPropertyValue("search.locale");

        // First Check in the HttpSession
        SessionContextInterface sessionContext = (SessionContextInterface) request
                .getSession().getAttribute(LOCAL_SESSION_CONTEXT);

        // Conversion happens only when no context is cached, and it uses the credentials as they
        // stand at this point.
        if (sessionContext == null) {

            CredentialToSessionContextConvertor sessionCtxConverter = new CredentialToSessionContextConvertor(
                    mainProtocol, hostFromServletRequest, portFromServletRequest + "",
                    username, password);
            SessionContextInterface remoteSessionContext = sessionCtxConverter
                    .getSessionContext();
            SecurityContext securityContext = sessionCtxConverter.getSecurityContext();

            // Combines the security context and the remote session context into the local form
            // that is cached and later handed to ApplicationMetadataDeployment.
            sessionContext = ContextConverterFacade.convertRemoteToLocalSessionContext(
                    securityContext, remoteSessionContext);
            // Set the context on Session
            request.getSession().setAttribute(LOCAL_SESSION_CONTEXT, sessionContext);
        }

        // Reached with a null context only when the conversion produced none; without usable
        // credentials the request is answered with the no-credential message and ends before the
        // lock is taken.
        if ((sessionContext == null) && // No Valid Session Context
                ((username == null) || (password == null) || "".equals(username.trim()) || "".equals(password
                        .trim()))) {
            logMsg = Utilities.getPropertyValueFromRB(
                    "configure.nocredential.message.txt", locale);
            logger.warn(logMsg);
            out.println(getHTMLBold(logMsg));
            closeWriter(out);
            return;
        }

        // Class-wide lock, so configuration runs one request at a time across every instance of
        // this servlet.
        synchronized (ConfigureServlet.class) {

            String productName = servletContext
                    .getInitParameter("application-name");
            String legalProductName = servletContext
                    .getInitParameter("application-legal-name");

            // omrHost and omrPort are used only by the credential-based deployment constructor
            // below; omrRepo goes into the property table.
            Properties prop = EnviromentCache.getEnvironmentProperties();
            String omrHost = prop.getProperty(BootStrapConstants.OMR_HOST_LABEL);
            String omrPort = prop.getProperty(BootStrapConstants.OMR_PORT_LABEL);
            String omrRepo = prop.getProperty(BootStrapConstants.OMR_REPOSITORY_LABEL);

            // Each key put here can be referenced with @ delimiters in the auth provider URL and
            // the deploy template. Properties extends Hashtable, so a missing init parameter (null
            // value) makes its put call throw NullPointerException, outside the try block below.
            Properties configProps = new Properties();

            configProps.put("product.host", hostFromServletRequest);
            configProps.put("product.port", Integer.toString(portFromServletRequest));
            // Lowercased so the substituted value is http or https whatever case getScheme
            // returns.
            configProps.put("product.protocol", protocol.toLowerCase());
            configProps.put("swcomp.name", productName);
            configProps.put("product.12byte", servletConfig
                    .getInitParameter("search-12byte"));
            configProps.put("product.minor", servletConfig
                    .getInitParameter("search-minor"));
            configProps.put("product.major", servletConfig
                    .getInitParameter("search-major"));
            configProps.put("product.version", servletConfig
                    .getInitParameter("search-version"));
            configProps.put("product.contextroot", servletConfig
                    .getInitParameter("search-contextroot"));
            configProps
                    .put("searchsas.irstudio.server.host", servletConfig
                            .getInitParameter("search-irstudio-server-host"));
            configProps.put("searchsas.irstudio.query.server.port", servletConfig
                    .getInitParameter("search-irstudio-query-server-port"));
            configProps.put("searchsas.irstudio.proxy.server.port", servletConfig
                    .getInitParameter("search-irstudio-proxy-server-port"));
            configProps.put("searchsas.irstudio.server.port", servletConfig
                    .getInitParameter("search-irstudio-server-port"));
            configProps.put("searchsas.irstudio.index.path", servletConfig
                    .getInitParameter("search-irstudio-index-path"));
            configProps.put("searchsas.service.rest.name", servletConfig
                    .getInitParameter("search-service-rest-name"));
            configProps.put("searchsas.service.rest.path", servletConfig
                    .getInitParameter("search-service-rest-path"));
            configProps.put("searchsas.product.name", legalProductName);
            configProps.put("omr.repository", omrRepo);
            configProps.put("search.folder", servletConfig
                    .getInitParameter("search-folder"));
            configProps.put("searchsas.current.selected.types", servletConfig
                    .getInitParameter("searchsas.current.selected.types"));

            // The auth provider URL is itself a template: it is filled from the properties
            // gathered so far and stored under searchsas.auth.provider.url. It must come after the
            // other puts and before the file copy, so that the deploy template can use it too.
            String authProviderURL = servletConfig
                    .getInitParameter("search-auth-provider-url");

            authProviderURL = Utilities.getReplacedXMLWithProperties(authProviderURL,
                    configProps, "@", "@");
            configProps.put("searchsas.auth.provider.url", authProviderURL);

            // The deploy file is read as a web application resource, not from a file system path;
            // the resource is left untouched and only the temporary copy receives the
            // substitutions.
            String fileName = servletConfig
                    .getInitParameter("metadata-deploy-file");
            File metadataDeployFile = createCopyFromOriginalFile(fileName,
                    servletContext.getResourceAsStream(fileName), configProps);
            try {

                ApplicationMetadataDeployment applicationDeployWorker = null;
                // A null context here means the conversion failed but credentials exist, so
                // deployment connects with host, port and credentials; otherwise it reuses the
                // session context.
                if (sessionContext == null) {
                    applicationDeployWorker = new ApplicationMetadataDeployment(omrHost,
                            omrPort, username, password);
                } else {
                    applicationDeployWorker = new ApplicationMetadataDeployment(
                            sessionContext);
                }

                // The return code selects one of three bundle messages: SUCCESS, WARNING (the
                // "already" message) or anything else (the error message).
                int returnCode = applicationDeployWorker.execute(productName,
                        metadataDeployFile);
                if (returnCode == ApplicationMetadataDeployment.SUCCESS) {
                    logMsg = Utilities.getPropertyValueFromRB(
                            "configure.success.message.txt", locale);
                    logger.info(logMsg);
                } else if (returnCode == ApplicationMetadataDeployment.WARNING) {
                    logMsg = Utilities.getPropertyValueFromRB(
                            "configure.already.message.txt", locale);
                    logger.warn(logMsg);
                } else {
                    logMsg = Utilities.getPropertyValueFromRB("configure.error.message.txt",
                            locale);
                    logger.warn(logMsg);
                }

            } catch (Exception e) {
                // Any exception from constructing or running the deployment produces the same
                // error message as a failing return code; the exception itself is not logged.
                logMsg = Utilities.getPropertyValueFromRB("configure.error.message.txt",
                        locale);
                logger.warn(logMsg);
            }

        }

        // Every path that reaches here has set logMsg in one of the branches above.
        out.println(getHTMLBold(logMsg));
        closeWriter(out);
    }

    /**
     * Method to create a copy from the original file.
     * 
     * @param fileName
     * @param configApplicationProperties
     * @return the created file name
     * 
     */
    public String createCopyFromOriginalFile(String fileName,
            Properties configApplicationProperties) {
        // Works on disk paths: a name without .orig is first renamed to name.orig, so the template
        // keeps its content and the filled copy takes the plain name. E.g. deploy.xml becomes
        // deploy.xml.orig, is read, and the filled text is written to deploy.xml; given
        // deploy.xml.orig directly, nothing is renamed and the output is again deploy.xml.
        if (fileName.indexOf(".orig") < 0) {
            File file = new File(fileName);
            file.renameTo(new File(fileName + ".orig"));
            fileName = fileName + ".orig";
        }
        String tempFileName = fileName.substring(0, fileName.indexOf(".orig"));
        String fileContent = Utilities.loadFile(fileName);
        String replacedContent = Utilities.getReplacedXMLWithProperties(fileContent,
                configApplicationProperties, "@",
                "@");
        Utilities.writeToFile(replacedContent, tempFileName);
        return tempFileName;
    }

    /**
     * Method to create a copy from the original file.
     * 
     * @param fileName
     * @param fileContent
     * @param configApplicationProperties
     * @return the created file
     * 
     */
    public File createCopyFromOriginalFile(String fileName, InputStream fileContent,
            Properties configApplicationProperties) throws IOException {
        // Builds a temp-file prefix by dropping directories, everything from .orig onwards and the
        // last extension: /WEB-INF/deploy.xml.orig gives deploy.xml.orig, then deploy.xml, then
        // deploy, so the file is named like deploy123.xml. createTempFile throws
        // IllegalArgumentException for a prefix shorter than three characters, e.g. a resource
        // named a.xml.
        int slash = fileName.lastIndexOf("/");
        String tempFileName = slash < 0 ? fileName : fileName.substring(slash + 1);
        if (tempFileName.indexOf(".orig") >= 0)
            tempFileName = tempFileName.substring(0, tempFileName.indexOf(".orig"));
        slash = tempFileName.lastIndexOf(".");
        tempFileName = slash < 0 ? tempFileName : tempFileName.substring(0, slash);

        // deleteOnExit removes the file only when the JVM exits, not after deployment, so each
        // configuration request leaves one temp file until then.
        File tempFile = File.createTempFile(tempFileName, ".xml");
        tempFile.deleteOnExit();

        // The caller passes getResourceAsStream directly, which returns null for a missing
        // resource; that value reaches loadFile unchecked.
        String replacedContent = Utilities.loadFile(fileContent);

        replacedContent = Utilities.getReplacedXMLWithProperties(replacedContent,
                configApplicationProperties, "@",
                "@");
        Utilities.writeToFile(replacedContent, tempFile);
        return tempFile;
    }

    /**
     * Converts a String into HTML Bold format
     * 
     * @param paramStr
     * @return
     */
    private String getHTMLBold(String paramStr) {
        // Wraps the bundle message in b tags for the HTML response.
        return "<b>" + paramStr + "</b>";
    }

    /**
     * Closes an output writer.
     * 
     * @param out
     * @return
     */
    private boolean closeWriter(Writer out) {
        // Flushes before closing, returns false and logs if either step throws; doPost ignores the
        // result.
        try {
            out.flush();
            out.close();
            return true;
        } catch (IOException ioException) {
            logger.error(ioException.toString());
        }
        return false;
    }

}
