/*
 * Holds the promotion server's base URL, the user agent to send, and an ordered set of query
 * parameters that createFullURL appends to the base URL.
 */
package com.taltedor.adsintegrator.params;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class ServerParams {
    private String serverURL = "";
    private String userAgent = "";
    /**
     * LinkedHashMap keeps insertion order, so parameters appear in the URL in the order they were
     * first put; putting an existing name again replaces its value in place.
     */
    private final Map<String, String> query = new LinkedHashMap<>();

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }

    public void setApplication(String application) {
        query.put("application", application);
    }

    void put(String name, String value) {
        query.put(name, value);
    }

    void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /** The server URL with the application and the device's parameters as query parameters. */
    public String createFullURL() {
        Uri.Builder builder = Uri.parse(serverURL).buildUpon();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
