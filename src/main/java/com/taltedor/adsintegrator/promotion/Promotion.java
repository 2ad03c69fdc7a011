/*
 * Parses a promotion server response body into HTML text and a map of extra headers, each
 * defaulting to empty.
 */
package com.taltedor.adsintegrator.promotion;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** The promotion server's answer: {"html": "...", "headers": {"name": "value"}}. */
public class Promotion {
    private String html = "";
    private final Map<String, String> extraHeaders = new HashMap<>();

    public Promotion(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // optJSONObject and optString return fallbacks for keys that are missing or of the
            // wrong type, so only a body that is not a JSON object, such as "not json", reaches
            // the catch.
            JSONObject headers = json.optJSONObject("headers");
            if (headers != null) {
                for (Iterator<String> names = headers.keys(); names.hasNext(); ) {
                    String name = names.next();
                    extraHeaders.put(name, headers.getString(name));
                }
            }
            // A non-string html value, such as a number, is converted to its text form.
            html = json.optString("html", "");
        } catch (JSONException e) {
            // Not a promotion: no HTML, no headers.
        }
    }

    public String getHTML() {
        return html;
    }

    public Map<String, String> getExtraHeaders() {
        // Returns the live map, not a copy.
        return extraHeaders;
    }
}
