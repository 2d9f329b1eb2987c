/*
 * Holds the news settings in static fields shared by the whole process: a map from tab title to
 * list URL, and the search base URL. The getters return the last value set, or null if none was
 * ever set.
 */
package raltarex.lib.shequ;

import java.util.Map;

public class NewsConfig {
    private static Map<String, String> mNewsListUrls;
    /**
     * 搜索链接
     */
    private static String mSearchUrl;

    public static Map<String, String> getNewsListUrls() {
        return mNewsListUrls;
    }

    public static void setNewsListUrls(Map<String, String> newsListUrls) {
        mNewsListUrls = newsListUrls;
    }

    public static String getSearchUrl() {
        return mSearchUrl;
    }

    public static void setSearchUrl(String searchUrl) {
        mSearchUrl = searchUrl;
    }
}
