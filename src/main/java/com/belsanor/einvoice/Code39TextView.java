/*
 * A TextView that renders its text in the bundled Code 39 font, so the text appears as a barcode.
 * setBarcodeText wraps a value in the '*' start/stop characters. The constructor fixes font,
 * padding, 24dp size, centred single-line black text and a mostly opaque white background.
 */
package com.belsanor.einvoice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class Code39TextView extends TextView {
	private static int cachedWidth = -1;
	private static int cachedHeight = -1;
	boolean scaleEnabled = true;
	private Rect textBounds = new Rect();
	private float textWidth = 0f;
	
	public Code39TextView(Context context) {
		super(context);
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/code39.ttf");
		 
		this.setTypeface(tf);
		this.setPadding(10, 10, 10, 10);
		this.setGravity(Gravity.CENTER);
		AppLog.log("AndroidBarcodeView", " font_scale");
		this.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 24);	
		this.setTextColor(Color.BLACK);
		// The alpha byte 0xd0 is 208 of 255, about 82% opacity.
		this.setBackgroundColor(0xd0ffffff);
		this.setMaxLines(1);
	}

	        
	@Override
	protected void onDraw(Canvas canvas) 
	{
		        super.onDraw(canvas);
	}
				
	
	public void setBarcodeText(String value) {		
		// Example: "AB12" is set as "*AB12*"; plain setText would skip the wrapping.
		value = "*" + value + "*";
		super.setText(value);
	}
	
}
