/*
 * Runs a multi-select toolbar inside a supplied view: a select button, a cancel button, a
 * check-all toggle, a submit button and a type switch. Call the constructor, then setText, then
 * setView, because setView looks up the views and copies the first text pair into them. For
 * select, cancel and check-all, the listener is asked first, and the toolbar changes only if it
 * returns true. Submit and the type switch only notify the listener. With a null listener every
 * click is ignored.
 */
package cn.v2.utils;

import android.view.View;
import android.widget.TextView;

import cn.qxtec.xrmz2.R;

public class MultiselectManage implements View.OnClickListener {

    private View mLlPopup;
    /**
     * Null until setView receives a non-null view, so calling selectLayoutState before that throws
     * a NullPointerException.
     */
    private TextView tvSelect, tvCancel, tvSubmit, tvCheckAll,tvSwitchType;
    private MultiselectListener mMultiselectListener;
    private View mView;

    /**
     * typeStr1 and submitStr1 are the texts initSelectView puts on tv_type and tv_submit.
     */
    private String typeStr1;


    private String typeStr2;

    private String submitStr1;

    private String submitStr2;

    public MultiselectManage(MultiselectListener multiselectListener) {
        mMultiselectListener = multiselectListener;
    }

    /**
     * Call this before setView. initSelectView copies typeStr1 and submitStr1 into the views at
     * that moment, and later calls do not change the text shown.
     */
    public void setText( String typeStr1, String typeStr2, String submitStr1, String submitStr2) {
        this.typeStr1 = typeStr1;
        this.typeStr2 = typeStr2;
        this.submitStr1 = submitStr1;
        this.submitStr2 = submitStr2;
    }

    /**
     * A null view is skipped. The view must contain all six ids, because initSelectView uses every
     * result without a null check.
     */
    public void setView(View view) {
        mView = view;
        if (mView != null) {
            initSelectView();
        }
    }

    private void initSelectView() {
        mLlPopup = mView.findViewById(R.id.ll_popup);
        tvSelect = mView.findViewById(R.id.tv_select);
        tvCancel = mView.findViewById(R.id.tv_cancel);
        tvSubmit = mView.findViewById(R.id.tv_submit);
        tvCheckAll = mView.findViewById(R.id.tv_check_all);
        tvSwitchType = mView.findViewById(R.id.tv_type);
        tvSwitchType.setText(typeStr1);
        tvSubmit.setText(submitStr1);
        tvSelect.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvCheckAll.setOnClickListener(this);
        tvSwitchType.setOnClickListener(this);
        // Fake bold is applied to four of the buttons; the type switch keeps normal weight.
        tvSelect.getPaint().setFakeBoldText(true);
        tvCancel.getPaint().setFakeBoldText(true);
        tvSubmit.getPaint().setFakeBoldText(true);
        tvCheckAll.getPaint().setFakeBoldText(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select:
                if (mMultiselectListener != null) {
                    if (mMultiselectListener.selectState(true)) {
                        selectLayoutState(true);
                    }
                }
                break;
            case R.id.tv_cancel:
                if (mMultiselectListener != null) {
                    if (mMultiselectListener.selectState(false)) {
                        selectLayoutState(false);
                    }
                }
                break;
            case R.id.tv_check_all:
                // The new state is the inverse of the current selected flag. When unselected,
                // isChecked is true, and if the listener accepts, the button shows its cancel-all
                // text and becomes selected.
                boolean isChecked = !tvCheckAll.isSelected();
                if (mMultiselectListener != null) {
                    if (mMultiselectListener.checkAll(isChecked)) {
                        setCheckAllState(isChecked);
                    }
                }
                break;
            case R.id.tv_submit:
                if (mMultiselectListener != null) {
                    mMultiselectListener.submit();
                }
                break;
            case R.id.tv_type:
                if (mMultiselectListener != null) {
                    // The selected flag flips before the listener is told, whatever the listener
                    // does, and the listener receives the new value.
                    v.setSelected(!v.isSelected());
                    mMultiselectListener.selectType(v.isSelected());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Public, so the host can switch modes without a click. Entering selection mode always resets
     * check-all to unchecked. INVISIBLE keeps each button's layout space, so the toolbar does not
     * shift.
     */
    public void selectLayoutState(boolean isSelect) {
        if (isSelect) {
            tvSelect.setVisibility(View.INVISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
            tvCheckAll.setVisibility(View.VISIBLE);
            tvSubmit.setVisibility(View.VISIBLE);
            setCheckAllState(false);
        } else {
            tvSelect.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.INVISIBLE);
            tvCheckAll.setVisibility(View.INVISIBLE);
            tvSubmit.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The view's selected flag is the only record of the check-all state, and onClick reads it
     * back.
     */
    private void setCheckAllState(boolean isChecked) {
        if (isChecked) {
            tvCheckAll.setText("取消\n全选");
            tvCheckAll.setSelected(true);
        } else {
            tvCheckAll.setText("全选");
            tvCheckAll.setSelected(false);
        }
    }

    /**
     * selectState and checkAll return whether the toolbar should follow the requested state.
     */
    public interface MultiselectListener {
        boolean selectState(boolean state);

        boolean checkAll(boolean isCheck);

        void selectType(boolean isCheck);

        void submit();
    }
}
