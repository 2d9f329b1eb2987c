/*
 * Base for list adapters whose rows all come from one layout. getView inflates getLayoutRes only
 * when the list offers no recycled row, then always passes the row to bindView with its position.
 * setData swaps in a new list and addAll appends a page, and both call notifyDataSetChanged so the
 * list redraws.
 */
package raltarex.lib.mall;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows inflated from getLayoutRes and filled by bindView. The state is the paging footer state
 * BaseListFragment reads: 2 while more pages can load, 0 once paging has ended.
 */
abstract class BaseListAdapter<E> extends BaseAdapter {

    protected final Context mContext;
    private List<E> mData = new ArrayList<E>();
    private int mState;

    BaseListAdapter(Context context) {
        mContext = context;
    }

    protected abstract int getLayoutRes();

    public abstract void bindView(int position, @NonNull View convertView);

    public void setData(List<E> data) {
        // Takes a copy, so later changes to the caller's list do not reach the adapter. Null gives
        // an empty list, so getCount returns 0 instead of throwing.
        mData = data == null ? new ArrayList<E>() : new ArrayList<E>(data);
        notifyDataSetChanged();
    }

    public void addAll(List<E> data) {
        if (data != null) {
            // A null page adds nothing, but the list is still told to refresh.
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setState(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(View convertView, int id) {
        // Unchecked cast: the caller chooses T. If the view found is of another type, a
        // ClassCastException is thrown where the result is assigned.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getLayoutRes(), parent, false);
        }
        bindView(position, convertView);
        return convertView;
    }
}
