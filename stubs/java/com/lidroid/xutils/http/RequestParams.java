/*
 * Replacement for xUtils' RequestParams (com.lidroid.xutils), which no registry serves: the files
 * that HttpUtils.send puts in the multipart body, by part name.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, File> files = new LinkedHashMap<String, File>();

    public void addBodyParameter(String name, File file) {
        files.put(name, file);
    }

    public Map<String, File> getFiles() {
        return files;
    }
}
