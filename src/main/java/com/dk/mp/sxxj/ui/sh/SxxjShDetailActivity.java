/*
 * Loads one record by the "id" intent extra from "apps/sxxj/sxxjshdetail" and fills the screen,
 * then lets the user post a decision with a note to "apps/sxxj/sxxjshtj". The "status" extra picks
 * between two modes: showing the pass and reject buttons, or showing a stored review result. A
 * failed load shows a failure layout that retries when tapped. A successful submit posts a
 * RefreshEvent on EventBus and closes the screen. The nested adapter lists attachments, opening
 * images in a swipeable preview and other files through FileUtil.
 */
package com.dk.mp.sxxj.ui.sh;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dk.mp.core.event.RefreshEvent;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.FileUtil;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.core.widget.StatusSwitchLayout;
import com.dk.mp.sxxj.R;
import com.dk.mp.sxxj.entity.SxxjShDetail;
import com.dk.mp.sxxj.http.Manager;
import com.dk.mp.sxxj.widget.SxxjShDialog;
import com.dk.photopicker.PreviewDeleteImageActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SxxjShDetailActivity extends MyActivity {
    private TextView vShsj;
    private TextView vShjg;
    private TextView vShyj;
    private TextView vXm;
    private TextView vXh;
    private TextView vBj;
    private TextView vXjlx;
    private View vXjyfLayout;
    private TextView vXjyf;
    private TextView vSxgw;
    private TextView vXjnr;
    private View vFjLayout;
    private ListView vFjListView;

    private View vShxxLayout;
    private View vHandle;

    private StatusSwitchLayout vStatusSwitchLayout;
    private SxxjShDialog mDialog;

    /**
     * Record id read from the intent in initView; both requests send it as the "id" parameter.
     */
    private String id;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_sxxj_sh_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setListener dereferences vStatusSwitchLayout and getSxxjShDetail sends id, and only
        // initView assigns them, so both calls must come after super.onCreate has run initView.
        super.onCreate(savedInstanceState);
        setTitle("实习小结审核");
        setListener();
        getSxxjShDetail();
    }

    @Override
    protected void initView() {
        id = getIntent().getStringExtra("id");

        View vContentLayout = findViewById(R.id.layout_content);
        vStatusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        vStatusSwitchLayout.setContentView(vContentLayout);

        vShxxLayout = findViewById(R.id.layout_shxx);
        vShsj = (TextView) findViewById(R.id.tv_shsj);
        vShjg = (TextView) findViewById(R.id.tv_shjg);
        vShyj = (TextView) findViewById(R.id.tv_shyj);

        vXm = (TextView) findViewById(R.id.tv_xm);
        vXh = (TextView) findViewById(R.id.tv_xh);
        vBj = (TextView) findViewById(R.id.tv_bj);
        vXjlx = (TextView) findViewById(R.id.tv_xjlx);
        vXjyfLayout = findViewById(R.id.layout_xjyf);
        vXjyf = (TextView) findViewById(R.id.tv_xjyf);
        vSxgw = (TextView) findViewById(R.id.tv_sxgw);
        vXjnr = (TextView) findViewById(R.id.tv_xjnr);

        vFjLayout = findViewById(R.id.layout_fj);
        vFjListView = (ListView) findViewById(R.id.listView);

        vHandle = findViewById(R.id.layout_handle);

        // A status of exactly "0" shows the decision buttons and hides the review block; any other
        // value, including a missing extra (null), does the reverse.
        if(TextUtils.equals("0", getIntent().getStringExtra("status"))) {
            vShxxLayout.setVisibility(View.GONE);
            vHandle.setVisibility(View.VISIBLE);
        } else {
            vShxxLayout.setVisibility(View.VISIBLE);
            vHandle.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        findViewById(R.id.tv_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label goes to the dialog for display, while "1" or "0" becomes the shjg
                // value sent to the server.
                showSxxjShDialog("通过", "1");
            }
        });
        findViewById(R.id.tv_no_passage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSxxjShDialog("不通过", "0");
            }
        });

        // Tapping the failure layout switches back to the loading state and repeats the detail
        // request.
        vStatusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vStatusSwitchLayout.showRequestLayout();
                getSxxjShDetail();
            }
        });
    }

    private void setDataToView(SxxjShDetail sxxjShDetail) {
        List<SxxjShDetail.ShResult> shlist = sxxjShDetail.getShlist();
        // Only the first review result is shown; with a null or empty list the three review fields
        // keep whatever text the layout gives them.
        if(shlist != null && shlist.size() > 0) {
            SxxjShDetail.ShResult shResult = shlist.get(0);
            vShsj.setText(shResult.getShsj());
            vShjg.setText(shResult.getShjg());
            vShyj.setText(shResult.getShyj());
        }

        vXm.setText(sxxjShDetail.getXm());
        vXh.setText(sxxjShDetail.getXh());
        vBj.setText(sxxjShDetail.getBj());

        vXjlx.setText(sxxjShDetail.getXjlx());
        // The month row is shown only when the type equals the literal "月小结"; for any other type
        // it is hidden and vXjyf is not updated.
        if(TextUtils.equals("月小结", sxxjShDetail.getXjlx())) {
            vXjyf.setText(sxxjShDetail.getXjyf());
            vXjyfLayout.setVisibility(View.VISIBLE);
        } else {
            vXjyfLayout.setVisibility(View.GONE);
        }

        vSxgw.setText(sxxjShDetail.getSxgw());
        vXjnr.setText(sxxjShDetail.getXjnr());

        List<SxxjShDetail.FJ> fjList = sxxjShDetail.getFjList();
        // The attachment section and its adapter appear only when the list is non-empty; otherwise
        // the section is hidden and no adapter is set.
        if(fjList != null && fjList.size() > 0) {
            vFjLayout.setVisibility(View.VISIBLE);
            vFjListView.setAdapter(new FjAdapter(fjList));
        } else {
            vFjLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示审核弹出框
     *
     * @param result
     */
    private void showSxxjShDialog(final String result, final String type) {
        // The dialog is built once and reused, but its submit listener is replaced on every call,
        // so a submit always sends the type of the button tapped last.
        if (mDialog == null) {
            mDialog = new SxxjShDialog(mContext, R.style.MyDialogStyle);
        }
        mDialog.setData(result);
        mDialog.setOnSubmitListener(new SxxjShDialog.OnSubmitListener() {
            @Override
            public void onSubmit(SxxjShDialog sxxjShDialog, String content) {
                // The dialog is dismissed before the request starts, so only the progress dialog
                // is visible while it runs.
                sxxjShDialog.dismiss();
                submitShRequest(type, content);
            }
        });
        mDialog.show();
    }

    /**
     * 提交审核请求
     *
     * @param result  审核结果
     * @param content 审核意见
     */
    private void submitShRequest(String result, String content) {
        // The result parameter holds the "1" or "0" code, not the label; content is the text
        // entered in the dialog.
        showProgressDialog();
        Map<String, Object> params = new ArrayMap<>();
        params.put("id", id);
        params.put("shjg", result);
        params.put("shyj", content);
        HttpUtil.getInstance().postJsonObjectRequest("apps/sxxj/sxxjshtj", params, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideProgressDialog();

                int code = jsonObject.optInt("code");
                // Success needs both code 200 and a true "data" flag; in every other case the
                // server's "msg" is shown and the screen stays open for another attempt.
                if (code == 200) {
                    boolean isSuccess = jsonObject.optBoolean("data");
                    if (isSuccess) {
                        // The refresh event is posted before finish so that subscribers can reload
                        // their lists.
                        EventBus.getDefault().post(new RefreshEvent());
                        showMessage("提交成功");
                        finish();
                    } else {
                        showMessage(jsonObject.optString("msg"));
                    }
                } else {
                    showMessage(jsonObject.optString("msg"));
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // Network failure hides the progress dialog and shows the generic data_fail
                // string, leaving the buttons usable.
                hideProgressDialog();
                showMessage(getString(R.string.data_fail));
            }
        });
    }

    /**
     * 获取实习小结审核详情
     */
    private void getSxxjShDetail() {
        Map<String, Object> params = new ArrayMap<>();
        params.put("id", id);
        HttpUtil.getInstance().postJsonObjectRequest("apps/sxxj/sxxjshdetail", params, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                int code = jsonObject.optInt("code");
                if (code == 200) {
                    // The content layout is shown before parsing, so the form is visible even
                    // while setDataToView is still filling it.
                    vStatusSwitchLayout.showContentLayout();
                    SxxjShDetail sxxjShDetail = Manager.parseSxxjShDetail(jsonObject);
                    setDataToView(sxxjShDetail);
                } else {
                    vStatusSwitchLayout.showFailureLayout();
                    showMessage(jsonObject.optString("msg"));
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // Both an error code and a network failure lead to the failure layout, whose click
                // handler retries.
                vStatusSwitchLayout.showFailureLayout();
                showMessage(getString(R.string.data_fail));
            }
        });
    }

    private class FjAdapter extends BaseAdapter {
        private List<SxxjShDetail.FJ> list;

        private FjAdapter(List<SxxjShDetail.FJ> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders; getView reads the list directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through a ViewHolder kept in the view's tag, and a new click
            // listener is set on each bind so it refers to this row's attachment.
            final SxxjShDetail.FJ fj = list.get(position);
            ViewHolder vh;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_fj, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.vFjName.setText(fj.getName());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String fileName = fj.getName();
                    // Image clicks open a preview of every image attachment. Other files are
                    // opened from their URL through FileUtil.
                    if (ImageUtil.checkImage(fileName)) {
                        int pos = 0;
                        ArrayList<String> imgurl_list = new ArrayList<>();
                        // pos is taken before the current item is added, so it equals the index
                        // the clicked file gets in imgurl_list. Example: for a.doc, b.jpg, c.png
                        // with c.png clicked, i=1 adds b (size 1), and i=2 matches, giving pos=1
                        // before c is added, so the preview starts at c.png.
                        for (int i = 0; i < list.size(); i++) {
                            // Matching is by name, so if several attachments share a name the last
                            // one wins.
                            if (TextUtils.equals(fileName, list.get(i).getName())) {
                                pos = imgurl_list.size();
                            }
                            if (ImageUtil.checkImage(list.get(i).getName())) {
                                imgurl_list.add(list.get(i).getUrl());
                            }
                        }
                        Intent intent = new Intent(mContext, PreviewDeleteImageActivity.class);
                        // The preview gets the image URLs under "oss_paths", "is_show" set to
                        // true, and the start index under "cur_pos".
                        intent.putExtra("oss_paths", imgurl_list);
                        intent.putExtra("is_show", true);
                        intent.putExtra("cur_pos", pos);
                        startActivity(intent);
                    } else {
                        FileUtil.openFileByUrl(mContext, fj.getUrl(), fj.getName());
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            private TextView vFjName;

            ViewHolder(View view) {
                vFjName = (TextView) view.findViewById(R.id.tv_fj_name);
            }
        }
    }
}
