/*
 * Caches the three text views of one search row for reuse.
 */
package com.belsanor.einvoice.search;

import android.widget.TextView;

public class ResultViewHolder {
	
	// 标题  
	TextView titleView;
	// 描述
	TextView descView;
	// 金额
	TextView moneyView;
	
}
