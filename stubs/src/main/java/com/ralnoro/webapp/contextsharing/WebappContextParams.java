/* Stand-in for the platform's hand-over of a request to another web application: the target URL with the request
   parameters in its query string. */
package com.ralnoro.webapp.contextsharing;

import com.ralnoro.services.session.SessionContextInterface;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Ignores the session. Each setter appends name-value pairs: a list gives one pair per non-null
 * element, and a null gives none. getURL appends them in order, with values UTF-8 encoded, after
 * '?', or after '&' when the URL already has a query.
 */
public class WebappContextParams {
    private final String url;
    private final List<String[]> parameters = new ArrayList<String[]>();

    public WebappContextParams(SessionContextInterface session, String url) {
        this.url = url;
    }

    private void add(String name, Object value) {
        if (value instanceof List) {
            for (Object each : (List) value) {
                add(name, each);
            }
        } else if (value != null) {
            parameters.add(new String[] {name, value.toString()});
        }
    }

    public void setParamRequestType(String value) {
        add("requestType", value);
    }

    public void setParamRequestAction(String value) {
        add("requestAction", value);
    }

    public void setParamRequestPathUrl(String value) {
        add("pathUrl", value);
    }

    public void setParamRequestSource(String value) {
        add("source", value);
    }

    public void setParamRequestAuthDomain(String value) {
        add("authDomain", value);
    }

    public void setParamRequestBacklabelList(List value) {
        add("backLabel", value);
    }

    public void setParamRequestBackurlList(List value) {
        add("backUrl", value);
    }

    public void setParamRequestLogoffurl(String value) {
        add("logoffUrl", value);
    }

    public void setParamRequestTimeoutBackurl(String value) {
        add("timeoutBackUrl", value);
    }

    public String getURL() throws RemoteException {
        StringBuilder result = new StringBuilder(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        try {
            for (String[] each : parameters) {
                result.append(separator).append(each[0]).append('=').append(URLEncoder.encode(each[1], "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return result.toString();
    }
}
