/*
 * Binds a JSON array of invoices to list rows and keeps the list's shared state: the selected row
 * for detail paging, a three-way summary display mode, and a delete mode with one mark per
 * invoice. getView fills each row from invoice fields and attaches an InvoiceItemClickListener
 * and, in delete mode, a DeleteCheckListener; both write back into this adapter. Marks come from
 * checkboxes or toggleSelectAll. confirmDelete counts them for a dialog, and deleteSelected turns
 * them into one InvoiceApi2.deleteUserInvoice request.
 */
package com.belsanor.einvoice.myinvoice;

import android.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.DroidInvoiceActivity;
import com.belsanor.einvoice.InvoiceApi2;
import com.belsanor.einvoice.R;
import com.belsanor.einvoice.actions.InvoiceActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceListAdapter extends BaseAdapter {
	
	/**
	 * Null means no data; getCount then reports a single placeholder row whenever rows are shown
	 * at all.
	 */
	private JSONArray invoiceArray = null;
	InvoiceListView owner = null;
	/**
	 * -1 means no row is selected; InvoiceItemClickListener sets it on a tap, and showPrevious and
	 * showNext move it.
	 */
	int selectedPosition = -1;
	/**
	 * 0 shows the seller name (or the invoice number if there is none), 1 the remarkItem, and 2
	 * the invoice number; only cycleSummaryMode changes it.
	 */
	private int displayMode = 0;
	
	private boolean deleteMode = false;
	private boolean selectAll = false;
	private View[] itemViews;
    /**
     * One mark per invoice, indexed by list position; DeleteCheckListener and toggleSelectAll
     * write it, and confirmDelete and deleteSelected read it.
     */
    boolean[] deleteChecked;
    private int visibleDeleteCount = 0;
	
	public InvoiceListAdapter(InvoiceListView owner) {
		super();
		this.owner = owner;
	}
	
	/**
	 * Each non-null array gets fresh per-row arrays of the same length, so earlier marks are
	 * dropped; for 5 invoices, deleteChecked becomes five false entries.
	 */
	public void setInvoices(JSONArray invoices) {
		AppLog.log("MyInvoiceListAdapter", "listArray=" + invoices);
		invoiceArray = invoices;
	    if (invoices != null) {
	        itemViews = new View[invoices.length()];
	        deleteChecked = new boolean[invoices.length()];
	    }
	    else {
	        itemViews = null;
	    }
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
	    visibleDeleteCount = 0;
	    // Rows are only shown in the matching view mode; a single placeholder row when there is no data
	    if (InvoiceActions.lastViewMode == InvoiceListView.MODE_INVALID) {
	        // A null array still yields one row, for the no-invoice placeholder, while an empty
	        // array yields none.
	        return invoiceArray == null ? 1 : invoiceArray.length();
	    }
	    else {
	        return 0;
	    }
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		
		try {
			final JSONObject invoice = invoiceArray == null ? null : invoiceArray.getJSONObject(position);
						
			// A new row is inflated on every call and convertView is not reused, so no checkbox or
			// listener carries over from another position.
			rowView = LayoutInflater.from(owner.getContext()).inflate(R.layout.einvoice_view_item, null);
			
			final InvoiceItemHolder holder = new InvoiceItemHolder();
			holder.statusView		= (InvoiceStatusView)rowView.findViewById(R.id.invoiceStatus);
			holder.regDate 			= (TextView)rowView.findViewById(R.id.regDate);
			holder.sellerName		= (TextView)rowView.findViewById(R.id.sellerName);
			holder.totalMoney		= (TextView)rowView.findViewById(R.id.totalMoney);
			holder.carrier          = (TextView)rowView.findViewById(R.id.invoice_item_carrier);
			holder.deleteBox       = (CheckBox)rowView.findViewById(R.id.delete_invoice_box);
			
			rowView.setTag(holder);
		

			// Placeholder row: hidden status and carrier, a no-invoice message, and no click
			// listener, so tapping it does nothing.
			if (invoiceArray == null || invoiceArray.length() == 0) {
				holder.statusView.setVisibility(View.INVISIBLE);
				holder.statusView.setBackgroundColor(0xFFFFFF);
				holder.statusView.setText("");
				holder.carrier.setVisibility(View.INVISIBLE);
				holder.regDate.setText("查無發票");
				holder.sellerName.setText("");
				holder.totalMoney.setText("");
				rowView.setOnClickListener(null);
			}
			else {
			    int readMark = invoice.getInt("readMark");
			    // Only 0 shows NEW; any other value, such as 1 after the first tap, goes to
			    // setStatus together with lotteryDesc.
			    if (readMark == 0) {
        			holder.statusView.setStatus(invoice.getInt("readMark"), "NEW");
        			holder.statusView.setVisibility(View.VISIBLE);
			    }
			    else {
                    holder.statusView.setStatus(readMark, invoice.getString("lotteryDesc"));
                    holder.statusView.setVisibility(View.VISIBLE);
			    }
			    
                // A donated invoice overrides the status just set with status 6 and the NEW text.
                if (invoice.has("donationState") && invoice.getInt("donationState") == 1) {
                    holder.statusView.setStatus(6, "NEW");
                }
                
                String regDate = invoice.getString("createTime");
                // Keeps only the first 10 characters, so a 19-character time shrinks to its first
                // 10.
                if (regDate.length() > 10) {
                    regDate = regDate.substring(0, 10);
                }
                holder.regDate.setText(regDate);
			  
			    if (invoice.has("c")) {
			        holder.carrier.setText(invoice.getString("c"));
			        holder.carrier.setVisibility(View.VISIBLE);
			    }
			    else {
			        holder.carrier.setText("");
			    }
			    
				String sellerNameStr = "";
				
				if (displayMode == 0) {
                    if (!invoice.isNull("sellerName")) {
                        // The name is trimmed, and each full-width dash becomes a line break so it
                        // can span lines.
                        sellerNameStr = invoice.getString("sellerName").trim().replace("－", "\n");
                    }
                    else {
                        sellerNameStr = invoice.getString("invNumber");
                        if (invoice.has("donationState") && invoice.getInt("donationState") == 1) {
                            // Keeps the first 7 characters and appends three asterisks, so a
                            // 10-character number shows 7 characters followed by ***.
                            sellerNameStr = sellerNameStr.substring(0, 7) + "***";
                        }
                    }
				}
				else if (displayMode == 1) {
    				sellerNameStr = invoice.getString("remarkItem");
				}
				else if (displayMode == 2) {
                    sellerNameStr = invoice.getString("invNumber");
                    if (invoice.has("donationState") && invoice.getInt("donationState") == 1) {
                        sellerNameStr = sellerNameStr.substring(0, 7) + "***";
                    }
				}
				
				holder.sellerName.setText(sellerNameStr);
				holder.sellerName.setTag(invoice);
				
				if (!invoice.isNull("invAmount")) {
    				holder.totalMoney.setText(invoice.getString("invAmount"));
				}
				
				if (deleteMode) {
				    // The listener is attached before setChecked, so any change made by setChecked
				    // reaches the listener, which writes back the value just read from
				    // deleteChecked.
				    holder.deleteBox.setOnCheckedChangeListener(new DeleteCheckListener(this, position));
				    
				    // Only invoices uploaded by the user with a known random number can be deleted
    			    if (invoice.has("uploadByUser") && invoice.getBoolean("uploadByUser") && invoice.has("randomNumber") && !invoice.getString("randomNumber").equals("xxxx")) {
                        
            			holder.deleteBox.setVisibility(View.VISIBLE);
            			// Redrawing shows the row's own mark, which toggleSelectAll sets for
            			// every deletable row.
            			holder.deleteBox.setChecked(deleteChecked[position]);

        			    visibleDeleteCount += 1;
    			    } else {
            			// Rows failing that test get a hidden, unchecked box; toggleSelectAll uses
            			// the same test when marking all rows.
            			holder.deleteBox.setVisibility(View.GONE);
            			holder.deleteBox.setChecked(false);
    			    }

				} else {
					// Outside delete mode no listener is attached, so unchecking this box leaves
					// deleteChecked untouched.
					holder.deleteBox.setVisibility(View.GONE);
					holder.deleteBox.setChecked(false);
					AppLog.log("MyInvoiceListAdapter3", "[" + position + "] delCheckArr=" + deleteChecked[position]);
				}

				rowView.setOnClickListener(new InvoiceItemClickListener(this, invoice, position));
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return rowView;
	}

	/**
	 * Steps back one invoice and opens it; from position 0 it wraps to the last one, so with 5
	 * invoices 0 becomes 4. With nothing selected (-1) it does nothing.
	 */
	public void showPrevious() {
		if (invoiceArray != null && selectedPosition != -1 && selectedPosition > 0) {
				--selectedPosition;
				try {
					owner.openDetail(invoiceArray.getJSONObject(selectedPosition), selectedPosition);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
		}
		else if (invoiceArray != null && selectedPosition == 0) {
		    // wrap around to the last invoice
		    selectedPosition = invoiceArray.length() - 1;
            try {
                owner.openDetail(invoiceArray.getJSONObject(selectedPosition), selectedPosition);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
		}
	}

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Steps forward one invoice and opens it; from the last it wraps to 0, so with 5 invoices 4
     * becomes 0. From -1 the first branch applies and opens the first invoice.
     */
    public void showNext() {
		if (invoiceArray != null && selectedPosition < invoiceArray.length() - 1) {
			++selectedPosition;
				try {
					owner.openDetail(invoiceArray.getJSONObject(selectedPosition), selectedPosition);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
		}
		else if (invoiceArray != null && selectedPosition == invoiceArray.length() - 1) {
		    // wrap around to the first invoice
		    selectedPosition = 0;
            try {
                owner.openDetail(invoiceArray.getJSONObject(selectedPosition), selectedPosition);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * Label i belongs to mode i; each label highlights its own segment by leaving it out of the
	 * grey font tag.
	 */
	public void cycleSummaryMode(TextView label) {
	    String[] labels = new String[] {
	        "商店<font color=#8f8b72>/商品/發票</font>",
	        "<font color=#8f8b72>商店/</font>商品<font color=#8f8b72>/發票</font>",
	    "<font color=#8f8b72>商店/商品/</font>發票"
	    };
	    
		++displayMode;
		if (displayMode > 2) {
			displayMode = 0;
		}
		label.setText(Html.fromHtml(labels[displayMode]));
		notifyDataSetChanged();
	}

	/**
	 * Leaving delete mode resets selectAll, so the next toggleSelectAll turns marking on; the
	 * marks already in deleteChecked are kept but hidden.
	 */
	public void setDeleteMode(boolean deleting) {
		deleteMode = deleting;
		if (!deleteMode) {
			selectAll = false;
		}
		notifyDataSetChanged();
	}

    /**
     * Flips selectAll, then rewrites every mark: when on, each deletable invoice is marked and the
     * others are cleared; when off, all are cleared. For example, with 3 invoices where only the
     * second is deletable, turning it on gives false, true, false.
     */
    public void toggleSelectAll() {
        selectAll = !selectAll;
 
        if (deleteChecked != null) {

            //
            // Mark every deletable invoice, or clear all marks
            //
            try {
                for (int i = 0; i < deleteChecked.length; i++) {
                    if (invoiceArray != null) {
                        JSONObject invoice = invoiceArray.getJSONObject(i);
                        if (selectAll) {
                        	// turning select all on

                        	if (invoice.has("uploadByUser") && invoice.getBoolean("uploadByUser") && invoice.has("randomNumber") && !invoice.getString("randomNumber").equals("xxxx")) {
                            	deleteChecked[i] = true;
                    	    } else {
                    		    deleteChecked[i] = false;
                    	    }

                        } else {
                    	// turning select all off
                    		deleteChecked[i] = false;
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        AppLog.log("MyInvoiceListAdapter", "isSelectAllDelBox=" + selectAll);
        notifyDataSetChanged();
    }

    /**
     * Concatenates one invYear, invPeriod and invNumber triple per marked invoice, each starting
     * with an ampersand; two marks give two triples in list order.
     */
    public void deleteSelected() {
        if (deleteChecked != null) {
            String deleteInvoice = "";
            for (int i = 0; i < deleteChecked.length; i++) {
                try {
                    if (deleteChecked[i]) {
                        JSONObject invoice = invoiceArray.getJSONObject(i);
                        deleteInvoice += "&invYear=" + invoice.getString("invYear") + "&invPeriod=" + invoice.getString("invPeriod")
                        + "&invNumber=" + invoice.getString("invNumber");
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            AppLog.log("MyInvoiceListAdapter", "deleteInvoice=" + deleteInvoice);
            
            if (deleteInvoice.length() > 0) {
                  InvoiceApi2.deleteUserInvoice(new DeleteResponseCallback(this), deleteInvoice);
            }
        }
    }

	/**
	 * Counts the marks and shows the count in a confirmation dialog, even when it is 0; the choice
	 * goes to ConfirmDeleteListener or CancelDeleteListener.
	 */
	public void confirmDelete() {
	
		if (deleteChecked != null) {
		    int checkedCount = 0;
            for (int i = 0; i < deleteChecked.length; i++) {
               if (deleteChecked[i]) {
                   checkedCount += 1;
               }
               AppLog.log("MyInvoiceListAdapter", "[" + i + "] delCheckArr=" + deleteChecked[i]);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(DroidInvoiceActivity.instance);
            
            builder.setTitle("刪除發票");
            // Not cancelable, so only the two buttons can close the dialog.
            builder.setMessage("您共選了 " + checkedCount + " 張發票，是否確認刪除？").setCancelable(false)
                    .setPositiveButton("確定", new ConfirmDeleteListener(this)).setNegativeButton("取消", new CancelDeleteListener(this));
            AlertDialog alert = builder.create();
            alert.show();
		}
	}
}
