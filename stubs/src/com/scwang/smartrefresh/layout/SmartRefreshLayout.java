/*
 * Stand-in for SmartRefreshLayout 1.x (not served by any registry reached here): a layout around
 * the page in which a downward pull, while the page is at its top and the layout is enabled,
 * shows the header and starts refreshing. Load-more is not offered.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final float PULL_DISTANCE = 120;

    private View header;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout setRefreshHeader(View header) {
        this.header = header;
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return this;
    }

    /**
     * The footer is ignored in this stub, unlike SmartRefreshLayout, which adds it as the
     * load-more footer.
     */
    public SmartRefreshLayout setRefreshFooter(View footer) {
        return this;
    }

    /**
     * The flag is ignored here; SmartRefreshLayout turns pull-up loading on or off with it.
     */
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        if (header != null) {
            header.setVisibility(GONE);
        }
        return this;
    }

    private boolean contentAtTop() {
        View content = getChildAt(0);
        return content == null || content == header || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && isEnabled() && !refreshing
                && ev.getY() - downY > PULL_DISTANCE && contentAtTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() - downY > PULL_DISTANCE && contentAtTop()) {
            refreshing = true;
            if (header != null) {
                header.setVisibility(VISIBLE);
            }
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh(this);
            }
        }
        return true;
    }
}
