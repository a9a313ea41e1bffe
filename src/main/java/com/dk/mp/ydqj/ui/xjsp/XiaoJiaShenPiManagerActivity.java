/*
 * Reuses the two-tab approval screen and only replaces the Fragment created for each tab.
 */
package com.dk.mp.ydqj.ui.xjsp;

import android.support.v4.app.Fragment;

import com.dk.mp.ydqj.ui.qjsp.QingJiaShenPiManagerActivity;

/**
 * 销假审批：与请假审批相同的待办、已办两个页签，列表为销假审批列表。
 */
public class XiaoJiaShenPiManagerActivity extends QingJiaShenPiManagerActivity {

    @Override
    protected Fragment newList() {
        return new XiaoJiaShenPiListActivity();
    }
}
