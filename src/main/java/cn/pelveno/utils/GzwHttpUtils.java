package cn.pelveno.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking form POST for the screens' worker threads.
 */
public class GzwHttpUtils {

	/**
	 * Posts params url-encoded in the given encoding and returns the reply body. On any failure it
	 * returns "", which callers report as a connection problem since it doesn't start with "{".
	 */
	public static String submitPostData(String strUrlPath, Map<String, String> params, String encode) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), encode)).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), encode));
			}
			byte[] data = body.toString().getBytes(encode);
			HttpURLConnection connection = (HttpURLConnection) new URL(strUrlPath).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encode);
			OutputStream out = connection.getOutputStream();
			out.write(data);
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				reply.write(buffer, 0, len);
			}
			in.close();
			return new String(reply.toByteArray(), encode);
		} catch (Exception e) {
			Log.i("GzwHttpUtils", "post failed: " + e);
			return "";
		}
	}
}
