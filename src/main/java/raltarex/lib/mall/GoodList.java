/*
 * Fragment that loads goods from Api page by page into a GoodAdapter. onCreate reads the category
 * id and keyword from the arguments, and initData starts a refresh through the base class. refresh
 * resets mPage to 0 and calls loadMore, which increments mPage and calls getGoods or searchGoods.
 * mCallBack replaces the rows on page 1 and appends them on later pages, then tells the base class
 * whether more may follow. Tapping a row opens that good through MallLibConfig.clickGood.
 */
package raltarex.lib.mall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.List;

/**
 * Goods list for one category or one keyword, paged from 1. Create it with arguments from
 * getBundleCategory or getBundleSearch.
 */
public class GoodList extends BaseListFragment<GoodInfo.Data.Good> {

    private static final String KEY_DATA = "DATA";
    protected static final String KEY_KEYWORD = "KEYWORD";
    protected static final String TYPE_HIS = "HIS";

    /**
     * -1 means no category was passed; loadMore then searches for mKeyword instead.
     */
    int mCategoryId = -1;
    String mKeyword;
    /**
     * Last page requested, or 0 before any request.
     */
    int mPage = 0;

    public static Bundle getBundleCategory(int categoryId) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_DATA, categoryId);
        return bundle;
    }

    public static Bundle getBundleSearch(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_KEYWORD, keyword);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created. A bundle from getBundleSearch has
        // no KEY_DATA, so the category stays -1.
        mCategoryId = getArguments().getInt(KEY_DATA, -1);
        // A bundle without a keyword gives "", and that empty string is then sent as the search
        // keyword.
        mKeyword = getArguments().getString(KEY_KEYWORD, "");
    }

    @Override
    public void initView(View rootView) {

    }

    @Override
    protected BaseListAdapter<GoodInfo.Data.Good> initAdapter() {
        return new GoodAdapter(getActivity());
    }

    @Override
    protected void initData() {
        onRefresh();
    }

    @Override
    protected void refresh() {
        mPage = 0;
        loadMore();
    }

    @Override
    protected void loadMore() {
        mPage++;
        if (mCategoryId != -1) {
            Api.getGoods(mCategoryId, mPage, mCallBack);
        } else {
            Api.searchGoods(mKeyword, mPage, mCallBack);
        }
    }

    private CCallBack<GoodInfo> mCallBack = new CCallBack<GoodInfo>() {
        @Override
        public void onSuccess(GoodInfo goodInfo) {
            List<GoodInfo.Data.Good> list = goodInfo.getData().getGood();

            // A missing or empty list ends paging.
            if (list == null || list.size() == 0) {
                onLoadFinishNoMore();
            } else {
                // Page 1 replaces the previous rows, so a refresh clears any earlier pages.
                if (mPage == 1) {
                    mAdapter.setData(list);
                } else {
                    mAdapter.addAll(list);
                }
                onLoadFinishHasMore();
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            // A failed load shows why and ends the load, so the spinner stops and pull-to-refresh
            // works again; the page that failed is not counted as loaded.
            mPage--;
            Toast.makeText(MallLibConfig.mContext, msg, Toast.LENGTH_SHORT).show();
            onLoadFinishNoMore();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GoodInfo.Data.Good item = getItem(position);
        MallLibConfig.clickGood(getActivity(),item);
    }
}
