/*
 * A ListView with a footer row that asks a listener for the next page. Both a footer click and,
 * when auto-load is on, a user scroll that reaches the end go through startLoadMore. startLoadMore
 * runs only when loading is enabled, no load is in progress and a listener is set. The view
 * registers itself as its own scroll listener.
 */
package com.dk.mp.core.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dk.mp.core.R;

/**
 * 可加载更多的列表：底部有“加载更多”一栏，点击它，或开启自动加载后滚动到底部，
 * 都会调用 IXListViewListener.onLoadMore，一次加载到 stopLoadMore 为止。
 * 下拉刷新由外层的 SwipeRefreshLayout 负责，本列表不带下拉头。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * The clickable inner part of the footer; setPullLoadEnable sets its visibility while the
     * footer row stays in the list.
     */
    private final View footerContent;
    private final ProgressBar footerProgress;
    private final TextView footerHint;
    private IXListViewListener listener;
    private boolean enablePullLoad;
    private boolean autoLoadMore;
    /**
     * Set by startLoadMore and cleared only by stopLoadMore, so each load must end with
     * stopLoadMore or no later load can start.
     */
    private boolean loading;
    /**
     * The latest scroll state, so onScroll can tell user scrolling from layout passes.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
        footerContent = footer.findViewById(R.id.xlistview_footer_content);
        footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
        footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer is added as a non-selectable item with null data, so it counts in
        // totalItemCount.
        addFooterView(footer, null, false);
        // ListView keeps a single scroll listener, so a later setOnScrollListener call replaces
        // this one and auto-loading stops.
        super.setOnScrollListener(this);
    }

    /** 没有下拉头可开关：刷新交给外层 SwipeRefreshLayout，调用方总是传 false。 */
    public void setPullRefreshEnable(boolean enable) {
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        autoLoadMore = enable;
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    /**
     * The flag and the footer visibility are independent: the footer can show while loading is
     * off, and then clicks do nothing.
     */
    public void setPullLoadEnable(boolean enable, int footerVisibility) {
        enablePullLoad = enable;
        footerContent.setVisibility(footerVisibility);
    }

    public void stopLoadMore() {
        loading = false;
        // Resets the footer to its idle hint and hides the spinner.
        footerProgress.setVisibility(View.GONE);
        footerHint.setText(R.string.xlistview_footer_hint_normal);
    }

    private void startLoadMore() {
        // Repeated clicks or scroll events during a load are dropped here.
        if (!enablePullLoad || loading || listener == null) {
            return;
        }
        loading = true;
        footerProgress.setVisibility(View.VISIBLE);
        footerHint.setText(R.string.loading);
        listener.onLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 只在用户滚动时加载，不因重新布局反复加载；底部一栏也算一项，它露出即已滚到底部
        if (autoLoadMore && scrollState != SCROLL_STATE_IDLE && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Example: 20 rows plus the footer make 21 items; with first visible 15 and 6 visible,
            // 15 + 6 ≥ 21 triggers a load.
            startLoadMore();
        }
    }

    /**
     * The screen implements this; each onLoadMore should finish with a call to stopLoadMore.
     */
    public interface IXListViewListener {
        void onLoadMore();
    }
}
