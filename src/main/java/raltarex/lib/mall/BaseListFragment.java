/*
 * Base class for a fragment that shows a pull-to-refresh list and loads more rows when scrolled to
 * its end. onViewCreated wires the swipe layout, list and tip view, then calls initView,
 * initAdapter and initData in that order. Subclasses can therefore use mListView in initView, but
 * mAdapter only from initData on. mState guards requests: onRefresh sets STATE_REFRESH and calls
 * refresh, and stopping on the last row while idle sets STATE_LOADMORE and calls loadMore. The
 * subclass must end each load with onLoadFinishHasMore or onLoadFinishNoMore to reopen the list
 * for loading.
 */
package raltarex.lib.mall;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

abstract class BaseListFragment<E> extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    protected Logger logger = Logger.getLogger();

    public static final int STATE_NONE = 0;
    public static final int STATE_REFRESH = 1;
    public static final int STATE_LOADMORE = 2;
    public static final int STATE_NOMORE = 3;
    /**
     * Holds one of the STATE_ constants. Any value other than STATE_NONE blocks load-more; only
     * STATE_REFRESH blocks another refresh.
     */
    public int mState;

    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected ListView mListView;
    protected TextView mTvTip;
    protected BaseListAdapter<E> mAdapter;

    protected abstract void initData();

    public abstract void initView(View rootView);

    protected abstract BaseListAdapter<E> initAdapter();

    protected abstract void loadMore();

    protected abstract void refresh();

    public BaseListFragment() {
        mState = STATE_NONE;
    }

    protected int getLayoutId() {
        return R.layout.mall_arn_base_list_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        mListView = (ListView) view.findViewById(R.id.listview);
        mTvTip = (TextView) view.findViewById(R.id.tv_tips);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        initView(view);
        mAdapter = initAdapter();
        mListView.setAdapter(mAdapter);

        initData();
    }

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
        // A refresh that is already running ignores further triggers, so requests never overlap.
        // The spinner is turned on through post, so it still shows when this runs from initData
        // before layout.
        if (mState != STATE_REFRESH) {
            mListView.setSelection(0);
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
                // Disabled so the user cannot pull again until setUILoadFinish re-enables the
                // layout.
                mSwipeRefreshLayout.setEnabled(false);
            }
            mState = STATE_REFRESH;
            refresh();
        }
    }

    private void setUILoadFinish() {
        if (mSwipeRefreshLayout != null) {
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
     * Ends any load. With hasMore true the state returns to STATE_NONE and the footer to 2, so the
     * next stop at the end loads again. With false the state becomes STATE_NOMORE, which blocks
     * load-more until the next refresh.
     */
    protected void onLoadFinishHasMore(boolean hasMore) {
        setUILoadFinish();

        // adapter footer state: 2 = can load more, 0 = none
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
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // An empty list never triggers load-more; its first page must come from refresh.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }

        // Loading starts only when nothing is loading and the data has not run out.
        if (mState == STATE_NONE) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // Both conditions must hold: the last row is visible when scrolling stops, and
                    // the footer is in state 2. For example, with 30 rows, getLastVisiblePosition
                    // must return 29.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)&&mAdapter.getState()==2) {
                        mState = STATE_LOADMORE;
                        loadMore();
                    }
                    break;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
