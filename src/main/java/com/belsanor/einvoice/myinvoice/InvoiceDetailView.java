/*
 * Fills a detail page from one invoice JSON object and handles what the user can do from it: swipe
 * to neighbouring invoices, open the store on a map, delete the invoice, and donate it to a
 * charity picked from a searchable list. showInvoice inflates the page into the activity's detail
 * frame, copies header fields, line items and store coordinates into views and instance fields,
 * and installs touch listeners that read those fields later. Deletion and donation go through
 * InvoiceApi2 callbacks that report the server's rtmessage to the user, and donation reuses the
 * card and invoice fields stored by the last showInvoice.
 */
package com.belsanor.einvoice.myinvoice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.DroidInvoiceActivity;
import com.belsanor.einvoice.InvoiceApi2;
import com.belsanor.einvoice.JsonCallback2;
import com.belsanor.einvoice.MapMarkerOverlay;
import com.belsanor.einvoice.R;
import com.belsanor.einvoice.SearchResultAdapter;
import com.belsanor.einvoice.ViewHolder;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View state is mostly static: the layouts and visibility flags are shared by every
 * instance. showInvoice must run before any other method, since it sets invoiceJson, pagerView and
 * the layouts they use.
 */
@SuppressWarnings("WeakerAccess")
public class InvoiceDetailView {
	/**
	 * True while the detail frame is shown; setDetailVisible keeps it in step with the frame's
	 * visibility.
	 */
	public static boolean visible = false;
	/**
	 * Reset to false on every showInvoice and set from invDonatable only when that key is present
	 * and non-null.
	 */
	public static boolean donatable = false;

	private static RelativeLayout detailLayout;
	private static FrameLayout mainLayout;

	/**
	 * Assigned only when invDonatable is non-null; otherwise they keep the values from an earlier
	 * invoice and are passed as they are to the donation call.
	 */
	public String cardNo;
	public String cardType;

	public String sellerName;
	private String invNumber, invDate, invYear, invPeriod;
	View pagerView;
	JSONObject invoiceJson;
	/**
	 * Read by the map tap listener at tap time, so a tap uses the coordinates of the invoice shown
	 * last; left unchanged when the invoice has no store position.
	 */
	double storeLon, storeLat;

	/**
	 * Needs mainLayout, which only showInvoice assigns. Swiping of the activity's actions content
	 * view is turned off while the detail is open and turned back on when it closes.
	 */
	public void setDetailVisible(boolean open) {
		visible = open;
		if (open) {
			mainLayout.setVisibility(View.VISIBLE);
			DroidInvoiceActivity.instance.actionsContentView.setSwipingEnabled(false);
		} else {
			mainLayout.setVisibility(View.INVISIBLE);
			DroidInvoiceActivity.instance.actionsContentView.setSwipingEnabled(true);
		}
	}

	/**
	 * Built once per instance and reused on later showInvoice calls; it reads pagerView when a
	 * gesture ends, so it follows the page set by the latest call.
	 */
	private View.OnTouchListener swipeListener;

	public void showInvoice(final Context context, View view, JSONObject json) {
		invoiceJson = json;
		DroidInvoiceActivity.analyticsTracker.sendView("發票明細");
		com.google.analytics.tracking.android.GAServiceManager.getInstance().dispatch();
		DroidInvoiceActivity.pushViewId(R.id.tab_myinvoice);
		pagerView = view;
		AppLog.log("InvoiceDetailView", "json=" + json.toString());
		AppLog.log("InvoiceDetailView", "mainView=" + mainLayout);

		// Horizontal swipes on the detail page move to the previous/next invoice
		if (swipeListener == null) swipeListener = new View.OnTouchListener() {
			// -1 marks no gesture in progress, so an UP or CANCEL without a preceding DOWN is
			// ignored.
			private float touchStartX = -1;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AppLog.log("Detail ", "ACTION_DOWN");
					touchStartX = event.getX();
				}
				if (event.getAction() == MotionEvent.ACTION_UP && touchStartX != -1) {
					AppLog.log("Detail ", "ACTION_UP");
					// Positive means the finger moved right. Example: down at x=300 and up at
					// x=150 gives -150, past -120, so the next invoice is shown; a 100 px move
					// does nothing.
					float dir = event.getX() - touchStartX;
					AppLog.log("Detail ", "ACTION_UP dir" + dir);
					if (dir > 120) {
						AppLog.log("Detail ", "Prv Page");
						prevPage();
					}
					if (dir < -120) {
						AppLog.log("Detail ", "Next Page");
						nextPage();
					}
					touchStartX = -1;
				}

				// A cancelled gesture needs only a 30 px move to turn the page.
				if (event.getAction() == MotionEvent.ACTION_CANCEL && touchStartX != -1) {
					float dir = event.getX() - touchStartX;
					AppLog.log("Detail ", "ACTION_CANCEL dir" + dir);
					if (dir > 30) {
						AppLog.log("Detail ", "Prv Page");
						prevPage();
					}
					if (dir < -30) {
						AppLog.log("Detail ", "Next Page");
						nextPage();
					}
					touchStartX = -1;
				}
				// Returning false leaves the event unconsumed, so the views it is attached to,
				// including the scroll view, still handle it.
				return false;
			}

			// Paging works only when the detail was opened from an InvoiceListView; the adapter
			// moves its selection and the title is redrawn with the new position.
			private void nextPage() {
				if (pagerView instanceof InvoiceListView) {
					((InvoiceListView) pagerView).listAdapter.showNext();
					updatePageTitle();
				}
			}

			private void prevPage() {
				if (pagerView instanceof InvoiceListView) {
					((InvoiceListView) pagerView).listAdapter.showPrevious();
					updatePageTitle();
				}
			}

		};
		try {
			detailLayout = (RelativeLayout) View.inflate(context, R.layout.neweinvoice_detail, null);
			detailLayout.setVisibility(View.VISIBLE);
			// The page goes into the activity's detailLayout frame, which is looked up again on
			// each call.
			mainLayout = (FrameLayout) DroidInvoiceActivity.instance.findViewById(R.id.detailLayout);
			// The previous detail is removed first; the page matches the frame's width and height.
			mainLayout.removeAllViews();
			mainLayout.addView(detailLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		detailLayout.setOnTouchListener(swipeListener);
		setDetailVisible(true);
		AppLog.log("InvoiceDetailView", "detailView=" + detailLayout);


		donatable = false;
		// Any exception in this block ends it silently, so the header fields after the failing one
		// keep whatever the freshly inflated layout holds.
		try {
			if (json.isNull("invDonatable") == false) {
				donatable = json.getBoolean("invDonatable");
				AppLog.log("invDonatable=" + donatable);
				cardNo = json.getString("cardNo");
				cardType = json.getString("cardType");
			}

			TextView carrierText = (TextView) detailLayout.findViewById(R.id.detail_carrier);
			// Uses has rather than isNull, so a key that is present with a null value still makes
			// the carrier line visible.
			if (json.has("c")) {
				carrierText.setText("載具：" + json.getString("c"));
				carrierText.setVisibility(View.VISIBLE);
			} else {
				carrierText.setVisibility(View.GONE);
			}

			TextView invoiceNo = (TextView) detailLayout.findViewById(R.id.detail_invoice_no);
			if (json.isNull("invNum") == false) {
				invNumber = json.getString("invNum");
				// When donationState is 1, only the first seven characters are kept and *** is
				// appended, e.g. AB12345678 becomes AB12345***; invNumber keeps this masked form
				// for later calls.
				if (json.has("donationState") && json.getInt("donationState") == 1)
					invNumber = (invNumber.substring(0, 7)) + "***";
				invoiceNo.setText(invNumber);
			} else {
				invoiceNo.setText("");
			}

			TextView invoiceRnd = (TextView) detailLayout.findViewById(R.id.detail_invoice_rnd);
			if (json.isNull("randomNumber") == false && json.getString("randomNumber").length() > 0) {
				invoiceRnd.setText("隨機碼：" + json.getString("randomNumber"));
				invoiceRnd.setVisibility(View.VISIBLE);
			} else {
				invoiceRnd.setVisibility(View.GONE);
			}

			TextView sellerNameText = (TextView) detailLayout.findViewById(R.id.detail_seller_name);
			if (json.isNull("sellerName") == false && json.getString("sellerName").length() > 0) {
				sellerNameText.setText(json.getString("sellerName"));
				sellerName = json.getString("sellerName");
				sellerNameText.setVisibility(View.VISIBLE);
			} else {
				sellerName = "";
				sellerNameText.setVisibility(View.GONE);
			}

			TextView invoiceAmount = (TextView) detailLayout.findViewById(R.id.detail_invoice_amount);
			if (json.isNull("amount") == false) {
				invoiceAmount.setText("合計：" + json.getString("amount") + "元");
				invoiceAmount.setVisibility(View.VISIBLE);
			} else {
				invoiceAmount.setText("");
				invoiceAmount.setVisibility(View.GONE);
			}

			TextView sellerAddrText = (TextView) detailLayout.findViewById(R.id.detail_seller_addr);
			if (json.isNull("sellerAddress") == false && json.getString("sellerAddress").length() > 0) {
				sellerAddrText.setText(json.getString("sellerAddress"));
				sellerAddrText.setVisibility(View.VISIBLE);
			} else {
				sellerAddrText.setVisibility(View.GONE);
			}

			TextView invoiceDate = (TextView) detailLayout.findViewById(R.id.detail_invoice_date);
			if (json.isNull("invDate") == false && json.getString("invDate").length() > 0) {
				String dateString = json.getString("invDate");
				// Compact dates get dashes, e.g. 20130415 becomes 2013-04-15; a date that already
				// contains a dash is kept as it is.
				if (dateString.indexOf("-") == -1) dateString = dateString.substring(0, 4) + "-" + dateString.substring(4, 6) + "-" + dateString.substring(6);
				invDate = dateString;
				invoiceDate.setText(dateString);
				invoiceDate.setVisibility(View.VISIBLE);
			} else {
				invoiceDate.setVisibility(View.GONE);
			}

			if (json.isNull("invYear") == false && json.isNull("invPeriod") == false) {
				invYear = json.getString("invYear");
				invPeriod = json.getString("invPeriod");
				// invPeriod is used directly as an index into the six two-month ranges: invYear
				// 102 with invPeriod 2 gives 102年5-6月. A value outside 0 to 5 throws and ends the
				// block.
				String periodText = json.getString("invYear") + "年" + new String[]{"1-2", "3-4", "5-6", "7-8", "9-10", "11-12"}[Integer.parseInt(json.getString("invPeriod"))] + "月";
				TextView invoicePeriod = (TextView) mainLayout.findViewById(R.id.detail_invoice_period);
				invoicePeriod.setText(periodText);
			}

		} catch (Exception e) {
		}

		// Rows from the previous invoice are cleared, and the list and its scroll view also get
		// the swipe listener so swipes over the items page too.
		LinearLayout detailList = (LinearLayout) detailLayout.findViewById(R.id.detail_item_list);
		detailList.removeAllViews();
		detailList.setOnTouchListener(swipeListener);
		final ScrollView scrollList = (ScrollView) detailLayout.findViewById(R.id.scroll_detail_list);
		scrollList.setOnTouchListener(swipeListener);
		if (json.isNull("details") == false) {
			// A JSONException, such as an item without description or amount, stops the loop; rows
			// added so far stay and the computed total is not shown.
			try {
				JSONArray details = json.getJSONArray("details");
				BigDecimal itemAmount = new BigDecimal(0);
				for (int i = 0; i < details.length(); i++) {
					LinearLayout detailItem = (LinearLayout) LinearLayout.inflate(context, R.layout.einvoice_detail_item, null);
					TextView nameText = (TextView) detailItem.findViewById(R.id.detail_item_name);
					TextView priceText = (TextView) detailItem.findViewById(R.id.detail_item_price);
					JSONObject item = details.getJSONObject(i);
					AppLog.log("aItem=" + item.toString() + " description=" + item.getString("description") + " nameText=" + nameText);
					nameText.setText(item.getString("description"));
					String priceString = item.getString("amount");
					// Quantities above 1 put the unit price and count first: unitPrice 25,
					// quantity 3 and amount 75 show 25x3, a tab, then 75.
					if (item.has("quantity") && item.getInt("quantity") > 1) {
						priceString = item.getInt("unitPrice") + "x" + item.getInt("quantity") + "\t" + priceString;
					}
					priceText.setText(priceString);
					detailList.addView(detailItem);
					// The running total is used only when the invoice has no amount of its own.
					itemAmount = itemAmount.add(new BigDecimal(item.getDouble("amount")));
				}

				if (json.isNull("amount")) {
					TextView invoiceAmount2 = (TextView) detailLayout.findViewById(R.id.detail_invoice_amount);
					// Shown as a bare integer with no label and the fraction dropped: items of
					// 12.5 and 30 show 42.
					invoiceAmount2.setText(String.valueOf(itemAmount.intValue()));
					invoiceAmount2.setVisibility(View.VISIBLE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		final MapView mapView = (MapView) detailLayout.findViewById(R.id.mapview);
		if (mapTouchListener == null) {
			// Tapping the map opens the store location in an external maps app
			mapTouchListener = new View.OnTouchListener() {
				private MapView mapView = null;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						String markerLoc = "geo:" + storeLat + "," + storeLon + "?q=" + storeLat + "," + storeLon + "(" + URLEncoder.encode(sellerName) + ")";
						Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(markerLoc));
						DroidInvoiceActivity.instance.startActivity(mapIntent);
					}
					return true;
				}
			};
		}
		mapView.setOnTouchListener(mapTouchListener);

		// Hidden by default; shown only when both store_lon and store_lat are non-null.
		mapView.setVisibility(View.GONE);
		if (!json.isNull("store_lon") && !json.isNull("store_lat")) {
			AppLog.log("MyInvoiceDetailView", "show map");

			mapView.setVisibility(View.VISIBLE);

			try {
				MapController controller = mapView.getController();
				controller.setZoom(19);
				storeLon = (json.getDouble("store_lon"));
				storeLat = (json.getDouble("store_lat"));
				// GeoPoint takes microdegrees: a latitude of 25.033 becomes 25033000.
				GeoPoint geoPoint = new GeoPoint((int) (storeLat * 1e6), (int) (storeLon * 1e6));

				mapView.displayZoomControls(true);
				controller.animateTo(geoPoint);
				List<Overlay> mapOverlays = mapView.getOverlays();
				// Clearing first leaves only this invoice's marker on the map.
				mapOverlays.clear();
				Drawable marker = context.getResources().getDrawable(android.R.drawable.btn_star_big_on);
				MapMarkerOverlay markerOverlay = new MapMarkerOverlay(mapView, marker);

				OverlayItem markerItem = new OverlayItem(geoPoint, "lsdkjflksjdlfk", "23242434");
				markerOverlay.addItem(markerItem);
				mapOverlays.add(markerOverlay);
				controller.setCenter(geoPoint);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		updatePageTitle();
	}

	private View.OnTouchListener mapTouchListener;

	/**
	 * Works on the invoice passed to the last showInvoice and reads the number from the JSON, not
	 * the masked field. Example query: &invYear=102&invPeriod=3&invNumber=AB12345678.
	 */
	public void deleteInvoice() {
		AppLog.log("jsonItem=" + invoiceJson.toString());
		try {
			String paraString = "&invYear=" + invoiceJson.getString("invYear") +
					"&invPeriod=" + invoiceJson.getString("invPeriod") +
					"&invNumber=" + invoiceJson.getString("invNum");
			AppLog.log("MyInvoiceListAdapter", "deleteInvoice=" + paraString);
			// Deletion is requested only when randomNumber exists and is not xxxx; otherwise a
			// message says only manually uploaded invoices can be deleted.
			if (invoiceJson.has("randomNumber") && invoiceJson.getString("randomNumber").equals("xxxx") == false) {
				InvoiceApi2.deleteUserInvoice(new JsonCallback2() {
					@Override
					public void onResult(JSONObject jsonObject) {
						try {
							AppLog.showMessage(DroidInvoiceActivity.instance, jsonObject.getString("rtmessage"));
							// After the server replies, its rtmessage is shown and the activity
							// reloads the invoice list.
							DroidInvoiceActivity.instance.showMyInvoice();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, paraString);
			} else {
				AppLog.showMessage(DroidInvoiceActivity.instance, "必須為手動上傳發票才可刪除！");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Donation units fetched once and reused by later dialogs; stays null if the reply lacked a
	 * datas array.
	 */
	JSONArray loveStores;

	public void openLoveDialog() {
		showLoveDialog();
	}

	private AlertDialog loveDialog;
	LinearLayout loveDialogView;
	String loveNameFilter;
	SearchResultAdapter loveAdapter;

	/**
	 * Each call builds a new dialog and adapter. The search button and filterLoveList both use
	 * loveDialogView, which is inflated here, so filtering can only run after this point.
	 */
	private void showLoveDialog() {
		Context context = pagerView.getContext();
		loveDialogView = (LinearLayout) View.inflate(pagerView.getContext(), R.layout.love_dialog_view, null);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle("愛心碼店家查詢");
		dialogBuilder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		dialogBuilder.setView(loveDialogView);
		loveDialog = dialogBuilder.create();
		loveDialog.show();
		loveDialogView.findViewById(R.id.searchLoveName).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nameString = ((EditText) loveDialogView.findViewById(R.id.loveNameInput)).getText().toString();
				// An empty search clears the filter so that the full list shows again.
				if (nameString != null && nameString.length() == 0) {
					loveNameFilter = null;
				} else if (nameString != null && nameString.length() > 0) {
					loveNameFilter = nameString;
				}
				filterLoveList();
			}
		});
		loveAdapter = new SearchResultAdapter(DroidInvoiceActivity.instance);
		// The first open fetches the units asynchronously and fills the list in the callback.
		if (loveStores == null) {
			InvoiceApi2.getDonationUnits(new JsonCallback2() {
				@Override
				public void onResult(JSONObject jsonObject) {
					AppLog.log(jsonObject.toString());
					try {
						loveStores = jsonObject.getJSONArray("datas");
						loveAdapter.setItems(loveStores);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					filterLoveList();
				}
			});
		} else try {
			loveAdapter.setItems(loveStores);
			filterLoveList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matching is a case-sensitive substring test on each store's name, and stores that fail to
	 * parse are skipped. When nothing matches, the whole list is shown rather than an empty one.
	 */
	final void filterLoveList() {
		// No list yet when the units reply had no "datas" array; the next dialog asks again.
		if (loveStores == null) return;
		JSONArray filteredStores = new JSONArray();
		boolean hasFound = false;
		for (int i = 0; i < loveStores.length(); i++) try {
			JSONObject store = loveStores.getJSONObject(i);
			if (loveNameFilter == null
					|| (loveNameFilter != null && store.getString("name").indexOf(loveNameFilter) >= 0)
			) {
				hasFound = true;
				filteredStores.put(store);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ListView searchList = ((ListView) loveDialogView.findViewById(R.id.love_list));
		if (hasFound) loveAdapter.setItems(filteredStores); else loveAdapter.setItems(loveStores);
		searchList.setAdapter(loveAdapter);
		// The tapped row's ViewHolder supplies the love code, ban (passed on as sellerTaxId) and
		// name for the confirmation step.
		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView adapterView, View view, final int position, long id) {
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				AppLog.log("code="+viewHolder.codeView.getText());
				AppLog.log("code="+viewHolder.nameView.getText());
				AppLog.log("code="+viewHolder.ban);
				confirmDonate(viewHolder.codeView.getText().toString(),viewHolder.ban,viewHolder.nameView.getText().toString());
			}
		});
	}

	/**
	 * Closes the search dialog before asking; confirming sends the donation, while cancelling only
	 * closes this dialog.
	 */
	private void confirmDonate(final String loveCode, final String sellerTaxId, final String charityName) {
		loveDialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(DroidInvoiceActivity.instance);
		builder.setTitle("確認捐贈");
		builder.setMessage("發票一經捐贈即不可反悔與更改，中獎權利立即轉移。若受贈單位不具合法受贈資格，發票中獎獎金將歸入國庫，不予發放。\n請確認是否將勾選之發票捐贈予" + charityName + "(統一編號:" + sellerTaxId + ",愛心碼:" + loveCode + ")");

		builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				donateInvoice(loveCode, sellerTaxId, charityName);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
				dialog.cancel();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Sends the card and invoice fields stored by the last showInvoice together with the chosen
	 * code; rtcode 0000 shows a success message and any other code shows the server's rtmessage.
	 */
	final void donateInvoice(String loveCode, String sellerTaxId, final String charityName) {
		InvoiceApi2.setUserCarrierInvoiceDonate(new JsonCallback2() {
			@Override
			public void onResult(JSONObject jsonObject) {
				try {
					if (!jsonObject.getString("rtcode").equals("0000"))
						AppLog.showMessage(DroidInvoiceActivity.instance,
								jsonObject.getString("rtmessage"));
					else
						AppLog.showMessage(DroidInvoiceActivity.instance,
								"捐贈成功。");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, cardType, cardNo, invYear, invPeriod, invNumber, invDate, loveCode, sellerTaxId);
	}

	/**
	 * Shows the 1-based position and the total, e.g. selected position 0 of 5 reads 第 1張 (共 5張);
	 * blank when the page was not opened from an InvoiceListView.
	 */
	final void updatePageTitle() {
		TextView pageTitle = (TextView) detailLayout.findViewById(R.id.map_seller_name);
		if (pagerView instanceof InvoiceListView) {
			pageTitle.setText("第 "+(((InvoiceListView) pagerView).listAdapter.getSelectedPosition() + 1) + "張 (共 " + ((InvoiceListView) pagerView).listAdapter.getCount() + "張)");
		} else pageTitle.setText("");
	}
}
