/*
 * Runs HTTP requests off the main thread with Apache Commons HttpClient and hands response bodies
 * back through a Callback posted to the shared Handler. get starts a new Thread per call, while
 * post (form fields) and postContext (a JSON string body) share the executor pool. Only a 200
 * status counts as success; other statuses and exceptions are logged, and post alone then reports
 * the failure, via isCancel. Each request builds a fresh HttpClient, so no connection or cookie
 * state carries between calls.
 */
package cn.pelveno.utils;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;

public class AUtils {
	
	/**
	 * Public and non-final, so other code can replace it; as created it runs at most three
	 * post/postContext jobs at once and queues the rest without bound.
	 */
	public static Executor executor = Executors.newFixedThreadPool(3);  
	
	/**
	 * Both methods are always invoked through mHandler, so they run on the Handler's thread and
	 * never on the worker thread.
	 */
	public interface Callback{
		public void response(String url, byte[] json);
		/**
		 * Called only by post, with an empty string rather than the url, when the status is not
		 * 200 or the request throws; the returned boolean is ignored.
		 */
		public boolean isCancel(String url);
	}
	
	/**
	 * The no-argument Handler binds to the Looper of whichever thread first initializes this
	 * class, so that thread must have a Looper (normally the UI thread) or initialization throws;
	 * every callback then runs on that thread.
	 */
	public static Handler mHandler = new Handler(); 
	
	/**
	 * On a non-200 status or an exception no callback is made at all, so the caller never hears
	 * back.
	 */
	public static void get(final String url, Callback callback){
		
		new Thread(){
			public void run() {
				HttpClient httpClient = new HttpClient();
				GetMethod getMethod = new GetMethod(url);
				try {
					int code = httpClient.executeMethod(getMethod);
					if(code == HttpStatus.SC_OK){
						Log.i("info","---- http link success ----");
						// The body is read on the worker thread before posting because the
						// runnable may run after the finally block has released the connection.
						final byte[] response = getMethod.getResponseBody();
						mHandler.post(new Runnable() {
							public void run() {
								callback.response(url, response);
							}
						});
					}else{
						Log.i("info","---- http link error ----");
					}
				
				} catch (HttpException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// In finally, so the connection is released after a success, an error status
					// and an exception alike.
					getMethod.releaseConnection();
				}
			};
		}.start();
		
	}
	
	/**
	 * A null params sends no form body, and an empty map sends an empty one. Failures of any kind
	 * reach the caller through isCancel.
	 */
	public static void post(final String url,final Map<String,String> params,final Callback callback){
		executor.execute(new Runnable() {
			public void run() {
				try {
					HttpClient httpClient = new HttpClient();
					PostMethod postMethod = new PostMethod(url);
					// Makes setRequestBody encode the pairs as UTF-8, matching the charset the
					// Content-Type header declares.
					postMethod.getParams().setParameter("http.protocol.content-charset", "utf-8");
					postMethod.getParams().setParameter("http.method.retry-handler",
							new DefaultHttpMethodRetryHandler());
					postMethod.addRequestHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					if (params != null) {
						// One slot per entry, filled in the map's iteration order: a LinkedHashMap
						// {a=1, b=2} gives nvps[0]=a=1 and nvps[1]=b=2, so the body reads a=1&b=2.
						NameValuePair[] nvps = new NameValuePair[params.size()];
						int i = 0;
						for (Map.Entry<String, String> entry : params.entrySet()) {
							String key = entry.getKey();
							String value = entry.getValue();
		
							NameValuePair nvp = new NameValuePair(null, null);
							nvp.setName(key);
							nvp.setValue(value);
		
							nvps[i] = nvp;
							i++;
						}
						postMethod.setRequestBody(nvps);
					}
					int code = httpClient.executeMethod(postMethod);
					if(code == HttpStatus.SC_OK){
						Log.i("info","---- http link success ----");
						final byte[] response = postMethod.getResponseBody();
						mHandler.post(new Runnable() {
							public void run() {
								callback.response(url, response);
							}
						});
					}else{
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								callback.isCancel("");
							}
						});
						
						Log.i("info","---- http link error ----");
					}
					
					postMethod.releaseConnection();
				
				} catch (Exception e) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							callback.isCancel("");
						}
					});
					e.printStackTrace();
				}
			}
		});
	}
	
	public static void postContext(final String url,final String params,final Callback callback){
		executor.execute(new Runnable() {
			public void run() {
				try {
					HttpClient httpClient = new HttpClient();
					PostMethod postMethod = new PostMethod(url);
					postMethod.getParams().setParameter("http.protocol.content-charset", "utf-8");
					postMethod.getParams().setParameter("http.method.retry-handler",
							new DefaultHttpMethodRetryHandler());
					// Sends params verbatim as the body, labelled JSON in UTF-8; the constructor's
					// UnsupportedEncodingException is an IOException and lands in the catch below.
					StringRequestEntity entity = new StringRequestEntity(params, "application/json; charset=UTF-8", "UTF-8");
					postMethod.setRequestEntity(entity);
					int code = httpClient.executeMethod(postMethod);
					if(code == HttpStatus.SC_OK){
						Log.i("info","---- http link success ----");
						final byte[] response = postMethod.getResponseBody();
						mHandler.post(new Runnable() {
							public void run() {
								// Only this method drops a null body; get and post pass whatever
								// getResponseBody returned.
								if (response != null) {
									callback.response(url, response);
								}
							}
						});
					}else{
						// Unlike post, neither a failed status nor an exception reaches the
						// callback here.
						Log.i("info","---- http link error ----");
					}
					
					postMethod.releaseConnection();
				
				} catch (HttpException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
}
