/*
 * Runs a pull-to-refresh list screen: it inflates a layout holding a SwipeRefreshLayout and a
 * ListView, registers itself for refresh, item clicks and scrolling, then asks the subclass for an
 * adapter and its first data. mState guards requests: a pull sets STATE_REFRESH and calls
 * refresh(), and an idle scroll at the last row sets STATE_LOADMORE and calls loadMore(). A
 * subclass must call onLoadFinishHasMore or onLoadFinishNoMore when a request ends. That call
 * resets the state and turns the refresh gesture back on.
 */
package raltarex.lib.wsq;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;

abstract class BaseListFragment<E> extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {

    protected Logger logger;
    protected BaseListAdapter<E> mAdapter;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected ListView mListView;
    /**
     * Holds one of the STATE_* values; scrolling can start a load-more only while it is
     * STATE_NONE.
     */
    public int mState = STATE_NONE;
    public static final int STATE_NONE = 0;
    public static final int STATE_REFRESH = 1;
    public static final int STATE_LOADMORE = 2;
    public static final int STATE_NOMORE = 3;

    public BaseListFragment() {
        this.logger = Logger.getLogger();
    }

    /**
     * An overriding layout must still contain the swiperefreshlayout and listview ids, because
     * onViewCreated casts both views without null checks.
     */
    protected int getLayoutId() {
        return R.layout.wsq_arn_base_list_fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        mListView = (ListView) view.findViewById(R.id.listview);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        // initView runs before the adapter is created, and initData runs last, so the first data
        // load finds the list already wired to its adapter.
        initView(view);
        mAdapter = initAdapter();
        mListView.setAdapter(mAdapter);
        initData();
    }


    protected abstract BaseListAdapter<E> initAdapter();

    protected abstract void initData();

    public abstract void initView(View view);

    protected View inflate(@LayoutRes int resource, @Nullable ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(getActivity()).inflate(resource, root, attachToRoot);
    }

    protected E getItem(int position) {
        return mAdapter.getItem(position);
    }

    protected void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // A second pull while a refresh is pending is ignored, so refresh() runs once per request.
        if (mState != STATE_REFRESH) {
            this.mListView.setSelection(0);
            if (mSwipeRefreshLayout != null) {
                // Posting queues the spinner update on the view's message queue; the layout is
                // disabled at once so no further pull can start.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
                mSwipeRefreshLayout.setEnabled(false);
            }
            mState = STATE_REFRESH;
            refresh();
        }
    }

    protected abstract void refresh();

    private void setUILoadFinish() {
        if (mSwipeRefreshLayout != null) {
            // Posting the reset puts it behind any setRefreshing(true) already queued by
            // onRefresh, so the spinner ends up hidden.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);
                }
            });
        }
    }

    /**
     * With true, mState goes back to STATE_NONE and the adapter state becomes 2, which
     * onScrollStateChanged requires before loading more. With false, mState becomes STATE_NOMORE,
     * which stops scroll-triggered loads until the next refresh.
     */
    protected void onLoadFinishHasMore(boolean hasMore) {
        setUILoadFinish();
        if (hasMore) {
            mState = STATE_NONE;
            mAdapter.setState(2);
        } else {
            mState = STATE_NOMORE;
            mAdapter.setState(0);
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void onLoadFinishHasMore() {
        onLoadFinishHasMore(true);
    }

    protected void onLoadFinishNoMore() {
        onLoadFinishHasMore(false);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mAdapter != null && mAdapter.getCount() != 0) {
            if (mState == STATE_NONE) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        // With 20 rows, the last visible position must be 19 (20 - 1), meaning the
                        // list has come to rest on its final row.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            if (mAdapter.getState() == 2) {
                                mState = STATE_LOADMORE;
                                loadMore();
                            }
                        }
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    case OnScrollListener.SCROLL_STATE_FLING:
                    default:
                        break;
                }
            }
        }
    }

    protected abstract void loadMore();
}
