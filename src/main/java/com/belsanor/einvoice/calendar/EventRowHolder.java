/*
 * Holds one event row's four text views, kept in the row's tag.
 */
package com.belsanor.einvoice.calendar;

import android.widget.TextView;

public class EventRowHolder{
	TextView colorView;
	TextView titleView;
	TextView descView;
	TextView detailButton;
}
