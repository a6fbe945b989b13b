/*
 * Presents a dialog at the bottom of the screen that lists text choices plus a cancel view.
 * newInstance copies the choices into the fragment arguments. onCreateView reads them back and
 * builds one text row per choice, with thin dividers between rows, and tags each row with its
 * index. onStart then pins the dialog window to the bottom at full width. A tap on a choice
 * reports its index to the listener given to setOnItemClickListener, and any handled tap, on a
 * choice or on cancel, dismisses the dialog.
 */
package cn.v2.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qxtec.xrmz2.R;

import java.util.ArrayList;

public class BottomPopupDialog extends DialogFragment implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener;

    private static final String LIST_ITEM="ListItem";


    public static BottomPopupDialog newInstance(ArrayList<String> items) {
        Bundle bundle = new Bundle();
        // Copies into a fresh list, so a null or empty input still stores an empty list, and later
        // changes to the caller's list do not alter the arguments.
        ArrayList<String> itemInfo=new ArrayList<>();
        if (items!=null&&items.size()>0) {
            itemInfo.addAll(items);
        }
        bundle.putStringArrayList(LIST_ITEM, itemInfo);
        BottomPopupDialog myDialogFragment = new BottomPopupDialog();
        // The fragment framework keeps arguments when the fragment is recreated, so the choices
        // survive configuration changes.
        myDialogFragment.setArguments(bundle);
        return myDialogFragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window exists only once the dialog has been created, so its layout is adjusted here.
        // BOTTOM gravity plus MATCH_PARENT width makes the dialog a full-width bar at the bottom.
        Window window = getDialog().getWindow();

        WindowManager.LayoutParams windowParams = window.getAttributes();

        windowParams.gravity = Gravity.BOTTOM;

        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.windowAnimations = R.style.PopupBottomAnim;
        window.setAttributes(windowParams);

        // A transparent window background removes the default dialog frame, so only the inflated
        // layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, which is why this
        // happens in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.popup_bottom_select, container, false);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        ArrayList<String> itemInfo=null;
        if (getArguments()!=null) {
            itemInfo=getArguments().getStringArrayList(LIST_ITEM);
        }
        if (itemInfo!=null&&itemInfo.size()>0) {
            LinearLayout ll = view.findViewById(R.id.item_list);
            // Row height 45dp and divider 0.5dp are converted to pixels. At density 3 this gives
            // 135px and 2px (1.5 plus 0.5, truncated).
            int itemH = dip2px(45);
            int lineH = dip2px(0.5f);
            for (int i = 0; i < itemInfo.size(); i++) {
                String item = itemInfo.get(i);
                // A divider goes before every row except the first, so n choices get n-1 dividers.
                if (i!=0) {
                    View line = new View(getContext());
                    line.setLayoutParams(new ViewGroup.LayoutParams(-1, lineH));
                    line.setBackgroundColor(Color.parseColor("#eeeeee"));
                    ll.addView(line);
                }

                TextView tv = new TextView(getContext());
                tv.setLayoutParams(new ViewGroup.LayoutParams(-1, itemH));
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(18);
                tv.setTextColor(ContextCompat.getColorStateList(getContext(),R.color.selector_blue1_text));
                tv.setText(item);
                ll.addView(tv);
                // The row index is stored as the tag, and onClick reads it back as the reported
                // position.
                tv.setTag(i);
                tv.setOnClickListener(this);
            }
        }else {
            // With no choices there is nothing to pick, so the dialog closes itself at once.
            dismiss();
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only views that carry an Integer tag are reported, and the choice rows get one in
        // onCreateView. Every click dismisses the dialog afterwards.
        if (mOnItemClickListener != null && view.getTag()!=null&&view.getTag() instanceof Integer) {
            mOnItemClickListener.onItemClick((Integer) view.getTag());
        }
        dismiss();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 45dp at density
        // 2.75 is 123.75, plus 0.5 gives 124.25, which truncates to 124.
        return (int) (dpValue * scale + 0.5f);
    }
}
