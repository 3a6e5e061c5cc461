package com.priviren.haha.lib.net.model;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * The params of one request, in the order they were put: plain values and files.
 */
public class HttpParams {

    /**
     * Putting a key again replaces its value but keeps its first position.
     */
    public final LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();
    public final LinkedHashMap<String, File> fileParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParams.put(key, value);
    }

    public void put(String key, File file) {
        fileParams.put(key, file);
    }
}
