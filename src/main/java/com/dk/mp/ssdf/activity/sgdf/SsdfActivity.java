/*
 * Loads the deduction items and occupants for the room named by the "fjhId" intent extra and
 * builds one common-area group plus one group per student, which are shown in a list and kept in
 * the public map field. Photos from the camera or gallery collect in a grid of at most four.
 * Submitting uploads them one after another through chained callbacks, collecting the returned
 * owner ids and file names, and only after the last upload does it post the scores, remark and
 * photo lists. setBtn decides from the photos, remark and scores whether there is anything to
 * send, and it stores that state in the submit button's tag for the click handler to read.
 */
package com.dk.mp.ssdf.activity.sgdf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.android.volley.VolleyError;
import com.dk.mp.core.application.MyApplication;
import com.dk.mp.core.entity.LoginMsg;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.ui.PopupSelectImage;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.CameraUtil;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.GalleryFinalInit;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.core.widget.MyGridView;
import com.dk.mp.ssdf.R;
import com.dk.mp.ssdf.activity.sgdf.adapter.AddAdapter;
import com.dk.mp.ssdf.activity.sgdf.adapter.SsdfAdapter;
import com.dk.mp.ssdf.activity.sgdf.entity.Cw;
import com.dk.mp.ssdf.activity.sgdf.entity.Kf;
import com.dk.mp.ssdf.view.MyListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SsdfActivity extends MyActivity {

	/**
	 * Set in initialize and cleared in onDestroy only while it still points at this instance, so
	 * destroying an older screen never clears the handle to a newer one.
	 */
	public static SsdfActivity instance;
	
	private final int REQUEST_CODE_GALLERY = 1001;
	private final int REQUEST_CODE_CAMERA = 1002;
	/**
	 * Caps the photo grid; the gallery is asked for the remaining room, e.g. with one photo
	 * already added it allows three more.
	 */
	private static final int MAX_IMAGE_NUM = 4;

	private TextView kczf,ssl,cws,fjh,jcrq;
	private MyListView vListView;
	private SsdfAdapter mAdapter;
	private AddAdapter addAdapter;
	private Button submit;
	private EditText bz;
	private MyGridView gridView;
	private LinearLayout add_bg;
	private ImageView add_img;

	private PopupSelectImage mPopup;
	private  CameraUtil cameraUtil;
	
	/**
	 * Keyed by group id, "ggqykf" for the common area and the student id for each student; each
	 * value is the same list object that makeData hands to the matching Cw, and the "shuaxin"
	 * receiver copies these lists back into cwList.
	 */
	public Map<String,List<Kf>> map = new HashMap<String,List<Kf>>();
	private List<Cw> cwList = new ArrayList<>();
	private List<Kf> ggqykfList;
	private List<Kf> cwkfList;
	private String fjhId;
	
	/**
	 * Position in addAdapter's list of the photo currently uploading; tpIds and tpNames collect
	 * comma-terminated entries in upload order.
	 */
	private int uploadIndex;
    private String tpIds = "";
    private String tpNames = "";

	@Override
	protected int getLayoutID() {
		return R.layout.activity_ssdf;
	}
	
	@Override
	protected void initialize() {
		super.initialize();
		setTitle("宿舍卫生打分");
		instance = this;
		GalleryFinalInit.init(this);

		fjhId = this.getIntent().getStringExtra("fjhId");

		vListView=(MyListView)findViewById(R.id.listView);

		kczf = (TextView)findViewById(R.id.kczf);
		ssl = (TextView)findViewById(R.id.sslmc);
		bz = (EditText)findViewById(R.id.bz);
		bz.addTextChangedListener(mTextWatcher);
		submit = (Button)findViewById(R.id.submit);
		jcrq = (TextView)findViewById(R.id.jcrq);
		cws = (TextView)findViewById(R.id.cws);
		fjh = (TextView)findViewById(R.id.fjh);
		add_bg = (LinearLayout)findViewById(R.id.add_bg);
		add_img = (ImageView)findViewById(R.id.add_image);
		gridView = (MyGridView)findViewById(R.id.gridView);
		addAdapter = new AddAdapter(SsdfActivity.this,"add");
		gridView.setAdapter(addAdapter);
		add_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mPopup==null){
					mPopup = new PopupSelectImage(SsdfActivity.this, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(v.getId() == R.id.quxiao){
								mPopup.dismiss();
							}else if(v.getId() == R.id.zxj){
								mPopup.dismiss();
								cameraUtil = new CameraUtil(SsdfActivity.this);
								cameraUtil.startReadWi();
							}else if(v.getId() == R.id.xc){
								mPopup.dismiss();
								GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, MAX_IMAGE_NUM - addAdapter.getCount(), mOnHanlderResultCallback);
							}
						}
					});
				}
				mPopup.show();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag comes from setBtn; "false" means there are no photos, no remark and no
				// positive score, so the click is ignored.
				if("false".equals(submit.getTag().toString()))return;
				if (DeviceUtil.checkNet()){
					showProgressDialog();
					// Each submit uploads every photo afresh.
					uploadIndex = 0;
					tpIds = "";
					tpNames = "";
					// Photos must go first because submit() sends the tpIds and tpNames that the
					// uploads fill in.
					if(addAdapter.getCount()>0){
						uploadImage();
					}else{
						submit();
					}
				}
			}
		});

		getData();
		// The receiver listens for both actions until onDestroy unregisters it.
		BroadcastUtil.registerReceiver(mContext,receiver,new String[]{"addrefesh","shuaxin"});
	}


	@Override
	protected void onDestroy() {
		BroadcastUtil.unregisterReceiver(mContext, receiver);
		if (instance == this) instance = null;
		super.onDestroy();
	}

	private void getData(){
		if (DeviceUtil.checkNet()) {
			showProgressDialog();
			Map<String, Object> map = new HashMap<String, Object>();
			// The server expects the lower-case key "fjhid".
			map.put("fjhid", fjhId);
			HttpUtil.getInstance().postJsonObjectRequest("apps/ssdf/kfInfo", map, new HttpListener<JSONObject>() {
				@Override
				public void onSuccess(JSONObject response) {
					hideProgressDialog();
					try {
						// Parse errors are only logged, so the lists and UI stay empty.
						makeData(response.getJSONObject("data"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onError(VolleyError error) {
					hideProgressDialog();
				}
			});
		}
	}


	public void uploadImage(){
		// The owner id is the one-based photo position followed by a random UUID, e.g. "1" plus a
		// UUID for the first photo; the same id later goes into tpIds.
		final String ownerId = (uploadIndex+1)+ UUID.randomUUID().toString();
		LoginMsg loginMsg = getSharedPreferences().getLoginMsg();
		String mUrl;
		// The app_debug string resource chooses a fixed host; otherwise the base comes from
		// uploadUrlXg, and the service path is appended only when login info exists.
		if ("true".equals(MyApplication.newInstance().getResources().getString(com.dk.mp.core.R.string.app_debug))){
			 mUrl = "http://203.0.113.154:9081/independent.service?.lm=ssgl-dwjk&.ms=view&action=fjscjk&.ir=true&type=sswsjcAttachment&ownerId=" + ownerId;
		}else{
			 mUrl = getReString(R.string.uploadUrlXg);
			if (loginMsg != null) {
				mUrl += "/independent.service?.lm=ssgl-dwjk&.ms=view&action=fjscjk&.ir=true&type=sswsjcAttachment&ownerId=" + ownerId;
			}
		}
		System.out.println("mUrl============"+uploadIndex);

		RequestParams params =new RequestParams();
		// Credentials are sent only when a login record exists.
		if (loginMsg != null) {
			params.addBodyParameter("userId", loginMsg.getUid());
			params.addBodyParameter("password", loginMsg.getEncpsw());
		}
		// Sends the file at uploadIndex in the grid's path list.
		params.addBodyParameter("filename",new File(addAdapter.getItem(uploadIndex)));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, mUrl, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if(StringUtils.isNotEmpty(result)){
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						// On code 200 the entry is recorded, and then the chain either moves to
						// the next index or submits. With three photos it runs index 0, 1 and 2;
						// at 2 the test 2 < 2 fails, so submit() runs with three ids. Any other
						// outcome stops the chain and hides the dialog, and the next click resets
						// the accumulators.
						if(jsonObject.getInt("code") == 200){
							tpIds += ownerId+",";
							tpNames += new File(addAdapter.getItem(uploadIndex)).getName()+",";
							if(uploadIndex<addAdapter.getCount()-1){
								uploadIndex++;
								uploadImage();
							}else{
								submit();
							}
						}else{
							showMessage("上传附件失败");
							hideProgressDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showMessage("上传附件失败");
						hideProgressDialog();
					}
				}else{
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


	public void submit(){
		try {
			String ggqykfIds = "";
			String cwkfIds = "";
			// Group 0 is the common area, because makeData adds it first; its items are encoded as
			// "kfId_score,", and student items as "cwId_kfId_score,". Only items with a score
			// above zero are sent.
			for(int i = 0;i<cwList.size();i++){
				String cwId = cwList.get(i).getId();
				List<Kf> kfs = cwList.get(i).getKfList();
				for(Kf kf : kfs){
					if(kf.getFenshu()>0){
						if(i==0){
							ggqykfIds += (kf.getId() + "_" + kf.getFenshu() + ",");
						}else{
							cwkfIds += (cwId + "_" + kf.getId() + "_" + kf.getFenshu() + ",");
						}
					}
				}
			}
			Map<String, Object> map = new HashMap<>();
			map.put("cwkf", cwkfIds);
			map.put("fjhid", fjhId);
			map.put("ggqykf", ggqykfIds);
			// The remark is URL-encoded as UTF-8, and an empty box becomes an empty string.
			map.put("bz", URLEncoder.encode(bz.getText().length()>0?bz.getText().toString():"" , "utf-8"));
			map.put("tpIds", tpIds);
			map.put("tpNames", tpNames);
			HttpUtil.getInstance().postJsonObjectRequest("apps/ssdf/tj", map, new HttpListener<JSONObject>() {
				@Override
				public void onSuccess(JSONObject response) {
					try {
						String msg = response.getString("msg");
						// Only code 200 closes the screen; any other code shows the server's msg
						// and leaves the form for another try.
						if(response.getInt("code") == 200){
							showMessage("提交成功");
							finish();
						}else{
							showMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					hideProgressDialog();
				}

				@Override
				public void onError(VolleyError error) {
					showMessage("操作失败");
					hideProgressDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			showMessage("操作失败");
			hideProgressDialog();
		}
	}
	
	private void makeData(JSONObject response){
		try {
			// Both item lists are rebuilt on every load rather than appended to.
			ggqykfList = new ArrayList<>();
			JSONArray jsonArray1 = response.getJSONArray("ggqykfList");
			for(int i = 0;i<jsonArray1.length();i++){
				JSONObject j = jsonArray1.getJSONObject(i);
				Kf kf = new Kf();
				kf.setId(j.getString("id"));
				kf.setName(j.getString("name"));
				kf.setType(j.getString("type"));
				ggqykfList.add(kf);
			}
			
			cwkfList = new ArrayList<>();
			JSONArray jsonArray2 = response.getJSONArray("cwkfList");
			for(int i = 0;i<jsonArray2.length();i++){
				JSONObject j = jsonArray2.getJSONObject(i);
				Kf kf = new Kf();
				kf.setId(j.getString("id"));
				kf.setName(j.getString("name"));
				kf.setType(j.getString("type"));
				cwkfList.add(kf);
			}
			cwList = new ArrayList<>();
			Cw cw1 = new Cw();
			cw1.setId("ggqykf");
			cw1.setName("公共区域扣分");
			cw1.setKfList(ggqykfList);
			cwList.add(cw1);
			map.put("ggqykf", ggqykfList);
			
			JSONArray jsonArray3 = response.getJSONArray("xsList");
			// When the room has no students, the message is shown and the screen is asked to
			// finish.
			if(jsonArray3.length() == 0){
				showMessage("该房间没有学生");
				finish();
			}
			for(int i = 0;i<jsonArray3.length();i++){
				JSONObject j = jsonArray3.getJSONObject(i);
				Cw cw = new Cw();
				cw.setId(j.getString("id"));
				cw.setName(j.getString("name"));
				
				// Each student gets fresh copies of the room-item templates, carrying only id,
				// name and type, so scores entered for one student do not change another's.
				List<Kf> kfs = new ArrayList<>();
				for(int k = 0;k<cwkfList.size();k++){
					Kf kf = new Kf();
					kf.setId(cwkfList.get(k).getId());
					kf.setName(cwkfList.get(k).getName());
					kf.setType(cwkfList.get(k).getType());
					kfs.add(kf);
				}
				cw.setKfList(kfs);
				// The list stored in map is the same object given to the Cw, so both views of a
				// group share one list.
				map.put(cw.getId(),kfs);

				cwList.add(cw);
			}
			setUI(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void setUI(JSONObject response) throws JSONException{
		// Room details are optional; when "cwxx" is null the labels keep their layout defaults.
		if(!response.isNull("cwxx")){
			cws.setText(response.getJSONObject("cwxx").getString("cws"));
			fjh.setText(response.getJSONObject("cwxx").getString("fjh"));
			ssl.setText(response.getJSONObject("cwxx").getString("ssl"));
		}
		// The inspection date shown is the device's current day, not a value from the server.
		jcrq.setText(TimeUtils.getToday());
		mAdapter = new SsdfAdapter(this, cwList,"add");
		vListView.setAdapter(mAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful camera request with a path to an existing file adds a photo; the path
		// is inserted at the front so the newest photo shows first.
		if (requestCode == CameraUtil.REQUEST_CODE && resultCode == RESULT_OK) {
			String path = cameraUtil.getPath();
			if(StringUtils.isNotEmpty(path)){
				File file=new File(path);
				if(file.exists()){
					ArrayList<String> list = addAdapter.getList();
					list.add(0,path);
					myNotifyDataSetChanged();
					addAdapter.myNotifyDataSetChanged(list);
				}
			}
		}
	}


	private void myNotifyDataSetChanged(){
		ArrayList<String> list = addAdapter.getList();
		// The add tile is hidden exactly when four photos are present and shown otherwise; the
		// submit button state is then recomputed.
		if(list.size() == MAX_IMAGE_NUM){
			add_bg.setVisibility(View.GONE);
		}else{
			add_bg.setVisibility(View.VISIBLE);
		}
		addAdapter.myNotifyDataSetChanged(list);
		setBtn();
	}



	private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			if(resultList!=null && resultList.size()>0){
				ArrayList<String> list = addAdapter.getList();
				for(int i = 0;i<resultList.size();i++){
					// Each path is inserted at index 0 while there is room, so the last picked
					// photo ends up first and any extras beyond four are dropped.
					if(list.size()<MAX_IMAGE_NUM){
						list.add(0,resultList.get(i).getPhotoPath());
					}
				}
				myNotifyDataSetChanged();
				hideProgressDialog();
			}
		}
		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			Log.e("onHanlderSuccess: ",errorMsg );
		}
	};

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// "addrefesh" re-syncs the add tile and the submit button with the grid's current
			// list.
			if(intent.getAction().equals("addrefesh")){
				myNotifyDataSetChanged();
			}else if(intent.getAction().equals("shuaxin")){
				// "shuaxin" copies each group's list back from map, sums every score, including
				// zero and negative ones, into the kczf label, refreshes the list adapter and
				// re-checks the button; e.g. scores 2 and 0.5 show "2.5".
				double s = 0;
				for(int i = 0;i<cwList.size();i++){
					String cwId = cwList.get(i).getId();
					List<Kf> kf =  map.get(cwId);
					cwList.get(i).setKfList(kf);
					for(Kf k : kf){
						s+=k.getFenshu();
					}
				}
				kczf.setText(s+"");
				mAdapter.setData(cwList);
				setBtn();
			}
		}
	};

	/**
	 * Only afterTextChanged acts, so typing in or clearing the remark re-evaluates the submit
	 * button.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			setBtn();
		}
	};

	/**
	 * Only positive scores count here. The button is enabled if there is a photo, a non-empty
	 * remark or a positive total; e.g. no photos, an empty remark and all scores at zero leave it
	 * disabled with tag "false".
	 */
	public void setBtn(){
		double s = 0;
		for(int i = 0;i<cwList.size();i++){
			String cwId = cwList.get(i).getId();
			List<Kf> kf =  cwList.get(i).getKfList();
			for(Kf k : kf){
				if(k.getFenshu()>0){
					s+=k.getFenshu();
				}
			}
		}
		if(addAdapter.getCount()==0 && bz.getText().length()==0 && s==0){
			submit.setBackgroundResource(R.drawable.ssdf_nosubmit);
			submit.setTag("false");
		}else{
			submit.setBackgroundResource(R.drawable.ssdf_submit);
			submit.setTag("true");
		}
	}
}
