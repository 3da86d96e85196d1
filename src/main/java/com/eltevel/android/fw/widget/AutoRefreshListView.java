package com.eltevel.android.fw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a footer row that shows loading or an error. When the loading footer comes into
 * view, the listener is asked once to load more; a click on the error footer retries.
 */
public class AutoRefreshListView extends ListView {

    public interface OnLoadingListener {
        void onLoading();
    }

    private final TextView mFooter;
    private OnLoadingListener mLoadingListener;
    private OnScrollListener mScrollListener;
    private boolean mError;
    /** Item count when the listener was last asked, so it is asked once per count. */
    private int mAskedCount = -1;

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mError) {
                    showLoading(false);
                    askLoading();
                }
            }
        });
        addFooterView(mFooter, null, false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mScrollListener != null) {
                    mScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                if (mFooter.getVisibility() == VISIBLE && !mError && visibleCount > 0
                        && first + visibleCount >= totalCount && mAskedCount != totalCount) {
                    mAskedCount = totalCount;
                    askLoading();
                }
                if (mScrollListener != null) {
                    mScrollListener.onScroll(view, first, visibleCount, totalCount);
                }
            }
        });
    }

    private void askLoading() {
        if (mLoadingListener != null) {
            mLoadingListener.onLoading();
        }
    }

    /**
     * Keeps the footer working beside the caller's own scroll listener.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        mLoadingListener = listener;
    }

    public void showLoading(boolean error) {
        mError = error;
        mFooter.setText(error ? "加载失败, 点击重试" : "加载中...");
        mFooter.setVisibility(VISIBLE);
        if (error) {
            mAskedCount = -1;
        }
    }

    public void hideLoading() {
        mFooter.setVisibility(GONE);
    }
}
