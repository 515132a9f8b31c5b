/*
 * Logs on to a remote authentication service from plain credentials and keeps the resulting
 * security and session contexts for callers. The constructor builds an HTTP invoker proxy to the
 * service registry, asks the registry for the authentication service, and logs on. It then creates
 * a remote user and looks up the remote session by that user and the logon key. Any failure is
 * printed, and fields not yet assigned stay null.
 */
package com.ralnoro.searchsas.util;

import com.ralnoro.searchsas.SearchConstants;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserServiceInterface;
import com.ralnoro.services.webapp.ServicesFacade;
import com.ralnoro.svcs.authentication.client.AuthenticationServiceInterface;
import com.ralnoro.svcs.authentication.client.SecurityContext;
import com.ralnoro.svcs.registry.client.ServiceRegistryInterface;
import com.ralnoro.svcs.remoting.client.SASClientHttpServiceProxy;

import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * This Class accepts Application Credentials and converts them
 * into relevant 
 * SessionContext, SecurityContext
 * 
 *
 */
public class CredentialToSessionContextConvertor {
	private SessionContextInterface sessionContext = null;
	private SecurityContext securityContext = null;
	
	/**
	 * Appended after host and port, so host "h" and port "8080" give the protocol prefix plus
	 * "h:8080/SASWIPClientAccess/remote/ServiceRegistry".
	 */
	private static final String serviceRegistryURL= "/SASWIPClientAccess/remote/ServiceRegistry";
	/**
	 * Authentication domain passed when the remote user is created.
	 */
	private static final String authDomain = "DefaultAuth";
	/**
	 * @param protocol Applications URL  for ex:- http://www.example.com
	 * @param applicationHost Application Host Name
	 * @param applicationPort Application Port
	 * @param userName Application User Name
	 * @param password Application User Password
	 */
	public CredentialToSessionContextConvertor(String protocol, String applicationHost, String applicationPort, 
	    	String userName, String password){
		String urlProtocol = null;

		try{
			HttpInvokerProxyFactoryBean proxyFactory = new HttpInvokerProxyFactoryBean();
			// Only the choice between the HTTPS and HTTP constants depends on protocol; the rest
			// of its text is not used in the URL.
			if (protocol.indexOf(SearchConstants.HTTPS_PROTOCOL_URL) >= 0)
			{
				urlProtocol = SearchConstants.HTTPS_PROTOCOL_URL;
			}
			else
			{
				urlProtocol = SearchConstants.HTTP_PROTOCOL_URL;
			}
            proxyFactory.setServiceUrl(urlProtocol + applicationHost +
            								":" + applicationPort + serviceRegistryURL);
            proxyFactory.setServiceInterface(ServiceRegistryInterface.class);
            // Must come after the URL and interface are set, because it builds the proxy that
            // getObject returns.
            proxyFactory.afterPropertiesSet();
            
            ServiceRegistryInterface registry = (ServiceRegistryInterface) proxyFactory.getObject();
            
            SASClientHttpServiceProxy proxy = new SASClientHttpServiceProxy(
                    registry, AuthenticationServiceInterface.class);

            proxy.afterPropertiesSet();
            
            
            AuthenticationServiceInterface service = (AuthenticationServiceInterface) proxy.getObject();
            
            // Logging on to the authentication service
            securityContext =  service.logon(userName, password);
           
            // The remote user and session services come from ServicesFacade, not from the registry
            // used for logon.
            UserServiceInterface remoteUserService = ServicesFacade.getRemoteUserService();
            UserContextInterface user = remoteUserService.newUser(userName, password, authDomain);
          
            SessionServiceInterface remoteSessionService = ServicesFacade.getRemoteSessionService();          
            // The logon's security key ties this session to the logon above.
            sessionContext = remoteSessionService.getSessionContext( user ,securityContext.getKey() );
			
		}catch (Exception e) {
			// If logon succeeded but a later step failed, securityContext is set while
			// sessionContext stays null.
			e.printStackTrace();
		}
	}
	
	/**
	 * Null if the constructor failed before the session lookup finished.
	 */
	public SessionContextInterface getSessionContext(){
		return sessionContext;
	}

	public SecurityContext getSecurityContext(){
		return securityContext;
	}

}
