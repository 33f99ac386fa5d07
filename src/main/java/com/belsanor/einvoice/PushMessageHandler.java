/*
 * Receives IFCloudPush events. getUserID turns a successful registration id into a "CP::" user id.
 * When a phone number is configured, it stores that id as "PushId" and reports it to the server,
 * but only if the id is new or has changed. receviceMsg posts notifications: types "0" and "1"
 * open DroidInvoiceActivity with sound, and types "2" and "3" open a URL carried in the subject.
 * getNotificationList does nothing.
 */
package com.belsanor.einvoice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.cloud.push.IFCloudPush;
import com.cloud.push.NotificationDetail;
import com.cloud.push.Util;

import java.util.Vector;

class PushMessageHandler implements IFCloudPush {
        final DroidInvoiceActivity activity;
        /**
         * Counter used as the notification id and request code for types "0" and "1", so each such
         * message gets its own notification.
         */
        private int notificationCount;


        public PushMessageHandler(DroidInvoiceActivity activity) {
        	this.activity = activity;
        }

		@Override
		public void getUserID(int errcode, String msg, String regId) {
		  // A non-zero errcode is dropped without logging.
		  if(errcode==0) {
		    Util.Log("UserId2=" + regId);
		    String userId = "CP::" + regId;
		    AppLog.log(getClass().toString(), "handleRegistration", "registration "+userId);
		    // Without a stored "PhoneNo", the id is neither saved nor sent.
		    if(AppLog.getConfig(DroidInvoiceActivity.instance, "PhoneNo") != null) {
		       AppLog.log(getClass().toString(), "handleRegistration", "new registration key="+userId);
		       // Three cases: no stored id means save it and send with RegisterPushIdCallback; a
		       // different id means save it and send with UpdatePushIdCallback; the same id means
		       // nothing happens. "PushId" is saved before the server replies.
		       if(AppLog.getConfig(DroidInvoiceActivity.instance, "PushId") == null) {
		         AppLog.setConfig(DroidInvoiceActivity.instance, "PushId", userId);	           

		         InvoiceApi2.updateNotificationToken(new RegisterPushIdCallback(this), userId);
		       } else if(!userId.equals(AppLog.getConfig(DroidInvoiceActivity.instance, "PushId"))) {
		         AppLog.setConfig(DroidInvoiceActivity.instance, "PushId", userId);	           
		         InvoiceApi2.updateNotificationToken(new UpdatePushIdCallback(this) , userId);
		       }
		    }
		  }
		}

		@Override
		public void getNotificationList(int errcode, String msg,
	              Vector notificationList, String nextKey, String lastKey) {
		            
		}

		@Override
		public void receviceMsg(int errcode, String msg,
		             NotificationDetail notificationDetail) {
		  Util.Log("receiveMsg");
		  if(errcode==0) {
			  Util.Log("errcode0"); 
              // Counted before the type check, so ids skip numbers when messages of other types
              // arrive.
              notificationCount++;
              // Type values other than "0" to "3" produce no notification.
              if(notificationDetail.type.equals("1") || notificationDetail.type.equals("0")) {
                  showNotification(DroidInvoiceActivity.instance, notificationDetail.subject, notificationDetail.content, notificationCount);
                  
              } else if(notificationDetail.type.equals("2") || notificationDetail.type.equals("3")) {
                            Util.Log("in url type");
                            // subject holds "<text>;<url>"
                            String[] parts = notificationDetail.subject.split(";");
                           
                            // The subject must contain ';'. Otherwise parts[1] throws
                            // ArrayIndexOutOfBoundsException.
                            int icon = R.drawable.ic_notification;
                            // split keeps every ';' segment but only parts[0] and parts[1] are
                            // used, so "a;b;c" shows "a" and opens "b".
                            CharSequence tickerText = parts[0];
                            long when = System.currentTimeMillis();

                            Uri  uri = Uri.parse(parts[1]);
                            NotificationManager manager = (NotificationManager) DroidInvoiceActivity.instance.getSystemService(Context.NOTIFICATION_SERVICE);
                            
                            // This path uses the older Notification constructor and
                            // setLatestEventInfo, not NotificationCompat as showNotification does.
                            Notification notification = new Notification(icon, tickerText, when);
                            CharSequence contentTitle = DroidInvoiceActivity.instance.getString(R.string.app_name);
                            CharSequence contentText = parts[0];
                            
                            Intent notificationIntent = new Intent(Intent.ACTION_VIEW, uri);
                            PendingIntent contentIntent = PendingIntent.getActivity(DroidInvoiceActivity.instance, 0, notificationIntent, 0);

                            notification.setLatestEventInfo(DroidInvoiceActivity.instance, contentTitle, contentText, contentIntent);
                            // FLAG_AUTO_CANCEL removes the notification when it is tapped.
                            notification.flags |= Notification.FLAG_AUTO_CANCEL;
                            // Fixed id 0, so each URL notification replaces the previous one.
                            manager.notify(0, notification);
                           
                       }
                   }	
                   else {
                   	Util.Log("receiveMsg else");
               	}
		   
		}
		
	    // Put the message into a notification and post it.
	    private void showNotification(Context context, String title, String message, int id) {
	        NotificationCompat.Builder builder;
	        Util.Log("in generateNotification");
	        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	        builder =
	            	new NotificationCompat.Builder(context) .setSmallIcon(R.drawable.ic_notification) .setContentTitle(title) .setContentText(message);
	            
	            Intent intent = new Intent(context, DroidInvoiceActivity.class);
	            intent.putExtra("notificationID", id);
	        	// The time-based data URI makes each intent distinct, so every PendingIntent keeps
	        	// its own notificationID extra.
	        	intent.setData(Uri.parse("custom://"+System.currentTimeMillis()));
	        	PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, 0);
	        	// Only type "0" and "1" notifications play a sound, the default notification tone.
	        	Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	            builder.setContentIntent(pendingIntent).setSound(soundUri);
	            
	            nm.notify(id, builder.build());

	    }

}
