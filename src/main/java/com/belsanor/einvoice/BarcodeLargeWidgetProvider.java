/*
 * Keeps the large home-screen widget showing a saved barcode image. onReceive and onUpdate build
 * the same RemoteViews from large_widget_layout, and a tap on the widget opens
 * DroidInvoiceActivity. When a "GeneralCarrierCode" config exists, the image comes from
 * loadWidgetImage, which decodes the app-private file "widget_img". Without that config the
 * barcode view is hidden. onReceive pushes the views to every instance through the provider's
 * ComponentName, while onUpdate pushes them to each id it is given.
 */
package com.belsanor.einvoice;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RemoteViews;

import java.io.FileInputStream;

public class BarcodeLargeWidgetProvider extends AppWidgetProvider {
		@Override
	    public void onReceive(Context context, Intent intent){
			 // The base class dispatches update broadcasts on to onUpdate, so one update broadcast
			 // builds and pushes these views twice.
			 super.onReceive(context, intent);
			 AppLog.log("BarcodeLargeWidgetProvider", "onReceive");
			 RemoteViews updateViews = new RemoteViews(context.getPackageName() , R.layout.large_widget_layout);
	         Intent newIntent = new Intent(context, DroidInvoiceActivity.class);
	         // Request code 0 and no flags, so each instance and each call use a PendingIntent for
	         // the same activity intent.
	         PendingIntent pending = PendingIntent.getActivity(context, 0, newIntent, 0);
	         updateViews.setOnClickPendingIntent(R.id.large_widget_view, pending);
	         // The note text is set first and hidden only after an image decodes, so a carrier
	         // code with no saved image shows the note instead of a blank barcode.
	         if(AppLog.getConfig(context, "GeneralCarrierCode")!=null) { 
	        	 updateViews.setTextViewText(R.id.large_widget_note, "您尚未設定手機桌布，請打開『雲端發票』App後，點選『更多...』->『設定』");
		         Bitmap barcodeImage = loadWidgetImage(context);
	    		 AppLog.log("BarcodeLargeWidgetProvider", "onReceive", "barcodeImage="+barcodeImage);
	    		 if(barcodeImage!=null) {
	    			updateViews.setViewVisibility(R.id.large_widget_note, View.GONE);
		 			updateViews.setImageViewBitmap(R.id.large_widget_barcode, barcodeImage); 
	    		 }
	         } else { 
				updateViews.setViewVisibility(R.id.large_widget_barcode, View.GONE);
			 }
	         // Updating by ComponentName replaces the views on all instances of this provider
	         // without needing their ids.
	         ComponentName thisWidget = new ComponentName(context, BarcodeLargeWidgetProvider.class);
	         AppWidgetManager manager = AppWidgetManager.getInstance(context);
	         manager.updateAppWidget(thisWidget, updateViews);
	     }

		@Override
		public void onUpdate(
                Context context,
                AppWidgetManager appWidgetManager,
                int[] appWidgetIds
        ) {
            super.onUpdate(context, appWidgetManager, appWidgetIds);
            AppLog.log("BarcodeLargeWidgetProvider", "onUpdate");

             // Each id gets its own RemoteViews; an empty array updates nothing.
             for (int appWidgetId : appWidgetIds) {

                 Intent newIntent = new Intent(context, DroidInvoiceActivity.class);
                 PendingIntent pending = PendingIntent.getActivity(context, 0, newIntent, 0);
                 RemoteViews updateViews = new RemoteViews(context.getPackageName() , R.layout.large_widget_layout);
                 updateViews.setOnClickPendingIntent(R.id.large_widget_view, pending);
                 if(AppLog.getConfig(context, "GeneralCarrierCode")!=null) {
                     updateViews.setTextViewText(R.id.large_widget_note, "您尚未設定手機桌布，請打開『雲端發票』App後，點選『更多...』->『設定』");
                     Bitmap barcodeImage = loadWidgetImage(context);
                     if(barcodeImage!=null) {
                         updateViews.setViewVisibility(R.id.large_widget_note, View.GONE);
                         updateViews.setImageViewBitmap(R.id.large_widget_barcode, barcodeImage);
                     }
                 } else {
                     updateViews.setViewVisibility(R.id.large_widget_barcode, View.GONE);
                 }
                 appWidgetManager.updateAppWidget(appWidgetId, updateViews);
             }
        }

        /**
         * Returns null when "widget_img" is missing, because openFileInput's FileNotFoundException
         * is caught here. It also returns null when decodeStream cannot decode the bytes.
         */
        public Bitmap loadWidgetImage(Context context) {
            Bitmap bitmap = null;
            try {
                FileInputStream fis = context.openFileInput("widget_img");
                bitmap = BitmapFactory.decodeStream(fis);
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

}
