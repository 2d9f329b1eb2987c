/*
 * Fetches shop categories through Api.getCategories and turns them into a tabbed pager with one
 * GoodList page per category. Three views share the screen: the content area, a progress view and
 * a refresh button. refresh() shows only the progress view and starts the request. The callback
 * then shows either the content with the pages built, or only the refresh button when the request
 * fails or returns no categories. Tapping that button runs the same request again.
 */
package raltarex.lib.mall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.List;

public class Shop extends Fragment {

    ViewPager mViewPager;
    SmartTabLayout viewPagerTab;
    View mLoading;
    View mContent;
    View mRefresh;

    public Shop() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mall_shop_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Keeps up to 10 pages on each side of the current one alive, so swiping between category
        // lists does not rebuild their fragments.
        mViewPager.setOffscreenPageLimit(10);
        viewPagerTab = (SmartTabLayout) view.findViewById(R.id.viewpagertab);

        mContent = view.findViewById(R.id.ll_content);
        mLoading = view.findViewById(R.id.pb);
        mRefresh = view.findViewById(R.id.refresh);
        mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        // The first load starts as soon as the views are found; later loads only come from the
        // refresh button.
        refresh();
    }

    /**
     * Only the progress view is left visible while the request runs, and the callback decides
     * which view replaces it.
     */
    private void refresh() {
        mContent.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        mRefresh.setVisibility(View.GONE);

        Api.getCategories(new CCallBack<CategoryInfo>() {

            @Override
            public void onSuccess(CategoryInfo categoryInfo) {
                // Only a non-empty category list switches to the content view; none leaves the
                // refresh button.
                if (categoryInfo.getData() != null && categoryInfo.getData().getCategories() != null && categoryInfo.getData().getCategories().size() > 0) {
                    mContent.setVisibility(View.VISIBLE);
                    mLoading.setVisibility(View.GONE);
                    mRefresh.setVisibility(View.GONE);
                    List<CategoryInfo.Data.Category> list = categoryInfo.getData().getCategories();
                    // With exactly one category the tab strip is hidden, and the pager still shows
                    // that single page.
                    if (list == null || list.size() == 1) {
                        viewPagerTab.setVisibility(View.GONE);
                    }
                    // Each category becomes a page titled by its name and backed by a GoodList
                    // whose arguments carry the category id; three categories give three tabs in
                    // list order.
                    FragmentPagerItems.Creator creator = FragmentPagerItems.with(getActivity());
                    for (int i = 0; i < list.size(); i++) {
                        CategoryInfo.Data.Category item = list.get(i);
                        creator.add(item.getName(), GoodList.class, GoodList.getBundleCategory(item.getId()));
                    }
                    // The child fragment manager ties the page fragments to this fragment's
                    // lifecycle rather than to the activity's.
                    FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), creator.create());
                    mViewPager.setAdapter(adapter);
                    // The tab strip reads page titles from the pager's adapter, so this binding
                    // has to follow setAdapter.
                    viewPagerTab.setViewPager(mViewPager);
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(int code, String retInfo) {
                showError();
            }
        });
    }

    /**
     * Used for both an empty result and a failed request, leaving only the refresh button visible.
     */
    private void showError() {
        mContent.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
        mRefresh.setVisibility(View.VISIBLE);
    }
}
