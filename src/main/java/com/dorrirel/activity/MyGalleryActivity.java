/*
 * Shows a photo gallery built from a JSON string passed in the launching intent: a row of
 * thumbnails and one large image chosen by an index from the same intent. onCreate reads both
 * extras. loadThumbnails then adds one clickable thumbnail for each entry of the photos array, and
 * loadFullImage loads the selected entry's full-size url into the main image view. Each image is
 * fetched by an ImageLoader with a placeholder drawable. Any parsing or lookup failure is printed
 * and leaves that part of the screen unfilled.
 */
package com.dorrirel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanor.einvoice.DroidInvoiceActivity;
import com.belsanor.einvoice.R;
import com.belsanor.einvoice.InvoiceApi;
import com.belsanor.einvoice.AppLog;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGalleryActivity extends Activity {

	private String photosJson = "";
	LinearLayout galleryLayout;
	/**
	 * Stays -1 until the picindex extra is read; if reading fails it remains -1 and loadFullImage
	 * shows no photo.
	 */
	int photoIndex = -1;
	private Activity activity;
	private Hashtable imageCache = new Hashtable();

	ArrayList photoList = new ArrayList();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppLog.log("MyInvoiceDetailActivity onCreate");

		activity = this;

		InvoiceApi.setActivity(this);
		
		Bundle bundle = this.getIntent().getExtras();

		// A missing extras bundle throws here and is caught. photosJson then stays empty, so both
		// loaders fail their JSON parse and only print the error.
		try {
			photosJson = bundle.getString("picall");
			photoIndex = bundle.getInt("picindex");
		} catch (Exception e) {
			e.printStackTrace();
		}

		setContentView(R.layout.mygallery);

		loadThumbnails(photosJson);
		loadFullImage();
		
	}

	public void loadThumbnails(String json) {
		try {
			JSONObject gallery = new JSONObject(json);

			JSONArray photos = gallery.getJSONArray("photos");

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			layoutParams.setMargins(5, 0, 5, 5);
			// A single 180 by 180 pixel LayoutParams object with margins is shared by every
			// thumbnail.
			layoutParams.width = 180;
			layoutParams.height = 180;
			
			for (int i = 0; i < photos.length(); i++) {

				JSONObject photo = (JSONObject) photos.get(i);
				AppLog.log("thumb_url=" + photo.getString("thumb_url"));

				String url = photo.getString("thumb_url");

				galleryLayout = (LinearLayout) findViewById(R.id.myGallery);

				ImageView img = new ImageView(this);

				img.setLayoutParams(layoutParams);
				// The tag records the thumbnail's position in the photos array.
				img.setTag(i);

				new ImageLoader(img, url ,R.drawable.tab_cloudpage);

				img.setOnClickListener(new GalleryClickListener(this,img));

				// An exception partway through the loop ends it, but thumbnails already added stay
				// on screen.
				galleryLayout.addView(img);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void loadFullImage() {
		try {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(5, 0, 5, 5);
			layoutParams.width = 480;
			layoutParams.height = 480;
			
			
			JSONObject gallery = new JSONObject(photosJson);

			JSONArray photos = gallery.getJSONArray("photos");

			// photoIndex must fall within the photos array; otherwise get throws, the catch skips
			// the rest, and the text view stays visible.
			JSONObject photo = (JSONObject) photos.get(photoIndex);
			AppLog.log("url=" + photo.getString("url"));

			String url = photo.getString("url");

			ImageView img = (ImageView) findViewById(R.id.imgview);

			img.setLayoutParams(layoutParams);

			new ImageLoader(img, url, R.drawable.tab_cloudpage);
			
			TextView textView = (TextView) findViewById(R.id.textview);

			textView.setVisibility(View.INVISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onFunctionButtonClick(View view) {

		Intent intent = new Intent(DroidInvoiceActivity.instance,
				ShareEditActivity.class);

		// Started through DroidInvoiceActivity.instance rather than this activity.
		// FLAG_ACTIVITY_SINGLE_TOP reuses a ShareEditActivity already at the top of the task
		// instead of stacking another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		DroidInvoiceActivity.instance.startActivity(intent);

	}

	public void closeInvoiceDetail(View view) {
		finish();
	}

}
