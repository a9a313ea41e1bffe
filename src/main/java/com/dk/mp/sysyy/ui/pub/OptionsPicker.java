/*
 * Shows one-column wheel pickers that fill a TextView with the chosen option: one for the SysYt
 * kinds and one for the devices of a room. Each public method posts to the server and parses the
 * JSON data array with Gson. A non-empty list goes to a private builder; an empty list, a non-200
 * code, a parse error or a network error shows a dialog instead. The TextView's text holds the
 * shown label and its tag holds the chosen key, which the next call reads back to preselect that
 * row.
 */
package com.dk.mp.sysyy.ui.pub;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.dk.mp.core.dialog.MsgDialog;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.sysyy.bean.SysYt;
import com.dk.mp.sysyy.bean.Value;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OptionsPicker {


    /**
     * 设置试验种类
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public static void showSysyt(final Activity mContext, final TextView sysyt,final TextView skbj){
        // The picker only appears once the reply arrives, after this method has already returned.
        // The current tag of sysyt, or an empty string when there is none, is passed on as the
        // value to preselect.
        HashMap<String,Object> map = new HashMap<String,Object>();
        HttpUtil.getInstance().postJsonObjectRequest("apps/sysyy/getSysYtList",map,new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jo) {
                try {
                    if (jo.getInt("code") == 200) {
                        String data = jo.getJSONArray("data").toString();
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds SysYt objects rather than plain maps.
                        List<SysYt> list = new Gson().fromJson(data, new TypeToken<List<SysYt>>() {
                        }.getType());
                        if (list != null && list.size() > 0) {
                            setSysytPicker(mContext,list,sysyt.getTag()!=null?sysyt.getTag().toString():"",sysyt,skbj);
                        } else {
                            MsgDialog.show(mContext,"暂无数据");
                        }
                    } else {
                        // A non-200 reply shows the server's msg text. If msg is absent, getString
                        // throws and the catch shows the generic failure dialog instead.
                        MsgDialog.show(mContext,jo.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MsgDialog.show(mContext,"获取失败");
                }
            }

            @Override
            public void onError(VolleyError error) {
                MsgDialog.show(mContext,"获取失败!");
            }
        });
    }
    /**
     * 设置实验种类选择
     */
    private static void setSysytPicker(Activity context, final List<SysYt> options1Items, String option1, final TextView sysyt, final TextView skbj) {
        // Labels are added in list order, so a picker index maps straight back to options1Items.
        // type ends as the index of the last item whose name equals option1. With names A, B, C
        // and option1 "B" it is 1. With no match, or an empty option1, it stays 0, the first row.
        List<String> yt = new ArrayList<String>();
        int type = 0;
        for(int i=0;i<options1Items.size();i++){
            yt.add(options1Items.get(i).getLabel());
            if(option1.equals(options1Items.get(i).getName())){
                type = i;
            }
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3,View v) {
                // The label is shown and the name goes into the tag, which is what the next
                // showSysyt call compares against.
                String name = options1Items.get(options1).getLabel();
                String id = options1Items.get(options1).getName();
                sysyt.setText(name);
                sysyt.setTag(id);
                // Only the key "SK" switches the skbj hint to the required wording. Any other key
                // sets the plain hint back, so choosing another kind removes the required marker.
                if("SK".equals(id)){
                    skbj.setHint("请选择(必填)");
                }else{
                    skbj.setHint("请选择");
                }
            }
        })
                .setSelectOptions(type,0,0)//默认选中项
                .build();
        // Passing null for the second and third levels keeps the picker to one column, so option2
        // and options3 in the listener go unused.
        pvOptions.setPicker(yt,null,null);//一级选择器
        pvOptions.show();
    }

    /**
     * 设备选择
     */
    public static void showSb(final Activity mContext,String fjh,final TextView sb){
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // If encoding throws, the fjh key is left out of the map and the request is still
            // sent.
            map.put("fjh", URLEncoder.encode(fjh,"utf-8"));
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil.getInstance().postJsonObjectRequest("apps/sysyy/getSbList",map, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jo) {
                try {
                    if (jo.getInt("code") == 200) {
                        String data = jo.getJSONArray("data").toString();
                        List<Value> list = new Gson().fromJson(data, new TypeToken<List<Value>>() {
                        }.getType());
                        if (list != null && list.size() > 0) {
                            setSbPicker(mContext,list,sb.getTag()!=null?sb.getTag().toString():"",sb);
                        } else {
                            MsgDialog.show(mContext,"此房间没有设备");
                        }
                    } else {
                        MsgDialog.show(mContext,jo.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MsgDialog.show(mContext,"获取失败");
                }
            }

            @Override
            public void onError(VolleyError error) {
                MsgDialog.show(mContext,"获取失败!");
            }
        });
    }
    /**
     * 设置设备选择
     */
    private static void setSbPicker(Activity context, final List<Value> options1Items, String option1, final TextView sb) {
        List<String> ck = new ArrayList<String>();
        int type = 0;
        for(int i=0;i<options1Items.size();i++){
            ck.add(options1Items.get(i).getName());
            // Unlike the kind picker, this matches the tag against Value ids, not names. Otherwise
            // the same last-match-or-0 rule applies.
            if(option1.equals(options1Items.get(i).getId())){
                type = i;
            }
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3,View v) {
                String id = options1Items.get(options1).getId();
                String name = options1Items.get(options1).getName();
                sb.setText(name);
                sb.setTag(id);
            }
        })
                .setSelectOptions(type,0,0)//默认选中项
                .build();
        pvOptions.setPicker(ck,null,null);//一级选择器
        pvOptions.show();
    }


}
