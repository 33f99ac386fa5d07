/*
 * Tests the QR scanner that the drawer's new-invoice row opens, feeding its camera synthetic
 * frames. Dates and periods come from the current date, so the expected text works in any month.
 * left() and right() build the two codes an invoice printer puts side by side, with item names as
 * raw Big5 bytes, and show() paints them into an NV21 preview frame. Robolectric's shadow camera
 * hands that frame to the scanner. Tests then read the result dialog, press its buttons and check
 * the stub service's invoice list for the upload. The static notice flag is set again before every
 * scanner, because one test turns it off.
 */
package com.belsanor.einvoice.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ToggleButton;

import com.belsanor.einvoice.AppTestBase;
import com.belsanor.einvoice.R;
import com.dorrirel.scaninvoice.ManulInvoiceActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Scanning an invoice's two QR codes from the drawer's new-invoice row, and saving it to the cloud.
 */
public class ScannerTest extends AppTestBase {
    /**
     * Preview frame size; show() places two 300-pixel codes side by side inside this width.
     */
    private static final int WIDTH = 640, HEIGHT = 480;

    private ActivityController<ZBarScannerActivity> scannerController;
    private ZBarScannerActivity scanner;
    private Camera camera;

    /** An invoice of the first (odd) month of the last period: its date (ROC yyyMMdd), year and period index. */
    private final LocalDate date = LocalDate.now().withDayOfMonth(15).minusMonths(2 + (LocalDate.now().getMonthValue() + 1) % 2);
    /**
     * Taiwan's ROC year is the Gregorian year minus 1911, zero-padded to three digits, so 15 March
     * 2024 gives "1130315".
     */
    private final String rocDate = String.format("%03d%02d%02d", date.getYear() - 1911, date.getMonthValue(), 15);
    /**
     * Period index 0 to 5 from the odd month: March gives (3 + 1) / 2 - 1 = 1, which the array
     * below maps to "3-4".
     */
    private final String period = "" + ((date.getMonthValue() + 1) / 2 - 1);
    private final String range = new String[] { "1-2", "3-4", "5-6", "7-8", "9-10", "11-12" }[Integer.parseInt(period)];

    /** The left code: number, date, random code, amounts, IDs and check code (77 characters), then the first item. */
    private String left(String number) {
        // The fixed part is 10 + 7 + 4 + 8 + 8 + 8 + 8 + 24 = 77 characters. The two 7 fields
        // match the dialog's "shown 7 of 7 items" line, one item here and six in right().
        return number + rocDate + "4821" + "000000D2" + "000000D2" + "00000000" + "12345678" + "ABCDEFGHIJKLMNOPQRSTUVWX"
                + ":**********:7:7:0:" + big5("咖啡") + ":1:55:";
    }

    /** The right code: "**" and the other items; longer than 77 characters, so either code may be read first. */
    private static String right() {
        return "**" + big5("有機鮮奶") + ":2:35:" + big5("全麥麵包") + ":1:15:" + big5("茶葉蛋") + ":2:10:"
                + big5("鮪魚御飯糰") + ":1:25:" + big5("抽取式面紙") + ":1:10:" + big5("礦泉水") + ":3:10";
    }

    /** Big5 names as an invoice printer puts them in a QR code: raw bytes with no character-set mark. */
    private static String big5(String name) {
        // Each Big5 byte becomes one ISO-8859-1 character, so ZXing, which encodes byte mode in
        // ISO-8859-1 by default, puts the original Big5 bytes into the code.
        return new String(name.getBytes(Charset.forName("Big5")), StandardCharsets.ISO_8859_1);
    }

    /** Logs in, taps the drawer's new-invoice row, and starts the scanner it asks for; its surface comes up and opens the camera. */
    private void openScanner() throws Exception {
        // Static and turned off by the last test, so it is reset here or a later test would see no
        // notice after saving.
        ZBarScannerActivity.noticeEnabled = true;
        loggedIn();
        launch();
        drawerTo("新增發票");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZBarScannerActivity.class.getName(), intent.getComponent().getClassName());
        scannerController = Robolectric.buildActivity(ZBarScannerActivity.class, intent).setup();
        scanner = scannerController.get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        // Robolectric creates no real surface, so the callbacks are fired by hand; the scanner
        // opens and starts the camera from surfaceCreated.
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceCreated(holder);
        // The Camera sits in a private field of the scanner's camera wrapper; after pause and
        // resume it has to be fetched again, because the camera is reopened.
        camera = ReflectionHelpers.getField(scanner.camera, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
    }

    /** Shows the camera a frame holding the codes side by side (NV21, luminance plane first). */
    private void show(String... codes) throws Exception {
        // NV21 has a full luminance plane followed by interleaved chroma at half that size, 640 *
        // 480 * 3 / 2 bytes.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        // Only luminance is painted white; chroma stays zero, which does not matter for decoding.
        Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) 0xFF);
        for (int i = 0; i < codes.length; i++) {
            BitMatrix code = new QRCodeWriter().encode(codes[i], BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++)
                for (int x = 0; x < 300; x++)
                    if (code.get(x, y))
                        frame[(90 + y) * WIDTH + 10 + i * 320 + x] = 0;
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private static Button button(View view, String text) {
        // Depth-first search that returns the first Button with exactly that text, or null.
        if (view instanceof Button && text.equals(((Button) view).getText().toString()))
            return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static void tap(AlertDialog dialog, String text) {
        // If no button has the text, button() returns null and this throws NullPointerException.
        button(dialog.getWindow().getDecorView(), text).performClick();
        idle();
    }

    private JSONArray invoices() throws Exception {
        return stub("GET", "state?phone=" + PHONE).getJSONArray("invoices");
    }

    private static JSONObject find(JSONArray invoices, String number) throws Exception {
        for (int i = 0; i < invoices.length(); i++)
            if (number.equals(invoices.getJSONObject(i).getString("invNumber")))
                return invoices.getJSONObject(i);
        return null;
    }

    @Test
    public void twoCodesAreReadAndAWrongFormatIsRefused() throws Exception {
        openScanner();
        show(left("QZ24681357"), right());
        String text = dialogText(awaitDialog("掃描成功"));
        // The dialog shows the ROC year, the period's month range and the number on the next line.
        assertTrue(text, text.contains(rocDate.substring(0, 3) + "年" + range + "月\nQZ24681357"));
        assertTrue(text, text.contains("隨機碼：4821\n以下秀7項，共7項"));
        assertTrue(text, text.contains("咖啡  x 1   55\n有機鮮奶  x 2   35\n全麥麵包  x 1   15\n茶葉蛋  x 2   10\n"
                + "鮪魚御飯糰  x 1   25\n抽取式面紙  x 1   10\n礦泉水  x 3   10"));
        tap(latestDialog(), "取 消");

        String promotion = "https://www.example.com/promotion/2024/spring-sale?store=1234&campaign=qr-code-at-the-counter";
        show(promotion);
        AlertDialog error = awaitDialog("該發票不符合財政部規定之發票格式，請手動輸入新增！");
        // Locked and back with the error up: the code still in view is read again, with no second error.
        scannerController.pause().resume();
        camera = ReflectionHelpers.getField(scanner.camera, "camera");
        // The scanner's inactivity timer task; the wait below treats a new task object as the sign
        // that the frame shown after resume was handled.
        Object monitor = ReflectionHelpers.getField(scanner, "inactivityMonitor"), timer = ReflectionHelpers.getField(monitor, "inactivityTask");
        show(promotion);
        await(() -> ReflectionHelpers.getField(monitor, "inactivityTask") != timer);
        // The same dialog is still the latest one, so the code read again raised no second error.
        assertSame(error, latestDialog());
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        show(left("QZ24681357"), right());
        awaitDialog("掃描成功");
    }

    @Test
    public void saveUploadsTheInvoiceForItsPeriod() throws Exception {
        openScanner();
        // A right code with a single item; the scanner still pairs it with the left code.
        show(left("QZ13572468"), "**" + big5("可樂") + ":1:30");
        String text = dialogText(awaitDialog("掃描成功"));
        assertTrue(text, text.contains("咖啡  x 1   55\n可樂  x 1   30"));
        tap(latestDialog(), "儲 存");
        // The notice appears after saving, because openScanner() turned it on.
        awaitDialog("!!注意!!");
        JSONObject saved = find(invoices(), "QZ13572468");
        assertNotNull(saved);
        // Uploaded with the Gregorian year and the period index, although the code holds the ROC
        // date.
        assertEquals("" + date.getYear(), saved.get("invYear").toString());
        assertEquals(period, saved.get("invPeriod").toString());
        assertEquals("4821", saved.getString("randomNumber"));
    }

    @Test
    public void cancelTorchManualModeAndNoticeToggle() throws Exception {
        openScanner();
        show(left("QZ11112222"), right());
        tap(awaitDialog("掃描成功"), "取 消");
        // Cancel closes the dialog, and the next frame is read again as a new invoice.
        assertFalse(latestDialog().isShowing());
        show(left("QZ33334444"), right());
        assertTrue(dialogText(awaitDialog("掃描成功")).contains("QZ33334444"));
        tap(latestDialog(), "取 消");

        Camera.Parameters parameters = camera.getParameters();
        // The shadow camera lists no flash modes by default, so the torch toggle would have none
        // to switch to.
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        ToggleButton torch = scanner.findViewById(R.id.torchBtn);
        torch.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        torch.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        scanner.findViewById(R.id.manualMode).performClick();
        // Manual mode starts a separate input screen, and the scanner stays underneath it.
        assertEquals(ManulInvoiceActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
        // Back from there, the camera opens again on the surface that stayed.
        scannerController.pause().resume();
        camera = ReflectionHelpers.getField(scanner.camera, "camera");
        assertTrue(shadowOf(camera).isPreviewing());

        // With the notice off, a save shows no notice, and the next scanner starts with it off.
        scanner.findViewById(R.id.toggleButton1).performClick();
        show(left("QZ55556666"), right());
        tap(awaitDialog("掃描成功"), "儲 存");
        // Turning the notice off is written to the static flag, and the new scanner below starts
        // with its toggle unchecked.
        await(() -> !ZBarScannerActivity.noticeEnabled);
        assertNotNull(find(invoices(), "QZ55556666"));
        assertFalse(dialogText(latestDialog()).contains("!!注意!!"));
        ZBarScannerActivity next = Robolectric.buildActivity(ZBarScannerActivity.class).setup().get();
        assertFalse(((ToggleButton) next.findViewById(R.id.toggleButton1)).isChecked());
    }
}
