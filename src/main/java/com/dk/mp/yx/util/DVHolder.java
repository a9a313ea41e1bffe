/*
 * Caches child views in a SparseArray stored as the parent view's tag, so later lookups of the
 * same id skip findViewById.
 */
package com.dk.mp.yx.util;

import android.util.SparseArray;
import android.view.View;

/**
 * ViewHolder：把子控件缓存在父视图的tag中
 */
public class DVHolder {
    public static <T extends View> T get(View view, int id){
        // The tag must be unset or already this SparseArray; any other tag object makes this cast
        // throw.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if(viewHolder == null){
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if(childView == null){
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
