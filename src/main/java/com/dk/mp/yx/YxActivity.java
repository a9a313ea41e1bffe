/*
 * Opens a screen that first asks the server, with a POST to apps/yingxin/getStatus, whether the
 * user has a usable account. If the answer is true, it sets up the WebView and loads the lcxx page
 * with user-info headers. If not, it starts YxScanActivity for a result and loads the page only
 * when that screen returns RESULT_OK; any other result leaves the screen. ErrorLayout shows
 * loading or failure until a page finishes or reaches 100% progress. The back button and the back
 * key step through web history before closing.
 */
package com.dk.mp.yx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.FileUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.widget.ErrorLayout;

import org.json.JSONObject;

public class YxActivity extends MyActivity {
    /**
     * Request code for YxScanActivity, matched again in onActivityResult.
     */
    public static final int SCAN_CODE = 0x11;

    private WebView mWebView;
    private String url;
    private ProgressBar mProgressBar;
    private ErrorLayout vErrorLayout;

    @Override
    protected int getLayoutID() {
        return R.layout.app_yx;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle(getIntent().getStringExtra("title"));
        mWebView = (WebView) findViewById(com.dk.mp.core.R.id.webview);
        vErrorLayout = (ErrorLayout) findViewById(R.id.error_layout);
        mProgressBar = (ProgressBar) findViewById(com.dk.mp.core.R.id.progressbar);
        // The loading state is shown first; without a network connection no request is sent and
        // the network error state replaces it.
        vErrorLayout.setErrorType(ErrorLayout.NETWORK_LOADING);
        if (DeviceUtil.checkNet()) {
            getYxStatusRequest();
        } else {
            vErrorLayout.setErrorType(ErrorLayout.NETWORK_ERROR);
        }
        // If the layout has no R.id.back view, the exception is swallowed and the screen simply
        // gets no back handler.
        try {
            findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes back through the page history first and closes the activity only at the
                    // first page.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        mWebView.loadUrl(null);
                        finish();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 获取用户是否存在可用瑛心账户
     */
    private void getYxStatusRequest() {
        vErrorLayout.setErrorType(ErrorLayout.NETWORK_LOADING);
        ArrayMap<String, Object> params = new ArrayMap<>();
        // Sends an empty parameter map; the reply is expected to hold an int "code" and a boolean
        // "data".
        HttpUtil.getInstance().postJsonObjectRequest("apps/yingxin/getStatus", params, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // getInt throws if "code" is missing or not a number, which ends in the catch
                    // block and the failure state.
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // optBoolean gives false when "data" is missing or not a boolean, so such
                        // a reply leads to the scan screen rather than the page.
                        boolean data = jsonObject.optBoolean("data");
                        if (data) {
                            loadUrl();
                        } else {
                            startScanActivity();
                        }
                    } else {
                        vErrorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    vErrorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                }
            }

            @Override
            public void onError(VolleyError error) {
                vErrorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
            }
        });
    }

    private void loadUrl() {
        // The WebView is configured right before each load, including the load after a successful
        // scan, so the clients and settings are always in place.
        setWebView();
        url = getUrl("apps/yingxin/lcxx");
        mWebView.removeAllViews();
        // Clearing the cache together with LOAD_NO_CACHE makes the page load fresh from the
        // network each time.
        mWebView.clearCache(true);
        mWebView.loadUrl(url, HttpUtil.getUserInfoHeaders());
    }


    private void startScanActivity() {
        Intent intent = new Intent(mContext, YxScanActivity.class);
        startActivityForResult(intent, SCAN_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as leaving the scan screen without success, exits
        // through back().
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SCAN_CODE:
                    loadUrl();
                    break;
                default:
                    // An OK result for an unknown request code shows the failure state instead of
                    // loading.
                    vErrorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                    break;
            }
        } else {
            back();
        }
    }


    private void setWebView() {
        WebSettings webSettings = mWebView.getSettings();
        mWebView.setWebViewClient(new MyWebViewClient(mProgressBar));
        mWebView.setWebChromeClient(new MyWebChromeClient(mProgressBar));
        webSettings.setSupportZoom(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads from the page go to FileUtil together with the content-disposition
                // header, which can carry a file name.
                FileUtil.openFileByUrl(mContext, url, contentDisposition);
            }
        });
    }

    public class MyWebViewClient extends WebViewClient {
        ProgressBar mProgressBar;

        public MyWebViewClient(ProgressBar mProgressBar) {
            this.mProgressBar = mProgressBar;
        }

        /**
         * Each link is reloaded through getUrl with the user-info headers, and returning true
         * stops the WebView's own load, so every navigation carries the user's info.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.info("url===========" + url);
            view.loadUrl(getUrl(url), HttpUtil.getUserInfoHeaders());
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.INVISIBLE);
            // Hiding the error layout here removes the loading overlay once the first page has
            // loaded.
            vErrorLayout.setErrorType(ErrorLayout.HIDE_LAYOUT);
        }
    }

    public class MyWebChromeClient extends WebChromeClient {
        ProgressBar mWebProgressBar;

        public MyWebChromeClient(ProgressBar mWebProgressBar) {
            this.mWebProgressBar = mWebProgressBar;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mWebProgressBar.setProgress(newProgress);
            Logger.info("##########newProgress=" + newProgress);
            // The overlay is also hidden at 100% progress, which can come before onPageFinished.
            if (newProgress >= 100) {
                vErrorLayout.setErrorType(ErrorLayout.HIDE_LAYOUT);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            // At the first page, the back key closes the activity, but the event still falls
            // through to the default handling below.
            mWebView.loadUrl(null);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private String getUrl(String url) {
        // All page URLs go through here so HttpUtil can add the user info to them.
        return HttpUtil.addGetUserInfo(url);
    }
}
