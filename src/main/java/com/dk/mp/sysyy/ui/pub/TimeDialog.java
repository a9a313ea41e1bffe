/*
 * A full-screen popup for choosing time slots across this week and next week. init builds the
 * popup and calls getList, and makeData turns the response into Week entries for the day grid. It
 * also stores each day's Sjd slots in sjdList under that day's date string. Tabs switch between
 * the two week lists, a day click rebuilds the slot grid through initSjd, and a slot click changes
 * the selection. Selections are kept in checkedList, keyed by date followed by slot id, and shared
 * by reference with TimeAdapter. Confirm broadcasts every selected slot under the action "sjd".
 */
package com.dk.mp.sysyy.ui.pub;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dk.mp.core.dialog.MsgDialog;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.sysyy.R;
import com.dk.mp.sysyy.adapter.TimeAdapter;
import com.dk.mp.sysyy.adapter.WeekAdapter;
import com.dk.mp.sysyy.bean.Sjd;
import com.dk.mp.sysyy.bean.Week;
import com.dk.mp.sysyy.ui.student.XsYyActivity;
import com.dk.mp.sysyy.ui.teacher.LsYyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：选择时间段
 */
public class TimeDialog extends FragmentActivity {
	private Activity mContext;
	private PopupWindow popupWindow;
	private TimeAdapter timeAdapter;
	private GridView weekGridView;
	private GridView timeGridView;
	private WeekAdapter weekAdapter;
	private TextView ok;
	private TextView one;
	private TextView two;
	/**
	 * Maps a date string to that day's slots. makeData fills it for both weeks, and initSjd reads
	 * it.
	 */
	private Map<String, List<Sjd>> sjdList = new HashMap<>();
	/**
	 * A slot on date "d1" with id "3" is stored under the key "d13".
	 */
	private Map<String,Sjd> checkedList = new HashMap<>();
	private List<Week> nextWeekList = new ArrayList<>();
	private List<Week> currentWeekList = new ArrayList<>();
	/**
	 * Returned by checkSuccess; it is only set after both weeks have been parsed and the grids
	 * created.
	 */
	private boolean success;
	/**
	 * 1 means the current-week tab and 2 the next-week tab; setNum uses it to pick which list to
	 * redraw.
	 */
	private int tab = 1;

	/**
	 * The highlighted day; its date tells WeekAdapter which item to mark.
	 */
	private Week checkedWeek;

	@RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
	public TimeDialog(Activity mContext, String type, Map<String,Sjd> checkedList) {
		this.checkedList = checkedList;
		init(mContext, type);
	}

	/**
	 * 设置默认选中的时间段
	 * @param checkedList  默认值
	 */
	public void setCheckedList(Map<String, Sjd> checkedList) {
		// Needs timeAdapter and checkedWeek, which only exist after getList has succeeded; calling
		// it earlier throws NullPointerException.
		this.checkedList = checkedList;
		this.timeAdapter.setData(checkedList);
		setNum();
	}

	public TimeDialog(Activity mContext, String type){
		init(mContext, type);
	}


    /**
     * 初始化时间段选择弹窗
     * @param type  类型
     */
	public void init(final Activity mContext, final String type) {
		this.mContext = mContext;
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.sysyy_time_dialog, null);
		ok = rootView.findViewById(R.id.ok);
		one = rootView.findViewById(R.id.one);
		two = rootView.findViewById(R.id.two);

		weekGridView = rootView.findViewById(R.id.xqGridView);
		timeGridView = rootView.findViewById(R.id.gridView);

		rootView.findViewById(R.id.guanbi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimeDialog.this.popupWindow.dismiss();
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendBroadcast();
				TimeDialog.this.popupWindow.dismiss();
			}
		});

		// Fills the whole screen, and show anchors it under a given view.
		popupWindow = new PopupWindow(rootView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// 设置背景
		popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.touming));
		// 设置点击外边可消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// 设置可触摸
		popupWindow.setTouchable(true);
		// 设置可聚集
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Clears the static flags of both activity classes, whichever of them opened the
				// popup.
				LsYyActivity.isTimeDialogShow = false;
				XsYyActivity.isTimeDialogShow = false;
				TimeDialog.this.popupWindow.dismiss();
			}
		});

		// The request is asynchronous, so the adapters stay null until a response arrives. The tab
		// handlers below only touch them when a week list is non-empty.
		getList();

		one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				one.setBackgroundResource(R.drawable.tab_left_bg_selected);
				two.setBackgroundResource(R.drawable.tab_right_bg_unselect);
				one.setTextColor(mContext.getResources().getColor(R.color.sys_fjh_xz));
				two.setTextColor(mContext.getResources().getColor(R.color.sys_fjh_wxz));

				// Switching tabs always selects the first day of that week and loads its slots.
				if (currentWeekList.size() > 0) {
					checkedWeek = currentWeekList.get(0);
					weekAdapter.setData(currentWeekList, checkedWeek.getRq());
					initSjd(weekAdapter.getItem(0).getRq());
				}
				tab = 1;
			}
		});

		two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				one.setBackgroundResource(R.drawable.tab_left_bg_unselect);
				two.setBackgroundResource(R.drawable.tab_right_bg_selected);
				one.setTextColor(mContext.getResources().getColor(R.color.sys_fjh_wxz));
				two.setTextColor(mContext.getResources().getColor(R.color.sys_fjh_xz));

				if (nextWeekList.size() > 0) {
					checkedWeek = nextWeekList.get(0);
					weekAdapter.setData(nextWeekList, checkedWeek.getRq());
					initSjd(weekAdapter.getItem(0).getRq());
				}
				tab = 2;
			}
		});

		/**
		 * 点击选择星期
		 */
		weekGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				//点击的那一天日期
				checkedWeek = weekAdapter.getItem(i);

				//设置星期列表
				weekAdapter.setData(checkedWeek.getRq());

				//根据点击的日期设置时间
				initSjd(weekAdapter.getItem(i).getRq());
			}
		});

		/**
		 * 点击选择时间段
		 */
		timeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Only slots whose Sjd value is "1" can be chosen. Teachers toggle any number of
			// slots: clicking slot "3" on date "d1" adds "d13", and a second click removes it. Any
			// other type keeps a single slot.
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				//如果当前时间段是可选的，才能选中，否则弹出提示
				if ("1".equals(timeAdapter.getItem(i).getSfyyy())) {

					//教师端可选择多个时间段
					if ("teacher".equals(type)) {

						//当列表中没有此值就添加，有就移除
						if (checkedList.get(timeAdapter.getItem(i).getDate() + timeAdapter.getItem(i).getId())==null) {
							checkedList.put(timeAdapter.getItem(i).getDate() + timeAdapter.getItem(i).getId(), timeAdapter.getItem(i));
						} else {
							checkedList.remove(timeAdapter.getItem(i).getDate() + timeAdapter.getItem(i).getId());
						}

						//设置每天选中时间段的数量
						setNum();
					} else {

						//其他情况只能选择一个时间段，先让map清空
						checkedList.clear();
						// Clearing first keeps at most one entry, so the new slot replaces the
						// previous one.
						checkedList.put(timeAdapter.getItem(i).getDate()+timeAdapter.getItem(i).getId(),timeAdapter.getItem(i));
					}

					//将选中的时间段重新设置到列表里，会根据checkedList里的值设置每个时间段是否是选中状态
					timeAdapter.setData(checkedList);

				} else {
					// Shown for every slot whose value is not "1".
					MsgDialog.show(mContext,"过去的时间段不可选");
				}
			}
		});
	}

	/**
	 * 设置每天选中时间段的数量
	 */
	private void setNum() {

		//遍历当前星期的日期
		for (int i = 0; i < currentWeekList.size(); i++) {
			// Counts the selected slots dated on each day. With three selections, two on one day
			// and one on another, those days get 2 and 1, and every other day gets 0.
			Week week = currentWeekList.get(i);
			int num = 0;
			//遍历选中的时间段
			for (String key:checkedList.keySet()){
				if (week.getRq().equals(checkedList.get(key).getDate()))
					num++;
			}

			//设置当天选中的时间段数量
			week.setNum(num);
		}

		//遍历下星期的日期
		for (int i = 0; i < nextWeekList.size(); i++) {
			Week week = nextWeekList.get(i);
			int num = 0;
			for (String key:checkedList.keySet()){
				//遍历选中的时间段
				if (week.getRq().equals(checkedList.get(key).getDate()))
					num++;
			}

			week.setNum(num);
		}

		//根据当前选项卡刷新星期列表
		if (tab == 1) {
			// Redraws the visible week so the new counts show. checkedWeek must already be set.
			weekAdapter.setData(currentWeekList, checkedWeek.getRq());
		} else {
			weekAdapter.setData(nextWeekList, checkedWeek.getRq());
		}

		// Shows the total across both weeks, e.g. "确定(3)" for three slots.
		ok.setText("确定(" + checkedList.size() + ")");
	}

	/**
	 * 确定按钮，向外部发送广播
	 */
	private void sendBroadcast() {

		// The order follows HashMap iteration, not the order in which slots were picked.
		List<Object> list = new ArrayList<>();
		for (String key:checkedList.keySet()){
			list.add(checkedList.get(key));
			System.out.println(checkedList.get(key).getDate()+"============="+checkedList.get(key).getSjd()+"---"+checkedList.get(key).getId());
		}
		Intent intent = new Intent();
		// An Object[] array is Serializable, so this resolves to the Serializable overload of
		// putExtra.
		intent.putExtra("sjdList", list.toArray());
		BroadcastUtil.sendBroadcast(mContext, "sjd", intent);
	}

	/**
	 * 点击星期的时候，根据当前日期设置时间列表
	 */
	private void initSjd(String key) {
		// A new adapter is built on each day change. A date missing from sjdList passes null as
		// the slot list. The shared checkedList lets earlier picks still show as selected.
		timeAdapter = new TimeAdapter(mContext, sjdList.get(key),checkedList);
		timeGridView.setAdapter(timeAdapter);
	}

	public void show(View v) {
		// Calling it again while the popup is showing closes it.
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(v, 0, 0);
		} else {
			popupWindow.dismiss();
		}
	}

	/**
	 * 获取本周和下周的时间段列表
	 */
	public void getList() {
		Map<String, Object> map = new HashMap<>();
		// The server works out this week and next week from the time sent here.
		map.put("time", TimeUtils.getNowTime());
		HttpUtil.getInstance()
				.postJsonObjectRequest("apps/sysyy/getSksjList", map, new HttpListener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							int code = response.getInt("code");
							if (code == 200) {
								//获取时间列表
								makeData(response.getJSONObject("data").getJSONArray("currentWeek"), currentWeekList);
								makeData(response.getJSONObject("data").getJSONArray("nextWeek"), nextWeekList);
								weekAdapter = new WeekAdapter(mContext, currentWeekList, currentWeekList.get(0).getRq());

								//设置选中的星期为当前星期
								checkedWeek = currentWeekList.get(0);
								weekGridView.setAdapter(weekAdapter);

								//初始化时间列表
								if (currentWeekList.size() > 0) {
									timeAdapter = new TimeAdapter(mContext, sjdList.get(currentWeekList.get(0).getRq()),checkedList);
									timeGridView.setAdapter(timeAdapter);
								}

								//是否获取到数据了
								success = true;
							} else {
								// For any non-200 code, the server's "msg" text is shown.
								MsgDialog.show(mContext, response.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							MsgDialog.show(mContext, "获取失败");
						}
					}

					@Override
					public void onError(VolleyError error) {
						MsgDialog.show(mContext, "获取失败!");
					}
				});
	}

	/**
	 * Becomes true once a response with code 200 has been read in full, and is never reset.
	 */
	public boolean checkSuccess() {
		return success;
	}

	/**
	 * 封装数据，每一天的时间为一个key
	 */
    //date	日期
    //week	一周中的某一天
    //sjdList	时间段列表
    //value	时间段
    //isxz	是否可选择，1可选择
    //id    时间段id
	private void makeData(JSONArray array, List<Week> list) throws JSONException {
		// Weeks are appended to the given list, while slots for a date already in sjdList replace
		// the earlier ones.
		for (int i = 0; i < array.length(); i++) {

			//表示星期几和具体的日期
			JSONObject json = array.getJSONObject(i);
			Week week = new Week();
			week.setRq(json.getString("date"));
			week.setZj(json.getString("week"));
			list.add(week);

			JSONArray sjdArray = json.getJSONArray("sjdList");

			//每一天的每个时间段的集合
			List<Sjd> dataList = new ArrayList<>();
			for (int j = 0; j < sjdArray.length(); j++) {
				//每个时间段的对象
				JSONObject sjdJson = sjdArray.getJSONObject(j);
				Sjd sjd = new Sjd();

				//每天的某个时间段
				sjd.setDate(json.getString("date"));
				sjd.setSjd(sjdJson.getString("value"));
				sjd.setSfyyy(sjdJson.getString("isxz"));
				sjd.setId(sjdJson.getString("id"));
				dataList.add(sjd);
			}

			//关联日期的时间段集合
			sjdList.put(json.getString("date"), dataList);
		}
	}
}
