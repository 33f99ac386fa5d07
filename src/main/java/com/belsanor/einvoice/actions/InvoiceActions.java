/*
 * Builds the invoice screen's popup menus and runs the bulk trash operations they trigger. Each
 * show method creates a popup, anchors it to the tapped view and attaches a handler that calls
 * back into this instance. Server replies go to callbacks that reload the trash through
 * loadInvoices and reload the monthly list. Static fields keep the chosen view and sort modes
 * across popups, so each new QuickActionPopup2 can highlight them.
 */
package com.belsanor.einvoice.actions;

import android.view.View;

import com.belsanor.einvoice.InvoiceApi2;
import com.belsanor.einvoice.R;
import com.belsanor.einvoice.calendar.CalendarView;
import com.belsanor.einvoice.myinvoice.InvoiceDetailView;
import com.belsanor.einvoice.myinvoice.InvoiceListView;
import com.belsanor.einvoice.myinvoice.InvoiceTrashView;

import org.json.JSONObject;

public class InvoiceActions {

	/**
	 * These are static, so they survive across popups; QuickActionHandler writes them, and the
	 * QuickActionPopup2 constructor reads defaultViewMode and lastSelectedAction to pick the
	 * highlighted buttons.
	 */
	public static int lastViewMode = InvoiceListView.MODE_INVALID;
	public static int defaultViewMode = InvoiceListView.MODE_INVALID;
	public static int lastSelectedAction = InvoiceListView.MODE_MONTHLY;
	/**
	 * Undelete requests of the last restore-all whose replies have not come back yet.
	 */
	int pendingRestores = 0;
	
	public void showQuickActions(final InvoiceListView listView, final View v)
	{
		QuickActionPopup2 popup = new QuickActionPopup2(listView.getContext());
		popup.show(v);
		popup.setOnActionListener(new QuickActionHandler(this, listView, v));
	}
	
	public void showListActions(final InvoiceListView listView, final View v)
	{

		final MoreActionPopup popup = new MoreActionPopup(listView.getContext());
		popup.showAtAnchor(v);
		popup.setOnItemClickListener(new ListActionHandler(this, listView, v));
	}
	
	public void showOptionActions(final InvoiceListView listView, final View v)
	{
		final DetailActionPopup popup = new DetailActionPopup(listView.getContext());
		// INVISIBLE rather than GONE keeps the first item's space in the layout when the invoice
		// can't be donated.
		popup.fun1View.setVisibility(InvoiceDetailView.donatable ? View.VISIBLE : View.INVISIBLE);
		popup.showAtAnchor(v);
		popup.setOnItemClickListener(new OptionActionHandler(this));
	}
	
	//顯示「全部復原」「全部刪除」操作功能
	public void showRestoreDeleteMenu(final InvoiceListView listView, final View v)
	{
		// BulkActionHandler ignores these ids and dispatches on position, so restore must stay
		// added first and delete second.
		ActionItem restoreItem 	= new ActionItem(InvoiceListView.MODE_MONTHLY, "全部復原", v.getResources().getDrawable(R.drawable.trash_redo));
		ActionItem deleteItem 	= new ActionItem(InvoiceListView.MODE_DATE_RANGE, "全部刪除", v.getResources().getDrawable((android.R.drawable.ic_delete)));

		QuickActionPopup popup = new QuickActionPopup(v.getContext());
		popup.addItem(restoreItem);
		popup.addItem(deleteItem);
		popup.showAtAnchor(v);

		popup.setOnItemClickListener(new BulkActionHandler(this, listView));
	}
	
	//讀取已刪除發票資料
	final void loadInvoices()
	{
		InvoiceApi2.getUserDeletedInvoice(new InvoiceDataCallback(this));
	}
	
	//全部復原
	final void restoreAllInvoices(final InvoiceListView listView)
	{
		// Reset before the loop so that counts from an earlier restore-all don't carry over.
		pendingRestores = 0;
		for (int i = 0; i < InvoiceTrashView.trashDatas.length(); i++) {
			try {
				// An item missing a key throws before the count is raised, so it is skipped
				// without blocking the final reload.
				final JSONObject dataItem = InvoiceTrashView.trashDatas.getJSONObject(i);
				String invNumber = dataItem.getString("invNumber");
				String invYear = dataItem.getString("invYear");
				String invPeriod = dataItem.getString("invPeriod");

				// Each request sent is counted, so the reply that comes back last, whatever its
				// index, triggers the reload.
				pendingRestores++;
				InvoiceApi2.undeleteUserInvoice(
						new LastItemCallback(this, i, listView), 
						invNumber, invYear, invPeriod);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//全部刪除
	final void deleteAllInvoices(final InvoiceListView listView)
	{
		// Builds one request for all items, unlike restore-all, which sends one per item. Two
		// items give "&invYear=Y1&invPeriod=P1&invNumber=N1&invYear=Y2&invPeriod=P2&invNumber=N2".
		String query = "";
		for (int i = 0; i < InvoiceTrashView.trashDatas.length(); i++) {
			try {
				final JSONObject dataItem = InvoiceTrashView.trashDatas.getJSONObject(i);
				String invYear = dataItem.getString("invYear");
				String invPeriod = dataItem.getString("invPeriod");
				String invNumber = dataItem.getString("invNumber");
				// The part is appended only after all three reads succeed, so an item missing a
				// key adds nothing.
				query += "&invYear="+invYear+"&invPeriod="+invPeriod+"&invNumber="+invNumber;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		InvoiceApi2.deleteUserInvoice(new ActionResultCallback(this, listView), query);
	}
	
	//顯示月曆視圖的操作選單
	public void showCalendarMenu(final CalendarView calendar, final View v)
	{
		// Ids 0 to 3 match the add order, and CalendarMenuHandler dispatches on that position.
		ActionItem yearItem 	= new ActionItem(0, "年檢視", v.getResources().getDrawable(android.R.drawable.ic_menu_today));
		ActionItem monthItem 	= new ActionItem(1, "月檢視", v.getResources().getDrawable(android.R.drawable.ic_menu_month));
		ActionItem invoiceListItem	= new ActionItem(2, "發票列表", v.getResources().getDrawable(android.R.drawable.ic_menu_sort_by_size));
		ActionItem eventListItem	= new ActionItem(3, "事件列表", v.getResources().getDrawable(android.R.drawable.ic_menu_recent_history));

		QuickActionPopup popup = new QuickActionPopup(v.getContext());
		popup.addItem(yearItem);
		popup.addItem(monthItem);
		popup.addItem(invoiceListItem);
		popup.addItem(eventListItem);
		
		popup.showAtAnchor(v);
		popup.setOnItemClickListener(new CalendarMenuHandler(this, calendar));
	}
}
