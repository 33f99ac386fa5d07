/*
 * Shows the phone carrier barcode or a love-code barcode, switched by two toggle buttons whose
 * view ids also serve as mode values. Love codes come from the "LoveCode" config, split into
 * entries, and one is chosen at random; the arrow buttons then step through them using loveIndex.
 * The screen-light checkbox sets a config flag that reload reads to raise the window to full
 * brightness or return it to the brightness saved at construction. Barcodes are redrawn by
 * replacing the child of barcode_view with a new Code39TextView each time.
 */
package com.belsanor.einvoice;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

public class PhoneBarcodeView extends LinearLayout implements View.OnClickListener
{

	/**
	 * switchMode also accepts the ids of the toggle buttons, so mode can hold either these
	 * constants or a view id.
	 */
	public static int MODE_PHONE = 0;
	public static int MODE_LOVE = 1;
	public static int MODE_OTHER = 2;

	/**
	 * Static, so each new instance overwrites the value an earlier one captured.
	 */
	public static float savedBrightness = 0.0f;

	public PhoneBarcodeView(Context context)
	{
		super(context);

		barcodeLayout = (LinearLayout) inflate(context, R.layout.phonebarcode_view, null);
		addView(barcodeLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// The window's own attributes object is kept and changed in place, then passed back
		// through setAttributes.
		windowParams = DroidInvoiceActivity.instance.getWindow().getAttributes();
		savedBrightness = windowParams.screenBrightness;

		// Runs after inflation, because switchMode looks up views inside barcodeLayout.
		this.switchMode(MODE_PHONE);// 初始化後，預設顯示MODE_PHONE手機條碼

        CheckBox screen_light_on = (CheckBox) this.findViewById(R.id.screen_light_on);
        screen_light_on.setOnCheckedChangeListener(new ScreenLightListener(this));


        // 開啟生活券功能
        this.findViewById(R.id.mylifeBut).setOnClickListener(new HilifeOpenListener(this));
		this.findViewById(R.id.barcode_view).setOnLongClickListener(new BarcodeCopyListener(this));

	}

	public void setLifeButtonHidden(boolean hidden) {
		Button button = (Button) this.findViewById(R.id.mylifeBut);
		if (hidden) {
			button.setVisibility(View.GONE);
		} else {
			button.setVisibility(View.VISIBLE);
		}
	}
	public WindowManager.LayoutParams windowParams;
	public void reload() {
		AppLog.log("PhoneBarcodeView", "reload SCREEN_LIGHT="+AppLog.getConfig(this.getContext(), "SCREEN_LIGHT"));
		// Only whether the SCREEN_LIGHT key exists matters, not its value.
		if(AppLog.getConfig(this.getContext(), "SCREEN_LIGHT")!=null)
		{
	        ((CheckBox) this.findViewById(R.id.screen_light_on)).setChecked(true);
			
			windowParams.screenBrightness = 1.0f;
			DroidInvoiceActivity.instance.getWindow().setAttributes(windowParams);
			// Redraws the last selected mode, which after a toggle click is that button's id.
			this.switchMode(this.mode);
			
			DroidInvoiceActivity.instance.loadAccountData();
			Handler timeoutHandler = new Handler();
			BrightnessRunnable brightnessRestore = new BrightnessRunnable(this);
			// BrightnessRunnable is posted 45000 ms (45 s) later on the current thread's looper.
			timeoutHandler.postDelayed(brightnessRestore, 45000);
		}
		else
		{
			windowParams.screenBrightness = savedBrightness;
			DroidInvoiceActivity.instance.getWindow().setAttributes(windowParams);
			
			// With the light off, the view ends on the phone barcode.
			this.switchMode(MODE_PHONE);
		}
		
	}

	LinearLayout	barcodeLayout;

	/**
	 * Indexes here match upDrawables and downDrawables: 0 is the phone button, 1 the love button.
	 */
	private int[]	toggleButtonIds	= { R.id.myPhoneBut, R.id.myLoveBut };

	/**
	 * Starts as MODE_PHONE; onClick later stores the clicked view's id here.
	 */
	private int mode = PhoneBarcodeView.MODE_PHONE;
	private int[] upDrawables = { R.drawable.n_bar_but1_up, R.drawable.n_bar_but2_up };
	private int[] downDrawables = { R.drawable.n_bar_but1, R.drawable.n_bar_but2 };

	public void switchMode(int mode)
	{
		AppLog.log("love array > 1=generalCarrierCode"+DroidInvoiceActivity.generalCarrierCode);
		for (int i = 0; i < toggleButtonIds.length; i++)
		{
			// Click listeners are set again on every call.
			this.findViewById(toggleButtonIds[i]).setOnClickListener(this);
		}

		Button myPhoneBut = (Button) this.findViewById(R.id.myPhoneBut);
		Button myLoveBut = (Button) this.findViewById(R.id.myLoveBut);
		// ↓两个键的default值
		myPhoneBut.setBackgroundResource(upDrawables[0]);
		myLoveBut.setBackgroundResource(upDrawables[1]);

		// ↓顯示條碼
		if (barcodeLayout != null && barcodeLayout.findViewById(R.id.barcode_view) != null)
		{
			TextView loveNameTextView = (TextView) barcodeLayout.findViewById(R.id.barcode_loveName);
			loveNameTextView.setText("");
			TextView barcode_left = (TextView) barcodeLayout.findViewById(R.id.barcode_left);
			TextView barcode_right = (TextView) barcodeLayout.findViewById(R.id.barcode_right);
			// The parameter mode shadows the field, so this tests the value passed in.
			if (mode == MODE_PHONE || mode == R.id.myPhoneBut)
			{
				myPhoneBut.setBackgroundResource(downDrawables[0]);
				loveNameTextView.setText("手機條碼：" + DroidInvoiceActivity.generalCarrierCode);

				barcode_left.setVisibility(View.GONE);
				barcode_right.setVisibility(View.GONE);

				LinearLayout view = (LinearLayout) barcodeLayout.findViewById(R.id.barcode_view);
				view.removeAllViews();
				Code39TextView textView = new Code39TextView(this.getContext());

				// Love codes fill both ways.
				view.addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				textView.setBarcodeText(DroidInvoiceActivity.generalCarrierCode);
				textView.setBackgroundColor(Color.WHITE);

				AppLog.log("PhoneBarcodeView", "setToggleBut", "width=" + textView.getWidth());
			}
			else if (mode == MODE_LOVE || mode == R.id.myLoveBut)
			{ // ↓愛心碼
				// The value holds entries split by "_;", each "name:;code"; for example
				// "A:;123_;B:;456_;" gives two entries. With no value the love button stays
				// raised.
				String myLove=AppLog.getConfig(this.getContext(), "LoveCode");
				if (myLove==null)
				{//沒有愛心碼
					showSetLoveCodeDialog();
				}
				else
				{
					myLoveBut.setBackgroundResource(downDrawables[1]);
					// A value without "_;", such as a single entry with no trailing separator, is
					// treated as not set.
					if (myLove.indexOf("_;") == -1)
					{
						showSetLoveCodeDialog();
						return;
					}

					loveCodes = myLove.split("_;");
					Random loveRandom=null;
					// A value of only "_;" splits to an empty array, so nothing is drawn.
					if (loveCodes.length > 0)
					{
						loveRandom=new Random();
						AppLog.log("loveArr.length=" + loveCodes.length);
						// Starts from a random entry; the arrows then step from this index.
						loveIndex = loveRandom.nextInt(loveCodes.length);
						AppLog.log("loveArr.length=" + loveCodes.length + " loveIndex=" + loveIndex);
						String loveStr = loveCodes[loveIndex];
						String[] arr = loveStr.split(":;");
						AppLog.log("loveStr=" +arr);
						// An entry without ":;" has no arr[1] and throws
						// ArrayIndexOutOfBoundsException here.
						loveNameTextView.setText(arr[0] + "：" + arr[1]);

						LinearLayout view = (LinearLayout) barcodeLayout.findViewById(R.id.barcode_view);
						view.removeAllViews();
						Code39TextView textView = new Code39TextView(this.getContext());
						view.addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						textView.setBarcodeText(arr[1]);
						// Arrows appear only for two or more codes, and each call attaches new
						// arrow listeners.
						if (loveCodes.length > 1)
						{
							AppLog.log("love array > 1");
							barcode_left.setVisibility(View.VISIBLE);
							barcode_right.setVisibility(View.VISIBLE);
							barcode_right.setOnClickListener(new RightButtonListener(this));
							barcode_left.setOnClickListener(new LeftButtonListener(this));
						}
					}
				}
			}
		}
	}
	
    /**
     * The dialog cannot be dismissed by back or outside taps, only by one of its two buttons.
     */
    private void showSetLoveCodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DroidInvoiceActivity.instance);
        builder.setMessage("您尚未設定愛心碼，請至設定選單設定愛心碼。").setTitle("尚未設定愛心碼").setCancelable(false).setPositiveButton("立即前往設定", new SetupTabDialogListener(this))
        .setNegativeButton("取消", new CancelDialogListener2(this));
        AlertDialog alert = builder.create();
        alert.show();
        
    }

	/**
	 * Shared by the random pick in switchMode and by both arrow handlers.
	 */
	private int		loveIndex	= 0;
	private String[]	loveCodes;

	final void showNextLoveCode()
	{
		if (loveCodes != null)
		{
			loveIndex++;
			// Wraps forward: with three codes, index 2 becomes 3 and then 0.
			if (loveIndex > loveCodes.length - 1)
				loveIndex = 0;
			String loveStr = loveCodes[loveIndex];
			String[] arr = loveStr.split(":;");
			((TextView) barcodeLayout.findViewById(R.id.barcode_loveName)).setText(arr[0] + "：" + arr[1]);
			LinearLayout view = (LinearLayout) barcodeLayout.findViewById(R.id.barcode_view);
			view.removeAllViews();
			Code39TextView textView = new Code39TextView(this.getContext());
			view.addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			textView.setBarcodeText(arr[1]);
		}
	}

	final void showPreviousLoveCode()
	{
		if (loveCodes != null)
		{
			loveIndex--;
			// Wraps backward: index 0 becomes -1 and then length - 1.
			if (loveIndex == -1)
				loveIndex = loveCodes.length - 1;
			String loveStr = loveCodes[loveIndex];
			String[] arr = loveStr.split(":;");
			((TextView) barcodeLayout.findViewById(R.id.barcode_loveName)).setText(arr[0] + "：" + arr[1]);
			LinearLayout view = (LinearLayout) barcodeLayout.findViewById(R.id.barcode_view);
			view.removeAllViews();
			Code39TextView textView = new Code39TextView(this.getContext());
			view.addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			textView.setBarcodeText(arr[1]);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Stores the button id, not a MODE_ constant, so reload redraws through the id branch of
		// switchMode.
		mode = v.getId();
		this.switchMode(v.getId());
	}
}
