/*
 * Registers the device with Google Cloud Messaging, checks the registration ID in with a push
 * gateway, and turns the gateway's JSON replies into callbacks on an IFCloudPush listener. The
 * constructor loads a saved user ID from setting.ini and builds the gateway around the handler. It
 * then either reuses a registration ID cached in SharedPreferences or registers on a background
 * task; both paths end in setURI. Messages reaching the handler are dispatched by code in
 * processResult, where a successful check-in keeps the returned user ID in memory and in
 * setting.ini. Context, listener, sender ID, API key and user ID are static, so every instance
 * shares them.
 */
package com.cloud.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belsanor.einvoice.R;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class CEcloudPushGP {


	
	
    static final String TAG = CEcloudPushGP.class.getSimpleName();
    
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    
    /**
     * Keys inside the "CLOUD_PUSH" preferences file; the stored version lets getRegistrationId
     * drop an ID saved under another app build.
     */
    private static final String PROPERTY_REG_ID = "GCM_REG_ID";
    private static final String PROPERTY_APP_VERSION = "APP_VERSION";
    
    /**
     * Message codes that the handler passes to processResult as msg.what to pick the branch that
     * parses the reply.
     */
    public static final int CEcloudPushGP_Handler_setURI = 0x2711;
    public static final int CEcloudPushGP_Handler_handleReceviceMsg = 0x2712;
    public static final int CEcloudPushGP_Handler_queryNotificationList = 0x2713;
	public static final int CEcloudPushGP_Handler_handleReceviceMsg2 = 0x2714;

	/**
	 * Overwritten by each constructor call and sent with every check-in.
	 */
	private static String APIKEY = "";
	/**
	 * Stays empty until getAPIInfo reads it from setting.ini or a successful check-in reply
	 * supplies it; every gateway request carries it.
	 */
	private static String UserId = "";
	
	
	private CEcloudPushGateWayGP geteWay;
	
	static Context context;
	public static IFCloudPush ifcloudpush;
	static String regId = "";
	
	static String senderId = "";
	
	GoogleCloudMessaging gcm;
	
	/**
	 * Assigned only as the constructor's last step, so it refers to the most recently built
	 * instance and stays unset if the constructor throws first.
	 */
	public static CEcloudPushGP ecloudPushGP;
	
	public CEcloudPushGP(Context context, IFCloudPush ifcloudpush,String apikey,String senderId) {
		CEcloudPushGP.senderId=senderId;
		CEcloudPushGP.context = context;
		CEcloudPushGP.ifcloudpush = ifcloudpush;
        
		APIKEY = apikey;
		
		// Runs before any gateway request so that a check-in from this constructor already carries
		// the saved user ID.
		getAPIInfo();
        
		// The handler field is ready here because field initializers run before the constructor
		// body.
		geteWay = new CEcloudPushGateWayGP(handler, context);
		
        // Check device for Play Services APK.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(context);
            String registrationId = getRegistrationId(context);

            // getRegistrationId returns "" both when nothing is stored and when the app version
            // changed, so either case forces a fresh registration.
            if (registrationId == null || registrationId.trim().length() == 0) {
            	
                registerInBackground();
            }
            else
            {
            	regId = registrationId;
            	// The cached-ID path checks in at once on the constructing thread.
            	this.setURI(regId);
            }
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }
        
        ecloudPushGP = this;
	}

    private boolean checkPlayServices() {
        // A result of 0 (ConnectionResult.SUCCESS) is the only value treated as usable; any other
        // code disables GCM for this instance.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != 0) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Log.i(TAG, "GCM init error "+resultCode);
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }
    
    private static void showNotification(Context context, String content) { 

        int icon = R.drawable.ic_stat_gcm;                
        long when = System.currentTimeMillis();        
        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Builds the notification with the legacy constructor and setLatestEventInfo rather than a
        // builder.
        Notification notification = new Notification(icon, content, when);

        String title = context.getString(R.string.app_name);
        // Tapping the notification reopens the class of the context passed in. With CLEAR_TOP and
        // SINGLE_TOP, an instance already on the stack is brought forward and handed the intent.
        Intent notificationIntent =new Intent(context,context.getClass());
        // set intent so it does not start a new activity
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notification.setLatestEventInfo(context, title, content, pendingIntent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        mNotificationManager.notify(0, notification);
    }
	
    /**
	 * handler 狀態改變訊息
	 */
	public Handler handler = new Handler()
    {
        // Created without a Looper argument, the handler runs on the looper of the thread that
        // builds this object; each message is forwarded to processResult.
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // msg.obj must be a String or null, or the cast throws ClassCastException.
            processResult(msg.what,(String)msg.obj);
        }
    };
	
	/**
	 * Synchronous variant that returns the detail instead of calling the listener. It yields null
	 * when the intent has no "k" extra, when rtcode is not "0000", or when parsing fails.
	 * getExtras() must not be null, because that call sits outside the try.
	 */
	public  NotificationDetail handleReceviceMsg2(Intent intent)
	{
		NotificationDetail detail=null;
		Bundle extras = intent.getExtras();
		String msgid = extras.getString("k");

		if (msgid!=null)
		{
			String response;
			// The reply comes back as the method's return value, so this thread waits on the
			// gateway call.
			response=this.geteWay.runviewnoti2(UserId,msgid,"");
			try
			{
				JSONObject json  = new JSONObject(response);
				if (!json.getString("rtcode").equals("0000"))
				{
					Util.Log(json.getString("rtmessage"));
				}
	       		else
	       		{
	       			JSONObject message = json.getJSONObject("rtmessage");
		        
	       			detail = new NotificationDetail();
	       			detail.acttype = message.getString("acttype");
	       			detail.bottype =message.getString("bottype");
	       			detail.content =message.getString("content");
	       			detail.logid =message.getString("logid");
	       			detail.msgid =message.getString("msgid");
	       			detail.subject =message.getString("subject");
	       			detail.time =message.getString("time");
	       			detail.type =message.getString("type");
				}
			}
			catch (Exception e) {
				// Any missing JSON field or malformed reply ends as a null result rather than a
				// partly filled detail.
				detail= null;
			}
	        
		}
		
		return detail;
	}
	
	/**
	 * Sends the registration ID with device ID, model, OS and version read through Util. It may
	 * run on the main thread or on the registration task's worker thread.
	 */
	public void setURI(String registrationID)
	{
    	String phonenum = Util.getPhoneInfo(context, "DeviceID");
    	String model = Util.getPhoneInfo(context, "DEVICE");
    	String os = Util.getPhoneInfo(context, "OS");
    	String version = Util.getPhoneInfo(context, "VERSION");

		this.geteWay.runcheckin(APIKEY,UserId,registrationID,phonenum,model,os,version,null,null);
		
	}
	
	/**
	 * Asynchronous counterpart of handleReceviceMsg2. processResult's
	 * CEcloudPushGP_Handler_handleReceviceMsg case maps the same eight fields and passes them to
	 * receviceMsg.
	 */
	public void handleReceviceMsg(Intent intent)
	{
		Bundle extras = intent.getExtras();
		String msgid = extras.getString("k");

		if (msgid!=null)
			this.geteWay.runviewnoti(UserId,msgid,"");
        
	}
	
	public void queryNotificationList(String starttime,String endtime)
	{
		this.geteWay.runlistnoti(UserId,starttime,endtime,"");
	}
	
	
	/**
	 * Every branch reports to the listener with status 0 on success or -1 with a message on
	 * failure. For example, {"rtcode":"0001","rtmessage":"x"} in the check-in branch leads to
	 * getUserID(-1, "x", "").
	 */
	public void processResult(int code,String response)
	{
		switch (code) {
		case CEcloudPushGP_Handler_setURI:
		{
			try {
				JSONObject json = new JSONObject(response);
				String rtcode= json.getString("rtcode");
				String rtmessage = json.getString("rtmessage");
				
				if (!rtcode.equals("0000"))
				{
					ifcloudpush.getUserID(-1, rtmessage, "");
				}
				else
				{
					// Only a reply with rtcode "0000" updates the shared user ID, and it is
					// persisted right after the listener is told.
					UserId = json.getString("userid");
					ifcloudpush.getUserID(0, rtmessage, this.UserId);
					Util.Log("UserId="+UserId); 	
					savaAPIInfo();
				}
				
			} catch (JSONException e) {
				// This branch catches only JSONException, while the other two branches catch every
				// Exception.
				ifcloudpush.getUserID(-1, e.toString(), "");
				e.printStackTrace();
			}
		}

		break;
		case CEcloudPushGP_Handler_handleReceviceMsg:
		{
        	try
    		{
        		JSONObject json  = new JSONObject(response);
        		if (!json.getString("rtcode").equals("0000"))
        		{
        			String errmg = json.getString("rtmessage");
        			ifcloudpush.receviceMsg(-1, errmg, null);
        		}
        		else
        		{
		        JSONObject message = json.getJSONObject("rtmessage");
		        
		        NotificationDetail detail = new NotificationDetail();
		        detail.acttype=message.getString("acttype");
		        detail.bottype=message.getString("bottype");
		        detail.content=message.getString("content");
		        detail.logid=message.getString("logid");
		        detail.msgid=message.getString("msgid");
		        detail.subject=message.getString("subject");
		        detail.time=message.getString("time");
		        detail.type=message.getString("type");
		        
		        ifcloudpush.receviceMsg(0, "", detail);
		        
        		}
    		}
    		catch (Exception e) {
    			ifcloudpush.receviceMsg(-1, e.toString(), null);
			}
		}
		break;
		case CEcloudPushGP_Handler_queryNotificationList:
		{
        	try
    		{
        		JSONObject json  = new JSONObject(response);
        		if (!json.getString("rtcode").equals("0000"))
        		{
        			String errmg = json.getString("rtmessage");
        			ifcloudpush.getNotificationList(-1, errmg, null, "", "");
        		}  
        		else
            	{
        			// Each array entry becomes one NotificationDetail, so a msgArray of two items
        			// yields a Vector of two in reply order. An empty array yields an empty Vector
        			// with status 0.
        			JSONArray array = json.getJSONArray("msgArray");
        			String endtime=json.getString("endtime");
        			String starttime=json.getString("starttime");
        			Vector<NotificationDetail> notificationDetails = new Vector<NotificationDetail>();
        			
        			for(int i=0; i<array.length(); i++)
        			{
        				JSONObject item = array.getJSONObject(i);
        		        
        		        NotificationDetail detail = new NotificationDetail();
        		        // List items fill acttype from "notitype" and leave bottype and type
        		        // unset, unlike the single-message mapping.
        		        detail.acttype=item.getString("notitype");
        		        detail.content=item.getString("content");
        		        detail.logid=item.getString("logid");
        		        detail.msgid=item.getString("msgid");
        		        detail.subject=item.getString("subject");
        		        detail.time=item.getString("time");
        		        detail.notitype=item.getString("notitype");
        		        
        		        notificationDetails.add(detail);
        			}
        			
        			ifcloudpush.getNotificationList(0, "", notificationDetails,starttime,endtime);
            	}
    		}
    		catch (Exception e) {
    			ifcloudpush.getNotificationList(-1, e.toString(), null,"","");
    			e.printStackTrace();
			}
		}
		break;
		
		default:
			break;
		}
		
	}

	/**
	 * Chooses the action from detail.type. "0" and "1" post a notification, "2" to "5" start a
	 * viewer activity for the URI in content, and any other value does nothing. A null type throws
	 * NullPointerException.
	 */
	private void runReceviceMsg(NotificationDetail detail) {
        if (detail.type.equals("0"))//txt																																										
        {
        	showNotification(context, detail.content);
        }
        else if (detail.type.equals("1"))//html
        {
        	showNotification(context, detail.subject+" "+detail.content);
        }
        else if (detail.type.equals("3")||detail.type.equals("2"))//url
        {
        	Uri myUri = Uri.parse(detail.content);
            Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
        	context.startActivity(intent);
        }
        else if (detail.type.equals("4"))//mp3
        {
        	Intent intent=new Intent(Intent.ACTION_VIEW);
        	intent.setDataAndType(Uri.parse(detail.content),"audio/mp3");

        	context.startActivity(intent);
        }
        else if (detail.type.equals("5"))//video
        {
        	Intent intent=new Intent(Intent.ACTION_VIEW);
        	intent.setDataAndType(Uri.parse(detail.content),"video/*");

        	context.startActivity(intent);
        }


	}
	
	/**
	 * Writes only the UserId key, so setting.ini holds one small JSON object; any failure is
	 * silently ignored.
	 */
	public void savaAPIInfo() {
        
        try {
        	JSONObject  appInfo =new JSONObject();
        	appInfo.put("UserId", UserId);
        	saveFile(appInfo.toString());
        } catch (Exception e) {
        }
	}
	
	/**
	 * A missing file leaves UserId as it was. A file without a "UserId" key throws inside the try,
	 * which is logged and also leaves it unchanged.
	 */
	private void getAPIInfo() {
		try {
			String result="";
			Util.Log("context.getFilesDir()="+context.getFilesDir());
			File file = new File(context.getFilesDir(), "setting.ini");
			if(file.exists()){
				FileInputStream fis;
				fis = new FileInputStream(file);
				// The buffer is sized from available() and filled by a single read call.
				int size = fis.available();
				byte[] buffer = new byte[size];
				fis.read(buffer);
				fis.close();
				result = new String(buffer);
				JSONObject appInfo = new JSONObject(result);
				
				UserId = appInfo.getString("UserId");
				
				Util.Log("UserId="+UserId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 /**
	  * Replaces the whole content of setting.ini with SaveData, so nothing from earlier saves is
	  * kept.
	  */
	 public void saveFile(String SaveData) {

	      File setFile = new File(context.getFilesDir(), "setting.ini");
	      if (!setFile.exists()) {
	         try {
	            Log.d(TAG, "[Util.setParameter] !setFile.exists()");
	            setFile.createNewFile();
	         } catch (IOException e) {
	            Log.d(TAG, "[Util.setParameter] Exception:",e);
	         }
	      } else {
	         // Deleting and recreating the file empties it before the write below.
	         setFile.delete();
	         try {
	            setFile.createNewFile();
	         } catch (IOException e) {
	            Log.d(TAG, "[Util.setParameter] Exception:",e);
	         }
	      }

	      FileInputStream fis;
	      FileOutputStream fos;
	      try {
	         Log.d(TAG, "SaveData=" + SaveData);
	         // If the file could not be created, opening it here throws FileNotFoundException, and
	         // the save ends in the first catch without writing.
	         fis = new FileInputStream(setFile);
	         fis.close();

	         fos = new FileOutputStream(setFile);
	         // Encodes with the platform default charset; getAPIInfo decodes with the same
	         // default.
	         fos.write(SaveData.getBytes());
	         fos.close();

	      } catch (FileNotFoundException e) {
	         Log.d(TAG, "[Util.setParameter] Exception:",e);
	      } catch (IOException e) {
	         Log.d(TAG, "[Util.setParameter] Exception:",e);
	      }
	   }
    
    /**
     * A NameNotFoundException for the app's own package becomes an unchecked RuntimeException,
     * which getRegistrationId and storeRegistrationId do not catch.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    
    
    
    

    /**
     * gcm.register blocks, so it runs on an AsyncTask worker thread. The check-in and the
     * preference write happen on that same thread, in that order.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // Stores the new ID in the shared static field before the check-in uses it.
                    regId = gcm.register(senderId);
                    msg = "Device registered, registration ID=" + regId;

                    Log.d(TAG, msg);
                    // The ID is saved only after setURI returns. If register throws IOException,
                    // nothing is stored and the next constructor call registers again.
                    setURI(regId);

                    // Persist the regID - no need to register again.
                    storeRegistrationId(context, regId);
                } catch (IOException ex) {
                    Log.e(TAG,"GCM error=", ex);
                }
                return null;
            }

        }.execute(null, null, null);
    }
    
    
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId == null || registrationId.trim().length() == 0) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, the stored registration ID is discarded.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        // A missing version reads as Integer.MIN_VALUE, which differs from the installed
        // versionCode and so counts as an app update.
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Both the ID and its app version live in the private "CLOUD_PUSH" preferences file.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences("CLOUD_PUSH",
                Context.MODE_PRIVATE);
    }
    
    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    final void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously on the calling thread, here the registration worker, so the
        // ID is on disk before the task ends.
        editor.commit();
    }
}
