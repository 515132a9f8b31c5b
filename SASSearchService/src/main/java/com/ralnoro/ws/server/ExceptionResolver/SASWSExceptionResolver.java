/*
 * Turns an exception raised while serving a search into a reply and logs its stack trace. A SOAP
 * response gets a server or receiver fault carrying the exception text, with the locale taken from
 * the search context of the current HTTP request. Any other response is treated as a plain XML DOM
 * message and gets a SearchResponse document with the failure code and the same text. It always
 * returns true, so every exception counts as resolved.
 */
package com.ralnoro.ws.server.ExceptionResolver;

import com.ralnoro.searchsas.SearchConstants;
import com.ralnoro.searchsas.SearchContext;
import com.ralnoro.searchsas.SearchFactory;
import com.ralnoro.searchsas.util.GeneralUtils;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.springframework.ws.context.MessageContext;
import org.springframework.ws.pox.dom.DomPoxMessage;
import org.springframework.ws.server.endpoint.AbstractEndpointExceptionResolver;
import org.springframework.ws.soap.SoapBody;
import org.springframework.ws.soap.SoapMessage;
import org.springframework.ws.transport.context.TransportContext;
import org.springframework.ws.transport.context.TransportContextHolder;
import org.springframework.ws.transport.http.HttpServletConnection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SASWSExceptionResolver extends AbstractEndpointExceptionResolver implements SearchConstants
{

	protected Locale getLocale()
	{
		TransportContext context = TransportContextHolder
			.getTransportContext();
        HttpServletConnection connection = (HttpServletConnection) context
			.getConnection();
        HttpServletRequest request = connection.getHttpServletRequest();		
		SearchContext searchContext = SearchFactory.getSearchContext(request);
		// The locale is whatever object the search context holds under SEARCH_LOCALE; the cast
		// fails if it is something else.
		return (Locale) searchContext.getPropertyValue(SEARCH_LOCALE);
	}

	protected boolean resolveExceptionInternal(MessageContext messageContext, Object endpoint, Exception ex)
	{
		if (messageContext.getResponse() instanceof SoapMessage)
		{
			SoapMessage response = (SoapMessage) messageContext
				.getResponse(); 
			StringBuilder sb = GeneralUtils.getStacktoLog(ex);
			logger.error(sb.toString());
			String faultString = _faultString(ex);
			SoapBody body = response.getSoapBody();
			body.addServerOrReceiverFault(faultString, getLocale());

		}
		else
		{
			// Only SOAP and DOM POX factories are set up by the receiver adapter, so a non-SOAP
			// response is cast to DomPoxMessage.
			DomPoxMessage response = (DomPoxMessage) messageContext
				.getResponse();
			Document doc = response.getDocument();
			doc.setDocumentURI(SAS_SEARCH_NS_URI);
			
			Element root = doc.createElement("SearchResponse");
            doc.appendChild(root);
			// The root is created without a namespace, so the sch prefix used by the child
			// elements is declared here as a plain attribute.
			root.setAttribute("xmlns:sch", SAS_SEARCH_NS_URI);
			StringBuilder sb = GeneralUtils.getStacktoLog(ex);
			logger.error(sb.toString());
			String faultString = _faultString(ex);
			Element responseCode = doc.createElementNS(SAS_SEARCH_NS_URI, "sch:ResponseCode");
			responseCode.setTextContent(SEARCH_RESPONSE_CODE_FAILURE);
			Element responseString = doc.createElementNS(SAS_SEARCH_NS_URI, "sch:ResponseString");
			responseString.setTextContent(faultString);
			root.appendChild(responseCode);
			root.appendChild(responseString);
		}
		return true;		

	}

	private String _faultString(Exception ex)
	{
		String message = ex.getMessage();
		// When the message is null, the class's simple name is used instead, so a
		// NullPointerException without text is reported as "NullPointerException".
		return (message != null) ? message : ex.getClass().getSimpleName();
	}
}
