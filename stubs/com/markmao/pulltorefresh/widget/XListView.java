// Stand-in for markmao's XListView (library not served): a ListView with one header TextView that
// grows on a pull-down at the top (refresh when released past HEADER_HEIGHT) and a footer TextView
// (load more on tap, or on reaching the end while auto-load is on).
package com.markmao.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView header, footer;
    private final int refreshHeight;
    private IXListViewListener listener;
    private boolean refreshEnable = true, loadEnable, autoLoad, refreshing, loading, footerAdded;
    private float lastY;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        // The header here is only a TextView, unlike the library's XListView, whose header also
        // shows an arrow, a progress spinner and the last refresh time.
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText("下拉刷新");
        // ListView measures a 0-high row unbounded, so the row is a frame around the growing text.
        FrameLayout row = new FrameLayout(context);
        row.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(row, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
        footer.setText("查看更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    public void setXListViewListener(IXListViewListener l) { listener = l; }

    public void setPullRefreshEnable(boolean enable) { refreshEnable = enable; }

    public void setPullLoadEnable(boolean enable) {
        loadEnable = enable;
        if (enable && !footerAdded) addFooterView(footer, null, false);
        if (!enable && footerAdded) removeFooterView(footer);
        footerAdded = enable;
    }

    public void setAutoLoadEnable(boolean enable) { autoLoad = enable; }

    public void autoRefresh() {
        refreshing = true;
        setHeaderHeight(refreshHeight);
        if (listener != null) listener.onRefresh();
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("查看更多");
    }

    private void startLoadMore() {
        if (!loadEnable || loading) return;
        loading = true;
        footer.setText("正在加载...");
        if (listener != null) listener.onLoadMore();
    }

    private void setHeaderHeight(int h) {
        header.setText(refreshing ? "正在刷新..." : h >= refreshHeight ? "松开刷新" : "下拉刷新");
        header.getLayoutParams().height = h;
        header.requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int h = header.getLayoutParams().height;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (h > 0 || dy > 0))
                    setHeaderHeight(Math.max(0, (int) (h + dy / 1.8f)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing && h > 0) {
                    if (h >= refreshHeight) autoRefresh(); else setHeaderHeight(0);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (autoLoad && footerAdded && getCount() > 2 && getLastVisiblePosition() == getCount() - 1)
            startLoadMore();
    }
}
