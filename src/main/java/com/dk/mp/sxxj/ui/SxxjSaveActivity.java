/*
 * Edits one internship summary draft. initView binds the fields and hides the month row unless the
 * type extra is "月小结"; initialize then wires the buttons and loads the draft by id. A successful
 * draft response fills the three text fields and shows the content. A failed one shows a layout
 * that retries the load when tapped. Save and submit post the same id and current field values and
 * differ only in the type flag. On success they post a RefreshEvent, so SxxjListActivity reloads,
 * and this screen then finishes.
 */
package com.dk.mp.sxxj.ui;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.dk.mp.core.event.RefreshEvent;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.widget.StatusSwitchLayout;
import com.dk.mp.sxxj.R;
import com.dk.mp.sxxj.entity.SxxjShDetail;
import com.dk.mp.sxxj.http.Manager;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 编辑实习小结草稿：按 id 载入草稿，修改小结月份（月小结）、实习岗位和内容后保存草稿或提交审核。
 */
public class SxxjSaveActivity extends MyActivity {
    private StatusSwitchLayout vStatusSwitchLayout;
    private EditText vXjyf;
    private EditText vSxgw;
    private EditText vXjnr;

    private String id;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_sxxj_save;
    }

    @Override
    protected void initView() {
        // id comes from the intent and is sent with both the draft load and the save; a null extra
        // goes into the map unchanged.
        id = getIntent().getStringExtra("id");
        setTitle(getIntent().getStringExtra("title"));
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vStatusSwitchLayout.setContentView(findViewById(R.id.layout_content));
        vXjyf = (EditText) findViewById(R.id.et_xjyf);
        vSxgw = (EditText) findViewById(R.id.et_sxgw);
        vXjnr = (EditText) findViewById(R.id.et_xjnr);
        // TextUtils.equals is null-safe, so a missing type extra hides the month row just as any
        // other value does.
        findViewById(R.id.layout_xjyf).setVisibility(
                TextUtils.equals("月小结", getIntent().getStringExtra("type")) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initialize() {
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the failure layout switches to the request view and loads the draft
                // again.
                vStatusSwitchLayout.showRequestLayout();
                getDraftRequest();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving a draft has no content check, so an empty summary can be kept as a draft.
                submitRequest("bc");
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting needs non-blank text: trim makes "   " count as empty.
                if (vXjnr.getText().toString().trim().length() == 0) {
                    showMessage("请输入小结内容");
                } else {
                    submitRequest("tj");
                }
            }
        });
        // Runs after the listeners are set, so even a quick failure already has its retry handler.
        getDraftRequest();
    }

    /**
     * 获取草稿
     */
    private void getDraftRequest() {
        Map<String, Object> params = new ArrayMap<>();
        params.put("id", id);
        HttpUtil.getInstance().postJsonObjectRequest("apps/sxxj/sxxjcg", params, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject.optInt("code") == 200) {
                    // Only xjyf, sxgw and xjnr from the parsed detail reach the form; the other
                    // fields are ignored.
                    SxxjShDetail draft = Manager.parseSxxjShDetail(jsonObject);
                    vXjyf.setText(draft.getXjyf());
                    vSxgw.setText(draft.getSxgw());
                    vXjnr.setText(draft.getXjnr());
                    // The content is shown only after the fields have been filled.
                    vStatusSwitchLayout.showContentLayout();
                } else {
                    vStatusSwitchLayout.showFailureLayout();
                    // A code other than 200 shows the server message; a missing code key reads as
                    // 0 through optInt and also lands here.
                    showMessage(jsonObject.optString("msg"));
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                vStatusSwitchLayout.showFailureLayout();
                showMessage(getString(R.string.data_fail));
            }
        });
    }

    /**
     * 保存草稿（bc）或提交审核（tj）
     */
    private void submitRequest(final String type) {
        // The progress dialog is hidden on both the success path and the error path.
        showProgressDialog();
        Map<String, Object> params = new ArrayMap<>();
        // type carries "bc" for a draft or "tj" for submission. The other values are the raw,
        // untrimmed field text, so the month field is sent even when its row is hidden.
        params.put("type", type);
        params.put("id", id);
        params.put("xjyf", vXjyf.getText().toString());
        params.put("sxgw", vSxgw.getText().toString());
        params.put("xjnr", vXjnr.getText().toString());
        HttpUtil.getInstance().postJsonObjectRequest("apps/sxxj/sxxjtj", params, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideProgressDialog();
                // Success needs both code 200 and a true data flag. optBoolean gives false when
                // data is missing or not true, so in that case msg is shown and the screen stays
                // open.
                if (jsonObject.optInt("code") == 200 && jsonObject.optBoolean("data")) {
                    // The event is posted before finish, so the list screen reloads with the new
                    // state.
                    EventBus.getDefault().post(new RefreshEvent());
                    // The message follows the type: "tj" gives the submitted text, and any other
                    // value gives the draft-saved text.
                    showMessage(TextUtils.equals("tj", type) ? "提交成功" : "保存草稿成功");
                    finish();
                } else {
                    showMessage(jsonObject.optString("msg"));
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                hideProgressDialog();
                showMessage(getString(R.string.data_fail));
            }
        });
    }
}
