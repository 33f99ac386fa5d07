/*
 * Settings tab built as a LinearLayout that swaps its whole content: each show method clears its
 * children, inflates one page layout and wires small listener classes that call back into this
 * controller. Shared state lives in DroidInvoiceActivity statics (instance, phoneNo, email,
 * generalCarrierCode, selectedImageUri) and in AppLog config keys, so most methods need
 * DroidInvoiceActivity.instance to be set. Subpages call pushViewId with R.id.tab_setup before
 * they replace the content. The favorites page keeps checked entries in the LoveCode config as
 * concatenated "name:;num_;" records. The wallpaper editor renders the carrier barcode to a
 * temporary PNG and reloads it into a BitmapTouchView over the picked image.
 */
package com.belsanor.einvoice;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsanor.einvoice.touch.BitmapTouchView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class also listens for check changes on every favorites checkbox, so each toggle is written
 * straight to the LoveCode config.
 */
public class MainTabController extends LinearLayout implements CompoundButton.OnCheckedChangeListener{
	DroidInvoiceActivity activity;
	/**
	 * Holds the last start-screen dialog so saveStartMenu can close it after a choice.
	 */
	AlertDialog dialog;
	/**
	 * Rows for the favorites page, each read by "name" and "num"; while this is null, showLoveView
	 * shows an empty page.
	 */
	JSONArray loveList = null;
	/**
	 * When null, the favorites page shows every row; otherwise it shows only rows whose name or
	 * num contains this text.
	 */
	String searchKeyword = null;

	public MainTabController(Context context) {
		super(context);
		// The context must be a DroidInvoiceActivity, because any other context fails this cast.
		this.activity = (DroidInvoiceActivity) context;
	}
	

	/** The wallpaper editor when an image was picked, otherwise the settings list. */
	void show() {
		// showScreenEditor sets selectedImageUri back to null when it ends, so the next call shows
		// the settings list unless a new image has been picked.
		if (DroidInvoiceActivity.selectedImageUri != null)
			showScreenEditor();
		else
			showSettingView();
	}

	/**
	 * Rebuilds the main settings list by filling in the phone, email and app version, wiring each
	 * row to its listener, and starting a gov-code status request whose reply goes to
	 * GovCodeStatusCallback.
	 */
	public void showSettingView(){
		removeAllViews();
		LinearLayout layout = (LinearLayout) LinearLayout.inflate(
				getContext(), R.layout.setting_view, null);
		this.addView(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		
		// These lookups go through this view's findViewById, so they only work after the inflated
		// layout has been added above.
		TextView txv;
		txv = (TextView) findViewById(R.id.phoneId);
		txv.setText(DroidInvoiceActivity.phoneNo);
		
		txv = (TextView) findViewById(R.id.email);
		txv.setText(DroidInvoiceActivity.email);
		// The version stays empty if the package lookup fails.
		String version="";
		try {
			version = DroidInvoiceActivity.instance.getPackageManager().
					getPackageInfo(DroidInvoiceActivity.instance.getPackageName(), 0).
					versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		txv = (TextView) findViewById(R.id.versionCode);
		txv.setText(version);

		findViewById(R.id.set_generalCode).setOnClickListener(new GeneralCodeClickListener(this));

		findViewById(R.id.haveAllReadBut).setOnClickListener(new MarkAllReadListener(this));

		findViewById(R.id.reset).setOnClickListener(new RefreshClickListener(this));

		findViewById(R.id.loveBut).setOnClickListener(new InvoiceListClickListener(this));

		findViewById(R.id.carrierInfo).setOnClickListener(new LoadListClickListener(this));

		// A new status request is sent each time the settings list is shown.
		InvoiceApi2.getUserGovCode(new GovCodeStatusCallback(this));

		findViewById(R.id.startMenu).setOnClickListener(new ActionClickListener(this));
		
		findViewById(R.id.setting_screen_but).setOnClickListener(new BarcodeHelpClickListener(this));

	}

	//具體顯示啟動首頁的對話盒內容
	final void showStartScreenDialog() {

		// Builds a dialog with two buttons, each of which stores a start tab through
		// saveStartMenu, plus a positive button that only closes it; setCancelable(false) blocks
		// dismissing it by back press.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("設定起始畫面");
		LinearLayout buttonGroupLayout = new LinearLayout(DroidInvoiceActivity.instance);
		buttonGroupLayout.setOrientation(LinearLayout.VERTICAL);

		Button button = new Button(DroidInvoiceActivity.instance); 
		button.setText(""); 
		buttonGroupLayout.addView(button);
		button.setOnClickListener(new MyInvoiceTabListener(this));

		button = new Button(DroidInvoiceActivity.instance); 
		button.setText("");
		button.setOnClickListener(new PhoneUploadClickListener(this));

		buttonGroupLayout.addView(button);

		builder.setView(buttonGroupLayout);			
		builder.setCancelable(false).setPositiveButton("", new StartScreenCancelListener(this));

		// The dialog is kept in the field so saveStartMenu can cancel it from a button listener.
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Closes the start-screen dialog if one exists, then stores the tab's resource id as a decimal
	 * string under the startMenu key.
	 */
	void saveStartMenu(int menuItem){
		if (dialog != null) {
			dialog.cancel();
		}
		AppLog.setConfig(DroidInvoiceActivity.instance, "startMenu", ""
				+ menuItem);
	}

	//清除設定對話盒的產生方法
	final void showClearSettingsDialog() {

		// The confirmation cannot be dismissed by the back key, so the user has to press a button;
		// only the ClearSettingsConfirmListener button erases anything.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("");
		builder.setMessage("您確認要忘記所有設定嗎？")
		.setCancelable(false).setPositiveButton("", new ClearSettingsCancelListener(this))
		.setNegativeButton("", new ClearSettingsConfirmListener(this));

		AlertDialog alert = builder.create();
		alert.show();
	}

	//清除所有個人相關設定值
	public static void clearAllSettings() {

		// Removes each personal config key, then nulls the matching static copies in
		// DroidInvoiceActivity so the in-memory state agrees with storage; some keys, such as
		// LoveCode and PushId, have no static copy to clear.
		AppLog.removeConfig(DroidInvoiceActivity.instance, "AuthCode");
		AppLog.removeConfig(DroidInvoiceActivity.instance, "DeviceId");
		AppLog.removeConfig(DroidInvoiceActivity.instance, "PhoneNo");
		AppLog.removeConfig(DroidInvoiceActivity.instance, "Email");
		AppLog.removeConfig(DroidInvoiceActivity.instance, "GeneralCarrierCode");
		AppLog.removeConfig(DroidInvoiceActivity.instance, "PushId");
		AppLog.removeConfig(DroidInvoiceActivity.instance, "AccessToken");
		AppLog.removeConfig(DroidInvoiceActivity.instance, "LoveCode");
		AppLog.removeConfig(DroidInvoiceActivity.instance, "LoveName");
		AppLog.removeConfig(DroidInvoiceActivity.instance, "IsSaved");
		AppLog.removeConfig(DroidInvoiceActivity.instance, "ScanSuccessMsg");
		AppLog.removeConfig(DroidInvoiceActivity.instance, "ShowAddEInvoiceNote");
		AppLog.removeConfig(DroidInvoiceActivity.instance, "AccountStatus");
		DroidInvoiceActivity.authCode = null;
		DroidInvoiceActivity.deviceId = null;
		DroidInvoiceActivity.phoneNo = null;
		DroidInvoiceActivity.accessToken = null;
		DroidInvoiceActivity.email = null;
		DroidInvoiceActivity.generalCarrierCode = null;
		// Asks the C2DM service in the Google services package to stop push delivery; the "app"
		// PendingIntent identifies this app to that service.
		Intent intent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
		intent.putExtra("app",  PendingIntent.getBroadcast(DroidInvoiceActivity.instance, 0, new Intent(), 0));
		intent.putExtra("sender", "");
		intent.setPackage("com.google.android.gsf");
		DroidInvoiceActivity.instance.startService(intent); 

	}

	//跳轉條碼編輯畫面
	public void showScreenEditor(){
		// Builds the wallpaper editor, which shows the picked image, renders the carrier barcode
		// off-screen to barcode.dat, and lays the result over the image as a BitmapTouchView.
		DroidInvoiceActivity.pushViewId(R.id.tab_setup);
		removeAllViews();
		LinearLayout layout  = (LinearLayout) LinearLayout.inflate(
				getContext(), R.layout.setting_screen_editor_view, null);
		RelativeLayout editor_layout_view = (RelativeLayout) layout.findViewById(R.id.editor_layout_view);
		FrameLayout barcode_editor_view = (FrameLayout) layout.findViewById(R.id.barcode_editor_view);
		this.addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		findViewById(R.id.goSetView).setOnClickListener(new ResetInvoiceClickListener(this));
		// The save listener gets both the editor and barcode containers so it can work on the
		// combined layout.
		findViewById(R.id.saveView).setOnClickListener(new DesktopBarcodeGuideListener(this,editor_layout_view,barcode_editor_view));

		ImageView screen_img = (ImageView)findViewById(R.id.screen_img);

		// Any failure while loading the image only leaves screen_img empty, and the barcode
		// overlay is still built.
		try {
			Bitmap pic = MediaStore.Images.Media.getBitmap(DroidInvoiceActivity.instance.getContentResolver(), DroidInvoiceActivity.selectedImageUri);
			// Landscape pictures are turned to portrait; for example, a 1600x900 bitmap becomes
			// 900x1600 after the 90-degree rotation.
			if(pic.getWidth() > pic.getHeight()){
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				pic = Bitmap.createBitmap(pic, 0, 0, pic.getWidth(), pic.getHeight(), matrix, true);
			}
			screen_img.setImageBitmap(pic);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}

		// The barcode view is added to the editor only long enough to be rendered, then removed,
		// so the user sees only the bitmap copy.
		Code39TextView barcodeView = new Code39TextView(getContext());
		barcodeView.setTextSize(28);

		editor_layout_view.addView(barcodeView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		barcodeView.setBarcodeText(DroidInvoiceActivity.generalCarrierCode);
		barcodeView.setBackgroundColor(Color.WHITE);
		barcodeView.requestLayout();
		barcodeView.invalidate();
		barcode_editor_view.requestLayout();
		ViewGroup.LayoutParams  lp = barcodeView.getLayoutParams();
		AppLog.log("SettingView", "showScreenEditor", "barcodeText.w="+barcodeView.getWidth() + " "+ barcodeView.getHeight());
		AppLog.log("SettingView", "showScreenEditor", "barcodeText.w="+lp.width + " "+ lp.height);
		// saveBarcodeToFile measures and lays out the view itself, so the rendered size does not
		// depend on whether a layout pass has run yet.
		saveBarcodeToFile(barcodeView);
		editor_layout_view.removeView(barcodeView);
		// This reads back the PNG just written; if the write failed, decodeFile returns null and
		// BitmapTouchView receives null.
		Bitmap bitmapForBarcode = BitmapFactory.decodeFile(getContext().getFilesDir()
				+ "/temp/barcode.dat"); 
		BitmapTouchView touchbitmap = new BitmapTouchView(
				getContext(), bitmapForBarcode);
		barcode_editor_view.addView(touchbitmap);

		// Consumes the picked image so that show() falls back to the settings list next time.
		DroidInvoiceActivity.selectedImageUri = null;
	}

	//顯示歸戶載具條碼的介面
	final void showCarrierView() {
		// Carrier list page that shows an indeterminate progress dialog and requests the user's
		// sub-carrier list, handing CarrierListCallback the dialog and the list container to fill.
		removeAllViews();
		DroidInvoiceActivity.pushViewId(R.id.tab_setup);
		LinearLayout layout = (LinearLayout) LinearLayout.inflate(
				getContext(), R.layout.setting_carrier_view, null);
		this.addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		final ProgressDialog progress = ProgressDialog.show(DroidInvoiceActivity.instance, "", "", true);
		final LinearLayout list = (LinearLayout) layout.findViewById(R.id.carrier_list);
		InvoiceApi2.getUserSubCarrierList(new CarrierListCallback(this, progress, list));
	}

	//點選產生起始載具條碼
	public void showGeneratorCodeView(){
		// Shows the page for submitting a new carrier code, which GovCodeSubmitListener handles.
		DroidInvoiceActivity.pushViewId(R.id.tab_setup);
		final ProgressDialog progress = ProgressDialog.show(DroidInvoiceActivity.instance, "", "", true);
		progress.dismiss();
		removeAllViews();

		LinearLayout layout = (LinearLayout) LinearLayout.inflate(
				getContext(), R.layout.setting_generatorcode_view, null);
		this.addView(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		findViewById(R.id.sendNewGeneratorCode).setOnClickListener(new GovCodeSubmitListener(this));
	}
	
	//最愛頁面顯示
	final void showLoveView() {
		// Favorites page that lists loveList rows filtered by searchKeyword, pre-checks rows whose
		// num is saved in LoveCode, and sends each checkbox toggle to onCheckedChanged.
		DroidInvoiceActivity.pushViewId(R.id.tab_setup);

		final ProgressDialog progress = ProgressDialog.show(DroidInvoiceActivity.instance, "", "", true);
		progress.dismiss();
		removeAllViews();
		LinearLayout layout = (LinearLayout) LinearLayout.inflate(
				getContext(), R.layout.setting_love_view, null);
		this.addView(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		findViewById(R.id.searchLoveName).setOnClickListener(new LoveNameSaveListener(this));

		if(loveList!=null){
			LinearLayout list = (LinearLayout)findViewById(R.id.love_list);
			// LoveCode holds concatenated "name:;num_;" records; splitting on "_;" and then
			// keeping the part after ":;" leaves only the nums, so "A:;111_;B:;222_;" becomes
			// ["111","222"].
			String loveString = AppLog.getConfig(getContext(), "LoveCode");
			String[] loveArr = null;
			if(loveString!=null && loveString.length()>0){
				loveArr = loveString.split("_;"); 
				AppLog.log("LoveString="+loveString);
				AppLog.log("loveArr.length="+loveArr.length);
				// Each record must contain ":;", because this loop runs outside the per-row try.
				for(int k=0;k<loveArr.length;k++){
					loveArr[k] = loveArr[k].split(":;")[1];
					AppLog.log("["+k+"] "+loveArr[k]);
				}
			}

			for(int i=0;i<loveList.length();i++){
				JSONObject row;
				try {
					row = loveList.getJSONObject(i);

					LinearLayout item = (LinearLayout) LinearLayout.inflate(
							getContext(), R.layout.setting_love_item, null);

					TextView nameView;
					nameView = (TextView) item.findViewById(R.id.love_name);
					TextView codeView;
					codeView = (TextView) item.findViewById(R.id.love_code);
					CheckBox checkBox = (CheckBox) item.findViewById(R.id.checkBox1);

					boolean isSearch = true;

					// A null keyword shows every row, and an empty keyword also matches every row
					// because indexOf("") returns 0.
					if(searchKeyword==null){
						isSearch = true;
					}
					else if(searchKeyword!=null){
						if(row.getString("name").indexOf(searchKeyword)>=0){
							isSearch=true;
						}
						else if(row.getString("num").indexOf(searchKeyword)>=0){
							isSearch=true;
						}
						else{
							isSearch = false;
						}
					}

					if(isSearch){

						codeView.setText(row.getString("num"));

						// Stops at the first saved num that matches; a row with no match stays
						// unchecked.
						for(int k=0;loveArr!=null && k<loveArr.length;k++){
							AppLog.log("loveArr="+loveArr[k]);
							if(loveArr[k].equals(row.getString("num"))){
								checkBox.setChecked(true);
								break;
							}
						}

						// Only rows that have both num and name are added, so other rows are built
						// but never shown.
						if(!row.isNull("num") && !row.isNull("name")){
							if(!row.isNull("name")){
								nameView.setText(row.getString("name"));
								
							}
							list.addView(item);
							item.setOnClickListener(new CheckBoxProxyListener(this,checkBox));

						}
					}

					// The listener is attached after the pre-check above, so restoring a saved
					// check does not call onCheckedChanged and append the same record again.
					checkBox.setOnCheckedChangeListener(this);	

				} catch (Exception e) {
					// A missing key or a bad row only skips that row; the other rows are still
					// listed.
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the name and number by fixed child positions in setting_love_item: the checkbox's
        // parent is the row, the row's child 1 holds the code at index 0 and the name at index 1.
        // Reordering that layout breaks these casts.
        LinearLayout row =  (LinearLayout) buttonView.getParent();
        LinearLayout item =  (LinearLayout)row.getChildAt(1);
        TextView loveName =  (TextView)item.getChildAt(1);
        TextView loveNum =  (TextView)item.getChildAt(0);
        String loveStr = loveName.getText().toString();
        String numStr = loveNum.getText().toString();
        AppLog.log("LoveStrring onCheckChanged name="+loveStr+" code="+numStr+"  "+isChecked);
		// Checking appends a record and unchecking removes it, each built from the text currently
		// displayed.
		if(isChecked){
			addLoveItem(loveStr,numStr);
		}
		else{
			removeLoveItem(loveStr,numStr);
		}

	}
	
	/**
	 * Appends "name:;num_;" without looking for an existing copy; for example, name X and num 123
	 * add "X:;123_;", and adding them twice stores the record twice.
	 */
	private void addLoveItem(String loveName,String loveNum){
		AppLog.log("addLoveItem");
		String loves = "";
		if(AppLog.getConfig(getContext(), "LoveCode")!=null){
			loves = AppLog.getConfig(getContext(), "LoveCode");
			loves+=loveName+":;"+loveNum+"_;";
		}
		else{
			loves=loveName+":;"+loveNum+"_;";
		}
		AppLog.setConfig(getContext(), "LoveCode", loves);
	}
	
	/**
	 * Removes the exact "name:;num_;" record built from the displayed text, and a missing LoveCode
	 * key is saved as an empty string.
	 */
	private void removeLoveItem(String loveName,String loveNum){
		AppLog.log("rmvLoveItem");
		String allLove = "";
		if(AppLog.getConfig(getContext(), "LoveCode")!=null){
			allLove = AppLog.getConfig(getContext(), "LoveCode");
			AppLog.log("rmvLoveItem allLove="+allLove);
			// String.replace drops every copy of the record, so duplicates are removed together; a
			// record whose stored name differs from the displayed name stays.
			if(allLove.contains(loveName+":;"+loveNum+"_;")){
				allLove = allLove.replace(loveName+":;"+loveNum+"_;", "");
				AppLog.log("rmvLoveItem rmv allLove="+allLove);
			}
		}
		else{
			allLove = "";
		}
		AppLog.setConfig(getContext(), "LoveCode", allLove);
	}
	
	/**
	 * Captures the parent of v from its drawing cache, so the image includes v's siblings, then
	 * saves it twice: as a full-quality JPEG in external DCIM and as the private file widget_img.
	 */
	public static void saveViewToImage(View v){
		View view = (View)v.getParent();
		view.setDrawingCacheEnabled(true); 

		Bitmap captionBitmap = view.getDrawingCache();
		FileOutputStream fos = null;
		File path = Environment.getExternalStorageDirectory();

		// The file is named after the current time in milliseconds so that repeated saves do not
		// overwrite each other.
		File setfile = new File(path.getAbsolutePath() + "/"+Environment.DIRECTORY_DCIM+"", System.currentTimeMillis()+".jpg");
		try {
			AppLog.log("SettingView", "saveView","setFile="+setfile.getAbsolutePath()+ "   "+Environment.DIRECTORY_DCIM);
			fos = new FileOutputStream(setfile);
			captionBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			DroidInvoiceActivity.instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
					Uri.fromFile(setfile))); 
			// The private copy is written only if the DCIM write succeeded, because any earlier
			// exception skips these lines.
			fos = DroidInvoiceActivity.instance.openFileOutput("widget_img",Context.MODE_PRIVATE);
			captionBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close(); 

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends an explicit broadcast with a custom action straight to BarcodeLargeWidgetProvider so
	 * the large widget updates.
	 */
	static void sendLargeWidgetBroadcast(){
		Intent widgetUpdate = new Intent("com.belsanor.einvoice.large_widget");
		widgetUpdate.setClass(DroidInvoiceActivity.instance, BarcodeLargeWidgetProvider.class);
		DroidInvoiceActivity.instance.sendBroadcast(widgetUpdate);
	}
	
	/**
	 * Renders the view off-screen and writes it to filesDir/temp/barcode.dat, the path
	 * showScreenEditor reads back.
	 */
	public void saveBarcodeToFile(View view){  
		
		view.buildDrawingCache();
		// UNSPECIFIED specs let the view take its natural size, and the layout at (0,0) gives the
		// drawing cache real bounds even though the view is not laid out on screen.
		int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		Bitmap captionBitmap = view.getDrawingCache(); 

		File barcodeFile = new File(getContext().getFilesDir()+"/temp","barcode.dat");
		FileOutputStream fos = null; 
		try {
			File path = new File(getContext().getFilesDir(),"temp");
			// Creates the temp folder on first use; createNewFile does nothing if the file exists,
			// and FileOutputStream truncates it.
			if(!path.exists()){
				path.mkdir();
			}
			barcodeFile.createNewFile();
			fos = new FileOutputStream(barcodeFile);
			AppLog.log("SettingView", "saveView1",fos+""+captionBitmap); 
			// PNG is lossless, so the quality value 75 has no effect on the output.
			captionBitmap.compress(Bitmap.CompressFormat.PNG, 75, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}		

}
