package raltarex.lib.wsq;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A cell as tall as it is wide, for the picture grid of a topic row.
 */
public class SquareLayout extends FrameLayout {

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
