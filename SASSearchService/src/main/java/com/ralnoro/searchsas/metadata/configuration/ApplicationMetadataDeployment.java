package com.ralnoro.searchsas.metadata.configuration;

import com.ralnoro.metadata.tools.appmeta.ApplicationMetadataUtility;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class deploys the metadata objects of an Application metadata object
 * to a metadata server, unless that application already exists there.
 *
 */
public class ApplicationMetadataDeployment
{
    /** This flag denotes the return code for success. */
    public static final int SUCCESS = 0;
    /** This flag denotes the return code for warning. */
    public static final int WARNING = 4;
    /** This flag denotes the return code for error. */
    public static final int ERROR = 8;
    
    /**
     * These login fields are used only when no session context is given; a session context takes
     * precedence in execute.
     */
    private String host;
    private String port;
    private String user;
    private String password;
    private SessionContextInterface sessionContext;

    /**
     * Constructs an ApplicationMetadataDeployment object.
     * @param omrHost - The host name of the OMR repository server.
     * @param omrPort - The port number of the OMR repository server.
     * @param userName - The name of user to login to the metadata server.
     * @param userPassword - The password of the user.
     */
    public ApplicationMetadataDeployment(String omrHost,
    		                             String omrPort,
    		                             String userName,
    		                             String userPassword)
    {
        host = omrHost;
        port = omrPort;
        user = userName;
        password = userPassword;
    }

    /**
     * Constructs an ApplicationMetadataDeployment object.
     * @param sessionContext - The SessionContextInterface representing the metadata server connection.
     */
    public ApplicationMetadataDeployment(SessionContextInterface sessionContext)
    {
        this.sessionContext = sessionContext;
    }

    /**
     * This method first tries to extract the named Application metadata object from the
     * target metadata server. If it can be extracted, it already exists and nothing is
     * deployed. Otherwise the objects in the input XML are deployed to the target
     * metadata server.
     * @param applicaitionName The name of the Application metadata object to look for.
     * @param sourceXML Input XML file containing the objects to be deployed.
     * @return One of the following error levels: 
     *         SUCCESS = the objects were deployed. 
     *		   WARNING = the application already exists, nothing was deployed. 
     *		   ERROR = the deployment failed. 
     * @throws Exception exception if error occurs.
     */
    public int execute(String applicaitionName, File sourceXML) throws Exception {
    	// The first run only extracts, and its return code alone decides whether anything is
    	// deployed.
    	ApplicationMetadataUtility amu = new ApplicationMetadataUtility();
    	if (sessionContext == null) {
    		amu.setConnection(host, port);
    		amu.setCredential(user, password);
    	    // The domain is set only on the host, port and credential path, not when connecting
    	    // through a session context.
    	    amu.setDomain("InternalAuth");    		
    	} else {
    		amu.setConnection(sessionContext);		
    	}
    	amu.setExtract(true);
    	// The extracted XML is thrown away; the extract serves only as an existence test for the
    	// application.
    	NullOutputStream outputStream = new NullOutputStream();
		amu.setExtractXMLStream(outputStream);
		amu.setApplicationName(applicaitionName);
		int ret = amu.execute();
        // Return code 0 from the extract means the application exists, so nothing is deployed and
        // WARNING is returned.
        if (ret == 0)
        	return WARNING;
       	// A new instance has no extract flag, extract stream or application name set, so the
       	// second run works from the source XML alone.
       	amu = new ApplicationMetadataUtility();
    	if (sessionContext == null)
    	{
    		amu.setConnection(host, port);
    		amu.setCredential(user, password);
    		amu.setDomain("InternalAuth");
    	}
    	else
    		amu.setConnection(sessionContext);
    	FileInputStream sourceStream = new FileInputStream(sourceXML);
    	try {
    		amu.setSourceXMLStream(sourceStream);
    		ret = amu.execute();
    	} finally {
    		sourceStream.close();
    	}
        // Any non-zero code from the deploy run maps to ERROR; the utility's own code is not
        // passed on.
        if (ret == 0)
        	return SUCCESS;
        return ERROR;
    }

    /**
     * Output stream that discards every byte. All three write overloads are overridden, so nothing
     * is buffered or forwarded.
     */
    private static class NullOutputStream extends OutputStream {
        public NullOutputStream() {
        }

        public void write(int b) throws IOException {
        }

        public void write(byte b[]) throws IOException {
        }

        public void write(byte b[], int off, int len) throws IOException {
        }
    }    
}
