/*
 * Date picker dialog that starts on today's date, tracks each change in three fields and on
 * confirm writes the date into the caller's button as year.month.day.
 */
package cn.pelveno.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import cn.qxtec.xrmz2.R;

import java.util.Calendar;

public class GzwTimeDialog extends Dialog implements View.OnClickListener {
   private Button btnCancel;
   private Button btnOk;
   private Button button;
   private DatePicker datePicker;
   /**
    * These mirror the picker's current date because they are updated by its change listener.
    */
   private int m_year;
   private int m_month;
   private int m_day;

   public GzwTimeDialog(Context context, int theme,Button button) {
      super(context, theme);
      this.button = button;
      setContentView(R.layout.gzw_time);
      btnCancel = findViewById(R.id.time_qx);
      btnOk = findViewById(R.id.time_qd);
      datePicker = findViewById(R.id.datePicker);
      btnOk.setOnClickListener(this);
      btnCancel.setOnClickListener(this);
      Calendar calendar = Calendar.getInstance();
      m_year=calendar.get(Calendar.YEAR);
      // Calendar months are zero-based, as DatePicker expects; January is 0.
      m_month=calendar.get(Calendar.MONTH);
      m_day=calendar.get(Calendar.DAY_OF_MONTH);
      datePicker.init(m_year, m_month, m_day,
			new DatePicker.OnDateChangedListener() {

				@Override
				public void onDateChanged(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					m_year=year;
					m_month=monthOfYear;
					m_day=dayOfMonth;
				}
			});
   }

   public void onClick(View v) {

      switch (v.getId()) {
         case R.id.time_qx:
        	 dismiss();
            break;
         case R.id.time_qd:
        	 // Adds 1 to the zero-based month for display, so month index 0 prints as 1 and the
        	 // text reads year.1.day.
        	 button.setText(m_year+"."+(m_month+1)+"."+m_day);
        	 dismiss();
            break;
      }
   }

}
