/*
 * Replacement for xUtils' HttpRequest (com.lidroid.xutils), which no registry serves: the method
 * that HttpUtils.send uses.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
