/*
 * A leave-request form screen that collects a start and end date with a half-day suffix, a leave
 * type, a reason text, up to three photos and, for one leave type, five extra choice fields, then
 * posts everything to apps/qingjia/save. Pickers either reuse lists cached in fields or fetch them
 * first and open once the response arrives. Submitting validates the required fields, then uploads
 * photos one at a time through uploadImage, which chains itself by uploadIndex and calls submit
 * after the last file. The ids and names the uploads collect in fjid and fjname are the attachment
 * fields that submit sends. The ErrorLayout is shown as a busy overlay before each request and
 * hidden when it ends.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.android.volley.VolleyError;
import com.dk.mp.core.application.MyApplication;
import com.dk.mp.core.dialog.AlertDialog;
import com.dk.mp.core.dialog.MsgDialog;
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
import com.dk.mp.core.widget.ErrorLayout;
import com.dk.mp.ydqj.Adapter.ImageUploadAdapter;
import com.dk.mp.ydqj.R;
import com.dk.mp.ydqj.entity.Bksqsjd;
import com.dk.mp.ydqj.entity.Jbmc;
import com.dk.mp.ydqj.entity.Value;
import com.dk.mp.ydqj.util.DatePicker;
import com.dk.mp.ydqj.util.QingJiaPicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "deprecation", "unchecked", "rawtypes", "unused" })
public class QingJiaMyAddActivity extends MyActivity implements View.OnClickListener {
    private LinearLayout stime_lin, etime_lin, type_lin,jb,bksq;
    private ErrorLayout mError;
    private TextView stime_text, etime_text,days,type_text,jbmc,jtjb,mqzk,zt,tip,zyzz;
    private EditText suggesstion;
    private ImageView addphoto;
    private Button submit;
    private CameraUtil cameraUtil;
    private ImageUploadAdapter imageAdapter;
    private GridView grid;
    // Request code handed to GalleryFinal when opening the multi-select gallery; results come back
    // through mOnHanlderResultCallback, not onActivityResult.
    private final int REQUEST_CODE_GALLERY = 1001;
    // Upper bound on attached photos; xzzp and the gallery callback both compare the adapter's
    // count against it.
    private static final int MAX_IMAGE_NUM = 3;
    // Comma-terminated lists built during uploads: fjid gets each ownerId and fjname each file
    // name, in upload order, and submit sends them as zp and zpname.
    private String fjid = "",fjname = "";
    //上传文件控制
    private int uploadIndex;
    // Cached type list from typeList; while non-empty, the type row opens its picker without a new
    // request.
    private List<Value> qjlxList;
    private List<Value> jtjbList;
    private PopupSelectImage mPopup;
    // Holds the four lists parsed by jbmc(); the mqzk, zt and zyzz rows need it to be non-null
    // before they can open.
    private Jbmc jbmcO;
    // The jbmc text that jtjbList was last fetched for, so a changed jbmc choice forces a refetch.
    private String jbmctemp = "";

    @Override
    protected int getLayoutID() {
        return R.layout.qingjia_my_add;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("新建请假");
        // GalleryFinal is configured here, before any click can reach GalleryFinal.openGalleryMuti
        // in xzzp.
        GalleryFinalInit.init(this);
        findView();
    }


    public void findView() {
        bksq = (LinearLayout) findViewById(R.id.bksq);
        mError = (ErrorLayout) findViewById(R.id.error_layout);
        stime_lin = (LinearLayout) findViewById(R.id.stime_lin);
        etime_lin = (LinearLayout) findViewById(R.id.etime_lin);
        stime_text = (TextView) findViewById(R.id.stime_text);
        tip = (TextView) findViewById(R.id.tip);
        // Both date texts start with tag "0" before DatePicker reads or writes them.
        stime_text.setTag("0");
        etime_text = (TextView) findViewById(R.id.etime_text);
        etime_text.setTag("0");
        type_text = (TextView) findViewById(R.id.type_text);
        type_lin = (LinearLayout) findViewById(R.id.type_lin);
        jb = (LinearLayout) findViewById(R.id.jb);
        suggesstion = (EditText) findViewById(R.id.suggesstion);
        days = (TextView) findViewById(R.id.days);
        addphoto = (ImageView) findViewById(R.id.addphoto);
        submit = (Button) findViewById(R.id.submit);
        jbmc = (TextView) findViewById(R.id.jbmc);
        jtjb = (TextView) findViewById(R.id.jtjb);
        mqzk = (TextView) findViewById(R.id.mqzk);
        zt = (TextView) findViewById(R.id.zt);
        zyzz = (TextView) findViewById(R.id.zyzz);

        grid = (GridView) findViewById(R.id.grid);
        // The adapter starts with an empty path list; its data is the ordered list of local file
        // paths that uploadImage reads by index.
        imageAdapter = new ImageUploadAdapter(this,new ArrayList<String>());
        grid.setAdapter(imageAdapter);
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Tapping a thumbnail opens the shared preview screen at that position with the
                // full path list.
                Intent intent = new Intent(QingJiaMyAddActivity.this, ImageListPreviewActivity.class);
                intent.putExtra("index", position);
                intent.putStringArrayListExtra("list", imageAdapter.getData());
                startActivity(intent);
            }
        });
        stime_lin.setOnClickListener(this);
        etime_lin.setOnClickListener(this);
        type_lin.setOnClickListener(this);
        addphoto.setOnClickListener(this);
        submit.setOnClickListener(this);
        jbmc.setOnClickListener(this);
        jtjb.setOnClickListener(this);
        mqzk.setOnClickListener(this);
        zt.setOnClickListener(this);
        zyzz.setOnClickListener(this);
        bksq.setOnClickListener(this);
        // The notice text is requested as soon as the views are wired, with no user action.
        tip();
    }

    @Override
    public void onClick(View v) {
        // The condition, state and symptom lists come with the illness names: fetched again while missing.
        if ((v.getId() == R.id.mqzk || v.getId() == R.id.zt || v.getId() == R.id.zyzz) && jbmcO == null) {
            jbmc(false);
            return;
        }
        if (v.getId() == R.id.stime_lin) {
            // Mode 1 edits the start date; the picker also receives the end text and the days
            // view, so it can fill in the day count.
            new DatePicker(mContext, 1, stime_text, etime_text,days).show(findViewById(R.id.back));

        } else if(v.getId() == R.id.bksq) {
            bksqsjd();
        }else if (v.getId() == R.id.etime_lin) {
            new DatePicker(mContext, 2, stime_text, etime_text,days).show(findViewById(R.id.back));

        }else if (v.getId() == R.id.jbmc) {
            if (jbmcO!=null) {
                // With cached lists the picker opens at once; otherwise jbmc(true) fetches them
                // and opens the picker itself when the list is non-empty.
                QingJiaPicker.setQingJiaValuePicker(mContext,jbmcO.getJbmcList(),jbmc);
            }else{
                jbmc(true);
            }
        }else if (v.getId() == R.id.jtjb) {
                // The jtjb list depends on the chosen jbmc, because jtjb() sends the jbmc view's
                // tag as id.
                if (jbmc.getText().length() == 0) {
                    showMessage("请先选择疾病名称");
                    return;
                }

                // The cached list is reused only for the same jbmc text; for example, after
                // loading for choice A and then picking B, jbmctemp no longer matches, so B is
                // stored and the list refetched.
                if (jtjbList!=null && jtjbList.size() > 0 && jbmctemp.equals(jbmc.getText().toString())) {
                    QingJiaPicker.setQingJiaValuePicker(mContext,jtjbList,jtjb);
                }else{
                    jbmctemp = jbmc.getText().toString();
                    jtjb();
                }
        }else if (v.getId() == R.id.mqzk) {
            QingJiaPicker.setQingJiaValuePicker(mContext,jbmcO.getMqzkList(),mqzk);
        }else if (v.getId() == R.id.zt) {
            QingJiaPicker.setQingJiaValuePicker(mContext,jbmcO.getZtList(),zt);
        }else if (v.getId() == R.id.zyzz) {
            ZybbDialog zybbDialog = new ZybbDialog(mContext,zyzz,jbmcO.getZyzzList());
            zybbDialog.show(findViewById(R.id.back));
        }else if (v.getId() == R.id.etime_lin) {
            new DatePicker(mContext, 2, stime_text, etime_text,days).show(findViewById(R.id.back));

        } else if (v.getId() == R.id.addphoto) {
            // The popup is built once and reused; its buttons dismiss it and pass the clicked view
            // to xzzp, which branches on that view's id.
            if (mPopup == null) {
                mPopup = new PopupSelectImage(this, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mPopup.dismiss();
                        xzzp(v);
                    }
                });
            }
            mPopup.show();

        } else if (v.getId() == R.id.type_lin) {
            if (qjlxList!=null && qjlxList.size() > 0) {
                // This picker receives the jb container along with the type text view.
                QingJiaPicker.setQingJIaTypePicker(mContext,qjlxList,type_text,jb);
            }else{
                typeList();
            }
            // Runs on every type-row click, fetching the illness lists without opening a picker so
            // the extra fields have data ready.
            jbmc(false);
        }else if (v.getId() == R.id.submit) {
            // Checks run in a fixed order and stop at the first empty field, showing only that
            // field's message.
            if (stime_text.getText().length() == 0) {
                showMessage("请选择开始时间");
                return;
            }
            if (etime_text.getText().length() == 0) {
                showMessage("请选择结束时间");
                return;
            }
            if (type_text.getText().length() == 0) {
                showMessage("请选择请假类型");
                return;
            }
            if (suggesstion.getText().length() == 0) {
                showMessage("请填写请假事由");
                return;
            }
            // When checkNet reports false, the click does nothing more here.
            if (DeviceUtil.checkNet()) {
                if (imageAdapter.getCount() > 0) {
                    // start a fresh upload round so a retry doesn't reuse old state
                    uploadIndex = 0;
                    fjid = "";fjname = "";
                    uploadImage();
                }else{
                    // With no photos, the attachment fields are cleared and the form is posted
                    // directly, skipping uploadImage.
                    fjid = "";fjname = "";
                    mError.setVisibility(View.VISIBLE);
                    submit();
                }
            }
        }
    }

    @Override
    public void back() {
        new AlertDialog(mContext).show("", "是否放弃编辑？",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
    }

    // Free slots are MAX_IMAGE_NUM minus the current count; for example, with one photo attached,
    // the gallery may return at most 2 more, and at 3 both sources show the limit message instead.
    public void xzzp(View v){
        if (v.getId() == R.id.zxj) {
            if (MAX_IMAGE_NUM - imageAdapter.getCount() > 0) {
                // A new CameraUtil is kept in the field, because onActivityResult reads the
                // captured path back from it.
                cameraUtil = new CameraUtil(this);
                cameraUtil.startReadWi();
            }else{
                showMessage("最多只可添加" + MAX_IMAGE_NUM + "张图片");
            }
        }else if (v.getId() == R.id.xc) {
            if (MAX_IMAGE_NUM - imageAdapter.getCount() > 0) {
                GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, MAX_IMAGE_NUM - imageAdapter.getCount(), mOnHanlderResultCallback);
            }else{
                showMessage("最多只可添加" + MAX_IMAGE_NUM + "张图片");
            }
        }
    }


    public void submit() {
        try {
            Map<String, Object> map = new HashMap();
            // The day count is taken from the days view with the 天 suffix removed, so text "3天" is
            // sent as "3".
            map.put("qjts", days.getText().toString().replace("天",""));
            map.put("zp", fjid);
            map.put("zpname", fjname);
            // The type id is read from the type view's tag, so that tag has to be set whenever the
            // type text is non-empty.
            map.put("qjlxid", type_text.getTag().toString());
            map.put("qjlxmc", type_text.getText().toString());
            map.put("id", "");
            map.put("type", "1");
            String temp = stime_text.getText().toString();
            // Stripping the suffix leaves the bare date; removing that date from the full text
            // leaves the suffix. For "D 上午", temp1 is "D", the remainder trims to "上午" and kssd is
            // "0". Any other remainder, including an empty one, gives "1".
            String temp1 = temp.replace(" 上午","").replace(" 下午","");
            String kssd = "上午".equals(temp.replace(temp1,"").trim()) ? "0":"1";
            temp = etime_text.getText().toString();
            String temp2 = temp.replace(" 上午","").replace(" 下午","");
            String jssd = "上午".equals(temp.replace(temp2,"").trim()) ? "0":"1";
            map.put("kssj", temp1);
            map.put("jssj", temp2);
            map.put("kssd", kssd);
            map.put("jssd", jssd);
            // The reason is URL-encoded as UTF-8 before it goes into the JSON body; the catch at
            // the end handles the checked encoding exception.
            map.put("qjly", URLEncoder.encode(suggesstion.getText().toString(), "utf-8"));
            // Only when the type text equals 病假 are the five extra fields read from their views'
            // tags, with an empty string when a tag is null. Every other type sends isbj 0 and all
            // five empty, so the request always carries the same keys.
            if ("病假".equals(type_text.getText().toString())) {
                map.put("isbj", 1);
                if (jbmc.getTag()!=null) {
                    map.put("bjJbmc", jbmc.getTag().toString());
                }else{
                    map.put("bjJbmc","");
                }

                if (jtjb.getTag()!=null) {
                    map.put("bjJtjb", jtjb.getTag().toString());
                }else{
                    map.put("bjJtjb","");
                }

                if (mqzk.getTag()!=null) {
                    map.put("bjMqzk", mqzk.getTag().toString());
                }else{
                    map.put("bjMqzk","");
                }

                if (zt.getTag()!=null) {
                    map.put("bjZt", zt.getTag().toString());
                }else{
                    map.put("bjZt","");
                }

                if (zyzz.getTag()!=null) {
                    map.put("bjZyzz", zyzz.getTag().toString());
                }else{
                    map.put("bjZyzz","");
                }
            }else{
                map.put("isbj", 0);
                map.put("bjJbmc","");
                map.put("bjJtjb","");
                map.put("bjMqzk","");
                map.put("bjZt","");
                map.put("bjZyzz","");

            }
            HttpUtil.getInstance().postJsonObjectRequest("apps/qingjia/save", map,
                    new HttpListener<JSONObject>() {

                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                String msg = response.getString("msg");
                                // On code 200 a refresh broadcast is sent before the screen
                                // closes; any other code shows the server's msg and hides the
                                // overlay, leaving the form in place for another try.
                                if (response.getInt("code") == 200) {
                                    showMessage("申请成功");
                                    BroadcastUtil.sendBroadcast(mContext, "com.test.action.refresh");
                                    finish();
                                } else {
                                    showMessage(msg);
                                    mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showMessage("操作失败");
                                mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                            }

                        }

                        @Override
                        public void onError(VolleyError error) {
                            showMessage("操作失败");
                            mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            showMessage("操作失败");
        }

    }

    public void uploadImage(){
        mError.setVisibility(View.VISIBLE);
        // Each upload gets a fresh owner id: the 1-based position followed by a random UUID, so
        // the first photo's id is "1" plus the UUID text. The same id is appended to fjid on
        // success.
        final String ownerId = (uploadIndex + 1) + UUID.randomUUID().toString();
        String mUrl;
        LoginMsg loginMsg = getSharedPreferences().getLoginMsg();
        // The upload URL comes from a fixed address when the core app_debug string is "true", and
        // otherwise from the uploadUrlXg resource with the service path appended only when a login
        // is stored.
        if ("true".equals(MyApplication.newInstance()
                .getResources().getString(com.dk.mp.core.R.string.app_debug))){
            mUrl = "http://203.0.113.154:9081/independent.service?.lm=xggl-dwjk&.ms=view&action=fjscjk&.ir=true&type=qjsqAttachment&ownerId=" + ownerId;
        }else{
            mUrl = getReString(R.string.uploadUrlXg);
            if (loginMsg != null){
                mUrl += "/independent.service?.lm=xggl-dwjk&.ms=view&action=fjscjk&.ir=true&type=qjsqAttachment&ownerId=" + ownerId;

            }}

        System.out.println("mUrl============" + uploadIndex);
        RequestParams params = new RequestParams();
        // Credentials are sent as body fields only when a stored login exists; the file goes in
        // the "filename" part.
        if (loginMsg != null) {
            params.addBodyParameter("userId", loginMsg.getUid());
            params.addBodyParameter("password", loginMsg.getEncpsw());
        }
        params.addBodyParameter(
                "filename",
                new File(imageAdapter.getItem(uploadIndex)));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, mUrl,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        if (StringUtils.isNotEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getInt("code") == 200){
                                    // For two photos a full round leaves fjid as
                                    // "1<uuid>,2<uuid>," and fjname as the two file names, each
                                    // followed by a comma.
                                    fjid += (ownerId+",");
                                    fjname += (new File(imageAdapter.getItem(uploadIndex)).getName() + ",");
                                    // The chain is sequential: the next upload starts only after
                                    // this one succeeds, and submit runs once the last index
                                    // finishes. Any failure below ends the round, and the next
                                    // submit click resets the index and lists.
                                    if (uploadIndex < imageAdapter.getCount() -1) {
                                        uploadIndex++;
                                        uploadImage();
                                    }else{
                                        submit();
                                    }
                                }else{
                                    showMessage("上传附件失败");
                                    mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showMessage("上传附件失败");
                                mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                            }
                        } else{
                            showMessage("上传附件失败");
                            mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        error.printStackTrace();
                        showMessage("上传附件失败");
                        mError.setErrorType(ErrorLayout.HIDE_LAYOUT);

                    }
                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera request is handled here; on RESULT_OK the captured file is placed first
        // in the list if its path is non-empty and the file exists.
        if (requestCode == CameraUtil.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String path = cameraUtil.getPath();
                if (StringUtils.isNotEmpty(path)){
                    File file = new File(path);
                    if (file.exists()) {
                        ArrayList<String> temp = imageAdapter.getData();
                        temp.add(0, path);
                        imageAdapter.setData(temp);
                    }
                }
            }
        }
    }
    // Fetches the types, caches them in qjlxList and opens the type picker when the list is
    // non-empty; a non-200 code leaves the cache unchanged.
    public void typeList(){
        HashMap<String, Object> map = new HashMap<String, Object>();
        mError.setVisibility(View.VISIBLE);
        HttpUtil.getInstance().postJsonObjectRequest("apps/qingjia/type", map, new HttpListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                // The overlay is hidden before parsing, so a parse failure shows only the message.
                mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                try {
                    if (response.getInt("code") == 200) {
                        String json = response.getJSONArray("data").toString();
                        Type listType = new TypeToken<List<Value>>() {
                        }.getType();
                        Gson gson = new Gson();
                        qjlxList = gson.fromJson(json, listType);
                        if (qjlxList.size() > 0) {
                            QingJiaPicker.setQingJIaTypePicker(mContext,qjlxList,type_text,jb);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessage("获取请假类型失败");
                }
            }

            @Override
            public void onError(VolleyError error) {
                showMessage("获取请假类型失败");
                mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
            }
        });
    }


    // Loads four lists from one response under the keys jbmcList, mqzkList, ztList and zyzz into a
    // new Jbmc. isClick decides whether the jbmc picker opens when loading completes; the prefetch
    // calls pass false.
    public void jbmc(final boolean isClick){
        HashMap<String, Object> map = new HashMap<String, Object>();
        mError.setVisibility(View.VISIBLE);
        HttpUtil.getInstance().postJsonObjectRequest("apps/qingjia/jbmc", map, new HttpListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                try {
                    if (response.getInt("code") == 200) {
                        JSONObject jsonObj = response.getJSONObject("data");
                        jbmcO = new Jbmc();

                        // This local String shadows the jbmc field, which is why the picker call
                        // below names the field through QingJiaMyAddActivity.this.
                        String jbmc = jsonObj.getJSONArray("jbmcList").toString();
                        Gson gson = new Gson();
                        List jbmcList = gson.fromJson(jbmc, new TypeToken<List<Value>>() {
                        }.getType());
                        jbmcO.setJbmcList(jbmcList);

                        String mqzk = jsonObj.getJSONArray("mqzkList").toString();
                        List mqzkList = gson.fromJson(mqzk, new TypeToken<List<Value>>() {
                        }.getType());
                        jbmcO.setMqzkList(mqzkList);

                        String zt = jsonObj.getJSONArray("ztList").toString();
                        List ztList = gson.fromJson(zt, new TypeToken<List<Value>>() {
                        }.getType());
                        jbmcO.setZtList(ztList);

                        String zyzz = jsonObj.getJSONArray("zyzz").toString();
                        List zyzzList = gson.fromJson(zyzz, new TypeToken<List<Value>>() {
                        }.getType());
                        jbmcO.setZyzzList(zyzzList);

                        if (jbmcList.size() > 0 && isClick) {
                            QingJiaPicker.setQingJiaValuePicker(mContext,jbmcList,QingJiaMyAddActivity.this.jbmc);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessage("获取具体疾病失败");
                }
            }

            @Override
            public void onError(VolleyError error) {
                showMessage("获取具体疾病失败");
                mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
            }
        });
    }
    // Requests the jtjb list for the chosen jbmc, identified by the jbmc view's tag, caches it in
    // jtjbList and opens its picker when non-empty.
    public void jtjb(){
       Map<String,Object> map = new HashMap<String,Object>();
        map.put("id",jbmc.getTag().toString());

        mError.setVisibility(View.VISIBLE);
        HttpUtil.getInstance().postJsonObjectRequest("apps/qingjia/jtjb", map, new HttpListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                try {
                    if (response.getInt("code") == 200) {
                        String json = response.getJSONArray("data").toString();

                        Type listType = new TypeToken<List<Value>>() {
                        }.getType();
                        Gson gson = new Gson();
                        jtjbList = gson.fromJson(json, listType);
                        if (jtjbList.size() > 0) {
                            QingJiaPicker.setQingJiaValuePicker(mContext,jtjbList,jtjb);
                        }
                    }else{
                        showMessage("获取具体疾病失败");
                        mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessage("获取具体疾病失败");
                }
            }

            @Override
            public void onError(VolleyError error) {
                showMessage("获取具体疾病失败");
                mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
            }
        });
    }

    // Fills the tip view with the server's data string on code 200; a request error is ignored, so
    // the tip simply stays unfilled.
    public void tip(){
        HashMap<String, Object> map = new HashMap<String, Object>();
        HttpUtil.getInstance().postJsonObjectRequest("apps/qingjia/qjNotices", map, new HttpListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                mError.setErrorType(ErrorLayout.HIDE_LAYOUT);
                try {
                    if (response.getInt("code") == 200) {
                        tip.setText(response.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }
    // Fetches Bksqsjd entries and shows them in a BksqsjdDialog. An empty list, a parse failure or
    // a request error shows a message dialog instead, while a non-200 code shows nothing. This
    // request does not use the overlay.
    public void bksqsjd(){
        HashMap<String, Object> map = new HashMap<String, Object>();
        HttpUtil.getInstance().postJsonObjectRequest("apps/qingjia/bkqjSjd", map, new HttpListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response.getInt("code") == 200) {
                        String json = response.getJSONArray("data").toString();
                        Type listType = new TypeToken<List<Bksqsjd>>() {
                        }.getType();
                        Gson gson = new Gson();
                        List<Bksqsjd> bksqsjdList = gson.fromJson(json, listType);
                        if (bksqsjdList.size() > 0) {
                            BksqsjdDialog dialog = new BksqsjdDialog(mContext);
                            dialog.setList(bksqsjdList);
                            dialog.show();
                        }else{
                            MsgDialog.show(mContext,"获取不可申请时间段失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MsgDialog.show(mContext,"获取不可申请时间段失败");
                }
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                MsgDialog.show(mContext,"获取不可申请时间段失败");
            }
        });
    }

    // Gallery results are put first in the list, one at a time, while the total stays under
    // MAX_IMAGE_NUM. For example, with 2 attached and 3 returned, only the first returned path is
    // added.
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null && resultList.size() > 0) {
                ArrayList<String> temp = imageAdapter.getData();
                for(int i=0;i<resultList.size();i++){
                    if (temp.size() < MAX_IMAGE_NUM){
                        temp.add(0,resultList.get(i).getPhotoPath());
                    }
                }
                imageAdapter.setData(temp);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // A gallery failure is only logged; the photo list is left unchanged.
            Log.e("onHanlderSuccess: ",errorMsg );
        }
    };


}
