/*
 * Lets a user set a new password: the target user id comes from the launching intent, and the new
 * password is checked, confirmed, passed through Base64Utils.getBase64 and posted to "modifyPsw".
 * The submit button's tag string, set by setBtn through the shared TextWatcher, decides whether
 * clicks act. A 200 response finishes this screen and FindPasswordActivity's static instance if
 * set.
 */
package com.dk.mp.main.home.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.encrypt.Base64Utils;
import com.dk.mp.czwx.main.R;
import com.dk.mp.main.util.PassWordUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 设置新密码  
 */
public class SetPasswordActivity extends MyActivity {
	
	private EditText xmm ,qrmm;
	private String xmm_ ,qrmm_,sjhm ,uid;
	private Button tj;
	
	@Override
	protected int getLayoutID() {
		return R.layout.setpassword;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("重置密码");
		xmm = findViewById(R.id.xmm);
		qrmm= findViewById(R.id.qrmm);
		xmm.addTextChangedListener(mTextWatcher);
		qrmm.addTextChangedListener(mTextWatcher);
		sjhm = getIntent().getStringExtra("sjhm");
		uid = getIntent().getStringExtra("uid");

		tj = findViewById(R.id.tj);
		// Starts as "false" so taps do nothing until both fields hold text.
		tj.setTag("false");
		tj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				xmm_ = xmm.getText().toString().trim();
				qrmm_ = qrmm.getText().toString().trim();
				// The button stays clickable, and this tag check makes it ignore taps while either
				// field is empty.
				if("true".equals(tj.getTag().toString())){
					if (!PassWordUtil.check(xmm_)) {
						showMessage("新密码需8-20位，包含大小写字母和数字");
						return;
					}
					if (!qrmm_.equals(xmm_)) {
						showMessage("确认密码和新密码不一致");
						return;
					}
					// When checkNet returns false, nothing is sent and this handler shows no
					// message.
					if(DeviceUtil.checkNet()){
						tj();
					}
				}
			}
		});
	}
	private void tj() {
		showProgressDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", uid);
		params.put("password", Base64Utils.getBase64(xmm_));
		HttpUtil.getInstance().postJsonObjectRequest("modifyPsw", params,
				new HttpListener<JSONObject>() {

					@Override
					public void onSuccess(JSONObject response) {
						System.out.println(response);
						try {
							Log.i("-----", "---------" + response.toString());
							// A code other than 200 shows the server's msg; a missing "code" or
							// "msg" key throws and falls to the generic failure message.
							if (response.getInt("code") != 200) {
								showMessage(response.getString("msg"));
							} else {
								showMessage("重置密码成功");
								if(FindPasswordActivity.instance!= null){
									FindPasswordActivity.instance.finish();
								}
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							showMessage("重置密码失败");
						}
						// Runs after success, server error and caught exceptions alike.
						hideProgressDialog();
					}

					@Override
					public void onError(VolleyError error) {
						showMessage("重置密码失败!");
						hideProgressDialog();
					}
				});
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
			setBtn();
		}
	};

	/**
	 * Counts raw length, so "   " enables the button, but the click handler trims it to "" before
	 * PassWordUtil.check.
	 */
	public void setBtn() {
		if (xmm.getText().length() > 0&& qrmm.getText().length() > 0) {
			tj.setBackgroundResource(R.drawable.button);
			tj.setTag("true");
		} else {
			tj.setBackgroundResource(R.drawable.buttonno);
			tj.setTag("false");
		}
	}

}
