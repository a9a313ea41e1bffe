/*
 * Replacement for xUtils' RequestParams (com.lidroid.xutils), which no registry serves: the files
 * and text fields that HttpUtils.send puts in the multipart body, by part name.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, File> files = new LinkedHashMap<String, File>();
    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public void addBodyParameter(String name, File file) {
        files.put(name, file);
    }

    public void addBodyParameter(String name, String value) {
        fields.put(name, value);
    }

    public Map<String, String> getFields() {
        return fields;
    }

    public Map<String, File> getFiles() {
        return files;
    }
}
