package com.taltedor.adsintegrator.web;

import java.util.HashMap;
import java.util.Map;

/** The promotion's extra headers, sent with the pages that the banner's links open. */
public class HeadersStorage {
    private static final HeadersStorage instance = new HeadersStorage();
    private final Map<String, String> headers = new HashMap<>();

    public static HeadersStorage getInstance() {
        return instance;
    }

    public synchronized void put(Map<String, String> headers) {
        this.headers.clear();
        this.headers.putAll(headers);
    }

    public synchronized Map<String, String> getHeaders() {
        return new HashMap<>(headers);
    }
}
