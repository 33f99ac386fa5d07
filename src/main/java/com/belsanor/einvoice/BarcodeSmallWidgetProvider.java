/*
 * Draws the small widget from the stored "GeneralCarrierCode". For each widget id, encodeBarcode
 * renders the code as a Code 39 bitmap, and the same code is shown as text, wrapped in '*',
 * beneath it. A tap opens DroidInvoiceActivity. With a code stored, the note is hidden even if
 * encoding fails; with none, the barcode view is hidden and the note stays. encodeBarcode runs
 * ZXing's MultiFormatWriter, and pickEncoding decides whether a character-set hint is added.
 */
package com.belsanor.einvoice;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class BarcodeSmallWidgetProvider extends AppWidgetProvider {
	Context appContext;
	float lastScale = -1;
			
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		    appContext = context;
			AppLog.log("BarcodeSmallWidgetProvider", "onUpdate");
		    for (int appWidgetId : appWidgetIds) {
		 
		      Intent intent = new Intent(context, DroidInvoiceActivity.class);
		      PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 0);
		 
		      RemoteViews updateViews = new RemoteViews(context.getPackageName() , R.layout.small_widget_layout);
		      updateViews.setOnClickPendingIntent(R.id.small_widget_view, pending);
		      if(AppLog.getConfig(context, "GeneralCarrierCode")!=null) {	      
			      updateViews.setViewVisibility(R.id.small_widget_note, View.GONE);
			      
			      AppLog.log("BarcodeSmallWidgetProvider", "onUpdate", "GeneralCarrierCode="+AppLog.getConfig(context, "GeneralCarrierCode"));
				  // '*' is Code 39's start/stop character, so the text matches what the bars
				  // encode, e.g. "AB12" shows as "*AB12*".
				  updateViews.setTextViewText(R.id.barcode_text, "*" + AppLog.getConfig(context, "GeneralCarrierCode") + "*");

				  Bitmap barcodeImage = null;
				  try {
					   // 800 x 170 is a requested size. A 1D ZXing writer widens the matrix when
					   // the code needs more modules, and the bitmap takes the matrix size.
					   barcodeImage = encodeBarcode(AppLog.getConfig(context, "GeneralCarrierCode"), BarcodeFormat.CODE_39, 800, 170);
				  } catch (WriterException e) {
					  e.printStackTrace();
				  }
				 
				 // encodeBarcode returns null when CODE_39 rejects a character. The image view is
				 // then left unset, and the note stays hidden.
				 if (barcodeImage!= null) {
					 updateViews.setImageViewBitmap(R.id.small_widget_barcode, barcodeImage);

				 }
		      } else {
		    	  updateViews.setViewVisibility(R.id.small_widget_barcode, View.GONE);
		      }
		      appWidgetManager.updateAppWidget(appWidgetId, updateViews);
		   }
	
	}
	

	/**
	 * Returns null for null contents or contents the format rejects. Otherwise it builds the
	 * hints, encodes to a BitMatrix and copies it row by row into an ARGB_8888 bitmap of the
	 * matrix size.
	 */
	Bitmap encodeBarcode(String contents, BarcodeFormat desiredBarcodeFormat, int w, int h) throws WriterException {
		  int blackColor = Color.BLACK;
		  int whiteColor = Color.WHITE;
		  
		  if (contents == null) {
		    return null;
		  } else {
		    Map<EncodeHintType,Object> hints = new EnumMap<EncodeHintType,Object>(EncodeHintType.class);
		    String encoding = pickEncoding(contents);
		    if (encoding != null) { 
		      hints.put(EncodeHintType.CHARACTER_SET, encoding);
		    }
		    // A margin of 0 drops ZXing's default quiet zone, so the bars start at the bitmap's
		    // left edge.
		    hints.put(EncodeHintType.MARGIN, Integer.valueOf(0));
		    
		    MultiFormatWriter writer = new MultiFormatWriter();
		    BitMatrix result;
		    try {
		      result = writer.encode(contents, desiredBarcodeFormat, w, h, hints);
		    } catch (IllegalArgumentException e) {
		      return null;
		    }
		    int width = result.getWidth();
		    int height = result.getHeight();
		    int[] pixels = new int[width * height];
		    for (int y = 0; y < height; y++) {
		      // Row-major index: with width 800, pixel (5, 2) goes to 2*800+5 = 1605.
		      int offset = y * width;
		      for (int x = 0; x < width; x++) {
		        pixels[offset + x] = result.get(x, y) ? blackColor : whiteColor;
		      }
		    }
		    
		    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		    
		    return bitmap;
		  }
		}
	
	// Returns UTF-8 when the text has characters outside Latin-1, otherwise null.
	private static String pickEncoding(CharSequence contents) {
		for (int i = 0; i < contents.length(); i++) {
			// "AB12" returns null and no hint is added; any char above 0xFF, such as U+4E2D,
			// returns "UTF-8".
			if (contents.charAt(i) > 0xFF) {
				return "UTF-8";
			}
		}
		return null;
	}

}
