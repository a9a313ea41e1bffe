/*
 * Two-tab approval screen. A ViewPager gets one list Fragment per tab, and the TabLayout is bound
 * to the pager to show the tab titles. Each Fragment learns its tab from the "type" argument, and
 * subclasses pick the Fragment class through newList, so the same screen serves other approval
 * lists.
 */
package com.dk.mp.ydqj.ui.qjsp;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.ydqj.R;

/**
 * 请假审批：待办、已办两个页签，各为一个审批列表（参数 type 为 db、yb）。
 */
public class QingJiaShenPiManagerActivity extends MyActivity {
    private static final String[] TAB_CONTENT = {"待办", "已办"};
    /**
     * Must stay index-aligned with TAB_CONTENT: position 0 is "待办" with type "db", and position 1
     * is "已办" with "yb".
     */
    private static final String[] TAB_TYPE = {"db", "yb"};

    @Override
    protected int getLayoutID() {
        return R.layout.qingjia_shenpi_manager;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle(getIntent().getStringExtra("title"));
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when it has no Fragment for the position
                // yet, so each call must build a fresh instance.
                Fragment fragment = newList();
                Bundle args = new Bundle();
                args.putString("type", TAB_TYPE[position]);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                // The tab count follows TAB_TYPE, so TAB_CONTENT needs at least as many entries.
                return TAB_TYPE.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_CONTENT[position];
            }
        });
        ((TabLayout) findViewById(R.id.tablayout)).setupWithViewPager(pager);
    }

    /** 页签中的列表。 */
    protected Fragment newList() {
        // Default list for leave approval; XiaoJiaShenPiManagerActivity returns its own list
        // instead.
        return new QingJiaShenPiListActivity();
    }
}
