package raltarex.app.astrology.ui.base;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The list data and the paging state BaseListFragment reads: 2 while more pages can load, 0 once
 * paging has ended. Subclasses fill mData and build the rows in getView.
 */
public abstract class BaseListAdapter<E> extends BaseAdapter {

    protected List<E> mData = new ArrayList<E>();
    private int mState;

    public void setState(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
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
}
