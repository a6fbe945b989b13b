/*
 * Dialog for choosing a percentage from 1 to 50. The list is built as single-entry maps under
 * "bili", a row tap records its value and updates the adapter's shared static selected index, and
 * confirm copies the last tapped value into the caller's TextView.
 */
package cn.pelveno.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelveno.adapter.GzwBiliAdapter;
import cn.qxtec.xrmz2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzwPercentDialog extends Dialog implements View.OnClickListener {
   private TextView btnPercent;
   private Button btnCancel;
   private Button btnOk;
   private ListView listview;
   private List<Map<String, Object>> list_bili;
   public String text;

   public GzwPercentDialog(Context context, int theme,final TextView btnPercent) {
      super(context, theme);
      this.btnPercent=btnPercent;
      setContentView(R.layout.gzw_fcbili);
      btnCancel = findViewById(R.id.bili_qx);
      btnOk = findViewById(R.id.bili_qd);
      listview = findViewById(R.id.bili_lv);

      list_bili = new ArrayList<Map<String, Object>>();
      // Positions 0 to 49 hold values 1 to 50, so the value is always position + 1.
      for (int i = 1; i < 51; i++) {
    	  Map<String, Object> map =new HashMap<String, Object>();
    	  map.put("bili", i);
          list_bili.add(map);
	}
      final GzwBiliAdapter adapter=new GzwBiliAdapter(context, list_bili);
      listview.setAdapter(adapter);
      listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The text is taken on every tap, even one that deselects; tapping position 4 stores
			// "5".
			text=list_bili.get(position).get("bili").toString();
			// GzwBiliAdapter.selected is static, so the choice is shared with every other use of
			// that adapter; tapping the selected row again resets it to 0, the first row.
			if(position!=GzwBiliAdapter.selected)
	    	{
				GzwBiliAdapter.selected=position;
	    	}else {
	    		GzwBiliAdapter.selected=0;
			}
			adapter.notifyDataSetChanged();
		}
	});
      btnOk.setOnClickListener(this);
      btnCancel.setOnClickListener(this);
   }

   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.bili_qx:
        	 dismiss();
            break;
         case R.id.bili_qd:
        	 // text stays null until a row is tapped, and then confirm leaves the caller's label
        	 // unchanged.
        	 if (text!=null) {
        		 btnPercent.setText(text);
        	 }
            dismiss();
            break;
      }
   }

}
