/*
 * Dialog listing goods categories as single-choice toggle rows. Callers fill the public dataList
 * with maps holding a "name" and a Boolean "select", and pass one listener that receives clicks on
 * both the add-category row and the OK button. The inner adapter binds each map to a row, tagging
 * it with its position, and the item listener uses that tag to make the tapped row the only
 * selected one, then refreshes the list.
 */
package cn.pelveno.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.pelveno.holder.RuntGoodTypeHolder;
import cn.qxtec.xrmz2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择商品分类的dialog
 */
public class RuntGoodTypeDialog extends Dialog {

   private RelativeLayout relAddType;
   private ListView goodTypeList;
   private Button btnOk;
   private Context mContext;
   private viewAdapter mAdapter;

   /**
    * Map keys every dataList entry must carry: "select" as a Boolean and "name" as any object
    * shown through toString.
    */
   public final String SELECT = "select";
   public final String TEXT = "name";

   /**
    * The adapter reads this list directly, so callers that change it must refresh the list view
    * for the rows to update.
    */
   public List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

   public RuntGoodTypeDialog(Context context, int theme, View.OnClickListener listener) {
      super(context, theme);
      mContext = context;
      this.setContentView(R.layout.runt_dialog_good_type_layout);
      relAddType = findViewById(R.id.rel_add_type);
      goodTypeList = findViewById(R.id.list_good_type);
      btnOk = findViewById(R.id.btn_ok);

      mAdapter = new viewAdapter(mContext);

      // One listener handles both the add row and OK, so it must tell them apart by view id.
      relAddType.setOnClickListener(listener);
      goodTypeList.setAdapter(mAdapter);
      btnOk.setOnClickListener(listener);
   }

   class viewAdapter extends BaseAdapter {

      private final LayoutInflater mInflater;
      public viewAdapter(Context context) {
         Log.i("Runt", "RuntGoodTypeDialog new viewAdapter" + context);
         mInflater = LayoutInflater.from(context);
      }

      public int getCount() {
         return dataList.size();
      }

      public Object getItem(int position) {
         return dataList.get(position);
      }

      /**
       * Row ids are just positions, so they are not stable across changes to dataList.
       */
      public long getItemId(int position) {
         return position;
      }

      public View getView(int position, View convertView, ViewGroup parent) {
         Log.i("Runt", String.format("RuntGoodTypeDialog getView (position%s, convertView%s, parent%s)", position, convertView, parent));
         RuntGoodTypeHolder viewHolder;
         // Recycled rows reuse their holder from the tag instead of inflating again.
         if (convertView == null) {
            convertView = mInflater.inflate(R.layout.runt_item_good_type, null);
            viewHolder = new RuntGoodTypeHolder(convertView);
            convertView.setTag(viewHolder);
         } else {
            viewHolder = (RuntGoodTypeHolder) convertView.getTag();
         }
         Log.i("Runt", String.format("viewHolder:%s relType:%s txtType:%s togType:%s", viewHolder, viewHolder.relType, viewHolder.txtType, viewHolder.togType));
         Log.i("Runt", dataList.get(position).toString());
         viewHolder.relType.setOnClickListener(new ItemOnClickListener());
         viewHolder.txtType.setText(dataList.get(position).get(TEXT).toString());
         // Unboxing fails if an entry lacks "select" or holds a non-Boolean there.
         viewHolder.togType.setChecked((Boolean) dataList.get(position).get(SELECT));
         // The click listener reads this tag as the row position, so it must be reset on every
         // bind of a recycled view.
         viewHolder.relType.setTag(position);
         return convertView;
      }


   }

   class ItemOnClickListener implements View.OnClickListener {
      public void onClick(View view) {
         int position = (Integer) view.getTag();
         Boolean selected = (Boolean) dataList.get(position).get(SELECT);

         // 单选：先全部取消，再选中点击的一项
         for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).put(SELECT, false);
         }
         // Tapping the row that is already selected leaves it selected; a choice cannot be cleared
         // this way.
         dataList.get(position).put(SELECT, true);
         mAdapter.notifyDataSetChanged();
      }
   }
}
