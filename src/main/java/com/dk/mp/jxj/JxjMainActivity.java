/*
 * Loads the list of Jxj records from the "apps/jxj/getJxjList" endpoint and shows it in a ListView
 * through JxjAdapter, with ErrorLayout showing the status. initialize looks up both views and then
 * calls getList. getList checks the network, posts an empty parameter map and, on success, parses
 * the "data" array with Gson. The first non-empty result creates the adapter; later results swap
 * its data.
 */
package com.dk.mp.jxj;

import android.widget.ListView;

import com.android.volley.VolleyError;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.widget.ErrorLayout;
import com.dk.mp.jxj.adapter.JxjAdapter;
import com.dk.mp.jxj.bean.Jxj;
import com.dk.mp.pjpy.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class JxjMainActivity extends MyActivity {

	private List<Jxj> list = new ArrayList<Jxj>();
	private ListView listview;
	private JxjAdapter newsAdapter;
	private ErrorLayout errorLayout;

	@Override
	protected int getLayoutID() {
		return R.layout.jxj_main;
	}

	@Override
	protected void initialize() {
		this.setTitle("奖学金");

		this.listview = (ListView) this.findViewById(R.id.listView);
		errorLayout = (ErrorLayout) findViewById(R.id.error_layout);
			getList();
	}

	/**
	 * 获取奖学金列表
	 */
	public void getList() {
			// The adapter shares this same list instance, so clearing it also empties the
			// adapter's data until a new list is parsed.
			list.clear();
			if(DeviceUtil.checkNet()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				HttpUtil.getInstance().postJsonObjectRequest("apps/jxj/getJxjList", map, new HttpListener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject object) {
						try {
							// Any code other than 200 shows the load-failure state and returns
							// without touching the list.
							if(object.getInt("code") != 200) {
								errorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
								return;
							} else {
								errorLayout.setErrorType(ErrorLayout.HIDE_LAYOUT);
							}

							Gson gson = new Gson();
							// Gson builds a new list, matching JSON keys to the Jxj field names; a
							// missing "data" array throws and lands in the catch below.
							list = gson.fromJson(object.getJSONArray("data").toString(), new TypeToken<List<Jxj>>(){}.getType());
							if(list.size() > 0) {
								// The adapter is created only once; later non-empty results are
								// passed to setData followed by notifyDataSetChanged so the
								// ListView redraws.
								if (newsAdapter == null) {
									newsAdapter = new JxjAdapter(JxjMainActivity.this, list);
									listview.setAdapter(newsAdapter);
								} else {
									newsAdapter.setData(list);
									newsAdapter.notifyDataSetChanged();
								}
							} else {
								errorLayout.setErrorType(ErrorLayout.NODATA);
								errorLayout.setTextv("暂无奖学金数据");
							}

						} catch (Exception e) {
							e.printStackTrace();
							errorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
						}
					}

					@Override
					public void onError(VolleyError e) {
						errorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
					}
				});
			} else {
				// Without a network connection no request is sent.
				errorLayout.setErrorType(ErrorLayout.NETWORK_ERROR);
			}
	}

}
