/*
 * Holds, in static fields shared by every caller, a converter from remote to local security
 * contexts and the local user and session services, and uses them to turn a remote security and
 * session context pair into a local session context. The security context is converted first, and
 * its key is then used to find an existing local session. If there is none, the remote user
 * context is copied into a new local session. The fields must be set before any conversion is
 * called; the converter has only a private setter here.
 */
package com.ralnoro.searchsas.util;

import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserServiceInterface;
import com.ralnoro.svcs.authentication.client.SecurityContext;
import com.ralnoro.svcs.authentication.helper.LocalUserIdentityListener;
import com.ralnoro.svcs.authentication.helper.RemoteToLocalContextConverter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * This Class act as Adapter between Remote and Local Services Using Context
 * Converter
 * 
 * 
 */
public class ContextConverterFacade 
{
	/**
	 * Used by every conversion call; while it is null, convertRemoteToLocalSecurityContext throws
	 * a NullPointerException.
	 */
	private static RemoteToLocalContextConverter remoteToLocalContextConverter;
	private static UserServiceInterface localUserService;
	private static SessionServiceInterface localSessionService;
	
	private static RemoteToLocalContextConverter getRemoteToLocalContextConverter() {
		return remoteToLocalContextConverter;
	}

	@SuppressWarnings("unused")
	private static void setRemoteToLocalContextConverter(RemoteToLocalContextConverter remoteToLocalContextConverter) {
		ContextConverterFacade.remoteToLocalContextConverter = remoteToLocalContextConverter;
	}
	
	/**
	 * @return UserServiceInterface return Local UserService
	 */
	public static UserServiceInterface getLocalUserService() {
		return localUserService;
	}
	
	/**
	 * The "local" qualifier selects the local user service when more than one implementation is
	 * available.
	 */
	@Autowired
	public static void setLocalUserService(@Qualifier("local")UserServiceInterface localUserService) {
		ContextConverterFacade.localUserService = localUserService;
	}

	/**
	 * @return SessionserviceInterface return Local SessionService
	 */
	public static SessionServiceInterface getLocalSessionService() {
		return localSessionService;
	}
	
	@Autowired
	public static void setLocalSessionService(@Qualifier("local")SessionServiceInterface localSessionService) {
		ContextConverterFacade.localSessionService = localSessionService;
	}
	
	
	/**
	 * Converts Remote Security Context To Local SecurityContext
	 * 
	 * @param remoteSecurityContext
	 * @return Local SecuritContext for remote security context
	 */
	public static SecurityContext convertRemoteToLocalSecurityContext (SecurityContext remoteSecurityContext)
	{
		return remoteToLocalContextConverter.convert(remoteSecurityContext);		
	}
	
	/**
	 * Converts Remote SessionContext To Local SessionContext 
	 * 
	 * @param remoteSecurityContext
	 * @param remoteSession
	 * @return Local SessionContext for remote session
	 */
	public static SessionContextInterface convertRemoteToLocalSessionContext (SecurityContext remoteSecurityContext , SessionContextInterface remoteSession)
	{
		// This runs outside the try block, so a failed conversion reaches the caller instead of
		// being printed.
		SecurityContext localSecurityContext = convertRemoteToLocalSecurityContext(remoteSecurityContext);
		SessionContextInterface localSessionContext = null;
		try{
			// A local session already stored under the converted context's key is reused as is.
			localSessionContext = getLocalSessionService().getSessionContext(localSecurityContext.getKey());
	        if( localSessionContext == null){
	        	UserContextInterface remoteUserCtx = remoteSession.getUserContext();
	        	// The local user context is rebuilt from the byte form of the remote one.
	        	UserContextInterface localUserContext = getLocalUserService().fromByteArray( remoteUserCtx.toByteArray() );
	        	// The remote user context gets a listener that wraps the new local user context.
	        	remoteUserCtx.addUserIdentityListener(new LocalUserIdentityListener(localUserContext));
	        	localSessionContext = getLocalSessionService().newSessionContext(localUserContext);
	        }			
		}
		catch(Exception e)
		{
			// On any failure, including a null remoteSession, the result stays null, because the
			// exception can only occur before a non-null session is assigned.
			e.printStackTrace();
		}
		return localSessionContext;
		
	}
}
