/*
 * A square ViewGroup that places generated menu items evenly around a circle and any other
 * children, such as views declared in XML, at its centre. setMenuItemIconsAndTexts replaces the
 * generated items and records them in mItems. That list is how onLayout and
 * setOnMenuItemClickListener tell menu items from centre views. An item click reports the item's
 * index; a click on a centre view goes to itemCenterClick.
 */
package cn.pelveno.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A round menu: the items (an icon over a text) sit evenly on a circle, the first at the top,
 * around the views declared inside this layout, which make its centre item.
 */
public class CircleMenuLayout extends ViewGroup {

    public interface OnMenuItemClickListener {
        void itemClick(View view, int position);

        void itemCenterClick(View view);
    }

    /**
     * Item clicks read this at click time, so the listener may be set before or after the items
     * are created.
     */
    private OnMenuItemClickListener mListener;
    /**
     * Holds only the views made by setMenuItemIconsAndTexts; an item's index here is its position
     * around the circle.
     */
    private final List<View> mItems = new ArrayList<View>();

    public CircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuItemIconsAndTexts(int[] resIds, String[] texts) {
        // Removes the previous generated items first, so a second call replaces the menu instead
        // of adding to it; declared children stay in place.
        for (View item : mItems) {
            removeView(item);
        }
        mItems.clear();
        // Loops over texts, so resIds needs at least as many entries as texts, or indexing it
        // throws.
        for (int i = 0; i < texts.length; i++) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(resIds[i]);
            int iconSize = dp(48);
            item.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            TextView text = new TextView(getContext());
            text.setText(texts[i]);
            text.setTextColor(Color.parseColor("#333333"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            item.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // A final copy of i for the click listener; it is the index that itemClick receives.
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.itemClick(v, position);
                    }
                }
            });
            mItems.add(item);
            addView(item);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
        // Gives every child not in mItems, the centre views, a listener that calls
        // itemCenterClick; menu items already carry their own listener.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!mItems.contains(child)) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.itemCenterClick(v);
                    }
                });
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures itself square at the smaller offered dimension, whatever the spec modes are.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        // Each child may be at most a third of the side: a 900 px side allows children up to 300
        // px.
        int childSpec = MeasureSpec.makeMeasureSpec(size / 3, MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), childSpec, childSpec);
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = r - l;
        int centre = size / 2;
        // This works out to a third of the side: for size 900 the centre is 450 and the radius 450
        // - 150 = 300, so a 300 px item centred on the circle reaches exactly to the edge at 900.
        int radius = size / 2 - size / 6;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int index = mItems.indexOf(child);
            int x = centre;
            int y = centre;
            // Views not in mItems keep x and y at the centre.
            if (index >= 0) {
                // Starts at -90 degrees, the top, and steps by 360/n; screen y grows downward, so
                // the steps run clockwise. Four items land at -90, 0, 90 and 180 degrees: top,
                // right, bottom, left.
                double angle = Math.toRadians(-90 + 360.0 * index / mItems.size());
                x += (int) (radius * Math.cos(angle));
                y += (int) (radius * Math.sin(angle));
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Centres the child on (x, y) at its measured size.
            child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels rounded to the nearest pixel: 48 dp at density 2.0 gives 96 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
