/*
 * Lets the user write a reason for ending a leave, attach up to three photos from the camera or
 * gallery, and submit the request. A submit tap runs a chain: uploadImage posts one image at a
 * time to an attachment service, appends the generated owner id and the file name to fjid and
 * fjname, and calls itself with the next uploadIndex. After the last image it calls submit, which
 * posts the leave id, the joined attachment ids and names, and the encoded reason. The progress
 * dialog shown on the tap is hidden on any failure or on the final response.
 */
package com.dk.mp.ydqj.ui.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.android.volley.VolleyError;
import com.dk.mp.core.application.MyApplication;
import com.dk.mp.core.dialog.AlertDialog;
import com.dk.mp.core.entity.LoginMsg;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.ImageListPreviewActivity;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.ui.PopupSelectImage;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.CameraUtil;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.GalleryFinalInit;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.ydqj.Adapter.ImageUploadAdapter;
import com.dk.mp.ydqj.R;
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
 * 我的销假申请
 */
public class XiaoJiaMyActivity extends MyActivity implements View.OnClickListener{
    private GridView grid;
    private ImageUploadAdapter imageAdapter;
    private EditText suggesstion;
    private ImageView addphoto;
    private Button submit;
    private PopupSelectImage mPopup;
    private CameraUtil cameraUtil;
    /**
     * Position in the adapter's list of the image now being uploaded; reset to 0 at the start of
     * each submit run.
     */
    private int uploadIndex;
    /**
     * Checked before the camera or gallery opens and again in the gallery callback.
     */
    private static final int MAX_IMAGE_NUM = 3;
    private final int REQUEST_CODE_GALLERY = 1001;
    /**
     * Comma-terminated lists built during uploads, e.g. two images give "<id1>,<id2>," and
     * "a.jpg,b.jpg,"; cleared before each run so a retry does not repeat earlier entries.
     */
    private String fjid = "";
    private String fjname = "";

    @Override
    protected int getLayoutID() {
        return R.layout.xiaojia_my_add;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("销假申请");
        GalleryFinalInit.init(this);
        findView();
    }

    public void findView() {
        suggesstion = (EditText) this.findViewById(R.id.suggesstion);
        addphoto = (ImageView) this.findViewById(R.id.addphoto);
        submit = (Button) this.findViewById(R.id.submit);
        grid = (GridView) this.findViewById(R.id.grid);

        // The adapter's data list is the one store of picked image paths, used for preview, the
        // size cap and the upload order.
        imageAdapter = new ImageUploadAdapter(this, new ArrayList<String>());
        grid.setAdapter(imageAdapter);
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Tapping a thumbnail opens the previewer at that position with the full list of paths.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(XiaoJiaMyActivity.this, ImageListPreviewActivity.class);
                intent.putExtra("index", position);
                intent.putStringArrayListExtra("list", imageAdapter.getData());
                startActivity(intent);
            }
        });
        addphoto.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.addphoto) {
            // The popup is built once and reused; a tap on one of its options dismisses it and
            // passes the tapped view to xzzp.
            if (mPopup == null) {
                mPopup = new PopupSelectImage(XiaoJiaMyActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPopup.dismiss();
                        xzzp(view);
                    }
                });
            }
            mPopup.show();

        } else if (view.getId()==R.id.submit) {
            // When checkNet returns false, this method does nothing more and no dialog is shown.
            if(DeviceUtil.checkNet()) {
                // the progress dialog holds further taps until the run ends
                showProgressDialog();
                if (imageAdapter.getCount()>0) {
                    // start a fresh upload run from the first image
                    uploadIndex = 0;
                    fjid = "";
                    fjname = "";
                    uploadImage();
                }else{
                    // With no images, the attachment fields go to the server as empty strings.
                    fjid = "";
                    fjname = "";
                    submit();
                }
            }
        }
    }

    @Override
    public void back() {
        // Leaving the screen goes through a confirmation dialog; finish runs only from the
        // dialog's listener.
        new AlertDialog(mContext).show("", "是否放弃编辑？", new DialogInterface.OnClickListener() {

            @Override
            public void onClick (DialogInterface dialog,
            int which){
                finish();
            }
        });
    }


    /**
     * The option views zxj and xc pick camera or gallery; the free slots are MAX_IMAGE_NUM minus
     * the current count, so with one image already picked the gallery allows at most two more.
     */
    public void xzzp(View view) {
        if (view.getId()==R.id.zxj) {
            if ((MAX_IMAGE_NUM - imageAdapter.getCount()) > 0) {
                cameraUtil = new CameraUtil(this);
                cameraUtil.startReadWi();
            } else {
                showMessage("最多只可添加" + MAX_IMAGE_NUM + "张图片");
            }

        } else if (view.getId()==R.id.xc) {
            if ((MAX_IMAGE_NUM - imageAdapter.getCount()) > 0) {
                GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, MAX_IMAGE_NUM - imageAdapter.getCount(), mOnHanlderResultCallback);
            } else {
                showMessage("最多只可添加" + MAX_IMAGE_NUM + "张图片");
            }
        }
    }


    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null && resultList.size() > 0) {
                ArrayList<String> data = imageAdapter.getData();
                // Each path is inserted at index 0, so the last one chosen ends up first; the size
                // check drops any extra paths once three are held.
                for (int i=0; i < resultList.size(); i++) {
                    if(data.size() < MAX_IMAGE_NUM) {
                        data.add(0, resultList.get(i).getPhotoPath());
                    }
                }
                imageAdapter.setData(data);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // A gallery failure is only logged; the list is left unchanged.
            Log.e("onHanlderSuccess: ", errorMsg);
        }
    };

    public void submit(){
        try{
            Map<String,Object> map=new HashMap<>();
            // The leave id comes from the launching intent and is null if that extra is absent.
            map.put("id",getIntent().getStringExtra("id"));
            map.put("zp",fjid);
            map.put("zpname",fjname);
            if(suggesstion.getText().length()>0){
                // The reason text is URL-encoded as UTF-8 before it is posted; empty text is sent
                // as "".
                map.put("xjsy",URLEncoder.encode(suggesstion.getText().toString(),"utf-8"));
            }else{
                map.put("xjsy","");
            }
            HttpUtil.getInstance().postJsonObjectRequest("apps/qingjia/xiaojia",map,new HttpListener<JSONObject>(){
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    hideProgressDialog();
                    try{
                        String msg=jsonObject.getString("msg");
                        if(jsonObject.getInt("code")==200){
                            showMessage("提交成功");
                            // On success, listeners of the refresh action are told, the detail
                            // screen is closed through its static instance if one exists, and this
                            // screen finishes.
                            BroadcastUtil.sendBroadcast(mContext, "com.test.action.refresh");
                            if(QingJiaMyDetailActivity.instance!=null){
                                QingJiaMyDetailActivity.instance.finish();
                            }
                            finish();
                        }else{
                            showMessage(msg);
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    showMessage("提交失败");
                    hideProgressDialog();
                }
            });
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            showMessage("提交失败");
            hideProgressDialog();
        }
    }


    public void uploadImage(){
        // The id is the 1-based position joined to a random UUID, e.g. index 0 gives "1" followed
        // by the UUID text; it goes both into the URL and into fjid.
        final String ownerId = (uploadIndex + 1) + UUID.randomUUID().toString();
        LoginMsg loginMsg = getSharedPreferences().getLoginMsg();
        String mUrl;
        // When the app_debug resource is "true", a fixed host is used; otherwise the base comes
        // from uploadUrlXg, and the service path is appended only when login data exists.
        if ("true".equals(MyApplication.newInstance().getResources().getString(com.dk.mp.core.R.string.app_debug))) {
            mUrl = "http://203.0.113.10:9081/independent.service?.lm=xggl-dwjk&.ms=view&action=fjscjk&.ir=true&type=qjsqAttachment&ownerId=" +ownerId;
        } else {
            mUrl = getReString(R.string.uploadUrlXg);
            if (loginMsg != null) {
                mUrl += "/independent.service?.lm=xggl-dwjk&.ms=view&action=fjscjk&.ir=true&type=qjsqAttachment&ownerId=" + ownerId;
            }
        }
        System.out.println("mUrl============" + uploadIndex + "===" + ownerId);
        RequestParams params = new RequestParams();
        // Login credentials go in the body only when login data is present.
        if (loginMsg != null) {
            params.addBodyParameter("userId", loginMsg.getUid());
            params.addBodyParameter("password", loginMsg.getEncpsw());
        }
        params.addBodyParameter("filename", new File(imageAdapter.getItem(uploadIndex)));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, mUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (StringUtils.isNotEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        // On code 200 the chain moves on: with three images, indices 0, 1 and 2
                        // upload in turn, and after index 2 submit runs with three entries in
                        // fjid.
                        if (code == 200) {
                            fjid+=ownerId+",";
                            fjname += new File(imageAdapter.getItem(uploadIndex)).getName()+",";
                            if (uploadIndex < imageAdapter.getCount() - 1) {
                                uploadIndex++;
                                uploadImage();
                            } else {
                                submit();
                            }
                        } else {
                            showMessage("上传附件失败");
                            hideProgressDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMessage("上传附件失败");
                        hideProgressDialog();
                    }
                } else {
                    showMessage("上传附件失败");
                    hideProgressDialog();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                showMessage("上传附件失败");
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the result of the camera capture started by CameraUtil
        if (requestCode == CameraUtil.REQUEST_CODE && resultCode == RESULT_OK) {
            String path = cameraUtil.getPath();
            if (StringUtils.isNotEmpty(path) && new File(path).exists()) {
                ArrayList<String> data2 = imageAdapter.getData();
                data2.add(0, path);
                imageAdapter.setData(data2);
            }
        }
    }


}
