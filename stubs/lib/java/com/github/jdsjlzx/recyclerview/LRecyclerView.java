// Stand-in for the LRecyclerView library's LRecyclerView (com.github.jdsjlzx.recyclerview): a RecyclerView with pull/forced refresh and load more at the end.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {

    public interface LScrollListener {
        void onScrollUp();

        void onScrollDown();

        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }

    private static final int PULL_DP = 80;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private LScrollListener scrollListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMore;
    private int countAtLoad;
    private String loadingHint = "加载中...";
    private String noMoreHint = "没有更多数据";
    private final TextView footer;
    private float downY;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(0, pad, 0, pad);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        attachFooter();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLScrollListener(LScrollListener listener) {
        scrollListener = listener;
    }

    /** Turns the pull-down gesture on or off; refresh() and forceToRefresh() work either way. */
    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        attachFooter();
    }

    /** Footer texts while loading and when no more pages come; this stand-in never shows a network error. */
    public void setFooterViewHint(String loading, String noMore, String noNetWork) {
        loadingHint = loading;
        noMoreHint = noMore;
        updateFooter();
    }

    /** Calls onRefresh unless a refresh is already running (until refreshComplete). */
    public void refresh() {
        if (refreshListener == null || refreshing) {
            return;
        }
        refreshing = true;
        loading = false;
        noMore = false;
        updateFooter();
        refreshListener.onRefresh();
    }

    public void forceToRefresh() {
        refresh();
    }

    /**
     * Ends a refresh or load more. A page that brought fewer than pageSize rows (or a list
     * shorter than pageSize) means there is no more to load.
     */
    public void refreshComplete(int pageSize) {
        int count = innerCount();
        noMore = loading ? count - countAtLoad < pageSize : count < pageSize;
        refreshing = false;
        loading = false;
        updateFooter();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && pullRefreshEnabled
                && !canScrollVertically(-1)
                && e.getY() - downY > PULL_DP * getResources().getDisplayMetrics().density) {
            // Unlike the library, no refresh header follows the finger or shows while refreshing;
            // the refresh starts only on release, after a drag of more than 80 dp from the top of
            // the list.
            refresh();
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (scrollListener != null) {
            if (dy > 0) {
                scrollListener.onScrollUp();
            } else if (dy < 0) {
                scrollListener.onScrollDown();
            }
            scrollListener.onScrolled(dx, dy);
        }
        // a layout pass reports (0, 0): it counts only once the list has been scrolled down
        if (dx != 0 || dy != 0 || canScrollVertically(-1)) {
            loadMoreIfAtEnd();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(state);
        }
        if (state == SCROLL_STATE_IDLE) {
            loadMoreIfAtEnd();
        }
    }

    private void loadMoreIfAtEnd() {
        LRecyclerViewAdapter adapter = lAdapter();
        if (adapter == null || loadMoreListener == null || !loadMoreEnabled
                || refreshing || loading || noMore || adapter.innerCount() == 0
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last < adapter.headerCount() + adapter.innerCount() - 1) {
            return;
        }
        loading = true;
        countAtLoad = adapter.innerCount();
        // out of the scroll/layout callback, so the listener may change the adapter
        post(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    updateFooter();
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    private LRecyclerViewAdapter lAdapter() {
        return getAdapter() instanceof LRecyclerViewAdapter ? (LRecyclerViewAdapter) getAdapter() : null;
    }

    private int innerCount() {
        LRecyclerViewAdapter adapter = lAdapter();
        return adapter == null ? 0 : adapter.innerCount();
    }

    private void attachFooter() {
        LRecyclerViewAdapter adapter = lAdapter();
        if (adapter != null) {
            adapter.setLoadMoreFooter(loadMoreEnabled ? footer : null);
        }
    }

    private void updateFooter() {
        String text = loading ? loadingHint : (noMore && innerCount() > 0 ? noMoreHint : null);
        footer.setText(text);
        footer.getLayoutParams().height = text == null ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
        footer.requestLayout();
    }
}
