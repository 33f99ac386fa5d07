/*
 * Full-screen camera screen that previews, crops to a square, compresses and uploads one photo for
 * an invoice, identified by the year and number passed in the launching intent. The camera is
 * opened in onResume and handed to the CameraPreview in the preview frame, then released in
 * onPause or on the back key. The field is set to null after release, so the camera is released
 * only once. Clicks and long clicks on the capture button, and clicks on the effect button, go to
 * listener objects built around this activity. processCapturedBitmap crops a bitmap to a centered
 * square and JPEG-encodes it, and uploadPhoto passes the bytes to InvoiceUploader with the invoice
 * identifiers.
 */
package com.dorrirel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belsanor.einvoice.R;
import com.belsanor.einvoice.InvoiceUploader;
import com.belsanor.einvoice.AppLog;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

public class CamActivity extends Activity {
	
	Context context;
	Activity activity;
	Camera camera;
	CameraPreview cameraPreview;
	ImageView captureButton;
	ImageView colorEffectButton;
	/**
	 * Position in the flash cycle used by onflashclick: 0 selects auto, 1 on, 2 off.
	 */
	int flashMode = 0;
	CamActivity camActivity;
	private LinearLayout popupLayout;
	PopupWindow colorEffectPopup;
	private ListView effectList;
	/**
	 * Invoice identifiers copied from the intent extras in onCreate and sent with every upload.
	 */
	private String invoiceYear = "";
	private String invoiceNumber = "";

	Camera.ShutterCallback shutterCallback = new ShutterListener(this);

	Camera.PictureCallback rawCallback = new EmptyPictureCallback(this);

	private ProgressDialog progressDialog = null;

	/**
	 * Side length of the square output; processCapturedBitmap replaces the 1280 default with the
	 * shorter side of each bitmap it handles.
	 */
	public int squareSize = 1280;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		camActivity = this;
		
		// Registers this activity with InvoiceUploader before any upload can start from it.
		InvoiceUploader.setActivity(this);
		context = this;
		activity = this;
		// The launching intent must carry extras; with none, bundle is null and the lookups below
		// throw.
		Bundle bundle = this.getIntent().getExtras();
		invoiceYear = bundle.getString("invYear");
		invoiceNumber = bundle.getString("invNumber");

		// requestWindowFeature has to be called before setContentView, so the title bar is removed
		// ahead of inflating the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.cammain);

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
	
		
		cameraPreview = new CameraPreview(this, surfaceView);
		cameraPreview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		FrameLayout frame = (FrameLayout) findViewById(R.id.preview);
		frame.addView(cameraPreview);
		cameraPreview.setKeepScreenOn(true);

		// Adding button click event listener
		captureButton = (ImageView) findViewById(R.id.captureimg);
		captureButton.setOnClickListener(new PictureClickListener(this));
		captureButton.setOnLongClickListener(new AutoFocusLongClickListener(this));
		
		colorEffectButton = (ImageView) findViewById(R.id.coloreffectbut);
		colorEffectButton.setOnClickListener(new TapToFocusListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opened on every resume because onPause releases the camera; Camera.open() takes the
		// first back-facing camera.
		camera = Camera.open();		
		camera.startPreview();
		// Rotates the preview display by 90 degrees.
		camera.setDisplayOrientation(90);
		cameraPreview.setCamera(camera);
		
	}

	@Override
	protected void onPause() {
		// The null check, and nulling after release, let onPause follow onKeyDown without
		// releasing the camera a second time.
		if (camera != null) {
			camera.stopPreview();
			// Detaches the preview before release so it no longer holds a camera that is about to
			// be freed.
			cameraPreview.setCamera(null);
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	/**
	 * Releases the camera and closes the activity on the back key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		AppLog.log("CanActivity close");

		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (camera != null) {
				camera.stopPreview();
				cameraPreview.setCamera(null);
				camera.release();
				camera = null;
			}
			finish();
		}
		
		// Returning false reports the key as not consumed, for the back key as well as every other
		// key.
		return false;

	}


	public void uploadPhoto(final byte[] jpegData) {
		AppLog.log("queryInvoiceDetail");

		// Completion is reported to an UploadFinishCallback bound to this activity.
		InvoiceUploader.uploadPhoto(new UploadFinishCallback(this), invoiceYear, invoiceNumber,
				jpegData);

	}

	// resize bitmap
	public Bitmap scaleAndCrop(Bitmap newBitmap, int h, int w) {
		System.gc();
		int w1 = newBitmap.getWidth();
		int h1 = newBitmap.getHeight();

		float w2 = w1;
		float h2 = h1;

		// Both factors take the larger ratio, so the image is scaled uniformly to cover the whole
		// w by h target and the overflow is cut off. Example: a 1280x960 bitmap into 960x960 gives
		// max(0.75, 1.0) = 1.0, so the image stays 1280x960 and left = (960 - 1280) / 2 = -160,
		// trimming 160 pixels from each side.
		float scalex = Math.max((float) w / w1,(float) h / h1);
		float scaley = Math.max((float) w / w1,(float) h / h1);
		w2 = w2 * scalex;
		h2 = h2 * scaley;
		float left = (w - w2) / 2.0F;
		float top = (h - h2) / 2.0F;
		RectF targetRect = new RectF(left, top, left + w2, top + h2);
		// The output has exactly w by h pixels and the source's config; drawing into targetRect,
		// whose negative offsets fall outside the canvas, centers the image.
		Bitmap result = Bitmap.createBitmap(w, h, newBitmap.getConfig());
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(newBitmap, null, targetRect, null);
		return result;
	}

	public void processCapturedBitmap(Bitmap bitmap) {

		// Because the square uses the shorter side, scaleAndCrop's factor works out to 1, so the
		// image is not resized and only the longer dimension is cropped.
		squareSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
		
		AppLog.log("old bitmap width=" + bitmap.getWidth() + " height="
				+ bitmap.getHeight());

		bitmap = scaleAndCrop(bitmap, squareSize, squareSize);

		AppLog.log("new bitmap width=" + bitmap.getWidth() + " height="
				+ bitmap.getHeight());
		

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 applies the least JPEG compression; the whole encoded image is held in
		// memory before upload.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

		uploadPhoto(out.toByteArray());
	}

	/**
	 * Field initializers run in declaration order before onCreate, so this callback already exists
	 * when onCreate starts.
	 */
	Camera.PictureCallback jpegCallback = new PhotoSaveCallback(this);

	public void showColorEffectPopup(int x, int y) {
		
		// Needs an open camera, which exists only between onResume and onPause; at other times
		// camera is null.
		Camera.Parameters params = camera.getParameters();
		
		Vector<String> list = new Vector<String>();
		
		// getSupportedColorEffects() returns null when color effects are unsupported; then there
		// is nothing to choose and no popup opens.
		if (params.getSupportedColorEffects() == null)
			return;
		for(String effect : params.getSupportedColorEffects()){
			list.add(effect);
		}
		
		String[] items = list.toArray(new String[list.size()]);
		
		popupLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog, null);
		effectList = (ListView) popupLayout.findViewById(R.id.lv_dialog);
		effectList.setAdapter(new ArrayAdapter<String>(this, R.layout.text, R.id.tv_text, items));
		
		
		colorEffectPopup = new PopupWindow(this);
		// PopupWindow needs a background drawable for touches outside it to dismiss it; with
		// focusable set, it also takes key events such as back.
		colorEffectPopup.setBackgroundDrawable(new BitmapDrawable());
		// The popup is half the screen width and a fixed 400 pixels high, placed at x and y from
		// the window's top left.
		colorEffectPopup.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);
		colorEffectPopup.setHeight(400);
		colorEffectPopup.setOutsideTouchable(true);
		colorEffectPopup.setFocusable(true);
		colorEffectPopup.setContentView(popupLayout);
		colorEffectPopup.showAtLocation((View) findViewById(R.id.camlayout), Gravity.LEFT| Gravity.TOP, x, y);
		
		
		// The listener gets the same items array the adapter shows, so a clicked position maps
		// directly to an effect name.
		effectList.setOnItemClickListener(new ColorEffectItemClickListener(this, items));
		
	}

	private String[] choiceLabels = { "1", "2", "3", "4", "5" };

	public void onflashclick(View v) {
		
		flashMode++;

		// Keeps the mode in 0..2. Starting from 0, clicks go to 1 (on), then 2 (off), then 0
		// (auto), and repeat.
		flashMode = flashMode % 3;

		ImageView flashButton = (ImageView) v;
		
		if (flashMode == 0) {
			cameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
			flashButton.setImageResource(R.drawable.camflasha);
		} else if (flashMode == 1) {
			cameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
			flashButton.setImageResource(R.drawable.camflashon);
		} else {
			cameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			flashButton.setImageResource(R.drawable.camflashoff);
		}
	
	}

	public void oncancelClick(View v) {
		finish();
	}
 
	

}
