/*
 * Grid view that lays out the full height of all its rows instead of a clipped window, by
 * replacing the height constraint before the normal grid measurement runs.
 */
package cn.pelveno.dataview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView默认不是wrap_content，嵌套使用时只显示一部分
 * 这里重写onMeasure，让它显示完整高度
 */

public class RuntGridView extends GridView {
    public RuntGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RuntGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RuntGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored; MAX_VALUE shifted right by two still fits in the
        // size bits a MeasureSpec keeps beside its mode.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);//将修正之后的值传递给父类
    }
}
