package com.ralnoro.ws.endPoint.adapter;

import java.lang.reflect.Method;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;

import org.jdom.Element;
import org.jdom.input.DOMBuilder;
import org.jdom.transform.JDOMResult;
import org.jdom.transform.JDOMSource;
import org.springframework.ws.context.MessageContext;
import org.springframework.ws.server.endpoint.MethodEndpoint;
import org.springframework.ws.server.endpoint.adapter.AbstractMethodEndpointAdapter;

/**
 * Endpoint adapter for methods that take the request payload as a JDOM {@link Element} and
 * return the response payload as an {@link Element} (or return nothing). An endpoint class that
 * extends this adapter is its own adapter, so the method endpoints of that bean are invoked
 * through it.
 */
public class JDOMPayloadMethodEndpointAdapter extends AbstractMethodEndpointAdapter {

	@Override
	protected boolean supportsInternal(MethodEndpoint methodEndpoint) {
		Method method = methodEndpoint.getMethod();
		Class<?>[] parameterTypes = method.getParameterTypes();
		Class<?> returnType = method.getReturnType();
		return parameterTypes.length == 1 && Element.class.isAssignableFrom(parameterTypes[0])
				&& (Void.TYPE.equals(returnType) || Element.class.isAssignableFrom(returnType));
	}

	@Override
	protected void invokeInternal(MessageContext messageContext, MethodEndpoint methodEndpoint) throws Exception {
		Element requestElement = toElement(messageContext.getRequest().getPayloadSource());
		Object result = methodEndpoint.invoke(new Object[] { requestElement });
		if (result != null) {
			transform(new JDOMSource((Element) result), messageContext.getResponse().getPayloadResult());
		}
	}

	/**
	 * A DOM payload is built straight from its nodes, so the prefixes and namespace declarations
	 * of a namespace-unaware DOM are kept; any other payload is transformed into a JDOM result.
	 * Either way the element is the root of a document, so absolute XPaths ("//name") reach it.
	 */
	private Element toElement(Source source) throws Exception {
		if (source == null) {
			return null;
		}
		if (source instanceof DOMSource) {
			org.w3c.dom.Node node = ((DOMSource) source).getNode();
			if (node instanceof org.w3c.dom.Document) {
				node = ((org.w3c.dom.Document) node).getDocumentElement();
			}
			if (node instanceof org.w3c.dom.Element) {
				return new DOMBuilder().build((org.w3c.dom.Element) node);
			}
		}
		JDOMResult result = new JDOMResult();
		transform(source, result);
		return result.getDocument().getRootElement();
	}

}
