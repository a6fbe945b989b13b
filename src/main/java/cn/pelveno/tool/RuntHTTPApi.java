/*
 * Two blocking request styles against BASE_URL, built on GzwHttpUtils. toReApi sends a URL-encoded
 * form and converts the JSON reply, through toMap and toValue, into plain Java maps and lists.
 * postMultipart assembles a multipart body in memory and returns the reply as a string. Both
 * methods catch every exception, log it and return null, so callers must check for null.
 */
package cn.pelveno.tool;

import android.util.Log;

import cn.pelveno.utils.GzwHttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Blocking calls to the server's index.php for the screens' worker threads.
 */
public class RuntHTTPApi {

    public static final String BASE_URL = "https://api.shop.example/weshop/index.php?";

    /**
     * The same string has to appear in each part's delimiter and in the Content-Type header below.
     */
    private static final String BOUNDARY = "----RuntHTTPApiBoundary";

    /**
     * Posts the form to index.php?query and returns the JSON reply as maps (objects) and lists
     * (arrays), or null when the request fails.
     */
    public static Map<String, Object> toReApi(String query, Map<String, String> params) {
        try {
            // An empty or non-JSON reply (submitPostData returns "" on failure) makes the
            // JSONObject constructor throw, which ends in the catch and a null result.
            return toMap(new JSONObject(GzwHttpUtils.submitPostData(BASE_URL + query, params, "utf-8")));
        } catch (Exception e) {
            Log.i("RuntHTTPApi", "toReApi failed: " + e);
            return null;
        }
    }

    /**
     * Posts the params as multipart: File values as file parts, the others as text parts. Returns
     * the reply body, or null when the request fails.
     */
    public static String postMultipart(String query, Map<String, Object> params) {
        try {
            // The whole body, file contents included, is held in memory before it is sent.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                out.writeBytes("--" + BOUNDARY + "\r\n");
                // For example, {"img": a.jpg file, "id": 7} gives a file part named img with
                // filename a.jpg and a text part id holding "7", produced by String.valueOf.
                if (entry.getValue() instanceof File) {
                    File file = (File) entry.getValue();
                    out.write(("Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + file.getName() + "\"\r\n").getBytes("utf-8"));
                    out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
                    InputStream in = new FileInputStream(file);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                } else {
                    out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n")
                            .getBytes("utf-8"));
                    out.writeBytes("Content-Type: text/plain; charset=utf-8\r\n\r\n");
                    out.write(String.valueOf(entry.getValue()).getBytes("utf-8"));
                }
                // CRLF closes each part's content before the next delimiter starts.
                out.writeBytes("\r\n");
            }
            // The delimiter with a trailing "--" closes the multipart body, as the multipart
            // format requires.
            out.writeBytes("--" + BOUNDARY + "--\r\n");
            // The boundary declared in the header has to match the one written into the body, or
            // the parts cannot be separated.
            return GzwHttpUtils.post(BASE_URL + query, "multipart/form-data; boundary=" + BOUNDARY,
                    bytes.toByteArray(), "utf-8");
        } catch (Exception e) {
            Log.i("RuntHTTPApi", "postMultipart failed: " + e);
            return null;
        }
    }

    /**
     * Copies every key of the object, converting each value with toValue, so nested JSON objects
     * and arrays become Maps and Lists.
     */
    private static Map<String, Object> toMap(JSONObject json) throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    /**
     * Recursive: {"list":[{"a":1}]} becomes a map whose "list" entry is a List holding one Map
     * with "a" mapped to 1. Scalars, including JSONObject.NULL for a JSON null, are returned
     * unchanged.
     */
    private static Object toValue(Object value) throws Exception {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value;
    }
}
