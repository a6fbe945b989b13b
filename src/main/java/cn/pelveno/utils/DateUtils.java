/*
 * Formats timestamps given in seconds since the epoch with a caller-supplied SimpleDateFormat
 * pattern.
 */
package cn.pelveno.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	public static String formatData(String type, long date){
		// Zero yields an empty string rather than the epoch date; other values are multiplied by
		// 1000 into milliseconds.
		if(date == 0){
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(type);
		return sdf.format(new Date(date * 1000));
	}
	
}
