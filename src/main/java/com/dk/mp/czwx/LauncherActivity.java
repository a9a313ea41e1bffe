/*
 * Lists entry screens from the static ENTRIES table and opens the tapped one with extras built
 * from the rest of its row. initialize shows each row's first element; open finds the row by list
 * position, so list order must match table order. value turns each stored value into a string:
 * resource ids become their text, the UID and PSW markers become the saved login's uid or
 * password, and strings pass through unchanged.
 */
package com.dk.mp.czwx;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.altatra.mp.swzl.ui.MainActivity;
import com.dk.mp.cjcx.BaiJiListActivity;
import com.dk.mp.core.R;
import com.dk.mp.core.entity.LoginMsg;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.widget.ReverseDatePickActivity;
import com.dk.mp.gqpx.ui.gqpxtz.GqpxtzListActivity;
import com.dk.mp.gqpx.ui.gqpxxj.GqpxxjDetailActivity;
import com.dk.mp.gqpx.ui.gqpxxj.GqpxxjListActivity;
import com.dk.mp.jxj.JxjMainActivity;
import com.dk.mp.main.home.ui.ChangeWordActivity;
import com.dk.mp.main.home.ui.FindPasswordActivity;
import com.dk.mp.rych.RychMainActivity;
import com.dk.mp.ssdf.activity.bzrckhf.BzrCkActivity;
import com.dk.mp.ssdf.activity.bzrckkf.BzrCkMainActivity;
import com.dk.mp.ssdf.activity.sgdf.SdlrActivity;
import com.dk.mp.ssdf.activity.sgdf.SsdfBakActivity;
import com.dk.mp.ssdf.activity.sghf.SgCkActivity;
import com.dk.mp.sxxj.ui.SxxjListActivity;
import com.dk.mp.sxxj.ui.sh.SxxjShManagerActivity;
import com.dk.mp.sxxj.ui.sh.SxxjShSearchActivity;
import com.dk.mp.sysyy.SysyyMainActivity;
import com.dk.mp.wj.WjMainActivity;
import com.dk.mp.ydqj.ui.my.QingJiaMyListActivity;
import com.dk.mp.ydqj.ui.qjsp.QingJiaShenPiManagerActivity;
import com.dk.mp.ydqj.ui.xjsp.XiaoJiaShenPiManagerActivity;
import com.dk.mp.ydyx.activity.MoreActivity;
import com.dk.mp.ydyx.activity.YingxinTjActivity;
import com.dk.mp.yx.YxActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页：列出各模块的入口页面，点击后带上该页面读取的参数打开它。
 */
public class LauncherActivity extends MyActivity {

    /** 参数值：登录用户的用户名、密码 */
    public static final String UID = "<uid>", PSW = "<psw>";

    /** 入口：名称、页面，其后为参数的键和值（值为字符串、设置的资源 id，或 UID、PSW） */
    public static final Object[][] ENTRIES = {
            {"奖学金", JxjMainActivity.class},
            {"荣誉称号", RychMainActivity.class},
            {"违纪情况", WjMainActivity.class},
            {"迎新", YxActivity.class, "title", "迎新"},
            {"迎新统计", YingxinTjActivity.class, "title", "迎新统计"},
            {"迎新（学生）", MoreActivity.class},
            {"失物招领", MainActivity.class, "type", "1"},
            {"修改密码", ChangeWordActivity.class, "uid", UID, "psw", PSW},
            {"找回密码", FindPasswordActivity.class},
            {"班级列表", BaiJiListActivity.class, "title", "班级列表", "xqid", R.string.cjcx_xqid},
            {"选择日期", ReverseDatePickActivity.class},
            {"实验室预约", SysyyMainActivity.class, "title", "实验室预约"},
            {"我的实习小结", SxxjListActivity.class, "title", "我的实习小结", "type", "self"},
            {"学生实习小结", SxxjListActivity.class, "title", "学生实习小结", "type", "other"},
            {"实习小结审核", SxxjShManagerActivity.class, "title", "实习小结审核"},
            {"实习小结搜索", SxxjShSearchActivity.class, "status", "0"},
            {"岗前培训通知", GqpxtzListActivity.class},
            {"岗前培训小结", GqpxxjListActivity.class},
            {"岗前培训小结审核", GqpxxjDetailActivity.class},
            {"宿舍卫生打分", SdlrActivity.class},
            {"宿舍卫生概览（扫码）", SsdfBakActivity.class, "code", "{\"fjhId\":\"f303\"}"},
            {"宿舍扣分", BzrCkMainActivity.class},
            {"宿舍扣分划分（宿管）", SgCkActivity.class},
            {"班级扣分划分（班主任）", BzrCkActivity.class},
            {"我的请假", QingJiaMyListActivity.class, "title", "我的请假"},
            {"请假审批", QingJiaShenPiManagerActivity.class, "title", "请假审批"},
            {"销假审批", XiaoJiaShenPiManagerActivity.class, "title", "销假审批"},
    };

    @Override
    protected int getLayoutID() {
        // The layout must contain a ListView with id listView.
        return R.layout.launcher;
    }

    @Override
    protected void initialize() {
        setTitle(getString(R.string.app_name));
        List<String> names = new ArrayList<String>();
        for (Object[] entry : ENTRIES) {
            // The first element of every row must be a String, or this cast throws.
            names.add((String) entry[0]);
        }
        ListView listView = findViewById(R.id.listView);
        // Adapter positions match ENTRIES indexes because names was filled in table order.
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(position);
            }
        });
    }

    public void open(int position) {
        Object[] entry = ENTRIES[position];
        // entry[1] must be an activity class declared in the manifest; otherwise startActivity
        // throws ActivityNotFoundException.
        Intent intent = new Intent(this, (Class<?>) entry[1]);
        // Key-value pairs start at index 2. A row of length 6 yields the pairs at 2 and 4; a stray
        // key at the end of an odd-length row is skipped, because i + 1 < length fails.
        for (int i = 2; i + 1 < entry.length; i += 2) {
            // Every extra is put as a String, or null, so target screens must read them with
            // getStringExtra.
            intent.putExtra((String) entry[i], value(entry[i + 1]));
        }
        startActivity(intent);
    }

    private String value(Object value) {
        // Any Integer is looked up as a string resource, so a plain number must be written as a
        // string, as "1" is for type.
        if (value instanceof Integer) {
            return getString((Integer) value);
        }
        if (UID.equals(value) || PSW.equals(value)) {
            // The markers are resolved when tapped, from the login saved at that moment.
            LoginMsg loginMsg = getSharedPreferences().getLoginMsg();
            // With no saved login both markers become a null extra.
            return loginMsg == null ? null : UID.equals(value) ? loginMsg.getUid() : loginMsg.getPsw();
        }
        // Any other value type throws ClassCastException here.
        return (String) value;
    }
}
