package cn.pelveno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container that an IMenu lays its filter menu out in.
 */
public class FilterMenuLayout extends FrameLayout {

    public FilterMenuLayout(Context context) {
        super(context);
    }

    public FilterMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
