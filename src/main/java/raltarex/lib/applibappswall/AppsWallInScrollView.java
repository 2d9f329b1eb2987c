/*
 * Apps wall variant for use inside a ScrollView: it is set up through AppsWallUtils.init like
 * AppsWall, but its measured height covers all rows.
 */
package raltarex.lib.applibappswall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Apps 墙
 *
 */
public class AppsWallInScrollView extends ListView {

    public AppsWallInScrollView(Context context) {
        super(context);
    }

    public AppsWallInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppsWallInScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public void init() {
        init(null);
    }
    public void init(AppsWallLoading appsWallLoading) {
        AppsWallUtils.init(this, appsWallLoading);
    }
    @Override
	/**
	 * 父容器ScrollView属性代码
	 *  android:fillViewport="true"
	 *  android:isScrollContainer="false"
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits the size bits of a MeasureSpec, and
		// AT_MOST makes ListView measure and sum all its rows, so the outer ScrollView does the
		// scrolling.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
