/*
 * Shows a full-screen popup window that lists the given goods specs in a RecyclerView through
 * StockModifyAdapter, with a submit button and a close button. Submit hands the adapter's current
 * list, plus the code from the constructor, to the PopupwindowListener set with
 * setPopupwindowListener. Submit leaves the popup open, so closing it afterwards is up to the
 * caller. The other button only dismisses.
 */
package cn.v2.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.qxtec.xrmz2.R;
import cn.v2.adapter.StockModifyAdapter;
import cn.v2.analysis.GoodsDetailSpecs;

import java.util.ArrayList;
import java.util.List;

public class StockModifyPopupwindow extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private PopupwindowListener mListener;

    private RecyclerView rcList;

    private StockModifyAdapter mAdapter;
    private ArrayList<GoodsDetailSpecs> mSpecsList;
    private int code;

    /**
     * code is passed back unchanged to the listener in submit. specsList fills the list once, during
     * construction.
     */
    public StockModifyPopupwindow(Activity context, int code, ArrayList<GoodsDetailSpecs> specsList) {
        super(context);
        this.code = code;
        this.mSpecsList = specsList;
        init(context);
    }

    private void init(final Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.v2_stockmodify_popupwindow, null);
        rcList = contentView.findViewById(R.id.rc_list);

        contentView.findViewById(R.id.left_bt).setOnClickListener(this);
        contentView.findViewById(R.id.right_bt).setOnClickListener(this);

        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Focusable, so the popup receives key events such as back.
        setFocusable(true);
        setOutsideTouchable(false);
        // A translucent black background fills the full-screen window behind the content layout.
        setBackgroundDrawable(new ColorDrawable(0x70000000));
        setAnimationStyle(R.style.AnimationPopupwindowAlpha);
        // With clipping off, the window may extend past the screen bounds.
        setClippingEnabled(false);

        rcList = contentView.findViewById(R.id.rc_list);

        rcList.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new StockModifyAdapter(context);
        rcList.setAdapter(mAdapter);
        // The specs are loaded into the adapter once here; submit later reads the adapter's own
        // data list, not this field.
        mAdapter.addAll(mSpecsList);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Submit does not dismiss, and with no listener set the tap does nothing.
            case R.id.left_bt:
                if (mListener != null) {
                    mListener.submit(mAdapter.getDataList(), code);
                }
                break;
            case R.id.right_bt:
                dismiss();
                break;
        }
    }


    public static interface PopupwindowListener {
        public void submit(List<GoodsDetailSpecs> dialogSpecs, int code);
    }

    public void setPopupwindowListener(PopupwindowListener listener) {
        this.mListener = listener;
    }
}
