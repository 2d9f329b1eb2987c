/*
 * A ListView that turns itself into the apps wall by passing itself to AppsWallUtils.init, with an
 * optional listener for the end of loading.
 */
package raltarex.lib.applibappswall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Apps 墙
 *
 */
public class AppsWall extends ListView {

    public AppsWall(Context context) {
        super(context);
    }

    public AppsWall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppsWall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The constructors do not call init, so callers call one of these overloads after creating the
     * view.
     */
    public void init() {
        AppsWallUtils.init(this, null);
    }

    public void init(AppsWallLoading appsWallLoading) {
        AppsWallUtils.init(this, appsWallLoading);
    }

}
