/*
 * Lets the user enter an approval opinion for the leave ids passed in the launching intent, then
 * posts it with the chosen status to apps/qingjia/xjCheck. initialize reads id and status, and
 * findView wires the text watcher and the submit button. The button's click handler checks the
 * text before it calls submit. On a 200 reply the screen broadcasts
 * XiaoJiaShenPiListActivity.ACTION_REFRESH so the list reloads, closes any open
 * QingJiaMyDetailActivity instance and finishes itself.
 */
package com.dk.mp.ydqj.ui.xjsp;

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

public class XiaoJiaShenPiActivity extends MyActivity{
	private Button submit;
	private EditText spyj_edit;

	private String id = "";
	private String status;

	@Override
	protected int getLayoutID() {
		return R.layout.qingjia_submit_btg;
	}
	@Override
	protected void initialize() {
		super.initialize();
		// findView must run before the status checks because it binds spyj_edit and attaches
		// mTextWatcher, so the "pass" prefill below already fires afterTextChanged and colours the
		// submit button.
		findView();
		id = getIntent().getStringExtra("id");
		status = getIntent().getStringExtra("status");
		// Any status other than pass, reject or back leaves the title unchanged, and only pass
		// prefills the opinion field.
		if("pass".equals(status)){
			this.setTitle("通过");
			spyj_edit.setText("同意");
		}else if("reject".equals(status)){
			this.setTitle("不通过");
		}else if("back".equals(status)){
			this.setTitle("退回");
		}
		System.out.println("-------------------" + id + "-----" + status);
	}

	public void findView()
	{
		spyj_edit = (EditText)this.findViewById(R.id.spyj_edit);
		submit = (Button)this.findViewById(R.id.submit);
		spyj_edit.addTextChangedListener(mTextWatcher);
		submit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Empty text does nothing at all. The 60-character limit counts untrimmed text.
				// Text made only of spaces, such as two spaces, passes both length checks, fails
				// the trim test and shows the reason prompt.
				if(spyj_edit.getText().length()>0)
				{
					if(spyj_edit.getText().length()>60)
					{
						showMessage("审批意见不能大于60字");
					}
					else
					{
						if(!"".equals(spyj_edit.getText().toString().trim()))
						{
							if(DeviceUtil.checkNet())
							{
								submit();
							}
						}
						else
						{
							showMessage("请填写不通过理由");
						}
					}
				}
			}
		});
	}
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable editable) {
			if(spyj_edit.getText().toString().trim().length()>0){
				submit.setBackgroundColor(getResources().getColor(R.color.submit));
			}else{
				submit.setBackgroundColor(getResources().getColor(R.color.nosubmit));
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};

	/**
	 * 批量提交
	 */
	public void submit() 
	{
		try 
		{
			showProgressDialog();
			Map<String,Object> map= new HashMap<String,Object>();
			map.put("id",id);
			map.put("status", status);
			// The opinion is URL-encoded as UTF-8 before it goes into the map, and an encoding
			// error lands in the outer catch and shows the failure message.
			map.put("shyj", URLEncoder.encode(spyj_edit.getText().toString(), "utf-8"));
			HttpUtil.getInstance().postJsonObjectRequest("apps/qingjia/xjCheck", map, new HttpListener<JSONObject>() {
				@Override
				public void onSuccess(JSONObject response) {
					hideProgressDialog();
					try {
						// msg is read before code, so a reply without msg throws JSONException and
						// reports failure even when code is 200.
						String msg = response.getString("msg");
						int code = response.getInt("code");
						if(code == 200) {
							showMessage("审核成功");
							BroadcastUtil.sendBroadcast(mContext, XiaoJiaShenPiListActivity.ACTION_REFRESH);
							if(QingJiaMyDetailActivity.instance!=null)
								QingJiaMyDetailActivity.instance.finish();
							finish();
						}else {
							showMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showMessage("提交失败");
					}


				}

				@Override
				public void onError(VolleyError error) {
					hideProgressDialog();
					showMessage("提交失败");

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			showMessage("提交失败");
		}
	}
}
