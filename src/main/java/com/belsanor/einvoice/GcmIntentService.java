/*
 * Handles GCM messages passed on by GcmBroadcastReceiver. A "gcm" message with extras goes to
 * CEcloudPushGP's instance when one exists. Otherwise its "msg" and "sub" extras become a local
 * notification that opens DroidInvoiceActivity. Every intent, handled or not, ends by releasing
 * the receiver's wake lock.
 */
package com.belsanor.einvoice;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.cloud.push.CEcloudPushGP;
import com.cloud.push.Util;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
	    /**
	     * Per service instance, starts at 0. Its value is also the notification id and the
	     * PendingIntent request code.
	     */
	    private int messageCounter;

	    public GcmIntentService() {
	        // IntentService uses this string only to name its worker thread.
	        super("GCM_SENDER_ID");
	        AppLog.log("GCMIntentService", "GCMIntentService");

	    }

	    @Override
	    protected void onHandleIntent(Intent intent) {
	    	Bundle extras = intent.getExtras();
	    	GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

	        String messageType = gcm.getMessageType(intent);

	        // Other message types are ignored but still reach completeWakefulIntent below.
	        if (!extras.isEmpty() && "gcm".equals(messageType)) {
	    	        AppLog.log("GCMIntentService", "Received message");
	            	AppLog.log("GCMIntentService", "id:"+ messageCounter);
	                // Incremented before showNotification, so the first notification of an
	                // instance gets id 1.
	                messageCounter++;
	                	             
	                if(CEcloudPushGP.ecloudPushGP!=null) {
	                	CEcloudPushGP.ecloudPushGP.handleReceviceMsg(intent);
	                } else {
	    	               String message = extras.getString("msg");
	    	               String title = extras.getString("sub");
	    	               
	    		           showNotification(title, message, messageCounter);
	                }
	        }
	        // This must run on every path, because the wake lock taken when the receiver started
	        // this service is released only here.
	        GcmBroadcastReceiver.completeWakefulIntent(intent);
	    }

	    // Put the message into a notification and post it.
	    private void showNotification(String title, String message, int id) {
	        NotificationCompat.Builder builder;
	        Util.Log("in generateNotification");
	        NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	        builder =
	            	new NotificationCompat.Builder(this) .setSmallIcon(R.drawable.ic_notification) .setContentTitle(title) .setContentText(message);
	            
	            Intent intent = new Intent(this, DroidInvoiceActivity.class);
	            intent.putExtra("notificationID", id);
	        	// A unique data URI keeps intents from matching earlier ones, so each
	        	// notification's PendingIntent keeps its own notificationID extra.
	        	intent.setData(Uri.parse("custom://"+System.currentTimeMillis()));
	            PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, 0);
	            builder.setContentIntent(pendingIntent);
	            
	            // Posting with an id already in use replaces that notification.
	            nm.notify(id, builder.build());

	    }

}
