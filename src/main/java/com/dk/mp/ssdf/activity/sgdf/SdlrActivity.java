/*
 * Lets the user pick a room through a five-level cascade, whose prompts name the levels campus,
 * dormitory area, building, floor and room, and then opens SsdfActivity for the chosen room. Each
 * level's list is fetched from an apps/ssdf endpoint on the first tap, kept in its list field, and
 * shown in a SingleChoiceDialog. Confirming a level stores its id and clears the id, cached list
 * and label of every deeper level. Levels must be picked top-down, because each fetch needs the
 * parent's id. At start-up, with the network up, the first campus and its first dormitory area are
 * preselected without any dialog.
 */
package com.dk.mp.ssdf.activity.sgdf;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dk.mp.core.entity.GsonData;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.widget.ErrorLayout;
import com.dk.mp.ssdf.R;
import com.dk.mp.ssdf.model.Common;
import com.dk.mp.ssdf.view.SingleChoiceDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SdlrActivity extends MyActivity {

    private ErrorLayout vErrorLayout;
    private Button ok;
    private TextView xq_pick;
    private TextView ssq_pick;
    private TextView ssl_pick;
    private TextView lc_pick;
    private TextView fjh_pick;
    /**
     * Per-level caches: a non-empty list makes the next tap reuse it instead of calling the
     * server. A confirm at a higher level clears the deeper lists, so they are refetched for the
     * new parent.
     */
    private List<Common> xqs = new ArrayList<>();
    private List<Common> ssqs = new ArrayList<>();
    private List<Common> ssls = new ArrayList<>();
    private List<Common> lcs = new ArrayList<>();
    private List<Common> fjhs = new ArrayList<>();
    /**
     * Selected id per level: null before the first pick, and set to the empty string whenever a
     * higher level is confirmed again.
     */
    private String xqid;
    private String ssqid;
    private String sslid;
    private String lcid;
    private String fjhid;
    /**
     * Only set by a level-5 confirm. Submit requires a room label, which only that confirm sets,
     * so the value sent is always from the latest room pick.
     */
    private String cws;
    private Handler mHandler = new Handler();
    /**
     * At most one dialog is kept; showSelectCommonDialog dismisses the previous one before
     * replacing it.
     */
    private SingleChoiceDialog mSelectCommonDialog;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_sdlr;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("宿舍卫生打分");
        findView();
        setListener();

        //初始化数据
        if (DeviceUtil.checkNet()) {
            vErrorLayout.setErrorType(ErrorLayout.HIDE_LAYOUT);
            getXqsFirst();
        } else {
            vErrorLayout.setErrorType(ErrorLayout.NETWORK_ERROR);
        }
    }

    private void findView() {
        vErrorLayout = (ErrorLayout) findViewById(R.id.error_layout);
        ok = (Button) findViewById(R.id.submit);
        xq_pick = (TextView) findViewById(R.id.xq_pick);
        ssq_pick = (TextView) findViewById(R.id.ssq_pick);
        ssl_pick = (TextView) findViewById(R.id.ssl_pick);
        lc_pick = (TextView) findViewById(R.id.lc_pick);
        fjh_pick = (TextView) findViewById(R.id.fjh_pick);

        // The five labels, not the ids, guard submission, and any empty label makes the tap return
        // with no message. Example: right after start-up preselection, campus and area are filled
        // but the building label is empty, so the tap stops at the third check.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (xq_pick.getText().length() == 0) {
                    return;
                } else if (ssq_pick.getText().length() == 0) {
                    return;
                } else if (ssl_pick.getText().length() == 0) {
                    return;
                } else if (lc_pick.getText().length() == 0) {
                    return;
                } else if (fjh_pick.getText().length() == 0) {
                    return;
                } else {
                    // fjhId and cws come from the room entry, while fjhmc and ssl pass the
                    // displayed names, not ids.
                    Intent intent = new Intent(mContext, SsdfActivity.class);
                    intent.putExtra("fjhId", fjhid);
                    intent.putExtra("fjhmc", fjh_pick.getText().toString());
                    intent.putExtra("ssl", ssl_pick.getText().toString());
                    intent.putExtra("cws", cws);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * type names the level the list belongs to, from 1 (campus) to 5 (room). On confirm, the entry
     * at position becomes that level's id and label, and every deeper level is reset so a stale
     * child never stays paired with a new parent. Example: confirming a building (type 3) keeps
     * campus and area but empties the floor and room ids, caches and labels, so the next floor tap
     * refetches with the new sslid.
     */
    private void showSelectCommonDialog(final List<Common> list, final int type) {
        if (mSelectCommonDialog != null) {
            mSelectCommonDialog.dismiss();
        }
        mSelectCommonDialog = new SingleChoiceDialog(mContext, R.style.MyDialogStyleBottom);
        mSelectCommonDialog.setDataToView(list);
        mSelectCommonDialog.setOnConfirmListener(new SingleChoiceDialog.OnConfirmListener() {
            @Override
            public void setOnConfirmListener(int position) {
                switch (type) {
                    case 1:
                        xqid = list.get(position).getId();
                        ssqid = "";
                        sslid = "";
                        lcid = "";
                        fjhid = "";
                        ssqs.clear();
                        ssls.clear();
                        lcs.clear();
                        fjhs.clear();
                        xq_pick.setText(list.get(position).getName());
                        ssq_pick.setText("");
                        ssl_pick.setText("");
                        lc_pick.setText("");
                        fjh_pick.setText("");
                        break;
                    case 2:
                        ssqid = list.get(position).getId();
                        sslid = "";
                        lcid = "";
                        fjhid = "";
                        ssls.clear();
                        lcs.clear();
                        fjhs.clear();
                        ssq_pick.setText(list.get(position).getName());
                        ssl_pick.setText("");
                        lc_pick.setText("");
                        fjh_pick.setText("");
                        break;
                    case 3:
                        sslid = list.get(position).getId();
                        lcid = "";
                        fjhid = "";
                        lcs.clear();
                        fjhs.clear();
                        ssl_pick.setText(list.get(position).getName());
                        lc_pick.setText("");
                        fjh_pick.setText("");
                        break;
                    case 4:
                        lcid = list.get(position).getId();
                        fjhid = "";
                        fjhs.clear();
                        lc_pick.setText(list.get(position).getName());
                        fjh_pick.setText("");
                        break;
                    case 5:
                        fjhid = list.get(position).getId();
                        cws = list.get(position).getCws();
                        fjh_pick.setText(list.get(position).getName());
                        break;
                    default:
                        break;
                }
                // Runs after every confirm, so the button background follows whether a room label
                // is set: a type-5 confirm enables it, and any higher-level confirm turns it back.
                setbtn();
            }
        });
        mSelectCommonDialog.show();
    }

    /**
     * Reuses the cached campuses if present. Otherwise it fetches them, and getXqs opens the
     * dialog itself once data arrives.
     */
    public void toPickXq(View view) {
        if (xqs.size() > 0) {
            showSelectCommonDialog(xqs, 1);
        } else {
            if (DeviceUtil.checkNet()) {
                getXqs();
            } else {
                showMessage(getReString(R.string.net_no2));
            }
        }
    }

    /**
     * A non-empty area cache is shown directly. An empty one needs a campus id first, and the
     * double negative rejects an empty xqid before any request is made.
     */
    public void toPickSsq(View view) {
        if (ssqs.size() > 0) {
            showSelectCommonDialog(ssqs, 2);
        } else {
            if (!StringUtils.isNotEmpty(xqid)) {
                showMessage("请先选择校区");
            } else {
                if (DeviceUtil.checkNet()) {
                    getSsqs(xqid);
                } else {
                    showMessage(getReString(R.string.net_no2));
                }
            }
        }
    }

    public void toPickSsl(View view) {
        if (ssls.size() > 0) {
            showSelectCommonDialog(ssls, 3);
        } else {
            if (!StringUtils.isNotEmpty(ssqid)) {
                showMessage("请先选择宿舍区");
            } else {
                if (DeviceUtil.checkNet()) {
                    getSsls(ssqid);
                } else {
                    showMessage(getReString(R.string.net_no2));
                }
            }
        }
    }

    /**
     * The floor list is keyed only by building, so the building id is the only parent checked
     * here.
     */
    public void toPickLc(View view) {
        if (lcs.size() > 0) {
            showSelectCommonDialog(lcs, 4);
        } else {
            if (!StringUtils.isNotEmpty(sslid)) {
                showMessage("请先选择宿舍楼");
            } else {
                if (DeviceUtil.checkNet()) {
                    getLcs(sslid);
                } else {
                    showMessage(getReString(R.string.net_no2));
                }
            }
        }
    }

    /**
     * Rooms depend on building and floor together, so both ids are checked, building first. Campus
     * and area are not checked, because confirming either of them already clears sslid.
     */
    public void toPickFjh(View view) {
        if (fjhs.size() > 0) {
            showSelectCommonDialog(fjhs, 5);
        } else {
            if (!StringUtils.isNotEmpty(sslid)) {
                showMessage("请先选择宿舍楼");
            } else if (!StringUtils.isNotEmpty(lcid)) {
                showMessage("请先选择楼层");
            } else {
                if (DeviceUtil.checkNet()) {
                    getFjhs(sslid, lcid);
                } else {
                    showMessage(getReString(R.string.net_no2));
                }
            }
        }
    }

    /**
     * The cache is cleared before the request, so a failed call leaves it empty and the next tap
     * retries. Only a response with code 200 and at least one entry fills the cache and opens the
     * level-1 dialog. A null body, another code, an empty list, a parse exception or a Volley
     * error all end with the same "empty" message after the progress dialog is hidden.
     */
    public void getXqs() {
        showProgressDialog();
        xqs.clear();
        HttpUtil.getInstance().postJsonObjectRequest("apps/ssdf/xqList", null, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideProgressDialog();
                try {
                    if (jsonObject != null) {
                        Gson gson = new Gson();
                        // The raw GsonData is read back as List<Common>, relying on the TypeToken
                        // having parsed each element as Common.
                        GsonData data = gson.fromJson(jsonObject.toString(), new TypeToken<GsonData<Common>>() {
                        }.getType());
                        if (data.getCode() == 200) {
                            final List<Common> xqs2 = data.getData();
                            if (xqs2.size() > 0) {
                                xqs.addAll(xqs2);
                                showSelectCommonDialog(xqs, 1);
                            } else {
                                showMessage("获取校区为空");
                            }
                        } else {
                            showMessage("获取校区为空");
                        }
                    } else {
                        showMessage("获取校区为空");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage("获取校区为空");
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                hideProgressDialog();
                showMessage("获取校区为空");
            }
        });
    }

    /**
     * Same flow as getXqs for level 2; it posts the campus id under key xq to ssqList and opens
     * the type-2 dialog.
     */
    public void getSsqs(String xq) {
        showProgressDialog();
        ssqs.clear();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("xq", xq);
        HttpUtil.getInstance().postJsonObjectRequest("apps/ssdf/ssqList", map, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideProgressDialog();
                try {
                    if (jsonObject != null) {
                        Gson gson = new Gson();
                        GsonData data = gson.fromJson(jsonObject.toString(), new TypeToken<GsonData<Common>>() {
                        }.getType());
                        if (data.getCode() == 200) {
                            final List<Common> ssqs2 = data.getData();
                            if (ssqs2.size() > 0) {
                                ssqs.addAll(ssqs2);
                                showSelectCommonDialog(ssqs, 2);
                            } else {
                                showMessage("获取宿舍区为空");
                            }
                        } else {
                            showMessage("获取宿舍区为空");
                        }
                    } else {
                        showMessage("获取宿舍区为空");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage("获取宿舍区为空");
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                hideProgressDialog();
                showMessage("获取宿舍区为空");
            }
        });
    }

    /**
     * Same flow for level 3; it posts the area id under key ssq to sslList.
     */
    public void getSsls(String ssq) {
        showProgressDialog();
        ssls.clear();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ssq", ssq);
        HttpUtil.getInstance().postJsonObjectRequest("apps/ssdf/sslList", map, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideProgressDialog();
                try {
                    if (jsonObject != null) {
                        Gson gson = new Gson();
                        GsonData data = gson.fromJson(jsonObject.toString(), new TypeToken<GsonData<Common>>() {
                        }.getType());
                        if (data.getCode() == 200) {
                            final List<Common> ssls2 = data.getData();
                            if (ssls2.size() > 0) {
                                ssls.addAll(ssls2);
                                showSelectCommonDialog(ssls, 3);
                            } else {
                                showMessage("获取宿舍楼为空");
                            }
                        } else {
                            showMessage("获取宿舍楼为空");
                        }
                    } else {
                        showMessage("获取宿舍楼为空");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage("获取宿舍楼为空");
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                hideProgressDialog();
                showMessage("获取宿舍楼为空");
            }
        });
    }

    /**
     * Same flow for level 4; it posts the building id under key ssl to lcList.
     */
    public void getLcs(String ssl) {
        showProgressDialog();
        lcs.clear();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ssl", ssl);
        HttpUtil.getInstance().postJsonObjectRequest("apps/ssdf/lcList", map, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideProgressDialog();
                try {
                    if (jsonObject != null) {
                        Gson gson = new Gson();
                        GsonData data = gson.fromJson(jsonObject.toString(), new TypeToken<GsonData<Common>>() {
                        }.getType());
                        if (data.getCode() == 200) {
                            final List<Common> lcs2 = data.getData();
                            if (lcs2.size() > 0) {
                                lcs.addAll(lcs2);
                                showSelectCommonDialog(lcs, 4);
                            } else {
                                showMessage("获取楼层为空");
                            }
                        } else {
                            showMessage("获取楼层为空");
                        }
                    } else {
                        showMessage("获取楼层为空");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage("获取楼层为空");
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                hideProgressDialog();
                showMessage("获取楼层为空");
            }
        });
    }

    /**
     * Level 5 is the only level that sends two keys: building as ssl and floor as lc, posted to
     * fjh.
     */
    public void getFjhs(String ssl, String lc) {
        showProgressDialog();
        fjhs.clear();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ssl", ssl);
        map.put("lc", lc);
        HttpUtil.getInstance().postJsonObjectRequest("apps/ssdf/fjh", map, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideProgressDialog();
                try {
                    if (jsonObject != null) {
                        Gson gson = new Gson();
                        GsonData data = gson.fromJson(jsonObject.toString(), new TypeToken<GsonData<Common>>() {
                        }.getType());
                        if (data.getCode() == 200) {
                            final List<Common> fjhs2 = data.getData();
                            if (fjhs2.size() > 0) {
                                fjhs.addAll(fjhs2);
                                // Each Common here carries cws as well as id and name; a confirm
                                // in the type-5 dialog reads all three.
                                showSelectCommonDialog(fjhs, 5);
                            } else {
                                showMessage("获取房间号为空");
                            }
                        } else {
                            showMessage("获取房间号为空");
                        }
                    } else {
                        showMessage("获取房间号为空");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage("获取房间号为空");
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                hideProgressDialog();
                showMessage("获取房间号为空");
            }
        });
    }

    /**
     * 加载数据
     */
    public void getXqsFirst() {
        // Start-up variant with no progress dialog and no messages. It takes the first campus
        // returned as the default, sets its id and label, and chains getSsqsFirst with that id, so
        // preselection stops at the area level.
        xqs.clear();
        HttpUtil.getInstance().postJsonObjectRequest("apps/ssdf/xqList", null, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    try {
                        Gson gson = new Gson();
                        GsonData data = gson.fromJson(jsonObject.toString(), new TypeToken<GsonData<Common>>() {
                        }.getType());
                        if (data.getCode() == 200) {
                            final List<Common> xqs2 = data.getData();
                            if (xqs2.size() > 0) {
                                xqs.addAll(xqs2);
                                // The server's order decides the default: index 0 of a non-empty
                                // list.
                                Common defaultXq = xqs2.get(0);
                                xqid = defaultXq.getId();
                                xq_pick.setText(defaultXq.getName());
                                getSsqsFirst(defaultXq.getId());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Failures are ignored here. Because the campus cache stays empty, the user's first
            // campus tap retries through getXqs with full error messages.
            @Override
            public void onError(VolleyError volleyError) {
            }
        });
    }

    /**
     * Only the room label decides the background. Trimming means a whitespace-only label shows the
     * not-ready background.
     */
    private void setbtn() {
        if (fjh_pick.getText().toString().trim().length() > 0) {
            ok.setBackgroundResource(R.drawable.ssdf_submit);
        } else {
            ok.setBackgroundResource(R.drawable.ssdf_nosubmit);
        }
    }

    /**
     * Fills the area cache and selects its first entry without opening a dialog, leaving building,
     * floor and room for the user to pick. Errors, empty lists and non-200 codes leave the area
     * unselected, and toPickSsq later fetches it again because ssqs is still empty.
     */
    public void getSsqsFirst(String xq) {
        ssqs.clear();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("xq", xq);
        HttpUtil.getInstance().postJsonObjectRequest("apps/ssdf/ssqList", map, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    try {
                        Gson gson = new Gson();
                        GsonData data = gson.fromJson(jsonObject.toString(), new TypeToken<GsonData<Common>>() {
                        }.getType());
                        if (data.getCode() == 200) {
                            final List<Common> ssqs2 = data.getData();
                            if (ssqs2.size() > 0) {
                                ssqs.addAll(ssqs2);
                                Common defaultSsq = ssqs2.get(0);
                                ssqid = defaultSsq.getId();
                                ssq_pick.setText(defaultSsq.getName());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
            }
        });
    }

    private void setListener() {

    }

}
