/*
 * Opens a web page from the title and url extras in a WebView with JavaScript enabled. The address
 * goes through HttpUtil, so relative paths get rootUrl and the login is sent as uid and pwd
 * headers. The progress bar follows page loading, and downloads are handed to FileUtil.
 */
package com.dk.mp.core.ui;

import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dk.mp.core.R;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.util.FileUtil;

/**
 * 网页：打开 extras 中的 url（相对 rootUrl 的路径或完整地址），带上登录用户；标题为 extras 中的 title。
 */
public class HttpWebActivity extends MyActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.core_web;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle(getIntent().getStringExtra("title"));
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressbar);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden once progress reaches 100 and shown again while a later load is below
                // 100.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download link and its content-disposition are passed on to FileUtil.
                FileUtil.openFileByUrl(mContext, url, contentDisposition);
            }
        });
        // Headers given to loadUrl apply to this first request only; pages reached through later
        // links do not carry them.
        webView.loadUrl(HttpUtil.addGetUserInfo(getIntent().getStringExtra("url")), HttpUtil.getUserInfoHeaders());
    }
}
