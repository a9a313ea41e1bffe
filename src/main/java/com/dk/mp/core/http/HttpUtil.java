/*
 * Sends the app's network requests. Form posts share one Volley queue. FormRequest resolves the
 * address against rootUrl, merges the saved login's userId and encrypted password into the fields,
 * turns off caching and retries, decodes the body as UTF-8 and hands the parsed result to the
 * HttpListener. postJsonObjectRequest returns the raw JSONObject, while gsonRequest checks code
 * and maps data to the given type. File uploads use a separate OkHttp client, and
 * getUserInfoHeaders gives web pages the login as headers.
 */
package com.dk.mp.core.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.dk.mp.core.R;
import com.dk.mp.core.application.MyApplication;
import com.dk.mp.core.entity.LoginMsg;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.util.CoreSharedPreferencesHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * 网络请求：表单 POST 到 rootUrl + 相对路径，每个请求带上登录用户（userId、password）。
 * 回复为 {code, msg, data}。
 */
public class HttpUtil {

    /**
     * Created lazily by the synchronized getInstance, so every caller shares one queue and one
     * OkHttp client.
     */
    private static HttpUtil instance;
    /**
     * Built from the application context, so the queue outlives any activity; MyApplication must
     * already be attached.
     */
    private final RequestQueue queue;
    /**
     * Used only by uploadImg.
     */
    private final OkHttpClient client = new OkHttpClient();

    private HttpUtil() {
        queue = Volley.newRequestQueue(MyApplication.getContext());
    }

    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    /**
     * 相对路径加上 rootUrl，完整地址原样返回。
     */
    private static String toUrl(String url) {
        // Only these two prefixes count as full addresses. Anything else is appended to rootUrl as
        // it stands, so "apps/swzl/list" becomes rootUrl + "apps/swzl/list". A null url throws
        // NullPointerException.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return MyApplication.getContext().getString(R.string.rootUrl) + url;
    }

    /**
     * 网页地址：加上 rootUrl；登录用户由 getUserInfoHeaders 的请求头给出，不放在地址里。
     */
    public static String addGetUserInfo(String url) {
        return toUrl(url);
    }

    /**
     * 网页请求头：登录用户的 uid、pwd。
     */
    public static Map<String, String> getUserInfoHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // Reads the saved login on each call, so a new login is picked up. With no saved login the
        // map is empty and no headers are added.
        LoginMsg loginMsg = new CoreSharedPreferencesHelper(MyApplication.getContext()).getLoginMsg();
        if (loginMsg != null) {
            headers.put("uid", loginMsg.getUid());
            headers.put("pwd", loginMsg.getPsw());
        }
        return headers;
    }

    private static Map<String, String> toParams(Map<String, Object> params) {
        Map<String, String> map = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values become empty strings and others become their String.valueOf text, so
                // the Integer 3 becomes "3".
                map.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        LoginMsg loginMsg = new CoreSharedPreferencesHelper(MyApplication.getContext()).getLoginMsg();
        // 调用方自己给出的 userId、password（如修改密码）不被登录用户的覆盖
        if (loginMsg != null && !map.containsKey("userId")) {
            map.put("userId", loginMsg.getUid());
            map.put("password", loginMsg.getEncpsw());
        }
        return map;
    }

    public void postJsonObjectRequest(String url, Map<String, Object> params, final HttpListener<JSONObject> listener) {
        // The anonymous subclass only supplies parsing; fields, retry policy and delivery come
        // from FormRequest.
        queue.add(new FormRequest<JSONObject>(url, params, listener) {
            @Override
            JSONObject parse(String body) throws Exception {
                // A body that is not a JSON object throws here and reaches onError as a
                // ParseError.
                return new JSONObject(body);
            }
        });
    }

    /**
     * 回复中 code 为 200 时把 data 转成给定类型，否则算失败。
     */
    public <T> void gsonRequest(final TypeToken<T> type, String url, Map<String, Object> params, HttpListener<T> listener) {
        queue.add(new FormRequest<T>(url, params, listener) {
            @Override
            T parse(String body) throws Exception {
                JSONObject json = new JSONObject(body);
                // optInt gives 0 when code is missing, so such replies fail too; the reply's msg
                // becomes the exception message inside the ParseError.
                if (json.optInt("code") != 200) {
                    throw new Exception(json.optString("msg"));
                }
                // get throws if data is absent. Its JSON text is then mapped by Gson, so data may
                // be an object or an array as long as it fits the type.
                return new Gson().fromJson(json.get("data").toString(), type.getType());
            }
        });
    }

    /**
     * 以 multipart（字段 filename）上传文件，回调在 OkHttp 线程。
     */
    public void uploadImg(String url, List<File> files, Callback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File file : files) {
            // Every file goes under the same field name filename with its own file name, sent as
            // octet-stream whatever its real type.
            builder.addFormDataPart("filename", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        // 登录用户的 userId、password 作为表单字段，不放在地址里
        for (Map.Entry<String, String> field : toParams(null).entrySet()) {
            builder.addFormDataPart(field.getKey(), field.getValue());
        }
        // The url is used as given, without toUrl, so callers must pass a full address.
        client.newCall(new okhttp3.Request.Builder().url(url).post(builder.build()).build()).enqueue(callback);
    }

    private abstract static class FormRequest<T> extends Request<T> {
        private final Map<String, String> params;
        private final HttpListener<T> listener;

        FormRequest(String url, Map<String, Object> params, final HttpListener<T> listener) {
            // Fields cannot be used before super returns, so the error listener calls the captured
            // constructor parameter.
            super(Method.POST, toUrl(url), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onError(error);
                }
            });
            // Converted once here, so the login fields are the ones saved when the request was
            // built, not when it is sent.
            this.params = toParams(params);
            this.listener = listener;
            // No caching, so every post reaches the server. The policy allows 15000 ms and zero
            // retries, so a slow post fails after one attempt and is never sent twice.
            setShouldCache(false);
            setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

        abstract T parse(String body) throws Exception;

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return params;
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                // Decoded as UTF-8 whatever charset the reply headers name.
                String body = new String(response.data, StandardCharsets.UTF_8);
                // Runs on a Volley worker thread. Any exception from parse, including a non-200
                // code in gsonRequest, becomes a ParseError delivered to onError.
                return Response.success(parse(body), HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            // Volley calls this on the main thread with the value parse returned.
            listener.onSuccess(response);
        }
    }
}
