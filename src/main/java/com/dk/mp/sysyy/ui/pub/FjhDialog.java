/*
 * Builds a MATCH_PARENT PopupWindow, shown below an anchor view, from which the user picks one
 * item for a target TextView. The constructor inflates the layout and wires the buttons and grids.
 * It then posts the time value to apps/sysyy/getFjhList, and setUI turns the reply into tabs, each
 * with a grid of Fjh items, and shows the first tab. Tapping an item whose isyy is "1" opens
 * DetailDialog instead of picking it. Nothing reaches the target until OK.
 */
package com.dk.mp.sysyy.ui.pub;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dk.mp.core.dialog.MsgDialog;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.sysyy.R;
import com.dk.mp.sysyy.adapter.FjhAdapter;
import com.dk.mp.sysyy.adapter.FjhTabAdapter;
import com.dk.mp.sysyy.bean.Fjh;
import com.dk.mp.sysyy.bean.FjhTab;
import com.dk.mp.sysyy.ui.student.XsYyActivity;
import com.dk.mp.sysyy.ui.teacher.LsYyActivity;
import com.dk.mp.core.widget.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FjhDialog extends FragmentActivity {

    private PopupWindow popupWindow;
    private Context mContext;
    private FjhAdapter fjhAdapter;
    private FjhTabAdapter fjhTabAdapter;
    private GridView fjGridView;
    private MyGridView tabGridView;
    private String time;
    /**
     * The current pick is seeded from the target's tag, or set to an empty string when the tag is
     * null.
     */
    private String fjhid;
    /**
     * Stays null until an item is tapped.
     */
    private String fjhName;
    private TextView sysfjh;
    List<FjhTab> fjhTabList = new ArrayList<>();

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public FjhDialog(Context context, String time, TextView sysfjh) {
        mContext = context;
        this.time = time;
        this.sysfjh = sysfjh;
        if (sysfjh.getTag() != null) {
            fjhid = sysfjh.getTag().toString();
        } else {
            fjhid = "";
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.sysyy_fjh_dialog, null);
        fjGridView = (GridView) contentView.findViewById(R.id.fjGridView);
        tabGridView = (MyGridView) contentView.findViewById(R.id.tabGridView);
        contentView.findViewById(R.id.guanbi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both name and id must be non-empty. fjhName is set only by a tap, so pressing OK
                // without tapping leaves the target unchanged. The popup closes either way.
                if (StringUtils.isNotEmpty(fjhName) && StringUtils.isNotEmpty(fjhid)) {
                    sysfjh.setText(fjhName);
                    sysfjh.setTag(fjhid);
                }
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set so that outside touches, allowed just below, can dismiss
        // the popup.
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.touming));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Runs on every dismissal: close, OK, outside touch or a second show call. It clears the
        // isFjhDialogShow flags of both activities, whichever one opened the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LsYyActivity.isFjhDialogShow = false;
                XsYyActivity.isFjhDialogShow = false;
                popupWindow.dismiss();
            }
        });

        tabGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped tab's name to fjhTabAdapter.setData, then builds a fresh item
                // adapter for that tab's list with the current fjhid rather than clearing it.
                FjhTab fjhTab = fjhTabAdapter.getItem(position);
                fjhTabAdapter.setData(fjhTab.getName());
                fjhAdapter = new FjhAdapter(context, fjhTab.getFjhList(), fjhid);
                fjGridView.setAdapter(fjhAdapter);
            }
        });

        fjGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items with isyy "1" only open details and never change the pick. Any other
                // value, including null, makes the item the pick and passes its id to
                // fjhAdapter.setData.
                if ("1".equals(fjhAdapter.getItem(position).getIsyy())) {
                    Fjh fjh = fjhAdapter.getItem(position);
                    DetailDialog detailDialog = new DetailDialog(context);
                    detailDialog.setDetail(fjh.getFjhName(), fjh.getYyrq(), fjh.getYysd(), StringUtils.checkEmpty(fjh.getYyrZh()) + "-" + fjh.getYyr(), fjh.getKcmc());
                    detailDialog.show();
                } else {
                    fjhid = fjhAdapter.getItem(position).getId();
                    fjhName = fjhAdapter.getItem(position).getFjhName();
                    fjhAdapter.setData(fjhid);
                }
            }
        });
        // The request is asynchronous and starts here, so the grids may still be empty when show
        // is first called.
        getList();
    }

    /**
     * Any transport failure shows 获取失败. A reply is handled in setUI.
     */
    public void getList() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("time", time);
        HttpUtil.getInstance().postJsonObjectRequest("apps/sysyy/getFjhList", map, new HttpListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                setUI(response);
            }

            @Override
            public void onError(VolleyError error) {
                MsgDialog.show(mContext, "获取失败");
            }
        });
    }

    private void setUI(JSONObject response) {
        try {
            System.out.println(response);
            // Only code 200 is parsed. Other codes show the server's msg, and an empty data array
            // shows 没有数据. A missing key or a bad list throws into the catch, which shows 获取失败.
            if (response.getInt("code") == 200) {
                if (response.getJSONArray("data").length() > 0) {
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        FjhTab fjhTab = new FjhTab();
                        fjhTab.setBmid(jsonObject.getString("bmid"));
                        fjhTab.setName(jsonObject.getString("name"));
                        Gson gson = new Gson();
                        String groupjson = jsonObject.getJSONArray("list").toString();
                        List<Fjh> fjhList = gson.fromJson(groupjson, new TypeToken<List<Fjh>>() {
                        }.getType());
                        fjhTab.setFjhList(fjhList);
                        // Tabs named 信息处 go to the end and all others to the front, so the other
                        // tabs end up reversed: replies A, 信息处, B give [B, A, 信息处].
                        if ("信息处".equals(fjhTab.getName())) {
                            fjhTabList.add(fjhTab);
                        } else {
                            fjhTabList.add(0, fjhTab);
                        }
                    }
                    // One column per received tab keeps all tabs on a single row.
                    tabGridView.setNumColumns(jsonArray.length());
                    fjhTabAdapter = new FjhTabAdapter(mContext, fjhTabList);
                    tabGridView.setAdapter(fjhTabAdapter);

                    // The first tab in list order is shown without being tapped, and
                    // fjhTabAdapter.setData is not called for it.
                    fjhAdapter = new FjhAdapter(mContext, fjhTabAdapter.getItem(0).getFjhList(), fjhid);
                    fjGridView.setAdapter(fjhAdapter);
                } else {
                    MsgDialog.show(mContext, "没有数据");
                }
            } else {
                MsgDialog.show(mContext, response.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            MsgDialog.show(mContext, "获取失败");
        }
    }

    /**
     * Toggles: a call while the popup is showing dismisses it, which also runs the dismiss
     * listener.
     */
    public void show(View v) {
        if (!popupWindow.isShowing()) {
            System.out.println("111111111111111111111111111111111");
            popupWindow.showAsDropDown(v, 0, 0);
        } else {
            System.out.println("22222222222222222222222222222222222222222");
            popupWindow.dismiss();
        }
    }

    /**
     * The room confirmed with OK (the target's tag), not one only tapped.
     */
    public String getFjhId() {
        // Reads the target's tag on each call, so the result is whatever the tag holds now, or
        // empty when it is null.
        return sysfjh.getTag() != null ? sysfjh.getTag().toString() : "";
    }
}
