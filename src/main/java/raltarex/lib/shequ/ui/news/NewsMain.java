/*
 * Fragment with a search box above a tabbed pager of news lists. It builds one NewList page per
 * entry in NewsConfig's URL map, each titled by the entry's key. When the keyboard's search action
 * fires, it URL-encodes the typed text and appends it to the configured search URL as the q
 * parameter. The results open in a BaseFragAct hosting a NewList, titled with the typed text.
 */
package raltarex.lib.shequ.ui.news;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import raltarex.lib.shequ.NewsConfig;
import raltarex.lib.shequ.R;
import raltarex.lib.shequ.ui.base.BaseFrag;
import raltarex.lib.shequ.ui.base.BaseFragAct;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class NewsMain extends BaseFrag {

    public NewsMain() {
    }

    EditText mEtSearchInput;
    SmartTabLayout mViewpagertab;
    ViewPager mViewpager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_main, container, false);
        mEtSearchInput = (EditText) view.findViewById(R.id.et_search_input);
        mViewpagertab = (SmartTabLayout) view.findViewById(R.id.viewpagertab);
        mViewpager = (ViewPager) view.findViewById(R.id.viewpager);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(getActivity());
        // NewsConfig.setNewsListUrls must have been called before this view is created; the tab
        // order follows the map's iteration order.
        Map<String, String> newsListUrls = NewsConfig.getNewsListUrls();
        for (Map.Entry<String, String> entry : newsListUrls.entrySet()) {
            creator.add(entry.getKey(), NewList.class, NewList.getBundle(0, entry.getValue()));
        }
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getChildFragmentManager(), creator.create());
        // The offscreen limit equals the page count, so every news page stays loaded once created.
        mViewpager.setOffscreenPageLimit(newsListUrls.size());
        mViewpager.setAdapter(adapter);
        mViewpagertab.setViewPager(mViewpager);
        // With exactly one URL the tab strip is hidden and the single page fills the pager.
        if (newsListUrls.size() == 1) {
            mViewpagertab.setVisibility(View.GONE);
        }

        mEtSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard is hidden with the focused view's window token, so
                    // getCurrentFocus() must return a view at this point.
                    InputMethodManager imm = (InputMethodManager) mEtSearchInput.getContext()
                            .getSystemService
                                    (Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    String s = mEtSearchInput.getText().toString().trim();
                    // The box is cleared before the new screen opens, so returning here shows it
                    // empty.
                    mEtSearchInput.setText("");
                    // encode the keywords so they stay a single query value
                    String query;
                    try {
                        // For example "a b&c" encodes to "a+b%26c", so the page loads
                        // searchUrl?q=a+b%26c. UTF-8 is a charset every Java platform must
                        // support, so the fallback to the raw text is not expected to run.
                        query = URLEncoder.encode(s, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        query = s;
                    }
                    // The encoded query goes into the URL, while the raw trimmed text is used as
                    // the activity title.
                    Bundle bundle = NewList.getBundle(0, NewsConfig.getSearchUrl() + "?q=" + query);
                    BaseFragAct.start(getActivity(), NewList.class.getName(), bundle, s);
                    return true;
                }
                // Other editor actions return false so the default handling still runs.
                return false;
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Clears the search box without starting a search.
     */
    public void onClearViewClicked(View view) {
        mEtSearchInput.setText("");
    }
}
