/*
 * Lets a logged-in user change their password. The user id and current password come from the
 * launching intent. The submit click checks the three fields in a fixed order and calls tj() only
 * when every check passes. tj() posts the id and the encoded new password to "modifyPsw". A
 * response code of 200 closes the screen; any other code shows the server's msg.
 */
package com.dk.mp.main.home.ui;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.encrypt.Base64Utils;
import com.dk.mp.czwx.main.R;
import com.dk.mp.main.util.PassWordUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangeWordActivity extends MyActivity{
	private EditText ymm;
	private EditText xmm;
	private EditText qrmm;
	private Button tj;
	private String uid;
	private String ymima;
	/**
	 * The click handler fills these trimmed inputs, and tj() reads xmm_ from them. tj() therefore
	 * relies on the click having just run.
	 */
	private String ymm_;
	private String xmm_;
	private String qrmm_;
	
	@Override
	protected int getLayoutID() {
		return R.layout.changeword;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTitle("修改密码");
		
		
		ymm=findViewById(R.id.ymm);
		xmm=findViewById(R.id.xmm);
		qrmm=findViewById(R.id.qrmm);
		tj=findViewById(R.id.tj);
		
		uid = getIntent().getStringExtra("uid");
		// The caller must pass "psw". If it is absent, ymima is null, equals returns false, and
		// every attempt stops at "原密码错误".
		ymima = getIntent().getStringExtra("psw");//原密码
		
		
		tj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Trimming means leading and trailing spaces never count as part of a password.
				ymm_=ymm.getText().toString().trim();
				xmm_=xmm.getText().toString().trim();
				qrmm_=qrmm.getText().toString().trim();
				
				// Only the first failing check is shown. For example, with a correct old password,
				// an empty new password and any confirmation, the user sees only "新密码不能为空".
				if(ymm_.length() == 0){
					showMessage("原密码不能为空");
				}else if(!ymm_.equals(ymima)){
					showMessage("原密码错误");
				}else if(xmm_.length() == 0){
					showMessage("新密码不能为空");
				}else if(qrmm_.length() == 0){
					showMessage("确认密码不能为空");
				}else if(!qrmm_.equals(xmm_)){
					showMessage("确认密码和新密码不一致");
				}else if(!PassWordUtil.check(xmm_)){
					showMessage("新密码需8-20位，包含大小写字母和数字");
				}else{
					tj();
				}
			}
		});
	}


	private void tj(){

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", uid);
			// Only the new password is sent, passed through Base64Utils.getBase64. The old
			// password was checked locally and is not sent.
			map.put("password", Base64Utils.getBase64(xmm_));
			System.out.println("uid==="+uid);
			HttpUtil.getInstance().postJsonObjectRequest("modifyPsw", map, new HttpListener<JSONObject>() {

				@Override
				public void onSuccess(JSONObject jsonObject) {
					System.out.println(jsonObject);
					try {
						Log.i("-----",  "---------" + jsonObject.toString());
						// If "code" or "msg" is missing, getInt or getString throws, and the catch
						// shows the generic failure message.
						if(jsonObject.getInt("code")!=200){
							showMessage(jsonObject.getString("msg"));
						}else{
							showMessage("修改密码成功");
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						showMessage("修改密码失败");
					}
				}

				@Override
				public void onError(VolleyError volleyError) {
					showMessage("修改密码失败!");
				}

			});
	}

}
