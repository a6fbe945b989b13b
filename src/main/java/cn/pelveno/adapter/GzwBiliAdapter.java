/*
 * Shows a list of percentage rows built from a list of maps, reading each map's "bili" entry and
 * adding "%" after it. The row whose position equals the static selected index gets a blue
 * background and white text, and every other row gets white with dark text. Because selected is
 * static, setting it and refreshing the list moves the highlight in every instance at once.
 */
package cn.pelveno.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import cn.qxtec.xrmz2.R;

/**
 * The percentage rows of GzwPercentDialog: each shows its "bili" value, the selected row
 * highlighted.
 */
public class GzwBiliAdapter extends BaseAdapter {

    /**
     * The highlighted row, shared by every instance.
     */
    public static int selected = 0;

    private LayoutInflater mInflater;
    private List<Map<String, Object>> list;

    public GzwBiliAdapter(Context context, List<Map<String, Object>> list) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered; both colour branches below set the background
        // and the text colour, so a reused row never keeps an earlier highlight.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gzw_bili_item, parent, false);
        }
        TextView text = convertView.findViewById(R.id.bili_text);
        // For example, a "bili" of 5 shows "5%"; a map without that key gives null, which string
        // concatenation renders as "null%".
        text.setText(list.get(position).get("bili") + "%");
        if (position == selected) {
            convertView.setBackgroundColor(Color.parseColor("#2F8FE8"));
            text.setTextColor(Color.WHITE);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
            text.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }
}
