/*
 * A form for creating an entry or editing a saved draft. The user picks a category (mCommon) from
 * a server list, types text of at most 500 non-space characters and attaches up to five files,
 * then the form is posted with type "tj" (submit button) or "bc" (save button). When launched with
 * an "id" extra, the draft is loaded through getGqpxxjCgRequest and setDataToView fills the form;
 * otherwise a random UUID becomes the id. Attachments come from the camera (onActivityResult) or
 * the photo picker (a local broadcast) and go through CompressImageTask and then updateImg. Each
 * successful upload is appended to the parallel lists fjIds and fjNames, which PictureAdapter
 * displays, and the preview screen reports deletions back through a local broadcast.
 */
package com.dk.mp.gqpx.ui.gqpxxj;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dk.mp.core.entity.Common;
import com.dk.mp.core.entity.LoginMsg;
import com.dk.mp.core.entity.ResultCode;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.FileUtil;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.widget.FullyLinearLayoutManager;
import com.dk.mp.core.widget.SelectCommonDialog;
import com.dk.mp.core.widget.SelectDialog;
import com.dk.mp.gqpx.R;
import com.dk.mp.gqpx.event.RefreshGqpxxjEvent;
import com.dk.mp.gqpx.http.Manager;
import com.dk.mp.gqpx.model.GqpxxjCg;
import com.dk.photopicker.ImgFileListActivity;
import com.dk.photopicker.PreviewDeleteImageActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class AddGqpxxjActivity  extends MyActivity implements EasyPermissions.PermissionCallbacks{
    /**
     * The picker and preview activities broadcast these actions back locally, so the strings must
     * match what is passed to them in fromPhone and in the adapter's preview intent.
     */
    private static final String DELETE_IMAGE_ACTION = "delete.image.action";
    private static final String ADD_CLIENT_SELECT_IMAGE_ACTION = "add.select.image.action";
    /**
     * Request code that onActivityResult matches to recognise the camera capture result.
     */
    private static final int FROM_CAMERA_CODE = 0x22;

    /**
     * Recomputed on every text change; true only when the text with spaces removed has 1 to 500
     * characters.
     */
    private boolean canSubmit;
    /**
     * Index picked in the picture-source dialog: 0 means camera, any other value means the photo
     * picker.
     */
    private int getPicWay;
    /**
     * Either the draft id passed in the intent or a fresh UUID; it is sent as "id" on submit and
     * is also appended to every upload's ownerId.
     */
    private String id;
    /**
     * Selected category; null until the user picks one or a draft restores one, and both buttons
     * refuse to send while it is null.
     */
    private Common mCommon;
    private static final int CAMERA_PERM = 0x11;
    private View vSelectGqpxmc;
    private TextView vTextNumber;
    private View vAddImage;
    private RecyclerView vRecyclerview;
    private EditText vXjnr;
    private PictureAdapter mAdapter;
    private TextView vGqpxmc;
    /**
     * Target file for the camera; it is set just before the capture intent starts and read back in
     * onActivityResult.
     */
    private String mImagePath;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Loaded draft; while it is non-null, getUrl builds server download URLs instead of returning
     * local paths.
     */
    private GqpxxjCg detail;

    /**
     * fjIds and fjNames are parallel lists, where index i of each describes the same attachment,
     * so every add and remove must touch both. fjIds is also the list instance the adapter shows.
     */
    public List<String> fjIds = new ArrayList<>();
    public List<String> fjNames = new ArrayList<>();
    /**
     * Maps an id from a successful upload to the local file path, so new attachments can be shown
     * without a server URL.
     */
    private Map<String, String> uploadedPaths = new ArrayMap<>();

    /**
     * A no-argument Handler binds to the looper of the thread that creates it, here the main
     * thread, so OkHttp callbacks running on other threads use it to show messages on the UI
     * thread; each message's obj must be non-null because toString is called on it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showMessage(msg.obj.toString());
        }
    };

    @Override
    protected int getLayoutID() {
        return R.layout.activity_add_gqpxxj;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setListener reads the view fields, so they must already be assigned when it runs; the
        // receiver is then registered and the permissions are requested.
        super.onCreate(savedInstanceState);

        setListener();
        initBroadCast();
        requestPermission();
    }

    /**
     * Handles two local broadcasts: picker results carry a "photos" list, and each path is
     * compressed and uploaded; preview deletions carry a "position", defaulting to 0, which is
     * removed from both attachment lists.
     */
    private void initBroadCast(){
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ADD_CLIENT_SELECT_IMAGE_ACTION);
        intentFilter.addAction(DELETE_IMAGE_ACTION);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!TextUtils.isEmpty(intent.getAction())){
                    switch (intent.getAction()){
                        case ADD_CLIENT_SELECT_IMAGE_ACTION:
                            addSelectPhotoImage(intent.getStringArrayListExtra("photos"));
                            break;
                        case DELETE_IMAGE_ACTION:
                            int position = intent.getIntExtra("position",0);
                            remove(position);
                            break;
                    }
                }
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops callbacks into a destroyed activity; the null check covers the case
        // where registration never ran.
        super.onDestroy();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void initView() {
        id = getIntent().getStringExtra("id");
        vSelectGqpxmc = findViewById(R.id.layout_select_gqpxmc);
        // No id means a new entry with a generated UUID; a given id means draft mode, where the
        // category is locked and the draft is fetched from the server.
        if (TextUtils.isEmpty(id)){
            setTitle("新建");
            id = UUID.randomUUID().toString();
        } else {
            setTitle("草稿");
            vSelectGqpxmc.setEnabled(false);
            getGqpxxjCgRequest();
        }
        vGqpxmc = (TextView) findViewById(R.id.tv_gqpxmc);
        vXjnr = (EditText)findViewById(R.id.et_xjnr);
        vTextNumber = (TextView)findViewById(R.id.tv_text_number);
        vAddImage = findViewById(R.id.iv_add_image);
        vRecyclerview = (RecyclerView)findViewById(R.id.recyclerview);
        // Thumbnails are laid out as a single horizontal strip.
        vRecyclerview.setLayoutManager(new FullyLinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        vRecyclerview.setHasFixedSize(true);
        // The adapter shares the same fjIds instance, so later additions to fjIds are visible to
        // it once it is notified.
        mAdapter = new PictureAdapter(fjIds);
        vRecyclerview.setAdapter(mAdapter);
    }

    private void setListener(){
        vSelectGqpxmc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGqpxmcListRequest();
            }
        });
        vXjnr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only ASCII spaces are stripped before counting, so "a b" counts as 2, while tabs
                // and newlines still count.
                String str = s.toString().replaceAll(" ","");
                // The counter turns red whenever the count falls outside 1 to 500, including when
                // it is empty.
                canSubmit = str.length() > 0 && str.length() <= 500;
                Resources resources = getResources();
                vTextNumber.setTextColor(canSubmit ? resources.getColor(R.color.text_gary) : resources.getColor(R.color.red));
                vTextNumber.setText(str.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        vAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGetPictureWayDialog();
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting needs full validation, whereas saving (below) only needs a category,
                // so drafts may have empty text.
                if (checkData()){
                    submitGqpxxjRequest("tj");
                }
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommon == null){
                    showMessage("请选择岗前培训名称");
                } else {
                    submitGqpxxjRequest("bc");
                }
            }
        });
    }

    /**
     * Checks run in a fixed order: category, then non-empty raw text, then canSubmit. Text made
     * only of spaces passes the second check but fails the third, because its stripped length is
     * 0.
     */
    private boolean checkData(){
        if (mCommon == null) {
            showMessage("请选择岗前培训名称");
            return false;
        }
        if (vXjnr.getText().length() == 0) {
            showMessage("请输入小结内容");
            return false;
        }
        if (!canSubmit) {
            showMessage("字数应在500之内");
            return false;
        }
        return true;
    }

    private void showSelectGqpxmcDialog(List<Common> data){
        SelectCommonDialog dialog = new SelectCommonDialog(mContext, R.style.MyDialogStyleBottom);
        dialog.setDataToView(data);
        dialog.setOnConfirmListener(new SelectCommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog popupWindow, Common common) {
                popupWindow.dismiss();
                mCommon = common;
                vGqpxmc.setText(common.getName());
            }
        });
        dialog.show();
    }

    /**
     * Fills the form from a loaded draft and keeps it in detail so getUrl switches to server URLs.
     */
    private void setDataToView(GqpxxjCg gqpxxjCg){
        detail = gqpxxjCg;
        // The category is restored only when both its id and its name are non-empty; otherwise
        // mCommon stays null and the user must pick one.
        if (!TextUtils.isEmpty(gqpxxjCg.getTypeId()) && !TextUtils.isEmpty(gqpxxjCg.getTypeName())){
            mCommon = new Common();
            mCommon.setId(gqpxxjCg.getTypeId());
            mCommon.setName(gqpxxjCg.getTypeName());
            vGqpxmc.setText(mCommon.getName());
        }
        if (!TextUtils.isEmpty(gqpxxjCg.getNr())) {
            vXjnr.setText(gqpxxjCg.getNr());
            // Places the cursor at the end of the restored text.
            vXjnr.setSelection(gqpxxjCg.getNr().length());
        }
        if (gqpxxjCg.getFjId() != null) {
            // The ids and names are comma-joined strings, matching the format submitGqpxxjRequest
            // sends. split drops trailing empty parts, so "a,b," gives ["a","b"], and any
            // remaining empty ids are skipped together with their name at the same index.
            String[] fjids = gqpxxjCg.getFjId().split(",");
            String[] fjnames = gqpxxjCg.getFjName().split(",");
            for (int i = 0; i < fjids.length; i++) {
                if (StringUtils.isNotEmpty(fjids[i])) {
                    fjIds.add(fjids[i]);
                    fjNames.add(fjnames[i]);
                }
            }
            mAdapter.notifyDataSetChanged(fjIds);
        }
    }

    /**
     * The list is fetched on every tap; an empty result shows a message instead of an empty
     * dialog.
     */
    private void getGqpxmcListRequest(){
        showProgressDialog();
        ArrayMap<String,Object> params = new ArrayMap<>();
        HttpUtil.getInstance().postJsonObjectRequest("apps/sxxj/gqpxxjlx", params, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideProgressDialog();
                if(jsonObject.optInt("code")==200) {
                    List<Common> data = Manager.parseGqpxmcList(jsonObject);
                    if(data.size()>0) {
                        showSelectGqpxmcDialog(data);
                    }else{
                        showMessage("当前没有岗前培训");
                    }
                }else{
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

    /**
     * Callers check that mCommon is non-null first. type is "tj" for submit or "bc" for save, and
     * only the success message differs between them.
     */
    private void submitGqpxxjRequest(final String type){
        showProgressDialog();
        Map<String,Object> params = new ArrayMap<>();
        params.put("type",type);
        params.put("id",id);
        params.put("mcid",mCommon.getId());
        params.put("xjnr",vXjnr.getText().toString());
        String fjid = "";
        String fjname = "";
        // Each id and each name is followed by a comma, so ["a","b"] becomes "a,b," and no
        // attachments gives an empty string.
        for(int i=0;i<fjIds.size();i++){
            fjid += fjIds.get(i)+",";
            fjname += fjNames.get(i)+",";
        }
        params.put("fjid",fjid);
        params.put("fjname",fjname);
        HttpUtil.getInstance().postJsonObjectRequest("apps/sxxj/gqpxtj", params, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideProgressDialog();
                if(jsonObject.optInt("code")==200) {
                    // Success needs both code 200 and a true "data". The refresh event is posted
                    // so other screens reload, and then the form closes.
                    if(jsonObject.optBoolean("data")){
                        EventBus.getDefault().post(new RefreshGqpxxjEvent());
                        showMessage(TextUtils.equals("tj", type) ? "提交成功" : "保存草稿成功");
                        finish();
                    }else{
                        showMessage(jsonObject.optString("msg"));
                    }
                }else{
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

    /**
     * Loads the draft identified by id and hands it to setDataToView.
     */
    private void getGqpxxjCgRequest(){
        showProgressDialog();
        Map<String,Object> params = new ArrayMap<>();
        params.put("id",id);
        HttpUtil.getInstance().postJsonObjectRequest("apps/sxxj/gqpxcg", params, new HttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideProgressDialog();
                if(jsonObject.optInt("code")==200) {
                    GqpxxjCg data = Manager.parseGqpxxjCg(jsonObject);
                    setDataToView(data);
                }else{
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

    /**
     * Removes the same index from both parallel lists so they stay aligned; position must be
     * within range. It is reached from the thumbnail delete button and from the preview delete
     * broadcast.
     */
    public void remove(int position){
        fjIds.remove(position);
        fjNames.remove(position);
        mAdapter.notifyDataSetChanged(fjIds);
    }

    private void showGetPictureWayDialog(){
        SelectDialog selectDialog = new SelectDialog(mContext, R.style.MyDialogStyle);
        selectDialog.setListData(Arrays.asList(getResources().getStringArray(R.array.get_picture_way)));
        selectDialog.setDialogClickCallBack(new SelectDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectDialog dialog, int position) {
                dialog.dismiss();
                // The first entry of the get_picture_way array starts the camera, and any other
                // entry opens the picker.
                getPicWay = position;
                if (getPicWay == 0){
                    fromCamera();
                } else {
                    fromPhone();
                }
            }
        });
        selectDialog.show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Anything other than all four requested permissions being reported as granted shows the
        // error toast.
        if (list == null || list.size() != 4) {
            showPermissionsError();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        showPermissionsError();
    }

    private void showPermissionsError(){
        Toast.makeText(this, R.string.permissions_camera_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * EasyPermissions calls this method again once CAMERA_PERM is fully granted; it requests only
     * when something is missing.
     */
    @AfterPermissionGranted(CAMERA_PERM)
    private void requestPermission(){
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.VIBRATE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.str_request_camera_message), CAMERA_PERM, perms);
        }
    }

    private void fromCamera(){
        // Without a camera feature, a toast is shown and nothing starts.
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The output directory is created first so the camera app can write the file into it.
            File file = new File(FileUtil.getPath());
            if (!file.exists()) {
                file.mkdirs();
            }
            // Unique name: "img_", then the first 5 characters of a UUID, a 14-digit
            // yyyyMMddHHmmss timestamp and ".jpg".
            mImagePath = FileUtil.getPath() + "img_" + UUID.randomUUID().toString().substring(0, 5)
                    + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
            file = new File(mImagePath);
            Uri uri;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = getPackageName() + ".provider";
                uri = FileProvider.getUriForFile(mContext, authority, file);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, FROM_CAMERA_CODE);
        } else {
            Toast.makeText(mContext, R.string.device_not_support_camera, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The picker is given the broadcast action to answer with, which initBroadCast listens for.
     */
    private void fromPhone(){
        Intent intent = new Intent(mContext, ImgFileListActivity.class);
        intent.putExtra("select_action", ADD_CLIENT_SELECT_IMAGE_ACTION);
        intent.putExtra("allow_count", 1);
        intent.putExtra("is_multi_photo", true);

        mContext.startActivity(intent);
    }

    /**
     * With a loaded draft and a stored login, the URL is the draft's download URL plus its type,
     * the ownerId and the login's uid and encoded password. Otherwise the locally recorded upload
     * path is returned, passed through checkEmpty for ids that have no entry. Once a draft is
     * loaded, new uploads also get server URLs.
     */
    private String getUrl(String tupianId){
        LoginMsg loginMsg = new CoreSharedPreferencesHelper(mContext).getLoginMsg();
        if(detail!=null&&loginMsg != null) {
            return detail.getDownloadUrl() + "&type=" + detail.getDownloadType() + "&ownerId=" + tupianId
                    + "&userId=" + loginMsg.getUid() + "&password=" + loginMsg.getEncpsw();
        }
        return StringUtils.checkEmpty(uploadedPaths.get(tupianId));
    }
    /**
     * Shows one cell per id in mList and reads fjNames at the same index to decide between an
     * image and a file icon.
     */
    private class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.MyViewHolder> {

        private List<String> mList;

        PictureAdapter(List<String> list) {
            mList = list;
        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image,parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            holder.vDeleteImage.setVisibility(View.VISIBLE);
            holder.vDeleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time instead of the bound position,
                    // which would be stale after an earlier item is removed.
                    remove(holder.getAdapterPosition());
                }
            });
            holder.vSelectImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentPosition = holder.getAdapterPosition();
                    // Tapping an image opens the preview over all attachments, with non-image
                    // entries marked by an appended "isFile" and the tapped index as the start.
                    // Tapping any other file opens it through FileUtil using its name.
                    if (ImageUtil.checkImage(fjNames.get(currentPosition))) {
                        ArrayList<String> listData = new ArrayList<>();
                        for (int i = 0; i < mList.size(); i++){
                            if(ImageUtil.checkImage(fjNames.get(i))){
                                listData.add(getUrl(mList.get(i)));
                            }else{
                                listData.add(getUrl(mList.get(i))+"isFile");
                            }
                        }
                        Intent intent = new Intent(mContext, PreviewDeleteImageActivity.class);
                        intent.putExtra("delete_action", DELETE_IMAGE_ACTION);
                        intent.putExtra("oss_paths", listData);
                        intent.putExtra("cur_pos", currentPosition);
                        startActivity(intent);
                    } else {
                        FileUtil.openFileByUrl(mContext,getUrl(mList.get(currentPosition)),fjNames.get(currentPosition));
                    }
                }
            });

            // Images are loaded through Glide with a default placeholder and error image;
            // non-images get a generic file icon.
            if (ImageUtil.checkImage(fjNames.get(position))) {
                Glide.with(mContext)
                        .load(getUrl(mList.get(position)))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.mipmap.image_defualt)
                        .error(R.mipmap.image_defualt)
                        .into(holder.vSelectImage);
            } else {
                holder.vSelectImage.setImageResource(R.mipmap.icon_file);
            }
        }

        /**
         * Replaces the shown list, redraws, and re-evaluates whether the add button may appear.
         */
        public void notifyDataSetChanged(List<String> addList){
            mList = addList;
            notifyDataSetChanged();
            checkHasAddImage();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView vSelectImage;

            private View vDeleteImage;

            MyViewHolder(View itemView) {
                super(itemView);
                vSelectImage = (ImageView) itemView.findViewById(R.id.iv_select_image);
                vDeleteImage = itemView.findViewById(R.id.delete_image);
            }
        }
    }

    /**
     * The add button stays visible while there are fewer than five attachments, so 4 shows it and
     * 5 hides it; it is also hidden while the adapter is null.
     */
    private void checkHasAddImage(){
        if (mAdapter != null && mAdapter.getItemCount() < 5){
            vAddImage.setVisibility(View.VISIBLE);
        } else {
            vAddImage.setVisibility(View.GONE);
        }
    }

    private void addTakePhotoImage(String imagePath){
        showProgressDialog();
        // The progress dialog stays up through compression, and CompressImageTask only continues
        // to upload while it is showing.
        new CompressImageTask().execute(imagePath);
    }

    private void addSelectPhotoImage(List<String> imagePath){
        showProgressDialog();
        // Each selected path gets its own compression task, and all of them share the one progress
        // dialog.
        for (int i = 0; i < imagePath.size(); i++){
            new CompressImageTask().execute(imagePath.get(i));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted capture that left a non-empty file is used; a cancelled capture leaves
        // the path unused.
        if (requestCode == FROM_CAMERA_CODE && resultCode == Activity.RESULT_OK ){
            if (!TextUtils.isEmpty(mImagePath) && new File(mImagePath).length() > 0){
                addTakePhotoImage(mImagePath);
            }
        }
    }

    /**
     * Compresses one image off the main thread to a new file, then hands that file to updateImg on
     * the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class CompressImageTask extends AsyncTask<String, String, String> {

        private String filePath;

        @Override
        protected String doInBackground(String... params) {
            filePath = params[0];
            try {
                // filePath is replaced with the compressed file's path, so onPostExecute uploads
                // the compressed copy and not the original.
                filePath = ImageUtil.compressImageToFile(filePath, 720, 1280, 300).getAbsolutePath();
                return "Success";
            } catch (Exception e) {
                e.printStackTrace();
                return "Failure";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Success")) {
                // The upload starts only if the progress dialog is still showing; if it has
                // already been dismissed, the compressed file is not uploaded.
                if (mProgressDialog.isShowing()){
                    updateImg(filePath);
                }
            }else{
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        showMessage("压缩图片失败");
                    }
                });
            }
        }
    }

    /**
     * Uploads one file and, on full success, appends it to the attachment lists on the main
     * thread. Failure paths only show a message through mHandler, and the lists are left
     * unchanged.
     */
    public void updateImg(final String path){
        showProgressDialog();
        LoginMsg loginMsg = new CoreSharedPreferencesHelper(mContext).getLoginMsg();
        // The attachment id is the current epoch milliseconds followed by the entry id, for
        // example "1234" + "abc" gives "1234abc", so uploads for one entry share a suffix.
        final String photoId = new Date().getTime() + id;
        String url = getReString(R.string.uploadUrlSx);
        if (loginMsg != null) {
            // The service query with the ownerId is appended only when a login is stored;
            // otherwise the bare base URL is used.
            url += "/independent.service?.lm=tsyl-sxgl-dwjk&.ms=view&action=fjscjk&.ir=true&type=sxglAttachment&ownerId=" + photoId;
        }
        List<File> dataList = new ArrayList<>();
        dataList.add(new File(path));

        HttpUtil.getInstance().uploadImg(url, dataList, new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                hideProgressDialog();
                Message msg = mHandler.obtainMessage();
                msg.obj = "上传附件失败";
                mHandler.sendMessage(msg);
                call.cancel();
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                hideProgressDialog();
                if (response.code() == 200) {
                    // Reading the body with string() consumes it and closes it; the non-200 branch
                    // closes the response explicitly instead.
                    String responseBody = response.body().string();
                    if (StringUtils.isNotEmpty(responseBody)) {
                        final ResultCode result = getGson().fromJson(responseBody, ResultCode.class);
                        // An attachment is added only when HTTP is 200, the body is non-empty and
                        // the parsed code is 200; each other outcome shows a message.
                        if (result.getCode() == 200) {
                            call.cancel();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the main thread because the adapter and views must
                                    // be touched there. All three collections are updated together
                                    // so the ids, names and local paths stay aligned.
                                    fjIds.add(photoId);
                                    uploadedPaths.put(photoId, path);
                                    fjNames.add(new File(path).getName());
                                    mAdapter.notifyDataSetChanged(fjIds);
                                }
                            });

                        } else {
                            call.cancel();
                            Message msg = mHandler.obtainMessage();
                            msg.obj = result.getMsg();
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        call.cancel();
                        Message msg = mHandler.obtainMessage();
                        msg.obj = "上传附件失败";
                        mHandler.sendMessage(msg);
                    }
                } else {
                    response.close();
                    call.cancel();
                    Message msg = mHandler.obtainMessage();
                    msg.obj = "上传附件失败";
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

}
