/*
 * Shows one invoice's detail page, lets the user step through a list of invoices, and handles
 * deleting and donating the invoice. onCreate reads the header JSON from the intent extras, plus
 * the full list and a start index when showAllflag is set. queryInvoiceDetail then asks InvoiceApi
 * for the body, passing an InvoiceBodyCallback bound to this activity. showInvoiceDetail merges
 * header fields into that body, and bindInvoiceViews fills the views and records the fields that
 * delete, camera and donation use later. The list, current index and current header are static, so
 * separate instances of the activity share them. The swipe listener calls showPreviousInvoice and
 * showNextInvoice, which wrap around at both ends.
 */
package com.dorrirel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.DroidInvoiceActivity;
import com.belsanor.einvoice.InvoiceApi;
import com.belsanor.einvoice.InvoiceApi2;
import com.belsanor.einvoice.InvoiceUploader;
import com.belsanor.einvoice.MapMarkerOverlay;
import com.belsanor.einvoice.R;
import com.belsanor.einvoice.SearchResultAdapter;
import com.belsanor.einvoice.actions.DetailActionPopup;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInvoiceDetailActivity extends MapActivity {
	/**
	 * The flag is cleared on every bind and set only when the body carries invDonatable.
	 */
	public static boolean donatable = false;
	private static boolean showAll = false;
	/**
	 * invoiceList and currentIndex are read by the navigation methods. currentInvoice is the
	 * header that queryInvoiceDetail sends.
	 */
	private static JSONObject allInvoicesJson = null;
	private static JSONArray invoiceList = null;
	static JSONObject currentInvoice = null;
	private static int currentIndex = 0;

	/**
	 * These are set only when a bound body has both store_lon and store_lat. MapTouchListener
	 * reads them.
	 */
	double longitude, latitude;

	RelativeLayout detailView;
	JSONObject currentItem;
	private SwipePageTouchListener swipeListener;
	private MapTouchListener mapListener;
	private AlertDialog loveDialog;
	LinearLayout loveDialogView;
	Activity activity;

	// 手機條碼相關資訊
	public String cardNo = "";
	public String cardType = "";

	// 愛心碼頁面抓到的店家清單
	JSONArray loveShops = null;

	// 店家名稱過濾條件與店家清單 adapter
	String loveNameFilter = null;
	SearchResultAdapter loveAdapter = null;

	/**
	 * bindInvoiceViews overwrites invYear, invPeriod, invNumber and invDate. openCamera and
	 * donateInvoice send whatever the last bind stored.
	 */
	String invYear = "";
	private String invPeriod = ""; // 發票期別 0=1-2, 1=3-4, 2=5-6, 3=7-8, 4=9-10, 5=11-12
	String invNumber = "";
	private String invDate = "";
	ArrayList itemList = new ArrayList<>();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		AppLog.log("MyInvoiceDetailActivity onCreate");
		activity = this;
		// Without an access token the activity finishes before any layout is set.
		if (DroidInvoiceActivity.accessToken == null
				|| DroidInvoiceActivity.accessToken.length() <= 0) {
			// 沒有登入 不能顯示發票明細頁
			finish();
			return;
		}

		InvoiceApi.setActivity(this);
		InvoiceUploader.setActivity(this);

		Bundle bundle = this.getIntent().getExtras();

		setContentView(R.layout.neweinvoice_detail);
		findViewById(R.id.detail_camera).setVisibility(View.VISIBLE);
		findViewById(R.id.detail_camera).setOnClickListener(new CameraClickListener(this));
		// Clearing the static list means single-invoice mode does not inherit a list from an
		// earlier instance. With a null list, both navigation methods do nothing.
		invoiceList = null;

		try {
			showAll = bundle.getBoolean("showAllflag");
			if (showAll) {
				String invAllJson = bundle.getString("invAllJson");
				allInvoicesJson = new JSONObject(invAllJson);
				invoiceList = allInvoicesJson.getJSONArray("datas");

				final String invHeaderJson = bundle.getString("invHeaderJson");
				currentInvoice = new JSONObject(invHeaderJson);
				// nowIndex is zero-based. showInvoiceIndex adds 1 for display.
				currentIndex = bundle.getInt("nowIndex");

				queryInvoiceDetail();
			} else {
				final String invHeaderJson = bundle.getString("invHeaderJson");
				currentInvoice = new JSONObject(invHeaderJson);
				queryInvoiceDetail();
			}

			try {
				// These are read from the header because the body request runs separately and bind
				// fills in the fields later.
				invNumber = currentInvoice.getString("invNumber");
				invYear = currentInvoice.getString("invYear");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the body for the static currentInvoice. Navigation changes currentInvoice first and
	 * then calls this method.
	 */
	public void queryInvoiceDetail() {
		AppLog.log("queryInvoiceDetail");
		// 取得個人發票明細
		InvoiceApi.getInvoiceBody(new InvoiceBodyCallback(this),
				currentInvoice);
	}

	// 顯示某張發票的內容
	final void showInvoiceDetail(JSONObject infoHeader, JSONObject infoBody) {
		// 設定目前這張發票
		currentItem = infoBody;
		AppLog.log(this.getClass().getSimpleName(), "showInvoiceDetail",
				"Header=" + infoHeader.toString());
		AppLog.log(this.getClass().getSimpleName(), "showInvoiceDetail",
				"Body=" + infoBody.toString());
		try {
			// 透過查詢id帶回來的資料，整理成這張發票的值
			String invYear = infoHeader.getString("invYear");
			String invPeriod = infoHeader.getString("invPeriod");
			String invNumber = infoHeader.getString("invNumber");

			if (!infoBody.isNull("amount")) {
				if (infoBody.getString("amount").equals("null")
						&& infoBody.isNull("detail")) {
					// 發票不完整
					String invNum = "";
					// Converts to the Minguo year and the period's last month. For example,
					// invYear 2013 and invPeriod 2 give invTerm 102 and invEndMonth 6, so invNum
					// is "10206". Period 4 gives month 10 and "10210".
					int invTerm = Integer.parseInt(invYear) - 1911;
					int invEndMonth = (Integer.parseInt(invPeriod) + 1) * 2;

					if (invEndMonth < 10)
						invNum = invTerm + "0" + invEndMonth;
					else
						invNum = "" + invTerm + invEndMonth;

					String invCode = infoHeader.getString("randomNumber");
				}
			}

			// 補回查詢需要的欄位
			infoBody.put("invYear", invYear);
			infoBody.put("invPeriod", invPeriod);
			if (!infoHeader.isNull("randomNumber")) {
				infoBody.put("randomNumber",
						infoHeader.getString("randomNumber"));
			}
			bindInvoiceViews(infoBody);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void onFunctionButtonClick(View v) {
		showDetailTool(v);
	}

	public void showDetailTool(View anchor) {
		// The popup's item listener is attached after the popup is shown. ActionSelectCallback
		// receives the chosen action.
		DetailActionPopup popup = new DetailActionPopup(this.getBaseContext());
		popup.showAtAnchor(anchor);
		popup.setOnItemClickListener(new ActionSelectCallback(this));
	}

	public void openCamera() {
		Bundle bundle = new Bundle();
		// Passes the invoice year and number from the last bind. FLAG_ACTIVITY_SINGLE_TOP reuses
		// the camera activity if it is already on top.
		Intent intent = new Intent(activity, CamActivity.class);
		bundle.putString("invYear", invYear);
		bundle.putString("invNumber", invNumber);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	public void deleteInvoice() {
		AppLog.log("jsonItem=" + currentItem.toString());
		try {
			// 發票刪除API
			String invDelString = "&invYear=" + currentItem.getString("invYear")
					+ "&invPeriod=" + currentItem.getString("invPeriod")
					+ "&invNumber=" + currentItem.getString("invNum");
			AppLog.log("MyInvoiceListAdapter", "deleteInvoice=" + invDelString);
			// Deletion is sent only when randomNumber exists and is not the literal "xxxx".
			// Otherwise a message says that only manually uploaded invoices can be deleted.
			if (currentItem.has("randomNumber")
					&& !currentItem.getString("randomNumber").equals("xxxx")) {
				InvoiceApi2.deleteUserInvoice(new DeleteResultCallback(this),
						invDelString);
			} else
				AppLog.showMessage(activity, "必須為手動上傳發票才可刪除！");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 點選我要捐贈按鈕
	public void onLoveShopClick() {
		showLoveShopDialog();
	}

	// 顯示愛心碼店家查詢對話框
	private void showLoveShopDialog() {
		// A fresh dialog view is inflated on each opening, so the search listener and
		// filterLoveShops always read the dialog that is currently shown.
		loveDialogView = (LinearLayout) View.inflate(this.getBaseContext(),
				R.layout.love_dialog_view, null);

		// popup dialog
		AlertDialog.Builder popDialog = new AlertDialog.Builder(this);

		// set up input
		popDialog.setTitle("愛心碼店家查詢");
		popDialog.setPositiveButton("確認", new DismissDialogClickListener(this));
		popDialog.setView(loveDialogView);

		// 顯示我要捐贈對話匡
		loveDialog = popDialog.create();
		loveDialog.show();

		// The search button is wired after show(). Its listener updates loveNameFilter and re-runs
		// filterLoveShops.
		loveDialogView.findViewById(R.id.searchLoveName).setOnClickListener(
				new LoveSearchClickListener(this));

		// 初始化我要捐贈對話匡
		loveAdapter = new SearchResultAdapter(DroidInvoiceActivity.instance);

		// 如果還沒拿到愛心店家清單
		if (loveShops == null) {
			InvoiceApi2.getDonationUnits(new InvoiceDataCallback(this));
		} else {
			try {
				loveAdapter.setItems(loveShops);
				filterLoveShops();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 過濾特定店家(by name)
	final void filterLoveShops() {
		// 符合搜尋的店家列表
		JSONArray list = new JSONArray();

		// 是否有符合搜尋的資料
		boolean hasFilter = false;

		// Requires loveShops and loveDialogView to be set. A shop matches when the filter is null
		// or the shop's name contains the filter text, compared case-sensitively. For example, the
		// filter "AB" matches the name "ABC". A shop whose name cannot be read is skipped.
		for (int i = 0; i < loveShops.length(); i++) {
			try {
				JSONObject item = loveShops.getJSONObject(i);
				// 符合搜尋 就顯示
				if (loveNameFilter == null || loveNameFilter != null
						&& item.getString("name").indexOf(loveNameFilter) >= 0) {
					hasFilter = true;
					list.put(item);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// 顯示店家清單，沒有符合的就顯示全部
		ListView listView = (ListView) loveDialogView
				.findViewById(R.id.love_list);
		// When no shop matches, the whole list is shown rather than an empty one.
		if (hasFilter) {
			loveAdapter.setItems(list);
		} else
			loveAdapter.setItems(loveShops);
		listView.setAdapter(loveAdapter);
		// The click listener is reset on every filter, along with the adapter.
		listView.setOnItemClickListener(new InvoiceItemClickListener(this)); // 點下店家清單，設定為捐贈單位
	}

	// 確定捐贈
	final void confirmDonation(final String loveCode, final String ban,
			final String unitName) {
		// The search dialog is closed before the terms dialog opens, so only one dialog is visible
		// at a time.
		loveDialog.dismiss();

		// 顯示提醒訊息
		AlertDialog.Builder termsDialog = new AlertDialog.Builder(this);
		termsDialog.setTitle("確認捐贈");
		termsDialog.setMessage("發票一經捐贈即不可反悔與更改，中獎權利立即轉移。若受贈單位不具合法受贈資格，發票中獎獎金將歸入國庫，不予發放。\n請確認是否將勾選之發票捐贈予" + unitName
				+ "(統一編號:" + ban + ",愛心碼:" + loveCode + ")");
		// SubmitClickListener keeps the love code, BAN and unit name so the donation can be sent
		// after the user confirms.
		termsDialog.setPositiveButton("確認", new SubmitClickListener(this,
				loveCode, ban, unitName));
		termsDialog.setNegativeButton("取消", new CancelDialogClickListener(this));

		termsDialog.create().show();
	}

	// 將發票捐贈至愛心單位
	final void donateInvoice(final String loveCode, final String ban,
			final String unitName) {
		// Uses the carrier, period, number and date stored by the last bind. invNumber holds the
		// masked form when donationState was 1. invDate is already in yyyy-MM-dd form.
		// DonateResultCallback receives the outcome.
		InvoiceApi.setCarrierDonate(new DonateResultCallback(this), cardType,
				cardNo, invYear, invPeriod, invNumber, invDate, loveCode, ban);
	}

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this method. No route is drawn on the map.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void closeInvoiceDetail(View v) {
		finish();
	}

	public void bindInvoiceViews(JSONObject data) {
		// The swipe listener is created once and reused on every bind, so the panels keep a single
		// listener instance.
		if (swipeListener == null)
			swipeListener = new SwipePageTouchListener(this);

		DroidInvoiceActivity.analyticsTracker
				.sendView("發票明細");
		com.google.analytics.tracking.android.GAServiceManager.getInstance().dispatch();

		// Reset before each bind, so an invoice without invDonatable never inherits the previous
		// invoice's flag or carrier.
		donatable = false;
		cardNo = "";
		cardType = "";
		if (!data.isNull("invDonatable")) {
			try {
				donatable = data.getBoolean("invDonatable");
				AppLog.log("invDonatable=" + donatable);
				cardNo = data.getString("cardNo");
				cardType = data.getString("cardType");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		TextView txt = (TextView) findViewById(R.id.detail_carrier);
		if (data.has("c")) {
			try {
				txt.setText("載具：" + data.getString("c"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			txt.setVisibility(View.VISIBLE);
		} else {
			txt.setText("");
			txt.setVisibility(View.GONE);
		}

		// 發票號碼
		txt = (TextView) findViewById(R.id.detail_invoice_no);
		if (!data.isNull("invNum")) {
			try {
				invNumber = data.getString("invNum");
				// 判斷捐贈狀態
				if (data.has("donationState")
						&& data.getInt("donationState") == 1) {
					// Keeps the first 7 characters and masks the rest. For example, "AB12345678"
					// becomes "AB12345***". The masked form is also what invNumber keeps.
					invNumber = invNumber.substring(0, 7) + "***";
				}
				txt.setText(invNumber);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			txt.setText("");
		}

		txt = (TextView) findViewById(R.id.detail_invoice_rnd);
		// 隨機碼
		try {
			if (!data.isNull("randomNumber")
					&& data.getString("randomNumber").length() > 0) {
				txt.setText("隨機碼：" + data.getString("randomNumber"));
				txt.setVisibility(View.VISIBLE);
			} else {
				txt.setText("");
				txt.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		txt = (TextView) findViewById(R.id.detail_seller_name); // seller name
		if (!data.isNull("sellerName")) {
			try {
				txt.setText(data.getString("sellerName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			txt.setVisibility(View.VISIBLE);
		} else {
			txt.setText("");
			txt.setVisibility(View.GONE);
		}

		// 合計
		txt = (TextView) findViewById(R.id.detail_invoice_amount);
		try {
			// The literal string "null", in any case, is treated as having no amount.
			if (!data.isNull("amount")
					&& !data.getString("amount").equalsIgnoreCase("null")) {
				txt.setText("合計：" + data.getString("amount") + "元");
				txt.setVisibility(View.VISIBLE);
			} else {
				txt.setText("");
				txt.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// seller addr
		txt = (TextView) findViewById(R.id.detail_seller_addr);
		try {
			if (!data.isNull("sellerAddress")
					&& data.getString("sellerAddress").length() > 0) {
				txt.setText(data.getString("sellerAddress"));
				txt.setVisibility(View.VISIBLE);
			} else {
				txt.setText("無");
				txt.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		txt = (TextView) findViewById(R.id.detail_invoice_date); // 消費日期
		if (!data.isNull("invDate")) {
			try {
				String strDate = data.getString("invDate");
				// Compact dates are reformatted, so "20130415" becomes "2013-04-15". Dates that
				// already contain a dash are kept as they are.
				if (strDate.indexOf("-") == -1) {
					strDate = strDate.substring(0, 4) + "-"
							+ strDate.substring(4, 6) + "-"
							+ strDate.substring(6);
				}
				invDate = strDate;
				txt.setText(strDate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			txt.setVisibility(View.VISIBLE);
		} else {
			txt.setText("-");
			txt.setVisibility(View.GONE);
		}

		if (!data.isNull("invYear") && !data.isNull("invPeriod")) {
			try {
				invYear = data.getString("invYear");
				invPeriod = data.getString("invPeriod");

				String year = data.getString("invYear");
				// invPeriod indexes month_str. For example, year "2013" with period "2" shows
				// "2013年5-6月".
				int month = Integer.parseInt(data.getString("invPeriod"));
				String month_str[] = { "1-2", "3-4", "5-6", "7-8", "9-10",
						"11-12" };
				String invoicePeriod = year + "年"
						+ month_str[month] + "月";
				((TextView) findViewById(R.id.detail_invoice_period))
						.setText(invoicePeriod);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 發票明細列表
		LinearLayout panel = (LinearLayout) findViewById(R.id.detail_item_list);
		// The panel is cleared before filling so that swiping to another invoice does not stack
		// its items under the previous ones.
		panel.removeAllViews();
		panel.setOnTouchListener(swipeListener);

		((ScrollView) findViewById(R.id.scroll_detail_list))
				.setOnTouchListener(swipeListener);

		// 項目列表
		JSONArray items;
		if (!data.isNull("details")) {
			try {
				items = data.getJSONArray("details");
				BigDecimal total = new BigDecimal(0);
				for (int i = 0; i < items.length(); i++) {
					LayoutInflater inflater = LayoutInflater
							.from(this.getBaseContext());
					LinearLayout itemBlock = (LinearLayout) inflater.inflate(
							R.layout.einvoice_detail_item, null);

					TextView item_description_text = (TextView) itemBlock
							.findViewById(R.id.detail_item_name);
					TextView item_amount_text = (TextView) itemBlock
							.findViewById(R.id.detail_item_price);

					JSONObject json = items.getJSONObject(i);
					item_description_text.setText(json
							.getString("description"));
					// 一般字串顯示方式
					String amount_str = json.getString("amount");
					String amount_text = amount_str;
					// When quantity is above 1, the line shows unit price times quantity before
					// the amount. For example, unitPrice 25, quantity 3 and amount "75" show
					// "25.0x3.0\t 75".
					if (json.has("quantity")) {
						int qty = json.getInt("quantity");
						if (qty > 1) {
							// 另外做一個text format顯示數量*單價=金額
							amount_text = json.getDouble("unitPrice") + "x"
									+ json.getDouble("quantity") + "\t "
									+ amount_str;
						}
					}
					item_amount_text.setText(amount_text);

					panel.addView(itemBlock);

					// The item amounts are summed as BigDecimal. The total is used only when the
					// invoice itself has no amount.
					total = total.add(new BigDecimal(json.getDouble("amount")));
				}
				// 有商品列表時，如果沒有合計，用商品列表算出合計額
				if (data.isNull("amount")) {
					TextView detail_invoice_amount = (TextView) findViewById(R.id.detail_invoice_amount);
					detail_invoice_amount.setText(String.valueOf(total.intValue()));
					detail_invoice_amount.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The whole detail view gets the swipe listener only when the invoice has item
			// details.
			detailView = (RelativeLayout) findViewById(R.id.detailview);
			detailView.setOnTouchListener(swipeListener);
		}
		// 地圖模組
		MapView mapView = (MapView) findViewById(R.id.mapview);
		// The map listener is attached once per instance. It reads the latitude and longitude
		// fields at touch time, so later binds do not need a new listener.
		if (mapListener == null) {
			mapListener = new MapTouchListener(this, mapView);
			mapView.setOnTouchListener(mapListener);
		}

		// 如果沒有帶座標進來，就把地圖關閉
		mapView.setVisibility(View.GONE);
		if (!data.isNull("store_lon") && !data.isNull("store_lat")) {
			AppLog.log("MyInvoicethis", "show map");
			mapView.setVisibility(View.VISIBLE);
			// 設定MapView
			try {
				MapController mapController = mapView.getController();
				mapController.setZoom(19);
				this.longitude = data.getDouble("store_lon");
				this.latitude = data.getDouble("store_lat");
				// 設定地圖位置的經緯度
				GeoPoint point = new GeoPoint((int) (1E6 * this.latitude),
						(int) (1E6 * this.longitude));
				// Set zoom controls visible
				mapView.displayZoomControls(true);
				mapController.animateTo(point);

				// Clearing the overlays removes the previous invoice's marker before the new one
				// is added.
				List<Overlay> mapOverlays = mapView.getOverlays();
				// Clear OverlayItem
				mapOverlays.clear();

				Drawable marker = getBaseContext().getResources().getDrawable(
						android.R.drawable.btn_star_big_on);

				MapMarkerOverlay mapMarkerOverlay = new MapMarkerOverlay(
						mapView, marker);

				// Set the OverlayItem
				OverlayItem overlayItem = new OverlayItem(point,
						"lsdkjflksjdlfk", "23242434");

				// Set overlayItem into mapMarkerOverlay
				mapMarkerOverlay.addItem(overlayItem);

				// Add mapMarkerOverlay into the list
				mapOverlays.add(mapMarkerOverlay);

				// Set centered
				mapController.setCenter(point);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// 我的發票顯示目前第幾張
		showInvoiceIndex();
	}

	private void showInvoiceIndex() {
		AppLog.log("showInvoiceIndex");
		TextView txt = (TextView) findViewById(R.id.map_seller_name);
		if (showAll) {
			// The index is shown one-based. Index 0 in a list of 5 reads "第 1張 (共 5張)".
			txt.setText("第 " + (currentIndex + 1) + "張 " + "(共 "
					+ invoiceList.length() + "張)");
		} else {
			txt.setText(" ");
		}
	}

	public void showPreviousInvoice() {
		// From index 0 this wraps to the last invoice. In a list of 3, index 0 moves to 2. With an
		// empty list the index becomes -1, and the fetch fails and is logged.
		if (invoiceList != null && currentIndex != -1 && currentIndex > 0) {
			currentIndex--;
			try {
				currentInvoice = invoiceList.getJSONObject(currentIndex);
				queryInvoiceDetail();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			if (invoiceList != null && currentIndex == 0) {
				try {
					currentIndex = invoiceList.length() - 1;
					currentInvoice = invoiceList.getJSONObject(currentIndex);
					queryInvoiceDetail();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public void showNextInvoice() {
		// From the last index this wraps back to 0. In a list of 3, index 2 moves to 0.
		if (invoiceList != null && currentIndex < invoiceList.length() - 1) {
			currentIndex++;
			try {
				currentInvoice = invoiceList.getJSONObject(currentIndex);
				queryInvoiceDetail();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			if (invoiceList != null
					&& currentIndex == invoiceList.length() - 1) {
				currentIndex = 0;
				try {
					currentInvoice = invoiceList.getJSONObject(currentIndex);
					queryInvoiceDetail();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
