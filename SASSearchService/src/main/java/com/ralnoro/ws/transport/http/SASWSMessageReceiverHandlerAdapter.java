/*
 * Receives HTTP POST requests for the web service and chooses a message factory for each one. The
 * body is wrapped by BufferedRequestWrapper and parsed with DOM to check whether its first node is
 * a prefixed Envelope. The matching SOAP (SAAJ) or plain XML DOM factory is kept in a thread
 * local. getMessageFactory reads that thread local while handleConnection builds the message from
 * the wrapper. Other HTTP methods get status 405.
 */
package com.ralnoro.ws.transport.http;

import com.ralnoro.ws.servlet.http.BufferedRequestWrapper;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.springframework.util.StringUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.ws.WebServiceMessageFactory;
import org.springframework.ws.pox.dom.DomPoxMessageFactory;
import org.springframework.ws.soap.saaj.SaajSoapMessageFactory;
import org.springframework.ws.transport.WebServiceConnection;
import org.springframework.ws.transport.WebServiceMessageReceiver;
import org.springframework.ws.transport.http.WebServiceMessageReceiverHandlerAdapter;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class SASWSMessageReceiverHandlerAdapter extends WebServiceMessageReceiverHandlerAdapter
{
	// The adapter is one shared bean: each request's factory stays with the thread handling it.
	private final ThreadLocal<WebServiceMessageFactory> requestMessageFactory = new ThreadLocal<WebServiceMessageFactory>();

	@Override
	public WebServiceMessageFactory getMessageFactory()
	{
		// With no factory set for this thread, for example outside handle, the configured factory
		// is used.
		WebServiceMessageFactory messageFactory = requestMessageFactory.get();
		return messageFactory != null ? messageFactory : super.getMessageFactory();
	}

	@Override
	public ModelAndView handle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception
	{
		if ("POST".equals(request.getMethod()))
		{
			int dataLength = request.getContentLength();
			BufferedRequestWrapper bufferedRequest = new BufferedRequestWrapper(request);
			InputStream inputData = bufferedRequest.getInputStream();
			// The sniffing parse reads the wrapper's stream, and the connection below is built on
			// that same wrapper rather than on the original request.
			String messageType = _findMessageType(inputData, dataLength);
			_setMessagefactory(messageType);
			WebServiceConnection connection = new HttpServletConnectionImpl(bufferedRequest, response);
			try
			{
				handleConnection(connection, (WebServiceMessageReceiver) handler);
			}
			finally
			{
				// Removing the factory in finally keeps a pooled thread from carrying it into a
				// later request, even when handling throws.
				requestMessageFactory.remove();
			}
		}
		else
		{
			response.setStatus(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
		}

		// A null ModelAndView tells Spring MVC that the response has already been written.
		return null;
	}

	private void _setMessagefactory(String messageType) throws Exception
	{
		Object messageFactory = null;

		if ("DOM".equals(messageType))
		{
			// The POX factory is built namespace-unaware and non-validating, so plain XML bodies
			// are taken as they are.
			messageFactory = new DomPoxMessageFactory();
			((DomPoxMessageFactory)messageFactory).setNamespaceAware(false);
			((DomPoxMessageFactory)messageFactory).setValidating(false);
		}
		else if ("SOAP".equals(messageType))
		{
			messageFactory = new SaajSoapMessageFactory();
			((SaajSoapMessageFactory)messageFactory).afterPropertiesSet();
		}

		// _findMessageType returns only "SOAP" or "DOM", so a factory is always set on this path.
		if (messageFactory != null)
		{
			requestMessageFactory.set((WebServiceMessageFactory) messageFactory);
		}
	}

	private String _findMessageType(InputStream inputData, int dataLength) throws IOException, SAXException,
	                                                                      ParserConfigurationException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// The request body is untrusted: no DTDs or entity expansion
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(inputData);
		String firstNodeName = document.getFirstChild().getNodeName();

		// For example, "soapenv:Envelope" gives SOAP, while "search:SearchRequest" or an
		// unprefixed "Envelope" gives DOM.
		if (StringUtils.hasText(firstNodeName) && firstNodeName.contains(":Envelope"))
		{
			return "SOAP";
		}
		else
		{
			return "DOM";
		}
	}

}
