/*
 * Shows one coupon in place of whatever the contentView layout held, and puts that earlier view
 * back when the back button is pressed. The constructor inflates coupon_detail_view and fills the
 * title, message, image and barcode only for keys present in the JSON. An absent key, or a
 * JSONException, leaves that part as inflated. The image comes from loadBitmap on an AsyncTask, so
 * it appears after the constructor has returned.
 */
package com.belsanor.einvoice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponDetailView implements View.OnClickListener{
	private View previousView;
	private LinearLayout contentLayout;

	public CouponDetailView(Context context, View previousView, JSONObject data) {
		this.previousView = previousView;
		contentLayout = (LinearLayout) DroidInvoiceActivity.instance.findViewById(R.id.contentView);
		// Clearing the container detaches previousView if it was shown here; onClick can add it
		// back only because it no longer has a parent.
		contentLayout.removeAllViews();

		LinearLayout detailLayout = (LinearLayout) View.inflate(context, R.layout.coupon_detail_view, null);
		
	
		
		contentLayout.addView(detailLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// The back button's listener is this object, which keeps previousView and contentLayout
		// for onClick.
		detailLayout.findViewById(R.id.backBut).setOnClickListener(this);
		
		AppLog.log(data.toString());
		
		// Each field is gated by has(), so a missing key keeps the layout's default content.
		if (data.has("coupon_title")){
			TextView couponTitle = (TextView) detailLayout.findViewById(R.id.coupon_title);
			try {
				couponTitle.setText(data.getString("coupon_title"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (data.has("coupon_msg")){
			TextView couponMsg = (TextView) detailLayout.findViewById(R.id.coupon_msg);
			try {
				couponMsg.setText(data.getString("coupon_msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
        if (data.has("coupon_image_url")) {
        	final ImageView imageView = (ImageView) detailLayout.findViewById(R.id.coupon_img);
        	try {
        		// The image is downloaded off the main thread and set when it arrives. A failed
        		// download yields null, and setImageBitmap(null) leaves the view empty.
        		final String url = data.getString("coupon_image_url");
        		new AsyncTask<Void, Void, Bitmap>() {
        			@Override
        			protected Bitmap doInBackground(Void... params) {
        				return loadBitmap(url);
        			}

        			@Override
        			protected void onPostExecute(Bitmap bitmap) {
        				imageView.setImageBitmap(bitmap);
        			}
        		}.execute();
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        
        if (data.has("coupon_code")){
        	LinearLayout couponCodeView = (LinearLayout)detailLayout.findViewById(R.id.coupon_code);
			try {
				Code39TextView codeView = new Code39TextView(DroidInvoiceActivity.instance);
				couponCodeView.addView(codeView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				codeView.setBarcodeText(data.getString("coupon_code"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
		
	}

	/**
	 * Back button: replaces the detail layout with the view that was showing before, filling the
	 * container.
	 */
	@Override
	public void onClick(View v) {
		contentLayout.removeAllViews();
		contentLayout.addView(previousView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	
	   /**
	    * Runs on the AsyncTask's background thread. Any exception while connecting, reading or
	    * decoding is printed and becomes a null result, as does data BitmapFactory cannot decode,
	    * which is also logged as httperror.
	    */
	   public Bitmap loadBitmap(String url) {
	        Bitmap bm = null;
	        InputStream is = null;
	        BufferedInputStream bis = null;
	        try
	        {
	            URLConnection conn = new URL(url).openConnection();
	            conn.connect();
	            is = conn.getInputStream();
	            bis = new BufferedInputStream(is);
	            bm = BitmapFactory.decodeStream(bis);
	            bis.close();
	            is.close();
	            if (bm == null) { AppLog.log("MO", "httperror"); }
	        } catch (Exception e) {
	            e.printStackTrace();
	            bm = null;
	        } finally {
	            try { if (is != null) is.close(); } catch (Exception e) { }
	        }
	        return bm;
	    }

}
