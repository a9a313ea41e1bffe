/*
 * Lets the user write an approval comment and submit it with a status for an id string passed in
 * the intent. initialize reads the "id" and "status" extras, sets the title and, for "pass",
 * pre-fills the comment. While the user types, the text watcher recolors the submit button. The
 * click handler validates the text and calls submit(), which posts id, status and the URL-encoded
 * comment to "apps/qingjia/check". When the server returns code 200, it broadcasts ACTION_REFRESH,
 * closes any open QingJiaMyDetailActivity and finishes itself.
 */
package com.dk.mp.ydqj.ui.qjsp;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.ydqj.R;
import com.dk.mp.ydqj.ui.my.QingJiaMyDetailActivity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审批 通过，不通过，退回界面
 */
public class QingJiaShenPiActivity extends MyActivity {

	private EditText spyj_edit;
	private Button submit;
	private String id = "";
	private String status;

	/**
	 * Only recolors the button; the click handler repeats its own checks, so the color does not
	 * gate submission.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimmed, so text such as "   " counts as empty and shows the nosubmit color.
			String tempSearch = spyj_edit.getText().toString().trim();
			if (tempSearch.length() > 0) {
				submit.setBackgroundColor(getResources().getColor(R.color.submit));
			} else {
				submit.setBackgroundColor(getResources().getColor(R.color.nosubmit));
			}
		}
	};

	@Override
	protected int getLayoutID() {
		return R.layout.qingjia_submit_btg;
	}

	@Override
	protected void initialize() {
		super.initialize();
		// findView runs first so the watcher is registered before the "pass" branch calls setText,
		// which then colors the button as submittable.
		findView();

		id = getIntent().getStringExtra("id");
		status = getIntent().getStringExtra("status");

		// The three status values match those sent by QingJiaShenPiListActivity.onClick; any other
		// value leaves the title unchanged.
		if( "pass".equals(status) ){
			setTitle( "通过" );
			spyj_edit.setText("同意");
		}else if( "reject".equals(status) ){
			setTitle( "不通过" );
		}else if( "back".equals(status) ){
			setTitle( "退回");
		}
		System.out.println( "-------------------"+id+"-----"+status);
	}

	public void findView() {
		spyj_edit = (EditText) findViewById(R.id.spyj_edit);
		submit = (Button) findViewById(R.id.submit);

		spyj_edit.addTextChangedListener(mTextWatcher);

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Untrimmed length must be between 1 and 60, then trimmed length must be above 0:
				// empty text does nothing, 61 characters shows the limit message, and "   "
				// reaches the reason message.
				if( spyj_edit.getText().length()>0 ){
					if (spyj_edit.getText().length() > 60) {
						showMessage("审批意见不能大于60字");
					} else {
						if ( spyj_edit.getText().toString().trim().length()  > 0 ) {
							if( !DeviceUtil.checkNet() ){

							}else{
								submit();
							}
						} else {
							showMessage("请填写不通过理由");
						}
					}
				}

			}
		});

	}

	/**
	 * 提交
	 */
	public void submit()  {
		try{
			showProgressDialog();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("id", id );
			param.put("status", status);
			// The comment is URL-encoded with UTF-8 before it goes into the map; an encoding
			// exception lands in the outer catch.
			param.put("shyj", URLEncoder.encode(spyj_edit.getText().toString(),"utf-8"));
			HttpUtil.getInstance().postJsonObjectRequest("apps/qingjia/check", param, new HttpListener<JSONObject>() {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					hideProgressDialog();
					try{
						// msg is read before code, so a response without "msg" throws
						// JSONException and shows the failure message even when code is 200.
						String msg = jsonObject.getString("msg");
						int code = jsonObject.getInt("code");
						if (code == 200) {
							showMessage("审核成功");
							// The list fragment's receiver reloads page 1 on this action.
							BroadcastUtil.sendBroadcast( mContext ,QingJiaShenPiListActivity.ACTION_REFRESH );
							if( QingJiaMyDetailActivity.instance != null){
								QingJiaMyDetailActivity.instance.finish();
							}
							finish();
						} else {
							showMessage(msg);
						}
					}catch (JSONException e){
						e.printStackTrace();
						showMessage("提交失败");
					}
				}

				@Override
				public void onError(VolleyError volleyError) {
					hideProgressDialog();
					showMessage("提交失败");
				}
			});
		}catch (Exception e){
			e.printStackTrace();
			showMessage("提交失败");
		}
	}
}
