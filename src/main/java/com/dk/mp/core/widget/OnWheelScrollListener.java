/*
 * WheelView.onTouchEvent calls these: started on the first move of a drag, finished on release or
 * cancel.
 */
package com.dk.mp.core.widget;

/**
 * 滚轮开始、停止滚动时的回调。
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
