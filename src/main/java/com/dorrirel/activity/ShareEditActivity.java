/*
 * Saves a snapshot of the shareable frame to the gallery. The frame is rendered to a bitmap,
 * written as a JPEG under DCIM/cloud, then registered through MediaStore.
 */
package com.dorrirel.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.InvoiceApi;
import com.belsanor.einvoice.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ShareEditActivity extends Activity {
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		InvoiceApi.setActivity(this);

		setContentView(R.layout.shareedit);
	}

	/**
	 * The frame is captured at its current on-screen size and compressed at JPEG quality 100.
	 */
	public void onFunctionButtonClick(View v) {
		// Create a bitmap screen capture
		Bitmap bitmap;
		FrameLayout frame = (FrameLayout) findViewById(R.id.myview);
		bitmap = captureView(frame);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		byte[] jpegData = bos.toByteArray();
		FileOutputStream fos;
		try {
			File sdCard = Environment.getExternalStorageDirectory();

			final String dcimPath = sdCard.getAbsolutePath() + "/"
					+ Environment.DIRECTORY_DCIM;
			// Create pictures directory if it does not exist
			File dcimDir = new File(dcimPath);
			// mkdir creates only one level, so DCIM is created before its cloud subfolder.
			if (!dcimDir.exists())
				dcimDir.mkdir();

			final String cloudPath = sdCard.getAbsolutePath() + "/"
					+ Environment.DIRECTORY_DCIM + "/cloud";
			// Create cloud directory if it does not exist
			File cloudDir = new File(cloudPath);
			if (!cloudDir.exists())
				cloudDir.mkdir();

			// Naming the file by the current milliseconds gives each save its own file.
			File file = new File(cloudPath, System.currentTimeMillis()
					+ ".jpg");
			AppLog.log("file path=" + file.toString());
			fos = new FileOutputStream(file);
			try {
				fos.write(jpegData);
				fos.flush();
			} finally {
				fos.close();
			}

			// insertImage adds a second copy of the file to the media store so that it appears in
			// the gallery.
			MediaStore.Images.Media.insertImage(getContentResolver(),
					file.toString(), "cloud", "cloud");// save bitmap to album

			AppLog.log("wrote successfull");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			AppLog.showMessage(this, "照片儲存失敗。");
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.showMessage(this, "照片儲存失敗。");
		}
	}

	public void closeInvoiceDetail(View v) {
		finish();
	}

	/**
	 * The bitmap matches the view's laid-out size, so the view must already be measured. A zero
	 * width or height makes createBitmap throw.
	 */
	public static Bitmap captureView(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Drawable bgDrawable = view.getBackground();
		// When the view has no background, it is painted white so transparent areas do not end up
		// undefined in the JPEG.
		if (bgDrawable != null)
			bgDrawable.draw(canvas);
		else
			canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return bitmap;
	}
}
