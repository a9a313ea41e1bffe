/*
 * An overlay that shows either a loading spinner or a status message, chosen by setErrorType's
 * code. Callers can replace and recolor the message and receive clicks on it; the layout file is
 * inflated into the view itself.
 */
package com.dk.mp.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dk.mp.core.R;

/**
 * 页面状态：1 无网络，2 加载失败，3 暂无数据，4 隐藏，5 加载中（默认）。
 */
public class ErrorLayout extends FrameLayout {

    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING_FAIL = 2;
    public static final int NODATA = 3;
    public static final int HIDE_LAYOUT = 4;
    public static final int NETWORK_LOADING = 5;

    private final ProgressBar progress;
    private final TextView text;

    public ErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.core_error_layout, this, true);
        progress = (ProgressBar) findViewById(R.id.error_progress);
        text = (TextView) findViewById(R.id.error_text);
        // 可见性取自布局，初始为加载中
        text.setVisibility(View.GONE);
        // 显示时接住点击，不让其穿到下面的列表
        setClickable(true);
    }

    public void setErrorType(int type) {
        // Only HIDE_LAYOUT hides the view; every other code, unknown ones included, keeps it
        // visible.
        setVisibility(type == HIDE_LAYOUT ? View.GONE : View.VISIBLE);
        // The spinner and the text are exclusive: the spinner shows only for NETWORK_LOADING, and
        // the text shows for every other code.
        progress.setVisibility(type == NETWORK_LOADING ? View.VISIBLE : View.GONE);
        text.setVisibility(type == NETWORK_LOADING ? View.GONE : View.VISIBLE);
        switch (type) {
            case NETWORK_ERROR:
                text.setText(R.string.net_no);
                break;
            case NETWORK_LOADING_FAIL:
                text.setText(R.string.data_fail);
                break;
            case NODATA:
                text.setText(R.string.data_empty);
                break;
            // HIDE_LAYOUT, NETWORK_LOADING and unknown codes clear the text. For example, type 7
            // leaves a visible overlay with an empty message and no spinner.
            default:
                text.setText("");
        }
    }

    /**
     * A later setErrorType overwrites this text, so call this after it.
     */
    public void setTextv(String msg) {
        text.setText(msg);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    public void setOnLayoutClickListener(OnClickListener listener) {
        // The listener sits on the text only, so while the spinner shows (text gone) clicks do not
        // reach it.
        text.setOnClickListener(listener);
    }
}
