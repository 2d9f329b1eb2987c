/*
 * Base fragment for a pull-to-refresh, paged list. It inflates a layout holding a
 * SwipeRefreshLayout, a ListView and a tip TextView, and sets itself as their listener. It then
 * calls the subclass for view setup, an adapter and initial data, in that order. mState is a small
 * state machine: a pull moves it to STATE_REFRESH and calls refresh(), and an idle scroll ending
 * on the last row moves it to STATE_LOADMORE and calls loadMore(). The subclass must then call
 * onLoadFinishHasMore or onLoadFinishNoMore to return it to STATE_NONE or STATE_NOMORE, which also
 * sets the adapter state to 2 (more pages) or 0 (none).
 */
package raltarex.app.astrology.ui.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import raltarex.app.astrology.R;
import raltarex.lib.shequ.ui.base.BaseFrag;
import raltarex.lib.shequ.utils.Logger;

import java.util.List;

abstract public class BaseListFragment<E> extends BaseFrag implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    protected Logger logger = Logger.getLogger();

    public static final int STATE_NONE = 0;
    public static final int STATE_REFRESH = 1;
    public static final int STATE_LOADMORE = 2;
    public static final int STATE_NOMORE = 3;
    /**
     * While this is anything but STATE_NONE, scrolling starts no load, and while it is
     * STATE_REFRESH a second pull is ignored.
     */
    public int mState = STATE_NONE;
    protected int mPage;

    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected ListView mListView;
    protected TextView mTvTip;
    protected BaseListAdapter<E> mAdapter;

    /**
     * Called once per view creation, after initView and before initData; the result is stored in
     * mAdapter and set on the list.
     */
    abstract protected BaseListAdapter<E> initAdapter();

    abstract protected void refresh();

    abstract protected void loadMore();

    abstract protected void initData();

    abstract public void initView(View view);

    public void handleData(List<E> list) {

    }

    protected int getLayoutId() {
        return R.layout.arn_base_list_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These ids must exist in the layout from getLayoutId(); an overriding layout that lacks
        // one leaves a null field, and the listener calls below then throw.
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        mListView = (ListView) view.findViewById(R.id.listview);
        mTvTip = (TextView) view.findViewById(R.id.tv_tips);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        initView(view);

        // Order matters: initView sees the list before it has an adapter, and initData runs only
        // once mAdapter is set, so it can put data into it.
        mAdapter = initAdapter();
        mListView.setAdapter(mAdapter);
        initData();
    }


    protected View inflate(@LayoutRes int resource, @Nullable ViewGroup root,
                           boolean attachToRoot) {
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
        // A pull during a running refresh is ignored so refresh() is not issued twice; a pull
        // during load-more is accepted and takes over the state.
        if (mState != STATE_REFRESH) {
            mListView.setSelection(0);
            if (mSwipeRefreshLayout != null) {
                // The spinner is shown through the view's message queue so it takes effect after
                // any pending layout pass; disabling the layout blocks further pulls until
                // setUILoadFinish enables it again.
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

    /**
     * Posted like the show call in onRefresh, so it runs after it on the same queue, stopping the
     * spinner and allowing new pulls.
     */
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
     * Subclasses must call this when refresh() or loadMore() ends, or mState stays busy and no
     * further load starts. Example: more=true sets STATE_NONE and adapter state 2, so the next
     * idle stop on the last row loads again; more=false sets STATE_NOMORE and adapter state 0, and
     * only that branch also redraws the adapter.
     */
    protected void onLoadFinishHasMore(boolean more) {
        setUILoadFinish();
        if (more) {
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
        // Loads start only from a non-empty list with no load in progress.
        if (mAdapter != null && mAdapter.getCount() != 0 && mState == STATE_NONE) {
            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    // Load the next page once the list has come to rest on its last item
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && mAdapter.getState() == 2) {
                        mState = STATE_LOADMORE;
                        loadMore();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

}
