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
			String reply = post(strUrlPath, "application/x-www-form-urlencoded; charset=" + encode,
					body.toString().getBytes(encode), encode);
			return reply == null ? "" : reply;
		} catch (Exception e) {
			Log.i("GzwHttpUtils", "post failed: " + e);
			return "";
		}
	}

	/**
	 * Posts the bytes as the given content type and returns the reply body, or null when the
	 * server does not answer 200.
	 */
	public static String post(String url, String contentType, byte[] data, String encode) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", contentType);
		OutputStream out = connection.getOutputStream();
		out.write(data);
		out.close();
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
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
	}
}
