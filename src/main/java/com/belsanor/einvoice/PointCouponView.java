/*
 * Builds the point and coupon screen: it inflates point_view into rootLayout, swaps that into the
 * activity's content area, and refresh requests the point balance and the coupon product list.
 * CouponBalanceCallback and CouponListCallback pass the replies back to showPointBalance and
 * showCoupons, which fill the balance label and add one group per datas entry made of
 * addCouponItem rows. An exchange button stores its coupon in selectedCoupon and opens a confirm
 * dialog. The send button loads contacts for PointFriendsListView, and the later screens return to
 * parentView.
 */
package com.belsanor.einvoice;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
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

public class PointCouponView extends LinearLayout implements View.OnClickListener {
    /**
     * Holds the inflated point_view. This LinearLayout itself is never added to the screen, so
     * every lookup goes through rootLayout.
     */
    private LinearLayout rootLayout;
	private View previousView;
	/**
	 * The coupon last chosen for exchange, set in onClick just before confirmExchange reads its
	 * title.
	 */
	JSONObject selectedCoupon;
	/**
	 * The same view as rootLayout; the point-detail and friends callbacks hand it to the next
	 * screen as the one to go back to.
	 */
	View parentView;
	public PointCouponView(Context context, View previousView) {
		super(context);
		this.previousView = previousView;
		rootLayout = (LinearLayout) inflate(context, R.layout.point_view, null);
		parentView = rootLayout;
		rootLayout.findViewById(R.id.pointSend).setOnClickListener(this);
		rootLayout.findViewById(R.id.backBut).setOnClickListener(this);
		LinearLayout contentLayout = (LinearLayout) DroidInvoiceActivity.instance.findViewById(R.id.contentView);
		contentLayout.removeAllViews();
		contentLayout.addView(rootLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		refresh();
	}

	/**
	 * Sends two separate requests, each with its own callback. Calling it again rebuilds the
	 * coupon list, because showCoupons clears it first.
	 */
	public void refresh() {
			//取得點數餘額
			InvoiceApi2.getUserDiscountPointRecord(new CouponBalanceCallback(this), "001");
            //取得優惠券列表
            InvoiceApi2.getCouponProductList(new CouponListCallback(this), "27430382", "001");
    }

	/**
	 * Shows the balance as x followed by pointBal, so 120 reads x120, and makes the label open the
	 * point record list when tapped.
	 */
	void showPointBalance(JSONObject msg) {
		if(rootLayout.findViewById(R.id.point_bal) != null && msg.has("pointBal")) {
			TextView pointBalance = (TextView) rootLayout.findViewById(R.id.point_bal);
			try {
				pointBalance.setText("x" + msg.getString("pointBal"));
				pointBalance.setOnClickListener(new PointDetailClickListener(PointCouponView.this));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

    public void showCoupons(JSONArray datasArray) {
		LinearLayout couponList = (LinearLayout) rootLayout.findViewById(R.id.coupon_list);
		couponList.removeAllViews();
		for(int i=0;i < datasArray.length();i++){
			try {
				JSONObject group = datasArray.getJSONObject(i);

				LinearLayout groupLayout = (LinearLayout) inflate(this.getContext(), R.layout.point_coupon_view, null);
				// The group is added before it is filled. Since the catch sits inside the loop, a
				// JSONException part way leaves that group partly filled while later groups are
				// still built.
				couponList.addView(groupLayout);

				if(group.has("costPoint") ){
					TextView couponTitle = (TextView) groupLayout.findViewById(R.id.point_coupon_title);
					// A group with costPoint 50 gets the heading [50點] followed by the fixed title
					// text.
					couponTitle.setText("[" + group.getString("costPoint") + "點] 點數商品兌換");
                }
                LinearLayout couponItem = (LinearLayout)groupLayout.findViewById(R.id.point_coupon_item);
                if(group.has("datas") && couponItem != null){
                    JSONArray itemsArray = group.getJSONArray("datas");
                    for(int j=0; j < itemsArray.length();j++){
						JSONObject dataItem = itemsArray.getJSONObject(j);
						addCouponItem(couponItem, dataItem);
                    }
                }

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

    }

    /**
     * Inflates one coupon row into couponList and fills each optional field only when the layout
     * has the view and the JSON has the key, so a missing key leaves the layout's default.
     */
    public void addCouponItem(LinearLayout couponList, JSONObject coupon){
		LinearLayout costCouponItem = (LinearLayout) inflate(this.getContext(), R.layout.coupon_view_item, null);
		couponList.addView(costCouponItem);
		costCouponItem.setTag(coupon);

		if(costCouponItem.findViewById(R.id.coupon_rmv) != null){
			if(coupon.has("coupon_code")){
				View couponDelBut = costCouponItem.findViewById(R.id.coupon_rmv);
				try {
					// The delete button's tag is the coupon_code string rather than the JSON, so
					// the JSONObject branch of onClick never treats it as an exchange.
					couponDelBut.setTag(coupon.getString("coupon_code"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// The image loads only when inc_id, coupon_code and coupon_image_url are all present. The
		// download runs off the main thread, and a null bitmap leaves the image empty.
		if (coupon.has("inc_id") && coupon.has("coupon_code") && coupon.has("coupon_image_url")) {
			try{
				final String urlString = coupon.getString("coupon_image_url");
				final ImageView img = (ImageView) costCouponItem.findViewById(R.id.coupon_img);
				img.setTag(coupon);
				new AsyncTask<Void, Void, Bitmap>() {
					@Override
					protected Bitmap doInBackground(Void... params) {
						return downloadBitmap(urlString);
					}

					@Override
					protected void onPostExecute(Bitmap bitmap) {
						img.setImageBitmap(bitmap);
					}
				}.execute();

			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		if(costCouponItem.findViewById(R.id.coupon_title) != null && coupon.has("coupon_title")){
			TextView couponTitle = (TextView) costCouponItem.findViewById(R.id.coupon_title);
			try {
				couponTitle.setText(coupon.getString("coupon_title"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(costCouponItem.findViewById(R.id.coupon_time) != null && coupon.has("coupon_start_time") && coupon.has("coupon_end_time")){
			TextView couponTime = (TextView) costCouponItem.findViewById(R.id.coupon_time);
			try {
				couponTime.setText(coupon.getString("coupon_start_time") + "~" + coupon.getString("coupon_end_time"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(costCouponItem.findViewById(R.id.coupon_msg) != null && coupon.has("coupon_msg")){
			TextView couponMsg = (TextView) costCouponItem.findViewById(R.id.coupon_msg);
			try {
				couponMsg.setText(coupon.getString("coupon_msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        if(costCouponItem.findViewById(R.id.pointEx) != null) {
			TextView exchangeBut = (TextView) costCouponItem.findViewById(R.id.pointEx);
			try {
				// cost_point is read without a has check. When it is missing, the exception skips
				// the label, the tag and the listener, so this button cannot start an exchange.
				exchangeBut.setText(coupon.getString("cost_point") + "點");
				// This JSON tag is what routes the button's clicks to the exchange branch of
				// onClick.
				exchangeBut.setTag(coupon);
				exchangeBut.setOnClickListener(this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if(costCouponItem.findViewById(R.id.coupon_shopcar) != null){
			View shopcarBut = costCouponItem.findViewById(R.id.coupon_shopcar);
            shopcarBut.setVisibility(View.GONE);
		}


	}

	/**
	 * Blocking fetch and decode of one image, called from doInBackground. Any failure or
	 * undecodable data gives null, which leaves the ImageView empty.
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
	public void onClick(View v) {
		// The JSONObject test comes first, so any tagged exchange button is handled here whatever
		// its id. Both assignments leave selectedCoupon as the clicked coupon.
		if(v.getTag() != null && v.getTag() instanceof JSONObject){
			if(selectedCoupon == null){
				selectedCoupon = (JSONObject)v.getTag();
			}else if(!selectedCoupon.equals(v.getTag())){
				selectedCoupon = (JSONObject)v.getTag();
			}
			confirmExchange();
		}else if(v.getId() == R.id.pointSend){
			InvoiceApi2.getUserContact(new PointFriendsCallback(this));
		}else if(v.getId() == R.id.backBut){
			LinearLayout contentLayout = (LinearLayout)DroidInvoiceActivity.instance.findViewById(R.id.contentView);
			contentLayout.removeAllViews();
			contentLayout.addView(previousView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
	}

	/**
	 * 確認兌換優惠券
	 */
	private void confirmExchange() {
		String couponTitle = "";
		try{
			couponTitle = "\"" + selectedCoupon.getString("coupon_title") + "\"";
		}catch(Exception e){
			e.printStackTrace();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(DroidInvoiceActivity.instance);
		builder.setTitle("確認兌換");
		// The dialog is not cancelable, so it ends only through CouponClickListener or
		// CancelClickListener.
		builder.setMessage("您確認是否兌換" + couponTitle + "優惠卷嗎?").setCancelable(false)
				.setPositiveButton("確認兌換", new CouponClickListener(this))
				.setNegativeButton("取消", new CancelClickListener(this));

		AlertDialog alert = builder.create();
		alert.show();
	}

}
