/*
 * Runs the first step of password recovery. The user enters an id, a phone number and a
 * verification code. Tapping fs asks "zhmm/getYzm" to send a code, and tapping tj checks the code
 * with "zhmm/verifyYzm". A 200 reply opens SetPasswordActivity with the id and phone. Both buttons
 * keep their state in String tags ("true"/"false"), not in enabled flags. The fs tag blocks a new
 * send while a request or the 60-second countdown is running. The tj tag tracks whether all three
 * fields are non-empty, and it is refreshed through the shared TextWatcher.
 */
package com.dk.mp.main.home.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.czwx.main.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FindPasswordActivity extends MyActivity{
	public static FindPasswordActivity instance = null;
	private EditText uid;
	private EditText sjhm;
	private EditText yzm;
	private TextView fs;
	private Button tj;

	/*倒计时*/
	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		// This runs about once a second. Integer division truncates, so 59400 ms shows "59".
		public void onTick(long millisUntilFinished) {
			fs.setText(millisUntilFinished / 1000 +"");
		}

		public void onFinish() {
			// Restoring the tag is what lets fs send again once the countdown ends.
			fs.setTag("true");
			fs.setText("获取验证码");
		}
	};

	@Override
	protected int getLayoutID() {
		return R.layout.findpassword;
	}
	
	@Override
	protected void initialize() {
		super.initialize();
		setTitle("找回密码");

		instance = this;

		uid = findViewById(R.id.uid);
		sjhm = findViewById(R.id.sjhm);
		yzm = findViewById(R.id.yzm);
		fs = findViewById(R.id.fs);
		tj = findViewById(R.id.tj);
		
		// All three fields share one watcher, so an edit in any of them re-evaluates the submit
		// button.
		uid.addTextChangedListener(mTextWatcher);
		sjhm.addTextChangedListener(mTextWatcher);
		yzm.addTextChangedListener(mTextWatcher);

		// The tags must be set before any click, since both handlers call getTag().toString().
		// Sending starts allowed, and submit starts off.
		fs.setTag("true");
		tj.setTag("false");
		tj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if("true".equals(tj.getTag().toString())){
					checkYzm();
				}
			}
		});
		
		fs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The tag is "false" while a send request is pending or the countdown runs, so
				// extra taps are ignored.
				if("false".equals(fs.getTag().toString())){
					return ;
				}
				// Only the length is checked, exactly 11 characters. The tag is set before the
				// request so that a quick second tap cannot send twice.
				if(sjhm.getText().length()==11){
					fs.setTag("false");
					fs();
				}else{
					showMessage("请输入正确的手机号码");
				}

			}
		});
		
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching views after the screen is gone.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * 发送验证码
	 */
	private void fs(){
		// With no network, nothing is sent and the tag is reset so the user can retry.
		if(DeviceUtil.checkNet()){
			showProgressDialog();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", uid.getText().toString());
			map.put("phone", sjhm.getText().toString());
			
			HttpUtil.getInstance().postJsonObjectRequest("zhmm/getYzm", map, new HttpListener<JSONObject>() {

				@Override
				public void onSuccess(JSONObject jsonObject) {
					hideProgressDialog();
					try {
						// On failure the tag is reset at once. On success it stays "false" until
						// the timer's onFinish resets it.
						if(jsonObject.getInt("code")!=200){
							showMessage(jsonObject.getString("msg"));
							fs.setTag("true");
						}else{
							showMessage("发送成功");
							// "60" is shown before the timer's first tick arrives.
							fs.setText("60");
							timer.start();
						}
					} catch (Exception e) {
						e.printStackTrace();
						fs.setTag("true");
						showMessage("发送失败");
						
					}
				}

				@Override
				public void onError(VolleyError volleyError) {
					showMessage("发送失败");
					fs.setTag("true");
					hideProgressDialog();
				}

			});
		}else{
			fs.setTag("true");
		}
	}

	/**
	 * 检查验证码
	 */
	private void checkYzm(){
		// There is no else branch, so with no network the submit tap does nothing visible here.
		if(DeviceUtil.checkNet()){
			showProgressDialog("正在发生验证码...");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("phone", sjhm.getText().toString());
			map.put("yzm", yzm.getText().toString());
			map.put("uid", uid.getText().toString());
			
			HttpUtil.getInstance().postJsonObjectRequest("zhmm/verifyYzm", map, new HttpListener<JSONObject>() {

				@Override
				public void onSuccess(JSONObject jsonObject) {
					hideProgressDialog();
					try {
						// This screen stays open under SetPasswordActivity, and the user can
						// return to it.
						if(jsonObject.getInt("code")==200){
							Intent intent = new Intent(mContext, SetPasswordActivity.class);
							intent.putExtra("uid", uid.getText().toString());
							intent.putExtra("sjhm", sjhm.getText().toString());
							startActivity(intent);
						}else{
							showMessage(jsonObject.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						showMessage("验证密码失败");
					}
				}

				@Override
				public void onError(VolleyError volleyError) {
					showMessage("验证密码失败!");
					hideProgressDialog();
				}

			});
		}
	}
	

	/**
	 * The background shows the state to the user, while the tag is what the submit handler
	 * actually checks.
	 */
	public void setBtn(){
		if(sjhm.getText().length() >0&&yzm.getText().length()>0&&uid.getText().length()>0){
			tj.setBackgroundResource(R.drawable.button);
			tj.setTag("true");
		}else{
			tj.setBackgroundResource(R.drawable.buttonno);
			tj.setTag("false");
		}
	}
	
	TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Only afterTextChanged acts, so the check sees the text after each edit.
			setBtn();
		}
	};
	
	
	
}
