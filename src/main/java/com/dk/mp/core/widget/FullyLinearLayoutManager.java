/*
 * Returns true from isAutoMeasureEnabled whatever orientation or reverse flag was passed to the
 * constructor.
 */
package com.dk.mp.core.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 把所有子项都量进去的 LinearLayoutManager：RecyclerView 设为 wrap_content 时（例如放在
 * ScrollView 里）按全部子项的大小显示。支持库的自动测量正是逐项测量全部子项，这里保持开启。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
