/*
 * Shows a coupon list screen that inflates its layout into itself, puts itself in place of the
 * activity's content area and requests the coupon product list with itself as callback. onResult
 * adds one row per coupon, each tagged with its JSON. onClick dispatches on the clicked view's id:
 * it toggles per-row delete buttons, adds a coupon image to the cart strip, goes back, confirms a
 * removal, or opens a CouponDetailView for a tagged row. Images are fetched by downloadBitmap
 * inside an AsyncTask and set on the main thread.
 */
package com.belsanor.einvoice;

import android.app.AlertDialog;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponListView extends LinearLayout implements View.OnClickListener, JsonCallback2 {

	LinearLayout rootLayout;	
	private View previousView;

	public CouponListView(Context context, View previousView) {
		super(context);
		this.previousView = previousView;
		rootLayout = this;
		inflate(context, R.layout.coupon_list_view, this);
		findViewById(R.id.couponEdit).setOnClickListener(this);
		findViewById(R.id.backBut).setOnClickListener(this);
		// The content area is cleared before this view is added, so only one screen shows at a
		// time, and the list request is sent only once the view is in place.
		LinearLayout contentLayout = (LinearLayout) DroidInvoiceActivity.instance.findViewById(R.id.contentView);
		contentLayout.removeAllViews();
		contentLayout.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		InvoiceApi2.getCouponProductList(this, "27430382", "001");
	}

	/** Lists the coupons of every cost group, each row tagged with its JSON. */
	@Override
	public void onResult(JSONObject msg) {
		// Rows are appended to whatever coupon_list already holds, because the list is not cleared
		// first.
		LinearLayout couponList = (LinearLayout) rootLayout.findViewById(R.id.coupon_list);
		try {
			JSONArray groups = msg.getJSONArray("datas");
			for (int i = 0; i < groups.length(); i++) {
				// Each group holds its own datas array of coupons. A group without one throws, and
				// because the catch sits outside both loops, every later row is skipped while
				// earlier rows stay.
				JSONArray items = groups.getJSONObject(i).getJSONArray("datas");
				for (int j = 0; j < items.length(); j++) {
					JSONObject coupon = items.getJSONObject(j);
					View row = inflate(getContext(), R.layout.coupon_list_item, null);
					// The fallback branch of onClick checks this tag to open the detail screen,
					// and the remove branch reads it back from the row.
					row.setTag(coupon);
					row.setOnClickListener(this);
					((TextView) row.findViewById(R.id.coupon_title)).setText(coupon.getString("coupon_title"));
					row.findViewById(R.id.coupon_shopcar).setTag(coupon);
					row.findViewById(R.id.coupon_shopcar).setOnClickListener(this);
					couponList.addView(row);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches and decodes one image from urlString and blocks until done, so here it is called
	 * only from doInBackground. It returns null when the URL is malformed, the connection or read
	 * fails, or the bytes cannot be decoded.
	 */
	public Bitmap downloadBitmap(String urlString) {
		InputStream in = null;
		Bitmap bitmap = null;
		try {

			// 產生URL
			URL url = new URL(urlString);

			// 建立URL連線物件並開啟連線
			URLConnection connection = url.openConnection();
			connection.connect();
			in = connection.getInputStream();

			BufferedInputStream bis = new BufferedInputStream(in);

			// 執行解碼
			bitmap = BitmapFactory.decodeStream(bis);

			bis.close();
			in.close();

			// decodeStream returns null instead of throwing for data it cannot decode, so this log
			// is the only trace of that case.
			if (bitmap == null) 			
				AppLog.log("MO", "httperror");

		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		} finally {
			try { if (in != null) in.close(); } catch (Exception e) { }
		}
		return bitmap;
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.couponEdit){
			LinearLayout couponList = (LinearLayout) rootLayout.findViewById(R.id.coupon_list);

            // Toggles each row's coupon_rmv button: visible ones are hidden, and the others are
            // shown and wired to this listener, so one tap enters edit mode and the next leaves
            // it.
            for (int i = 0; i < couponList.getChildCount(); i++) {
                if (couponList.getChildAt(i) instanceof LinearLayout) {
                    View v = ((LinearLayout) couponList.getChildAt(i)).findViewById(R.id.coupon_rmv);
                    if (v != null && v.getVisibility() == View.VISIBLE) {
                        v.setVisibility(View.GONE);
                    } else {
                        v.setVisibility(View.VISIBLE);
                        v.setOnClickListener(this);
                    }
                }
            }
        }else if(view.getId() == R.id.coupon_shopcar){
			AppLog.log("" + view.getTag());
			JSONObject coupon = (JSONObject) view.getTag();

			if(rootLayout.findViewById(R.id.coupon_shopcarlist) != null){
				AppLog.log("aaaaaaaaa");
				LinearLayout couponList = (LinearLayout)rootLayout.findViewById(R.id.coupon_shopcarlist);

				final ImageView img = new ImageView(DroidInvoiceActivity.instance);
				try {
					// The download runs off the main thread; the bitmap is set when it arrives.
					final String url = coupon.getString("coupon_image_url");
					new AsyncTask<Void, Void, Bitmap>() {
						@Override
						protected Bitmap doInBackground(Void... params) {
							return downloadBitmap(url);
						}

						@Override
						protected void onPostExecute(Bitmap bitmap) {
							img.setImageBitmap(bitmap);
						}
					}.execute();
					// The red background shows until the bitmap arrives. If coupon_image_url is
					// missing, the exception skips both the download and this colour, but the
					// empty image is still added below.
					img.setBackgroundColor(0xffff0000);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// addView takes sizes in raw pixels, so the image is 180 pixels wide and its
				// height follows the content.
				couponList.addView(img, 180, ViewGroup.LayoutParams.WRAP_CONTENT);
				couponList.invalidate();
			}

		}else if(view.getId() == R.id.backBut){
			LinearLayout contentLayout = (LinearLayout)DroidInvoiceActivity.instance.findViewById(R.id.contentView);
			contentLayout.removeAllViews();
			// This puts back the screen that was shown before this one.
			contentLayout.addView(previousView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}else if(view.getId() == R.id.coupon_rmv){
			LinearLayout couponList = (LinearLayout) rootLayout.findViewById(R.id.coupon_list);
			AppLog.log("couponList.getChildCount()" + couponList.getChildCount());
			for(int i = 0;i < couponList.getChildCount();i++){
				AppLog.log("couponList.getChildCount() [" + i + "]" + couponList.getChildAt(i) + " " + ((View) view.getParent()).getParent());
				// The remove button sits two levels below its row, so the row is the button's
				// parent's parent. The matching index i is passed on to the confirm dialog.
				if (couponList.getChildAt(i).equals(((View) view.getParent()).getParent())) {
					if(((LinearLayout) ((View) view.getParent()).getParent()).getTag() != null){
						confirmRemoveCoupon(i, (JSONObject) ((LinearLayout) ((View) view.getParent()).getParent()).getTag());
					}
				}
            }
		}else{
			AppLog.log("arg0=" + view + " arg0.getParent()=" + ((View) view.getParent()) + "  " + "Tag=" + (((View) view.getParent()).getTag()));
			// Only views tagged with a coupon JSON, which are the rows built in onResult, reach
			// CouponDetailView, and this view is handed to it.
			if(view.getTag() instanceof JSONObject){
				LinearLayout contentLayout = (LinearLayout)DroidInvoiceActivity.instance.findViewById(R.id.contentView);
				contentLayout.removeAllViews();
				new CouponDetailView(DroidInvoiceActivity.instance, this, (JSONObject)view.getTag());
			}
		}
	}

	/**
	 * 確認刪除優惠券
	 */
	private void confirmRemoveCoupon(int index, JSONObject coupon) {
		String couponTitle = "";
		try {
			// A coupon without coupon_title leaves the name empty, and the dialog still opens
			// without it.
			couponTitle = "\"" + coupon.getString("coupon_title") + "\"";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(DroidInvoiceActivity.instance);
		builder.setTitle("刪除優惠券");
		builder.setIcon(R.drawable.coupon_trash);
		// The dialog is not cancelable, so it closes only through confirm, which receives index,
		// or cancel.
		builder.setMessage("是否刪除" + couponTitle + "優惠卷?").setCancelable(false)
				.setPositiveButton("確認", new ConfirmRemoveListener(CouponListView.this, index))
				.setNegativeButton("取消",new CancelRemoveListener(CouponListView.this));

		AlertDialog alert = builder.create();
		alert.show();
	}
}
