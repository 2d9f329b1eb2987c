/*
 * Base for list adapters whose rows come from one layout and can carry click listeners on views
 * inside a row. getView inflates getLayoutRes only when no recycled row is offered and lets
 * bindView fill the row. It then attaches a fresh click handler to each registered view id found
 * in that row. setData copies in a new list and addAll appends a page, and both trigger a redraw.
 */
package raltarex.lib.wsq;

import android.content.Context;
import android.util.SparseArray;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows inflated from getLayoutRes and filled by bindView. The state is the paging footer state
 * BaseListFragment reads: 2 while more pages can load, 0 once paging has ended. Clicks on views
 * inside a row go to the listener set for that view's id.
 */
abstract class BaseListAdapter<E> extends BaseAdapter {

    protected final Context mContext;
    private List<E> mData = new ArrayList<E>();
    private int mState;
    /**
     * Keyed by view id, so registering the same id again replaces the earlier listener. A listener
     * reaches only rows bound after it was set, because getView is what attaches it.
     */
    private final SparseArray<OnInsideClickListener> mInsideListeners = new SparseArray<OnInsideClickListener>();

    public interface OnInsideClickListener {
        void onClick(View parentV, View v, int position, Object values);
    }

    BaseListAdapter(Context context) {
        mContext = context;
    }

    protected abstract int getLayoutRes();

    public abstract void bindView(int position, @NonNull View convertView);

    public void setData(List<E> data) {
        // Copies the given list, so the caller's later edits are not seen. Null becomes an empty
        // list.
        mData = data == null ? new ArrayList<E>() : new ArrayList<E>(data);
        notifyDataSetChanged();
    }

    public void addAll(List<E> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<E> getData() {
        // This is the adapter's own list, so changes made through it are not shown until something
        // calls notifyDataSetChanged.
        return mData;
    }

    public void setOnInsideClickListener(int viewId, OnInsideClickListener listener) {
        mInsideListeners.put(viewId, listener);
    }

    public void setState(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(View convertView, int id) {
        return (T) convertView.findViewById(id);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public E getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getLayoutRes(), parent, false);
        }
        bindView(position, convertView);
        final View row = convertView;
        // Runs on every bind. Each new handler captures this call's position and replaces the one
        // left from the row's earlier use, so a recycled row reports its current position.
        for (int i = 0; i < mInsideListeners.size(); i++) {
            final OnInsideClickListener listener = mInsideListeners.valueAt(i);
            // A row layout that lacks the id is skipped.
            View inside = row.findViewById(mInsideListeners.keyAt(i));
            if (inside != null) {
                inside.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // values is the item at the bound position, read when the click happens.
                        listener.onClick(row, v, position, getItem(position));
                    }
                });
            }
        }
        return convertView;
    }
}
