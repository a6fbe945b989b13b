/*
 * List view that measures every row rather than only what fits, so it can sit inside a scrolling
 * parent and show all items.
 */
package cn.pelveno.dataview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 默认情况下ListView不是wrap_content
 */
public class RuntListView extends ListView{
    public RuntListView(Context context) {
        super(context);
    }

    public RuntListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RuntListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST limit makes the list report the summed height of its rows, since the
        // limit itself is never reached.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
