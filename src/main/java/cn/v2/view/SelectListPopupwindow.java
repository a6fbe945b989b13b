/*
 * Shows a dimmed full-screen popup with a title and a vertical list of names. The constructor
 * stores the names before calling init, because init hands them to the SelectListAdapter; it then
 * sets the title. The position of a tapped row reaches the listener through the adapter callback.
 * A tap on the root view that no child consumes dismisses the popup.
 */
package cn.v2.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.qxtec.xrmz2.R;
import cn.v2.adapter.SelectListAdapter;

import java.util.ArrayList;

public class SelectListPopupwindow extends PopupWindow implements View.OnClickListener {
    private View contentView;
    private TextView tvTitle;
    private RecyclerView rcList;

    private PopupwindowListener mListener;
    private ArrayList<String> mNamelist;
    private SelectListAdapter mAdapter;

    public SelectListPopupwindow(Activity context, ArrayList<String> namelist, String title) {
        super(context);
        // Must be assigned before init, which adds this list to the adapter.
        mNamelist = namelist;
        init(context);
        setTitle(title);
    }

    private void init(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.v2_selectlist_popupwindow, null);

        tvTitle = contentView.findViewById(R.id.tv_title);
        rcList = contentView.findViewById(R.id.rc_list);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // popupwindow消失键监听，需设置setBackgroundDrawable
        setBackgroundDrawable(new ColorDrawable(0x70000000));
        setAnimationStyle(R.style.AnimationPopupwindowAlpha);

        // With clipping off, the popup may extend past the screen bounds.
        setClippingEnabled(false);
        contentView.setOnClickListener(this);

        rcList = contentView.findViewById(R.id.rc_list);
        rcList.setLayoutManager(new LinearLayoutManager(context));

        // The callback reads mListener at tap time, so a listener set after construction still
        // receives positions. Nothing here dismisses the popup on a row tap.
        mAdapter = new SelectListAdapter(context, new SelectListAdapter.AdapterCallBack() {
            @Override
            public void onItem(int position) {
                if (mListener != null) {
                    mListener.onItem(position);
                }
            }
        });
        rcList.setAdapter(mAdapter);
        // The names are added once, at construction.
        mAdapter.addAll(mNamelist);

    }

    @Override
    public void onClick(View v) {
        // Only the root view is registered here, so only taps that no child consumes reach this
        // method.
        dismiss();
    }

    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setPopupwindowListener(PopupwindowListener listener) {
        mListener = listener;
    }

    public interface PopupwindowListener {
        void onItem(int position);
    }
}
