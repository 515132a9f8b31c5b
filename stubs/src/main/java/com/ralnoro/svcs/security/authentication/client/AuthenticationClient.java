/* Stand-in for the platform's sign-in client: signs in to the CAS server at casUrl through its REST protocol
   (POST <casUrl>/v1/tickets, then a service ticket per service URL). */
package com.ralnoro.svcs.security.authentication.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * logon must come first: it posts the credentials as a form, needs HTTP 201 and keeps the Location
 * header as the ticket-granting URL. acquireTicket posts each service URL there and returns the
 * trimmed body of a 200 reply; redirects are never followed.
 */
public class AuthenticationClient {
    private final String casUrl;
    private String ticketGrantingTicketUrl;

    public AuthenticationClient(String casUrl) {
        this.casUrl = casUrl;
    }

    public void logon(String userName, String password) throws IOException {
        HttpURLConnection connection = post(casUrl + "/v1/tickets",
                "username=" + URLEncoder.encode(userName, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"));
        if (connection.getResponseCode() != HttpURLConnection.HTTP_CREATED) {
            throw new IOException("logon of " + userName + " refused: HTTP " + connection.getResponseCode());
        }
        ticketGrantingTicketUrl = connection.getHeaderField("Location");
    }

    public String acquireTicket(String serviceUrl) throws IOException {
        if (ticketGrantingTicketUrl == null) {
            throw new IOException("not logged on");
        }
        HttpURLConnection connection = post(ticketGrantingTicketUrl, "service=" + URLEncoder.encode(serviceUrl, "UTF-8"));
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("no ticket for " + serviceUrl + ": HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8").trim();
        }
    }

    private static HttpURLConnection post(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setInstanceFollowRedirects(false);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        return connection;
    }
}
