/*
 * Base adapter for the summary lists: it keeps the context and the list and answers count, item
 * and id, leaving getView to subclasses.
 */
package com.dk.mp.sxxj.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dk.mp.sxxj.entity.SxxjList;

import java.util.List;

/**
 * 实习小结列表适配器的基类：持有 context 和列表，子类给出每一行的视图。
 */
public abstract class SxxjAdapter extends BaseAdapter {

    protected Context context;
    protected List<SxxjList> list;

    public SxxjAdapter(Context context, List<SxxjList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown and nothing fails.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }
}
