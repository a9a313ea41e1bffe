/*
 * Swipe-to-refresh layout whose progress spinner uses the app's colorPrimary, applied by both
 * constructors through initWithContext.
 */
package com.dk.mp.core.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.dk.mp.core.R;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public MySwipeRefreshLayout(Context context) {
        super(context);
        initWithContext(context);
    }

    private void initWithContext(Context context){
        // With a single color resource, the spinner shows that one color.
        setColorSchemeResources(R.color.colorPrimary);
    }
}
