/*
 * Robolectric tests for manual invoice entry and for photographing paper invoices, run in native
 * graphics mode with PaperCamera in place of Robolectric's camera shadow. openManualEntry logs in,
 * launches the app and follows a menu item to the entry screen; openCamera follows the entry
 * screen's menu item to CamActivity. shoot places a blank JPEG of a given size in
 * PaperCamera.picture, taps capture and returns the gallery intent the upload starts; the gallery
 * and share tests build that intent into activities. Results are checked in the stub server's
 * state for PHONE, in saved files, toasts and dialogs. PaperCamera's fields are static and shared
 * by every test.
 */
package com.dorrirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsanor.einvoice.AppTestBase;
import com.belsanor.einvoice.R;
import com.dorrirel.activity.CamActivity;
import com.dorrirel.activity.MyGalleryActivity;
import com.dorrirel.activity.ShareEditActivity;
import com.dorrirel.scaninvoice.ManulInvoiceActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 11: manual invoice entry, and photographing a paper invoice with its gallery and share screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ManualEntryTest.PaperCamera.class)
public class ManualEntryTest extends AppTestBase {
	/**
	 * Indexed by two-month period, which is Calendar.MONTH / 2. For example, month index 4 gives
	 * period 2, shown as "5-6".
	 */
	private static final String[] RANGES = { "1-2", "3-4", "5-6", "7-8", "9-10", "11-12" };

	/** Robolectric's camera, with the colour effects given (none when null), taking the picture the test holds up to it. */
	@Implements(Camera.class)
	public static class PaperCamera extends ShadowCamera {
		/**
		 * JPEG bytes passed to the jpeg callback on the next takePicture; shoot sets them.
		 */
		static byte[] picture;
		/**
		 * Comma-separated list reported as effect-values. Null removes the key, so the camera
		 * appears to have no colour effects; a test that nulls it restores it afterwards.
		 */
		static String effects = "none,mono,sepia";

		@Implementation
		protected Camera.Parameters getParameters() {
			Camera.Parameters params = super.getParameters();
			// Every getParameters call rewrites effect-values, so a change to effects shows on the
			// next read.
			if (effects != null)
				params.set("effect-values", effects);
			else
				params.remove("effect-values");
			return params;
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// The jpeg callback is withheld from super and called directly with picture, so the
			// activity receives the test's bytes at once. A null jpeg callback throws a
			// NullPointerException here.
			super.takePicture(shutter, raw, null);
			jpeg.onPictureTaken(picture, null);
		}
	}

	@Test
	public void manualEntryPicksPeriodAndStoreAndAddsTheInvoice() throws Exception {
		ManulInvoiceActivity manual = openManualEntry();
		Calendar now = Calendar.getInstance();
		// The screen shows the year as the Gregorian year minus 1911, and the period is the
		// two-month index.
		int roc = now.get(Calendar.YEAR) - 1911, period = now.get(Calendar.MONTH) / 2;
		String current = roc + "年" + RANGES[period] + "月";
		assertEquals(current, text(manual, R.id.new_invoice_issue));
		click(manual, R.id.prvIssue);
		// Going back from period 0 wraps to 11-12 of the previous year.
		assertEquals(period == 0 ? (roc - 1) + "年11-12月" : roc + "年" + RANGES[period - 1] + "月", text(manual, R.id.new_invoice_issue));
		click(manual, R.id.nxtIssue);
		assertEquals(current, text(manual, R.id.new_invoice_issue));

		// A number too short for the format triggers the format alert instead of saving.
		type(manual, R.id.new_invoice_no, "ZZ2468");
		click(manual, R.id.save_invoice_but);
		AlertDialog alert = awaitDialog("格式有誤");
		// owner() unwraps the dialog's context to check that the alert belongs to the entry
		// screen.
		assertSame("the alert is on the manual-entry screen", manual, owner(alert));
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// A lowercase number is accepted and stored in uppercase, as the lookup of ZZ24681357
		// below shows.
		type(manual, R.id.new_invoice_no, "zz24681357");
		type(manual, R.id.new_invoice_rnd, "1234");
		type(manual, R.id.new_invoice_price, "150");
		click(manual, R.id.storebut);
		AlertDialog stores = awaitDialog("發票商家查詢");
		// The store is chosen by tapping its name in the search dialog, then confirmed with the
		// positive button.
		find(stores.getWindow().getDecorView(), "城市咖啡館").performClick();
		stores.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("城市咖啡館", text(manual, R.id.new_invoice_sellername));

		click(manual, R.id.save_invoice_but);
		await(() -> "發票新增成功。".equals(ShadowToast.getTextOfLatestToast()));
		// After the success toast, a further alert is closed with its neutral button. The form
		// then resets to an empty number and the current period.
		awaitDialog("48小時").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertEquals("", text(manual, R.id.new_invoice_no));
		assertEquals(current, text(manual, R.id.new_invoice_issue));

		JSONObject added = invoice("ZZ24681357");
		// The server receives the Gregorian year, not the shown year offset by 1911.
		assertEquals(now.get(Calendar.YEAR), added.getInt("invYear"));
		assertEquals("the period sent after the alert is still the one shown", period, added.getInt("invPeriod"));
		assertEquals("城市咖啡館", added.getString("sellerName"));
		assertEquals(150, added.getInt("amount"));
		assertEquals("1234", added.getString("randomNumber"));
	}

	@Test
	public void paperInvoiceIsPhotographedAndUploaded() throws Exception {
		ManulInvoiceActivity manual = openManualEntry();
		// The leading space is dropped and the letters uppercased in the stored photo's number.
		type(manual, R.id.new_invoice_no, " ab12345678");
		CamActivity cam = openCamera(manual);
		// The activity's private camera field is read by reflection, to inspect its shadow.
		Camera camera = ReflectionHelpers.getField(cam, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		assertNotNull(shadowOf(camera).getPreviewDisplay());
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		screenshot("camera", cam.getWindow().getDecorView());

		// A long press on the capture button requests autofocus.
		assertTrue(cam.findViewById(R.id.captureimg).performLongClick());
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());

		View effects = cam.findViewById(R.id.coloreffectbut);
		// The flash button is taken as the first child of the effects button's parent. Each click
		// toggles it between on and off.
		ImageView flash = (ImageView) ((ViewGroup) effects.getParent()).getChildAt(0);
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.getParameters().getFlashMode());
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

		// A camera without colour effects opens no list.
		PaperCamera.effects = null;
		// The popup reference is compared; if the latest popup is unchanged, the click opened
		// none.
		PopupWindow before = shadowOf(cam.getApplication()).getLatestPopupWindow();
		effects.performClick();
		assertSame(before, shadowOf(cam.getApplication()).getLatestPopupWindow());
		PaperCamera.effects = "none,mono,sepia";
		effects.performClick();
		PopupWindow popup = shadowOf(cam.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_dialog);
		// The list shows the effect values in order, so item 1 is "mono". Picking it sets the
		// colour effect and dismisses the popup.
		assertEquals("mono", list.getAdapter().getItem(1));
		shadowOf(list).performItemClick(1);
		assertEquals("mono", camera.getParameters().getColorEffect());
		assertFalse(popup.isShowing());

		// A 70x50 picture is uploaded; the camera screen finishes and starts the gallery.
		Intent gallery = shoot(cam, 70, 50);
		assertEquals("照片上傳成功", ShadowToast.getTextOfLatestToast());
		assertTrue(cam.isFinishing());
		assertEquals(MyGalleryActivity.class.getName(), gallery.getComponent().getClassName());

		JSONArray photos = stub("GET", "state?phone=" + PHONE).getJSONArray("photos");
		assertEquals(1, photos.length());
		assertEquals("AB12345678", photos.getJSONObject(0).getString("invNumber"));
		assertEquals("" + Calendar.getInstance().get(Calendar.YEAR), photos.getJSONObject(0).getString("invYear"));
		// The stored photo's URL comes from the gallery intent's picall JSON. The image is cropped
		// to a square of the shorter side, so 70x50 becomes 50x50.
		BufferedImage stored = ImageIO.read(new URL(new JSONObject(gallery.getStringExtra("picall")).getJSONArray("photos").getJSONObject(0).getString("url")));
		assertEquals("the shorter side makes the square", 50, stored.getWidth());
		assertEquals(50, stored.getHeight());
	}

	@Test
	public void galleryShowsThePicturesTakenAndOpensOne() throws Exception {
		ManulInvoiceActivity manual = openManualEntry();
		type(manual, R.id.new_invoice_no, "AB12345678");
		shoot(openCamera(manual), 70, 50);
		// Two photos are taken, 70x50 and then 90x60. The gallery built from the second upload's
		// intent shows both thumbnails and the latest photo in full, squared to 60.
		MyGalleryActivity gallery = Robolectric.buildActivity(MyGalleryActivity.class, shoot(openCamera(manual), 90, 60)).setup().get();
		LinearLayout thumbs = (LinearLayout) gallery.findViewById(R.id.myGallery);
		assertEquals(2, thumbs.getChildCount());
		ImageView full = (ImageView) gallery.findViewById(R.id.imgview);
		await(() -> width(full) == 60);
		assertEquals(View.INVISIBLE, gallery.findViewById(R.id.textview).getVisibility());
		await(() -> width((ImageView) thumbs.getChildAt(0)) == 50);

		// Tapping the first thumbnail shows that photo in full, 50 wide.
		thumbs.getChildAt(0).performClick();
		await(() -> width(full) == 50);
	}

	@Test
	public void shareEditSavesTheSnapshotToTheAlbum() throws Exception {
		ManulInvoiceActivity manual = openManualEntry();
		type(manual, R.id.new_invoice_no, "AB12345678");
		MyGalleryActivity gallery = Robolectric.buildActivity(MyGalleryActivity.class, shoot(openCamera(manual), 70, 50)).setup().get();
		find(gallery.getWindow().getDecorView(), "分享").performClick();
		// The share screen's intent is read through the main activity's shadow.
		ShareEditActivity share = Robolectric.buildActivity(ShareEditActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		idle();
		find(share.getWindow().getDecorView(), "儲存").performClick();

		// Saving writes exactly one file under DCIM/cloud on external storage, sized like myview.
		// It also inserts a row at the external images URI.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/cloud").listFiles();
		assertEquals(1, saved.length);
		Bitmap snapshot = BitmapFactory.decodeFile(saved[0].getPath());
		View myview = share.findViewById(R.id.myview);
		assertEquals(myview.getWidth(), snapshot.getWidth());
		assertEquals(myview.getHeight(), snapshot.getHeight());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(share.getContentResolver()).getInsertStatements().get(0).getUri());
	}

	private ManulInvoiceActivity openManualEntry() throws Exception {
		loggedIn();
		launch();
		// clickMenuItem returns true only if item 2 exists; that item starts the manual entry
		// screen.
		assertTrue(shadowOf(activity).clickMenuItem(2));
		return Robolectric.buildActivity(ManulInvoiceActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
	}

	private static CamActivity openCamera(ManulInvoiceActivity manual) {
		// Menu item 1 of the entry screen starts the camera.
		assertTrue(shadowOf(manual).clickMenuItem(1));
		return Robolectric.buildActivity(CamActivity.class, shadowOf(manual).getNextStartedActivity()).setup().get();
	}

	/** Takes a picture of the given size and returns the gallery the upload opens. */
	private static Intent shoot(CamActivity cam, int width, int height) throws Exception {
		// A blank RGB image of the given size is encoded as JPEG, so only its size matters to the
		// assertions.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		PaperCamera.picture = out.toByteArray();
		cam.findViewById(R.id.captureimg).performClick();
		// peek leaves the intent in place, so the following get can consume and return it.
		await(() -> shadowOf(cam).peekNextStartedActivity() != null);
		return shadowOf(cam).getNextStartedActivity();
	}

	/**
	 * Unlike a lookup that returns null, this one throws AssertionError when the number is not
	 * among the stub's invoices.
	 */
	private static JSONObject invoice(String number) throws Exception {
		JSONArray invoices = stub("GET", "state?phone=" + PHONE).getJSONArray("invoices");
		for (int i = 0; i < invoices.length(); i++)
			if (invoices.getJSONObject(i).getString("invNumber").equals(number))
				return invoices.getJSONObject(i);
		throw new AssertionError("no invoice " + number);
	}

	/**
	 * Walks ContextWrapper base contexts until reaching an Activity. A non-wrapper, non-activity
	 * context in the chain throws ClassCastException.
	 */
	private static Activity owner(AlertDialog dialog) {
		Context context = dialog.getContext();
		while (!(context instanceof Activity))
			context = ((ContextWrapper) context).getBaseContext();
		return (Activity) context;
	}

	/**
	 * Returns -1 when the drawable is missing or not a bitmap, so awaits keep polling until the
	 * image arrives.
	 */
	private static int width(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
	}

	/**
	 * Depth-first search comparing characters with contentEquals, so styled text also matches.
	 * Returns the first match or null.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Runs the work the click posted, so dialogs and text changes exist before the next
		// assertion.
		idle();
	}
}
