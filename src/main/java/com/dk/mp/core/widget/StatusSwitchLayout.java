/*
 * Holds four status views inflated from a layout, plus a content view supplied by the caller.
 * show() makes one of them visible and hides the rest. The no-data and failure views and the
 * no-data button are exposed so callers can attach handlers or change the no-data image.
 */
package com.dk.mp.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.core.R;

/**
 * 页面状态切换：加载中、内容、暂无数据、加载失败四种状态，同一时间只显示其中一种。
 * 内容视图由 setContentView 交给它，此后先显示加载中。
 */
public class StatusSwitchLayout extends FrameLayout {

    private final View requestLayout;
    private final View noDataLayout;
    private final ImageView noDataImg;
    private final TextView noDataBtn;
    private final View failureLayout;
    /**
     * Null until setContentView; show skips null entries.
     */
    private View contentView;

    public StatusSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.core_status_switch, this, true);
        requestLayout = findViewById(R.id.status_request);
        noDataLayout = findViewById(R.id.status_no_data);
        noDataImg = (ImageView) findViewById(R.id.status_no_data_img);
        noDataBtn = (TextView) findViewById(R.id.status_no_data_btn);
        failureLayout = findViewById(R.id.status_failure);
    }

    public void setContentView(View content) {
        contentView = content;
        // Hands over the content already hidden, with loading displayed.
        showRequestLayout();
    }

    public void showRequestLayout() {
        show(requestLayout);
    }

    public void showContentLayout() {
        // Called before setContentView, this is show(null): every status view is hidden and
        // nothing is visible.
        show(contentView);
    }

    public void showNoDataLayout() {
        show(noDataLayout);
    }

    public void showFailureLayout() {
        show(failureLayout);
    }

    private void show(View shown) {
        // Views are matched by identity. The content view is not added as a child here; only its
        // visibility is changed.
        for (View view : new View[]{requestLayout, noDataLayout, failureLayout, contentView}) {
            if (view != null) {
                view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
            }
        }
    }

    public View getNoDataLayout() {
        return noDataLayout;
    }

    public View getFailureLayout() {
        return failureLayout;
    }

    public void setNoDataImgRes(int resId) {
        // Replaces the picture in the no-data view; callers pass a drawable resource id.
        noDataImg.setImageResource(resId);
    }

    public TextView getNoDataBtn() {
        return noDataBtn;
    }
}
