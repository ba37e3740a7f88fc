/*
 * Collects request parameters and renders them as a URL-encoded query string joined by '&'.
 */
package com.gallavo.horse.comm.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    /**
     * A LinkedHashMap keeps insertion order. A repeated key replaces its value but keeps its first
     * position.
     */
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Key and value are each UTF-8 encoded and a null value becomes empty, so
                // put("a","x y") then put("b",null) gives "a=x+y&b=".
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this exception is not expected in
            // practice.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
