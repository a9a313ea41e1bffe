/*
 * Lets the user publish an item of the type passed in the "type" extra, with a title, optional
 * content, contact details and up to MAX_IMAGE_NUM pictures from the camera or the gallery. Picked
 * paths go straight into the AddAdapter's shared list, and myNotifyDataSetChanged re-splits the
 * row between the grid and the add-picture area. Delete taps in the adapter come back here through
 * the "addrefesh" broadcast. On submit, pictures are uploaded one at a time through uploadImg,
 * each under a fresh UUID, and only after the last one succeeds does tijiao post the form with the
 * comma-joined ids.
 */
package com.altatra.mp.swzl.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.android.volley.VolleyError;
import com.altatra.mp.swzl.adapter.AddAdapter;
import com.dk.mp.core.application.MyApplication;
import com.dk.mp.core.entity.LoginMsg;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.ui.PopupSelectImage;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.CameraUtil;
import com.dk.mp.core.util.GalleryFinalInit;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.widget.ErrorLayout;
import com.dk.mp.core.widget.MyGridView;
import com.dk.mp.swzl.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布界面
 */
public class AddActivity extends MyActivity implements View.OnClickListener{
    /**
     * Request code handed to the gallery picker; its results arrive through
     * mOnHanlderResultCallback rather than through onActivityResult.
     */
    private final int REQUEST_CODE_GALLERY = 1001;
    private static final int MAX_IMAGE_NUM = 3;
    private ImageView add_img;
    private EditText lxfs,nr,bt;
    private Button tj;
    private LinearLayout add_bg;
    private ErrorLayout mError;
    private AddAdapter addAdapter;
    private MyGridView gridView;
    private CameraUtil cameraUtil;
    private PopupSelectImage mPopup;
    /**
     * During one submit, fjid collects the comma-separated owner ids of uploaded pictures and
     * uploadIndex points at the picture being uploaded. onClick resets both before each submit.
     */
    private String type,fjid = "";

    private int uploadIndex;
    private static final int REQUEST_REFRESH = 3;

    @Override
    protected int getLayoutID() {
        return R.layout.swzl_add;
    }

    @Override
    protected void initialize() {
        super.initialize();
        type = getIntent().getStringExtra("type");
        setTitle("发布");
        add_bg = (LinearLayout) findViewById(R.id.add_bg);
        add_img = (ImageView) findViewById(R.id.add_image);
        lxfs = (EditText) findViewById(R.id.lxfs);
        bt= (EditText) findViewById(R.id.bt);
        nr = (EditText) findViewById(R.id.nr);
        tj = (Button) findViewById(R.id.tj);
        tj.setOnClickListener(this);
        gridView = (MyGridView) findViewById(R.id.gridView);

        mError = (ErrorLayout) findViewById(R.id.error_layout);
        //初始化图片选择器
        GalleryFinalInit.init(this);
        addAdapter = new AddAdapter(this);
        gridView.setAdapter(addAdapter);
        // The popup is built on the first tap and reused after that. The gallery is asked for at
        // most MAX_IMAGE_NUM minus the current count, e.g. 3 − 1 = 2 more pictures when one is
        // already chosen.
        add_img.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mPopup == null) {
                    mPopup = new PopupSelectImage(AddActivity.this, new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(v.getId() == R.id.quxiao){
                                mPopup.dismiss();
                            }else if(v.getId() == R.id.zxj){
                                mPopup.dismiss();
                                cameraUtil = new CameraUtil(AddActivity.this);
                                cameraUtil.startReadWi();
                            }else if (v.getId() == R.id.xc) {
                                mPopup.dismiss();
                                GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY,
                                        (MAX_IMAGE_NUM - (addAdapter.getCount())), mOnHanlderResultCallback);
                            }
                        }
                    });
                }
                mPopup.show();
            }
        });
        // Receives the "addrefesh" broadcast that the grid sends after a delete; the matching
        // unregister is in onDestroy.
        BroadcastUtil.registerReceiver(mContext, receiver, "addrefesh");
    }
    //提交数据
    public void tijiao(String fjid){
        // The error layout stays visible while the request runs, and every branch of the callback
        // hides it with HIDE_LAYOUT.
        mError.setVisibility(View.VISIBLE);
        Map<String,Object> map = new HashMap<>();
        try {
            map.put("type",type);
            // Text fields are URL-encoded as UTF-8 before going into the map; empty content is
            // sent as an empty string without encoding.
            map.put("bt",URLEncoder.encode(bt.getText().toString(),"utf-8"));
            if(nr.getText().length()>0) {
                map.put("nr",URLEncoder.encode(nr.getText().toString(),"utf-8"));
            }else{
                map.put("nr","");
            }
            map.put("lxfs",URLEncoder.encode(lxfs.getText().toString(),"utf-8"));
            map.put("fjid",fjid);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtil.getInstance().postJsonObjectRequest("apps/swzl/tj", map, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                try {
                    // Only a code of 200 counts as success. Any other code shows the server's msg,
                    // and a missing field falls into the catch, which shows a generic failure.
                    if(jsonObject.getInt("code") == 200){
                        showMessage("提交成功");
                        // Announces the new entry under "swzlrefesh" to any registered receiver
                        // before this screen closes.
                        BroadcastUtil.sendBroadcast(mContext,"swzlrefesh");
                        finish();
                    }else {
                        showMessage(jsonObject.getString("msg"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showMessage("提交失败");
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                showMessage("提交失败");
            }
        });
    }
    @Override
    public void onClick(View view) {
        // Title and contact are required and are checked in that order; content is optional. With
        // no pictures the form is posted at once with an empty id list; otherwise the upload chain
        // runs first.
        if(view.getId() ==R.id.tj){
            if(bt.getText().length()==0){
                showMessage("请填写标题");
            }else if(lxfs.getText().length() == 0){
                showMessage("请填写联系方式");
            }else{
                fjid = "";
                uploadIndex = 0;
                if(addAdapter.getCount() == 0){
                    mError.setVisibility(View.VISIBLE);
                    tijiao("");
                }else{
                    uploadImg();
                }
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // Only camera results are handled here. The captured path is added only if CameraUtil
        // gives a non-empty path to a file that exists, and it goes to the front of the list.
        if (requestCode == CameraUtil.REQUEST_CODE && resultCode == RESULT_OK) {
            String path = cameraUtil.getPath();
            if (StringUtils.isNotEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    System.out.println(path +"=============================");
                    ArrayList<String> list = addAdapter.getList();
                    list.add(0, path);
                    myNotifyDataSetChanged();
                    addAdapter.myNotifyDataSetChanged(list);
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastUtil.unregisterReceiver(mContext, receiver);
    }
    /**
     * Re-splits the grid and the add area after the adapter has already removed a deleted path
     * from the shared list.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("addrefesh")){
                myNotifyDataSetChanged();
            }
        }
    };
    /**
     * Splits the row by weight, giving the grid the picture count and the add area the free slots.
     * For example, one picture gives weights 1 and 2, so the grid takes a third of the width. At
     * three pictures the add area is hidden and the grid switches to three columns.
     */
    private void myNotifyDataSetChanged(){
        ArrayList<String> list = addAdapter.getList();
        if(list.size() == MAX_IMAGE_NUM){
            add_bg.setVisibility(View.GONE);
            gridView.setNumColumns(3);
        }else{
            gridView.setNumColumns(2);
            add_bg.setVisibility(View.VISIBLE);
        }
        setWeight(gridView,list.size());
        setWeight(add_bg,(MAX_IMAGE_NUM-list.size()));
        addAdapter.myNotifyDataSetChanged(list);
    }
    private void setWeight(View view, float weight) {
        // A width of 0 together with a weight lets the parent LinearLayout share out its width by
        // weight alone.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = weight;
        view.setLayoutParams(layoutParams);
    }
    public void uploadImg() {
        mError.setVisibility(View.VISIBLE);
        LoginMsg lm = getSharedPreferences().getLoginMsg();
        String mUrl;
        // The base URL is a fixed debug host when the core app_debug string is "true", and the
        // uploadUrlXg resource otherwise. The upload query, carrying the fresh ownerId, is
        // appended only when login data exists.
        if ("true".equals(MyApplication.newInstance().getResources().getString(com.dk.mp.core.R.string.app_debug))) {
            mUrl = "http://192.168.1.154:9081";

        } else {
            mUrl = getReString(R.string.uploadUrlXg);
        }
        // Each picture gets its own owner id, so the final fjid lists one id per uploaded picture.
        final String ownerId = UUID.randomUUID().toString();
        if (lm != null) {
            mUrl += "/independent.service?.lm=xggl-dwjk&.ms=view&action=fjscjk&.ir=true&type=swzlAttachment&ownerId="+ownerId;
        }
        System.out.println("mUrl============" + uploadIndex);
        RequestParams params = new RequestParams();
        if (lm != null) {
            params.addBodyParameter("userId", lm.getUid());
            params.addBodyParameter("password", lm.getEncpsw());
        }

        // This call sends only the picture at uploadIndex; the success callback starts the next
        // one.
        params.addBodyParameter("filename",
                new File(addAdapter.getItem(uploadIndex)));

        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST, mUrl, params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        System.out.println("onSuccess============" + result);
                        if (StringUtils.isNotEmpty(result)) {
                            try {
                                JSONObject object = new JSONObject(result);
                                if (object.getInt("code") == 200) {
                                    // On success the id is appended, e.g. two pictures give
                                    // "idA,idB". The method then calls itself for the next index
                                    // until the last picture is done, and then posts the form. Any
                                    // failure stops the chain, so no form is posted.
                                    if (StringUtils.isNotEmpty(fjid)) {
                                        fjid = fjid + "," + ownerId;
                                    } else {
                                        fjid = ownerId;
                                    }
                                    if (uploadIndex < (addAdapter.getCount() - 1)) {
                                        uploadIndex = uploadIndex + 1;
                                        uploadImg();
                                    } else {
                                        tijiao(fjid);
                                    }
                                } else {
                                    mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                                    showMessage("上传附件失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                                showMessage("上传附件失败");
                            }

                        } else {
                            mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                            showMessage("上传附件失败");
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        error.printStackTrace();
                        mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                        showMessage("上传附件失败");
                    }
                });
    }
    /**
     * Each returned photo path is inserted at the front of the shared list, so the latest picks
     * appear first; the layout and the grid are then refreshed.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            if (resultList != null && resultList.size() > 0) {
                ArrayList<String> list = addAdapter.getList();
                for (int i = 0; i < resultList.size(); i++) {
                    if(list.size() <(MAX_IMAGE_NUM+1)){
                        list.add(0, resultList.get(i).getPhotoPath());
                    }
                }
                myNotifyDataSetChanged();
                hideProgressDialog();

            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Log.e("onHanlderSuccess: ",errorMsg);
        }
    };
}
