/*
 * Handles a long press on the phone barcode by showing a toast with the shared carrier code and
 * then copying that code to the system clipboard. It reads both the code and the context from
 * static fields of DroidInvoiceActivity, not from the pressed view.
 */
package com.belsanor.einvoice;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

class BarcodeCopyListener implements View.OnLongClickListener
{
	BarcodeCopyListener(PhoneBarcodeView owner) {
		this.owner = owner;
	}

	private final PhoneBarcodeView owner;

	@Override
	public boolean onLongClick(View v) {
		// 长按操作
				
				 Toast.makeText(DroidInvoiceActivity.instance,    
						 DroidInvoiceActivity.generalCarrierCode + "複製成功",Toast.LENGTH_SHORT).show(); 
				
				// The ClipData-based clipboard API exists only from API 11, so older devices fall
				// back to the deprecated text ClipboardManager, which takes plain text directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

					// >=11版本的复制操作
					ClipboardManager clipboard =(ClipboardManager)DroidInvoiceActivity.instance.getSystemService
					(Context.CLIPBOARD_SERVICE);
					// The first argument is only the clip's user-visible label; the copied content
					// is the carrier code.
					ClipData clipData =  ClipData.newPlainText("手機條碼", DroidInvoiceActivity.generalCarrierCode);
					clipboard.setPrimaryClip(clipData);
				} else {
					// <11版本的复制操作
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager)DroidInvoiceActivity.instance.getSystemService(Context.CLIPBOARD_SERVICE); 
					clipboard.setText(DroidInvoiceActivity.generalCarrierCode);
				}
				return true;// 表示这里可监听到长按操作
	}

}
