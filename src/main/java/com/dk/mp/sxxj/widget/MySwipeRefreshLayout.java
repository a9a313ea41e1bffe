/*
 * SwipeRefreshLayout whose progress spinner uses the app's accent color, set by both constructors.
 */
package com.dk.mp.sxxj.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.dk.mp.sxxj.R;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {

	public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext();
	}

	public MySwipeRefreshLayout(Context context) {
		super(context);
		initWithContext();
	}

	/**
	 * Run by each constructor so the color is applied however the view is created.
	 */
	private void initWithContext(){
		this.setColorSchemeResources(R.color.colorAccent);
	}
}
