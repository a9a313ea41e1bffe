/*
 * Reads a code from a text field and posts it as "code" to apps/yingxin/bind. A reply with code
 * 200 closes the screen with RESULT_OK, any other reply shows its msg, and a network error shows a
 * fixed failure text. The progress dialog opens before the request and is hidden on both outcomes.
 */
package com.dk.mp.yx;

import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫码绑定迎新账户：扫到的码交给服务器（apps/yingxin/bind），绑定成功后以 RESULT_OK 返回。
 * 扫到的码由用户在输入框中给出。
 */
public class YxScanActivity extends MyActivity {

    private EditText code;

    @Override
    protected int getLayoutID() {
        return R.layout.app_yx_scan;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle(getString(R.string.yx_scan_title));
        code = (EditText) findViewById(R.id.code);
        findViewById(R.id.tj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, and an empty code is still sent.
                bind(code.getText().toString().trim());
            }
        });
    }

    private void bind(String text) {
        showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("code", text);
        HttpUtil.getInstance().postJsonObjectRequest("apps/yingxin/bind", params, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideProgressDialog();
                // Success is judged by the reply's "code" field; optInt gives 0 when the field is
                // missing, which counts as failure.
                if (jsonObject.optInt("code") == 200) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showMessage(jsonObject.optString("msg"));
                }
            }

            @Override
            public void onError(VolleyError error) {
                hideProgressDialog();
                // No server message is available on this path, so a fixed string is shown.
                showMessage(getString(R.string.yx_bind_fail));
            }
        });
    }
}
