/*
 * Receives the parsed result on success, or the Volley error on failure.
 */
package com.dk.mp.core.http.request;

import com.android.volley.VolleyError;

/**
 * 请求回调，在主线程调用。
 */
public interface HttpListener<T> {
    void onSuccess(T result);

    void onError(VolleyError error);
}
