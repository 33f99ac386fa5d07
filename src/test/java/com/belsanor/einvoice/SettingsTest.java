/*
 * Exercises the settings tab of the main activity and the places its choices reach. These are
 * stored config read through AppLog, the stub's account state, the barcode wallpaper editor, and
 * the two barcode home-screen widgets. Most tests log in, launch and open the tab from the drawer,
 * then click views by id and call idle so the main looper handles what the click posted before
 * anything is asserted. Tests in native graphics mode draw real pixels: the wallpaper test
 * rasterises the barcode view to find its painted bounds and drives it with multi-pointer touch
 * events, and the small-widget test decodes the widget's bars with ZXing.
 */
package com.belsanor.einvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsanor.einvoice.touch.BitmapTouchView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The settings tab, its screens, the barcode wallpaper editor and the two home-screen widgets. */
public class SettingsTest extends AppTestBase {

    private void click(int id) {
        // Clicks and then runs the main looper until idle, so handlers posted by the click have
        // run before the next assertion.
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        // Looks the id up in the whole activity and takes the first match.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in as the account, starts the app and opens the settings tab from the drawer. */
    private void openSettings(String phone) throws Exception {
        loggedIn(phone);
        launch();
        drawerTo("設定");
        // The status label starts with placeholder text; once it changes, the carrier status reply
        // has been applied.
        await(() -> !text(R.id.GovCodeStatus).equals("驗證碼狀態"));
    }

    /** The buttons made in code (no id) under the view, in order. */
    private static List<Button> buttonsWithoutId(View view, List<Button> found) {
        // Visits the tree depth-first in child order, so list indices follow the order in which
        // the views sit in the layout. The same list is filled through the recursion and returned.
        if (view instanceof Button && view.getId() == View.NO_ID)
            found.add((Button) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                buttonsWithoutId(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsShowAccountAndCarrierStatusWithPasscode() throws Exception {
        openSettings(PHONE);
        assertEquals(PHONE, text(R.id.phoneId));
        assertEquals(EMAIL, text(R.id.email));
        assertEquals("1.0", text(R.id.versionCode));
        assertEquals("驗證碼狀態：正常", text(R.id.GovCodeStatus));
        screenshot("settings");
        click(R.id.GovCodeStatusButton);
        awaitDialog("您的共通載具認證碼是");
        // The passcode dialog must include the verifyCode the stub holds for this account.
        assertTrue(dialogText(latestDialog()).contains(stub("GET", "state?phone=" + PHONE).getString("verifyCode")));
    }

    @Test
    public void carrierNeedingReAuthShowsAbnormalAndChangesCodeFromTheAppConfigDialog() throws Exception {
        // The stub marks this account as needing re-authentication, so the app shows the
        // changed-code dialog on launch.
        loggedIn("0922333444");
        launch();
        awaitDialog("您的通用載具驗證碼已變更").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> text(R.id.GovCodeStatus).endsWith("：異常"));
        // Accepting that dialog leaves the app on the settings tab with an abnormal carrier
        // status.
        assertEquals(R.id.tab_setup, activity.currentTabId);

        click(R.id.set_generalCode);
        ((EditText) activity.findViewById(R.id.setting_gc_edit)).setText("a!");
        click(R.id.sendNewGeneratorCode);
        awaitDialog("驗證碼格式錯誤");
        assertTrue(dialogText(latestDialog()).contains("發生錯誤"));
        // Dismissed so the next awaitDialog finds the success dialog rather than this one.
        latestDialog().dismiss();

        ((EditText) activity.findViewById(R.id.setting_gc_edit)).setText("NEW4321");
        click(R.id.sendNewGeneratorCode);
        awaitDialog("設定完成");
        JSONObject account = stub("GET", "state?phone=0922333444");
        // A valid code is stored at the stub, and its re-authentication flag is cleared.
        assertEquals("NEW4321", account.getString("verifyCode"));
        assertFalse(account.getBoolean("shouldReAuth"));
    }

    @Test
    public void allInvoicesMarkedRead() throws Exception {
        openSettings(PHONE);
        click(R.id.haveAllReadBut);
        awaitDialog("發票已全部設為已讀。");
        org.json.JSONArray invoices = stub("GET", "state?phone=" + PHONE).getJSONArray("invoices");
        for (int i = 0; i < invoices.length(); i++)
            assertTrue(invoices.getJSONObject(i).optBoolean("read"));
    }

    @Test
    public void forgetAllSettingsClearsAccountAndShowsPhoneLogin() throws Exception {
        // Device id and love code are stored first so the reset can be seen to clear them as well.
        AppLog.setConfig(RuntimeEnvironment.getApplication(), "DeviceId", "device1");
        AppLog.setConfig(RuntimeEnvironment.getApplication(), "LoveCode", "愛心育幼協會:;919_;");
        openSettings(PHONE);
        click(R.id.reset);
        AlertDialog dialog = awaitDialog("您確認要忘記所有設定嗎？");
        // The forget-all dialog confirms with its negative button.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        for (String key : new String[] { "AccessToken", "PhoneNo", "Email", "GeneralCarrierCode", "DeviceId", "LoveCode" })
            assertNull(key, AppLog.getConfig(activity, key));
        // The reset clears the activity's static login fields as well as the stored config.
        assertNull(DroidInvoiceActivity.accessToken);
        assertNull(DroidInvoiceActivity.generalCarrierCode);
        assertNull(DroidInvoiceActivity.phoneNo);
        // The phone login screen replaces the tabs, and the tab bar is no longer shown.
        assertTrue(screenText().contains("手機號碼登入"));
        assertFalse(activity.findViewById(R.id.tab_bar).isShown());
    }

    @Test
    public void loveCodesAreListedSearchedTickedAndShownOnTheBarcodeTab() throws Exception {
        openSettings(PHONE);
        click(R.id.loveBut);
        // Waits for the love-code list, then checks that both organisations and their codes are
        // listed.
        await(() -> screenText().contains("流浪動物之家"));
        assertTrue(screenText().contains("愛心育幼協會") && screenText().contains("8585"));

        ((EditText) activity.findViewById(R.id.loveNameInput)).setText("流浪");
        // Searching by name keeps only the matching rows.
        click(R.id.searchLoveName);
        assertTrue(screenText().contains("5299"));
        assertFalse(screenText().contains("愛心育幼協會"));
        ((EditText) activity.findViewById(R.id.loveNameInput)).setText("919");
        // Searching by a code number filters the same way.
        click(R.id.searchLoveName);
        assertTrue(screenText().contains("愛心育幼協會"));
        assertFalse(screenText().contains("流浪動物之家"));

        ((View) activity.findViewById(R.id.checkBox1).getParent()).performClick();
        assertEquals("愛心育幼協會:;919_;", AppLog.getConfig(activity, "LoveCode"));
        activity.findViewById(R.id.checkBox1).performClick();
        // Clicking the checkbox itself unticks it and stores an empty string, not null.
        assertEquals("", AppLog.getConfig(activity, "LoveCode"));
        // Ticked again, so the barcode tab has a love code to show.
        activity.findViewById(R.id.checkBox1).performClick();

        drawerTo("手機條碼");
        click(R.id.myLoveBut);
        // The barcode tab shows the chosen name and code separated by a full-width colon.
        assertEquals("愛心育幼協會：919", text(R.id.barcode_loveName));
    }

    @Test
    public void carrierListShowsAttachedCarriers() throws Exception {
        openSettings(PHONE);
        click(R.id.carrierInfo);
        // Waits for the attached-carrier list, which shows the carrier's name, number and type.
        await(() -> screenText().contains("我的悠遊卡"));
        assertTrue(screenText().contains("0012345678") && screenText().contains("悠遊卡"));
        assertTrue(text(R.id.setting_carrier_item_time).contains("2026"));
        // Back returns to the settings page itself.
        activity.onBackPressed();
        idle();
        assertTrue(activity.findViewById(R.id.carrierInfo).isShown());
    }

    @Test
    public void carrierListWithNoneShowsTheNoteAndAttachHelp() throws Exception {
        openSettings("0922333444");
        click(R.id.carrierInfo);
        await(() -> screenText().contains("目前尚無任何附掛載具"));
        // This account has no carriers, so a note is shown. The first button made in code under
        // the list opens the attach help dialog.
        buttonsWithoutId(activity.findViewById(R.id.carrier_list), new ArrayList<>()).get(0).performClick();
        awaitDialog("附掛說明");
    }

    @Test
    public void startScreenChoiceIsSavedAndOpensOnTheNextStart() throws Exception {
        openSettings(PHONE);
        click(R.id.startMenu);
        // In the start-screen dialog, index 1 picks the phone-upload tab; the choice is stored as
        // that tab's id in decimal.
        buttonsWithoutId(awaitDialog("設定起始畫面").getWindow().getDecorView(), new ArrayList<>()).get(1).performClick();
        assertEquals("" + R.id.tab_phoneupload, AppLog.getConfig(activity, "startMenu"));
        click(R.id.startMenu);
        AlertDialog dialog = awaitDialog("設定起始畫面");
        // Index 0 picks the My invoices tab.
        buttonsWithoutId(dialog.getWindow().getDecorView(), new ArrayList<>()).get(0).performClick();
        idle();
        // Choosing an entry closes the dialog.
        assertFalse(dialog.isShowing());
        assertEquals("" + R.id.tab_myinvoice, AppLog.getConfig(activity, "startMenu"));

        // The activity is destroyed and a new one launched; it must open on the saved tab.
        controller.pause().stop().destroy();
        launch();
        assertEquals(R.id.tab_myinvoice, activity.currentTabId);
    }

    /** The bounds of what the view draws, in its own pixels. */
    private static Rect drawn(View view) {
        // The bitmap starts fully transparent, so only what the view draws gets non-zero alpha.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Starts inverted, with left and top beyond the view and right and bottom at -1, so drawn
        // pixels pull each edge in from outside. A view that draws nothing keeps this inverted
        // rectangle.
        Rect bounds = new Rect(view.getWidth(), view.getHeight(), -1, -1);
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (Color.alpha(bitmap.getPixel(x, y)) != 0)
                    bounds.union(x, y);
        return bounds;
    }

    /**
     * Down time shared by every event of one gesture; it is set before ACTION_DOWN.
     */
    private long downTime;

    /** Sends a touch event with the given pointers (id, x, y each). */
    private void touch(View view, int action, float... pointers) {
        // Each pointer takes three floats, so the count is the length divided by three, and
        // leftover floats are ignored.
        int count = pointers.length / 3;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = (int) pointers[3 * i];
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pointers[3 * i + 1];
            coords[i].y = pointers[3 * i + 2];
        }
        // Event time is now. Meta and button state are 0, x and y precision are 1, and device,
        // edge flags, source and flags are 0.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wallpaperEditorMovesTurnsAndScalesTheBarcodeAndSavesItForTheLargeWidget() throws Exception {
        openSettings(PHONE);
        click(R.id.setting_screen_but);
        // Opening the editor shows a help dialog first, which must be closed.
        awaitDialog("手機條碼設定操作說明").dismiss();

        // Robolectric's MediaStore gives a blank 100 x 100 picture for any image picked.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // DCIM is created beforehand; the save is later checked by counting the files in it.
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dcim.mkdirs();

        // The options item with id 3 starts an ACTION_PICK for an image.
        shadowOf(activity).clickMenuItem(3);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image's uri is handed back as a successful result.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.screen_img)).getDrawable()).getBitmap();
        assertTrue(((ImageView) activity.findViewById(R.id.screen_img)).getDrawable() instanceof BitmapDrawable);
        // The barcode overlay is the first child of the editor frame.
        View barcode = ((FrameLayout) activity.findViewById(R.id.barcode_editor_view)).getChildAt(0);
        assertTrue(barcode instanceof BitmapTouchView);

        screenshot("wallpaper_editor");
        Rect start = drawn(barcode);
        // The barcode starts wider than it is tall.
        assertTrue(start.width() > start.height());
        float x = start.exactCenterX(), y = start.exactCenterY();
        downTime = SystemClock.uptimeMillis();
        // Two fingers are placed 20 px either side of the drawn centre, on a horizontal line.
        touch(barcode, MotionEvent.ACTION_DOWN, 0, x - 20, y);
        touch(barcode, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 0, x - 20, y, 1, x + 20, y);
        // Ten moves turn the finger pair a quarter turn in steps of pi/20 while each finger's
        // distance grows from 20 to 26 px. Step 10 gives angle pi/2 and radius 26, with the
        // fingers straight above and below the centre.
        for (int step = 1; step <= 10; step++) {
            double angle = Math.PI / 2 * step / 10, radius = 20 + 0.6 * step;
            float dx = (float) (radius * Math.cos(angle)), dy = (float) (radius * Math.sin(angle));
            touch(barcode, MotionEvent.ACTION_MOVE, 0, x - dx, y - dy, 1, x + dx, y + dy);
        }
        // The lift repeats the last move's positions, so the gesture ends vertical at radius 26.
        touch(barcode, MotionEvent.ACTION_POINTER_UP, 0, x, y - 26, 1, x, y + 26);
        Rect turned = drawn(barcode);
        // A quarter turn makes the barcode taller than wide, and the 26/20 spread scales it by
        // 1.3, so its height must exceed 1.15 times the start width.
        assertTrue(turned.height() > turned.width());
        assertTrue(turned.height() > start.width() * 1.15);

        // The remaining pointer 1 drags from 26 px below the centre by 8 px right and 5 px down
        // per step, ending 48 right and 30 further down.
        for (int step = 0; step <= 6; step++)
            touch(barcode, MotionEvent.ACTION_MOVE, 1, x + 8 * step, y + 26 + 5 * step);
        touch(barcode, MotionEvent.ACTION_UP, 1, x + 48, y + 56);
        Rect moved = drawn(barcode);
        // The drawn centre must move more than 30 right and 20 down, margins below the 48 and 30
        // px dragged.
        assertTrue(moved.exactCenterX() > turned.exactCenterX() + 30);
        assertTrue(moved.exactCenterY() > turned.exactCenterY() + 20);

        click(R.id.saveView);
        awaitDialog("雲端發票-手機桌布(大)");
        assertEquals(PHONE, text(R.id.phoneId));
        // Saving writes exactly one picture into DCIM and shows the large-wallpaper dialog.
        assertEquals(1, dcim.list().length);
        // The widget image is the private file widget_img, which must be wider than the 100 px
        // picked picture.
        Bitmap saved = BitmapFactory.decodeStream(activity.openFileInput("widget_img"));
        assertTrue(saved.getWidth() > 100);

        // The save sends the large-widget action as a broadcast addressed to its provider class.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.belsanor.einvoice.large_widget".equals(i.getAction())).findFirst().get();
        assertEquals(BarcodeLargeWidgetProvider.class.getName(), update.getComponent().getClassName());
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(activity));
        // A widget created now shows the saved image at the same width, with its note hidden.
        View widget = widgets.getViewFor(widgets.createWidget(BarcodeLargeWidgetProvider.class, R.layout.large_widget_layout));
        assertEquals(View.GONE, widget.findViewById(R.id.large_widget_note).getVisibility());
        Bitmap onWidget = ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.large_widget_barcode)).getDrawable()).getBitmap();
        assertEquals(saved.getWidth(), onWidget.getWidth());
        // Tapping the widget starts the main activity.
        widget.performClick();
        assertEquals(DroidInvoiceActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void smallWidgetShowsTheCarrierCodeAsCode39OrItsNote() throws Exception {
        loggedIn();
        // The carrier code the stub holds, which the widget must show once the user is logged in.
        String code = stub("GET", "state?phone=" + PHONE).getString("carrierCode");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        View widget = widgets.getViewFor(widgets.createWidget(BarcodeSmallWidgetProvider.class, R.layout.small_widget_layout));
        assertEquals(View.GONE, widget.findViewById(R.id.small_widget_note).getVisibility());
        // The text under the bars wraps the code in asterisks, the Code 39 start and stop
        // character.
        assertEquals("*" + code + "*", ((TextView) widget.findViewById(R.id.barcode_text)).getText().toString());

        Bitmap bars = ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.small_widget_barcode)).getDrawable()).getBitmap();
        // The bars are copied into a white image 40 px wider, with 20 px of white on each side, so
        // the reader has a quiet zone around them.
        int w = bars.getWidth() + 40, h = bars.getHeight();
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, Color.WHITE);
        bars.getPixels(pixels, 20, w, 0, 0, bars.getWidth(), h);
        BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        // Decoding the bars must give back the carrier code.
        assertEquals(code, new MultiFormatReader().decode(read).getText());
        widget.performClick();
        assertEquals(DroidInvoiceActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // With the stored carrier code removed, a newly created widget shows its note and hides
        // the barcode.
        AppLog.removeConfig(RuntimeEnvironment.getApplication(), "GeneralCarrierCode");
        widget = widgets.getViewFor(widgets.createWidget(BarcodeSmallWidgetProvider.class, R.layout.small_widget_layout));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.small_widget_note).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.small_widget_barcode).getVisibility());
    }
}
