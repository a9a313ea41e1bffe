package com.dk.mp.czwx;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dk.mp.core.R;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.jxj.JxjMainActivity;
import com.dk.mp.rych.RychMainActivity;
import com.dk.mp.wj.WjMainActivity;
import com.dk.mp.ydyx.activity.MoreActivity;
import com.dk.mp.ydyx.activity.YingxinTjActivity;
import com.dk.mp.yx.YxActivity;
import com.dk.mp.sysyy.SysyyMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页：列出各模块的入口页面，点击后带上该页面读取的参数打开它。
 */
public class LauncherActivity extends MyActivity {

    /** 入口：名称、页面，其后为参数的键和值 */
    public static final Object[][] ENTRIES = {
            {"奖学金", JxjMainActivity.class},
            {"荣誉称号", RychMainActivity.class},
            {"违纪情况", WjMainActivity.class},
            {"迎新", YxActivity.class, "title", "迎新"},
            {"迎新统计", YingxinTjActivity.class, "title", "迎新统计"},
            {"迎新（学生）", MoreActivity.class},
            {"实验室预约", SysyyMainActivity.class, "title", "实验室预约"},
    };

    @Override
    protected int getLayoutID() {
        return R.layout.launcher;
    }

    @Override
    protected void initialize() {
        setTitle(getString(R.string.app_name));
        List<String> names = new ArrayList<String>();
        for (Object[] entry : ENTRIES) {
            names.add((String) entry[0]);
        }
        ListView listView = (ListView) findViewById(R.id.listView);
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
        Intent intent = new Intent(this, (Class<?>) entry[1]);
        for (int i = 2; i + 1 < entry.length; i += 2) {
            intent.putExtra((String) entry[i], (String) entry[i + 1]);
        }
        startActivity(intent);
    }
}
