/*
 * Sends the handset's check-in, notification-viewed reports and notification-list queries to a
 * push gateway as form-encoded HTTP POSTs. Each asynchronous run method builds a Volley
 * StringRequest whose getParams supplies the form fields and adds it to a lazily created static
 * RequestQueue. On success, the response text is wrapped in a Message, tagged with a per-endpoint
 * code from CEcloudPushGP, and sent to the Handler passed to the constructor. runviewnoti2 instead
 * posts synchronously through the static HttpPost helper and returns the body directly. The
 * constructor's StrictMode permitAll policy keeps that blocking call from being rejected on the
 * constructing thread.
 */
package com.cloud.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class CEcloudPushGateWayGP {

	static final String TAG = CEcloudPushGateWayGP.class.getSimpleName();

	/**
	 * One queue is shared by every instance: the first getQueue call creates it with that
	 * instance's context, and later instances reuse it.
	 */
	static RequestQueue queue = null;

	public static Header mcookie =null;

	// 位址
	private static String ServerURL = "https://www.notify-gateway.example/";
	private static String FloderURL = "cns/api/handset/";

	/**
	 * Each endpoint URL is built once at class load by joining the server address, the folder path
	 * and a page name.
	 */
	private static String checkin = ServerURL + FloderURL + "checkin.jsp";
	private static String viewnoti = ServerURL + FloderURL + "viewnoti.jsp";
	private static String listnoti = ServerURL + FloderURL + "listnoti.jsp";

	/**
	 * Receives one Message per successful asynchronous response, with msg.obj holding the raw
	 * response string.
	 */
	Handler handler;
	private Context context = null;

	public CEcloudPushGateWayGP(Handler handler, Context context)
	{
		this.handler = handler;
		this.context = context;
		// Above API 9, permits all operations, network I/O included, on the thread that builds
		// this object, so StrictMode does not reject the blocking HttpPost path there.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		 }
		
		
	}

   /**
    * Creates the shared queue on first use only; every run method adds its request here.
    */
   private RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(this.context);
        }
	return queue;
    }

   
/**
 * Sends a blocking form POST: composeParam turns the map into UTF-8 URL-encoded pairs, and the
 * whole response body is read into memory and decoded as UTF-8. Any exception, such as a bad URI,
 * a network failure or a non-String key or value, is logged and yields null instead of
 * propagating.
 */
public static String HttpPost(String posturl, HashMap param) {


				String html = null;
				int length=0;
				try {
					DefaultHttpClient httpClient = new DefaultHttpClient();

					URI url = null;
					url = new URI(posturl);
					HttpPost post = new HttpPost(url);

				    post.setEntity(new UrlEncodedFormEntity(composeParam(param), HTTP.UTF_8));

					// 送出post網頁取得回傳
					HttpResponse response = httpClient.execute(post);  
				
					
					// 取內容流
					InputStream content = response.getEntity().getContent();
					{
						// Sets only the buffer's starting capacity; the output stream grows past
						// 20480 bytes when the body is larger.
						length=20480;
					}

					// 內容轉回字串
					ByteArrayOutputStream bufOut = new ByteArrayOutputStream(length);
                	int b;
                	while ((b = content.read()) != -1) {
                		bufOut.write(b);
                	}
                	html = new String(bufOut.toByteArray(), HTTP.UTF_8);
					
				} 
				catch (Exception e) {      
						Log.e(TAG, "error", e);
				}  

			Util.Log("[Util.getHtml] result:"+html);
			return html;


	}


	/**
	 * Turns every map entry into a BasicNameValuePair, casting both key and value to String. Pair
	 * order follows HashMap iteration, and a null map returns null rather than an empty list.
	 */
	private static List composeParam(HashMap param){
		if (param == null) {
			return null;
		}

		List result = new ArrayList(param.size());
		Set keys = param.keySet();
	    for (Iterator i = keys.iterator(); i.hasNext();) 
		{
			String key = (String) i.next();
			Util.Log("key="+key);
			result.add(new BasicNameValuePair(key, (String) param.get(key)));
		}

		return result;
	}


    //--- 發出簽入訊息 ---
		public void runcheckin(final String apikey,final String userid,final String token,final String uuid,final String device,final String os,final String version,Array extra,Array params) {

		// Posts apikey, userid, token, uuid, device, os and version; a successful reply reaches
		// the handler under the setURI code.
		StringRequest request = new StringRequest(Request.Method.POST, checkin, new Response.Listener<String>() {
		    @Override
		    public void onResponse(String response) {
		        Log.d("Response", response);
		        Message msg = new Message();
		        msg.what = CEcloudPushGP.CEcloudPushGP_Handler_setURI;
		        msg.obj = response;
		        handler.sendMessage(msg);
			}
		}, new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) {
			}
		}) {

		protected Map<String, String> getParams() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("apikey",apikey);
			params.put("userid",userid);
			params.put("token",token);
			params.put("uuid", uuid);
			params.put("device", device);
			params.put("os", os);
			params.put("version", version);
			return params;
		    }
		};

		// Returns at once; Volley performs the POST in the background and invokes the listener
		// later.
		getQueue().add(request);

	}

    //--- 回報訊息閱覽情況
	public void runviewnoti(final String userid,final String logid,final String extra) {

		// Posts only userid and logid; the reply reaches the handler under the handleReceviceMsg
		// code.
		StringRequest request = new StringRequest(Request.Method.POST, viewnoti, new Response.Listener<String>() {
		    @Override
		    public void onResponse(String response) {
		        Log.d("Response", response);
	
		        Message msg = new Message();
		        msg.what = CEcloudPushGP.CEcloudPushGP_Handler_handleReceviceMsg;
		        msg.obj = response;
		        handler.sendMessage(msg);
            
		    }
		}, new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) {
		    }
		}) {
		    @Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid",userid);
				params.put("logid",logid);
				return params;
		    }
	    };

		getQueue().add(request);
 

	}
     //--- return 回報訊息閱覽情況
	public  String runviewnoti2(final String userid,final String logid,final String extra) {
		// Sends the same two fields as runviewnoti, but blocks the caller and returns the response
		// body, or null on any failure.
		HashMap params=new HashMap();

		params.put("userid", userid);
		params.put("logid", logid);

		return HttpPost(viewnoti,params);

	}
    //--- 取得訊息列表 ---
	public void runlistnoti(final String userid,final String stime,final String etime,final String size) {

		// The reply to the list query reaches the handler under the queryNotificationList code.
		StringRequest request = new StringRequest(Request.Method.POST, listnoti, new Response.Listener<String>() {
		    @Override
		    public void onResponse(String response) {
		        Log.d("Response", response);
		        Message msg = new Message();
		        msg.what = CEcloudPushGP.CEcloudPushGP_Handler_queryNotificationList;
		        msg.obj = response;
		        handler.sendMessage(msg);

			}
		}, new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) {
			}
		}) {
		    @Override

			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid",userid);
				params.put("size",size);
				// stime and etime are optional filters, each posted only when non-null and
				// non-empty; for example, an empty stime with a non-empty etime sends just etime.
				if(stime!=null)
				{
					if(stime.length()>0)
					{
						params.put("stime",stime);
					}
				}
				if(etime!=null)
				{
					if(etime.length()>0)
					{
						params.put("etime",etime);
					}
				}
				
				return params;
		    }
	    };

		getQueue().add(request);
 

	}

}
