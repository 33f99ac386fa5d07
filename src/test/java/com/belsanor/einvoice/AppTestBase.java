package com.belsanor.einvoice;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the app as its host would: the stand-in servers of stubs/ in their own process, seeded
 * afresh before each test, and DroidInvoiceActivity launched with the real manifest and resources.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    protected static final String PHONE = "0912345678", EMAIL = "user@example.com", PASSWORD = "secret1";
    private static final String IP = System.getProperty("stub.ip", "127.0.0.1");
    private static Process server;

    protected ActivityController<DroidInvoiceActivity> controller;
    protected DroidInvoiceActivity activity;

    @Before
    public void startServers() throws Exception {
        if (!listening()) {
            server = new ProcessBuilder("java", "-Dstub.ip=" + IP, "-cp", System.getProperty("stub.classpath"), "stubs.server.StubServer",
                    System.getProperty("stub.data"), System.getProperty("stub.keystore"), "stubpass")
                    .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            for (int i = 0; i < 200 && !listening(); i++)
                Thread.sleep(50);
        }
        stub("POST", "reset");
        // A reply to the last test's requests must not reach this test's app: they are cancelled.
        if (InvoiceApi2.requestQueue != null)
            InvoiceApi2.requestQueue.cancelAll(request -> true);
        com.android.volley.RequestQueue pushQueue = org.robolectric.util.ReflectionHelpers.getStaticField(com.cloud.push.CEcloudPushGateWayGP.class, "queue");
        if (pushQueue != null)
            pushQueue.cancelAll(request -> true);
        InvoiceApi2.requestQueue = null;
        org.robolectric.util.ReflectionHelpers.setStaticField(com.cloud.push.CEcloudPushGateWayGP.class, "queue", null); // and the push gateway's, which a start with a saved login uses
        DroidInvoiceActivity.clearViewIds(); // the back stack is static: a fresh process starts with none
    }

    private static boolean listening() {
        try (Socket socket = new Socket(IP, 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The stand-in server's test-only calls: reset, or the state of an account. */
    protected static JSONObject stub(String method, String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("https://www.invoiceapp.example/stub/" + path).openConnection();
        conn.setRequestMethod(method);
        try (InputStream in = conn.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            String body = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "{}";
            return new JSONObject(body.startsWith("{") ? body : "{}");
        }
    }

    /** Saves a login as a finished account flow does, so the app starts logged in. */
    protected void loggedIn() throws Exception {
        loggedIn(PHONE);
    }

    protected void loggedIn(String phone) throws Exception {
        DroidInvoiceActivity.accessToken = null;
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        AppLog.setConfig(ctx, "IntroShown", "true");
        JSONObject account = stub("GET", "state?phone=" + phone);
        AppLog.setConfig(ctx, "PhoneNo", phone);
        AppLog.setConfig(ctx, "Email", account.getString("email"));
        AppLog.setConfig(ctx, "AccessToken", account.getString("accessToken"));
        AppLog.setConfig(ctx, "GeneralCarrierCode", account.getString("carrierCode"));
    }

    protected DroidInvoiceActivity launch() {
        controller = Robolectric.buildActivity(DroidInvoiceActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Taps the drawer row that shows this title, as a person opens a tab. */
    protected void drawerTo(String title) {
        android.widget.ListView drawer = (android.widget.ListView) activity.findViewById(R.id.left_drawer);
        int row = java.util.Arrays.asList(activity.getResources().getStringArray(R.array.drawer_titles)).indexOf(title);
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds (replies arrive from other threads). */
    protected static void await(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for a dialog showing the text, and returns it. */
    protected static AlertDialog awaitDialog(String text) {
        await(() -> latestDialog() != null && latestDialog().isShowing() && dialogText(latestDialog()).contains(text));
        return latestDialog();
    }

    protected static String dialogText(AlertDialog dialog) {
        StringBuilder all = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        if (view instanceof TextView)
            all.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                collect(((android.view.ViewGroup) view).getChildAt(i), all);
    }

    protected String screenText() {
        StringBuilder all = new StringBuilder();
        collect(activity.getWindow().getDecorView(), all);
        return all.toString();
    }

    /** Writes what the activity shows to target/screens/name.png. */
    protected void screenshot(String name) throws Exception {
        screenshot(name, activity.getWindow().getDecorView());
    }

    /** The same for another window's view (a dialog, a popup or another activity). */
    protected static void screenshot(String name, View root) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/screens"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
