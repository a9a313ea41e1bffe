/*
 * Replacement for xUtils' HttpUtils (com.lidroid.xutils), which no registry serves: sends a request
 * with the RequestParams' files and fields as a multipart body over OkHttp and calls the RequestCallBack on the
 * main thread, with the reply's body as the result when the server answers 2xx.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Unlike xUtils, whose send returns an HttpHandler the caller can cancel, this returns
     * nothing, so a request once started cannot be stopped; the reply is always read whole as a
     * String and handed to onSuccess as T through an unchecked cast.
     */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, File> file : params.getFiles().entrySet()) {
            body.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
        }
        for (Map.Entry<String, String> field : params.getFields().entrySet()) {
            body.addFormDataPart(field.getKey(), field.getValue());
        }
        Request request = new Request.Builder().url(url).method(method.name(), body.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(main, callBack, new HttpException(e), String.valueOf(e.getMessage()));
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) throws IOException {
                final String text = response.body().string();
                if (!response.isSuccessful()) {
                    fail(main, callBack, new HttpException(response.code() + " " + text), text);
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<T>((T) text));
                    }
                });
            }
        });
    }

    private static void fail(Handler main, final RequestCallBack<?> callBack, final HttpException error, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}
