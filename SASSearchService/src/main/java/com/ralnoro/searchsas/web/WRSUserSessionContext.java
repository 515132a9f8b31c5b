package com.ralnoro.searchsas.web;

import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.searchsas.SASSearchServiceException;
import com.ralnoro.services.InitializationException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserServiceInterface;
import com.ralnoro.services.webapp.ServicesFacade;
import com.ralnoro.webapp.contextsharing.WebappContextParams;

import java.rmi.RemoteException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Logger;

/**
 * This class implements the HTTPSessionBindingListener interface and is Stored as an attribute in the Session Context
 * The key for Storing the attribute is the fully qualified class name
 * The class overrides the valueBound and valueUnbound methods to create a new SessionContext and clean up an existing Session Context
 * The class also contains a method createWRSURL to create the WRS redirect URL given the reportURL
 */
public class WRSUserSessionContext implements HttpSessionBindingListener {

	private static Logger logger = Logger.getLogger(WRSUserSessionContext.class);
   
	private String userName ="";
	private String password;
	private SessionContextInterface sessionContext = null;
	private Object sessionContextLock = null;
	private Principal userPrincipal = null;

	public Object getSessionContextLock() {
		return sessionContextLock;
	}

	public void setSessionContextLock(Object sessionContextLock) {
		this.sessionContextLock = sessionContextLock;
	}

	/**
	 * Returns the shared session context, creating it on first use
	 */
	public SessionContextInterface getSessionContext() {
		if (sessionContext == null) {
			synchronized (this) {
				if (sessionContext == null) {
					createSharedSessionContext();
				}
			}
		}
		return sessionContext;
	}

	public void setSessionContext(SessionContextInterface sessionContext) {
		this.sessionContext = sessionContext;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Principal getUserPrincipal() {
		return userPrincipal;
	}

	public void setUserPrincipal(Principal userPrincipal) {
		this.userPrincipal = userPrincipal;
	}

	/**
	 * Creates the shared session context when this object is added to the session
	 */
	public void valueBound(HttpSessionBindingEvent httpSessionBindingEvent) {
		if (sessionContext == null) {
			synchronized (this) {
				if (sessionContext == null) {
					createSharedSessionContext();
				}
			}
		}
	}

	/**
	 * Creates the WRS redirect URL for the given report
	 */
	public String createWRSURL(String WRSURL, String reportURL, List backURLLabel, List backURL, String logoffURL,
			String timeOutURL) {
		try {
			if (getSessionContext() == null) {
				throw new SASSearchServiceException("Unable to Create the Shared Session");
			}
			WebappContextParams params = new WebappContextParams(getSessionContext(), WRSURL);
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

	public String createWRSURL(String WRSURL, String reportURL, String logoffURL, String timeoutURL) {
		return createWRSURL(WRSURL, reportURL, new ArrayList(), new ArrayList(), logoffURL, timeoutURL);
	}

	/**
	 * Releases the resources and destroys the shared session context when this object leaves the session
	 */
	public void valueUnbound(HttpSessionBindingEvent httpSessionBindingEvent) {
		try {
			QueryConnector queryConnector = new QueryConnector();
			queryConnector.closeResources(sessionContext, 61440);
			sessionContext.unlock(sessionContextLock);
			UserContextInterface user = sessionContext.getUserContext();
			user.destroy();
			sessionContext.destroy();
			sessionContext = null;
			sessionContextLock = null;
		} catch (Exception e) {
			logger.error("Exception while cleaning up the sessioncontext", e);
		}
	}

	/**
	 * Logs the user on to the remote services and creates a locked shared session context
	 */
	private void createSharedSessionContext() {
		try {
			UserServiceInterface remoteUserService = ServicesFacade.getRemoteUserService();
			UserContextInterface userContext = null;
			if (userContext == null) {
				userContext = remoteUserService.newUser(userName, password, "DefaultAuth");
			}
			SessionServiceInterface remoteSessionService = ServicesFacade.getRemoteSessionService();
			SessionContextInterface remoteSessionContext = remoteSessionService.newSessionContext(userContext);
			userContext.setSessionContext(remoteSessionContext);
			SessionContextInterface tempSessionContext = ServicesFacade.newSessionContext(userContext.getSessionContext(),
					remoteUserService, remoteSessionService);
			Object tempSessionContextLock = tempSessionContext.lock("WRSLauncher_lock");
			sessionContextLock = tempSessionContextLock;
			sessionContext = tempSessionContext;
			return;
		} catch (RemoteException e) {
			logger.error("Remote Exception while creating the Shared Session Context", e);
			throw new SASSearchServiceException(e);
		} catch (InitializationException e) {
			logger.error("InitializationException while creating the Shared Session Context", e);
			throw new SASSearchServiceException(e);
		} catch (ServiceException e) {
			logger.error("ServiceException while creating the Shared Session Context", e);
			throw new SASSearchServiceException(e);
		}
	}
}
