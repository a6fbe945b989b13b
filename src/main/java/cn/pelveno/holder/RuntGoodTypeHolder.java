package cn.pelveno.holder;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qxtec.xrmz2.R;

/**
 * The views of one goods-type row (runt_item_good_type): the row, its name and its check mark.
 */
public class RuntGoodTypeHolder {

    public RelativeLayout relType;
    public TextView txtType;
    public CompoundButton togType;

    public RuntGoodTypeHolder(View view) {
        relType = view.findViewById(R.id.rel_type);
        txtType = view.findViewById(R.id.txt_type_name);
        togType = view.findViewById(R.id.tog_type);
    }
}
