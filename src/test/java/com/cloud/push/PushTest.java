/*
 * Tests push notices through the app's push library and a stub gateway. Logging in registers with
 * the gateway, checks in and sends the push id to the invoice service. A login elsewhere while
 * that is in flight sends the app back to phone login. Incoming messages are broadcast and turned
 * into notifications, and the library's list query and its own screen are tested too. Gateway and
 * service state are read through the same stub used by the other tests.
 */
package com.cloud.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.AppTestBase;
import com.belsanor.einvoice.DroidInvoiceActivity;
import com.belsanor.einvoice.GcmIntentService;
import com.belsanor.einvoice.R;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push notices: registration with the gateway, incoming messages, the notice list, the library's screen. */
public class PushTest extends AppTestBase {

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in with the password straight from the first screen, up to the tap that starts push registration. */
    private void startLogin() {
        // Marks the intro as already seen, so the launch lands on the login form.
        AppLog.setConfig(RuntimeEnvironment.getApplication(), "IntroShown", "true");
        launch();
        type(R.id.login_phone, PHONE);
        type(R.id.login_email, EMAIL);
        type(R.id.password0, PASSWORD);
        activity.findViewById(R.id.login_other).performClick();
    }

    private void loginAndRegister() {
        startLogin();
        // PushId is written only after registration completes, so this wait covers the whole login
        // and registration chain.
        await(() -> AppLog.getConfig(activity, "PushId") != null);
    }

    /**
     * An empty query returns the whole stub state, including the gateway's push users; "?phone="
     * returns the seeded account.
     */
    private static JSONObject state(String query) {
        try {
            return stub("GET", "state" + query);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void loginRegistersChecksInAndSendsTheToken() throws Exception {
        loginAndRegister();
        JSONObject users = state("").getJSONObject("pushUsers");
        assertEquals(1, users.length());
        String userId = users.keys().next();
        // One check-in shows that the start before login did not register a user.
        assertEquals("the logged-out start checked in nowhere", 1, users.getJSONObject(userId).getInt("checkins"));
        String regId = activity.getSharedPreferences("CLOUD_PUSH", Context.MODE_PRIVATE).getString("GCM_REG_ID", "");
        // The registration id starts with the package name and is the token the gateway keeps for
        // that user.
        assertTrue(regId.startsWith(activity.getPackageName()));
        assertEquals(regId, users.getJSONObject(userId).getString("token"));
        assertEquals("CP::" + userId, AppLog.getConfig(activity, "PushId"));
        // The app sends "CP::" plus the gateway user id to the invoice service as the account's
        // notification token.
        await(() -> ("CP::" + userId).equals(state("?phone=" + PHONE).optString("notificationToken")));
        // The user id is also saved to setting.ini, so a later start can check in again under the
        // same id.
        assertEquals(userId, new JSONObject(Files.readString(new File(activity.getFilesDir(), "setting.ini").toPath())).getString("UserId"));
    }

    @Test
    public void tokenRefusedAsLoggedOutReturnsToPhoneLogin() throws Exception {
        String seeded = state("?phone=" + PHONE).getString("accessToken");
        startLogin();
        // The server has answered this login; before the app reads the reply, the account logs in elsewhere.
        for (int i = 0; i < 300 && seeded.equals(state("?phone=" + PHONE).getString("accessToken")); i++)
            Thread.sleep(20);
        // A second login for the account issues a new token, so the token the app just received is
        // refused and the app goes back to phone login.
        new URL("https://www.invoiceapp.example/ci/api/UserLogin.jsp?number=" + PHONE + "&password=" + PASSWORD).openStream().close();
        await(() -> "Phone".equals(AppLog.getConfig(activity, "AccountStatus")));
        assertNull(AppLog.getConfig(activity, "AccessToken"));
        assertTrue(screenText().contains("手機號碼登入"));
    }

    private void receive(String logId) {
        Application app = RuntimeEnvironment.getApplication();
        // Restricting the broadcast to the package lets the app's receiver get it; k is the
        // message's log id, and sub and msg are the subject and text.
        activity.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("k", logId).putExtra("sub", "新訊息").putExtra("msg", "請查看"));
        idle();
        // Robolectric records the service the receiver starts but does not run it, so the test
        // creates it from that intent and delivers the command.
        Robolectric.buildService(GcmIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    @Test
    public void savedLoginStartChecksInWithTheKeptIdAndPostsIncomingMessages() throws Exception {
        String kept;
        // A check-in with another token creates a gateway user whose id the app should reuse.
        try (java.io.InputStream in = new URL("https://www.notify-gateway.example/cns/api/handset/checkin.jsp?token=earlier").openStream()) {
            kept = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getString("userid");
        }
        loggedIn();
        // Writing the kept id before launch makes the saved-login start check in as that user, so
        // the check-in count becomes 2 and no second user appears.
        Files.writeString(new File(RuntimeEnvironment.getApplication().getFilesDir(), "setting.ini").toPath(), new JSONObject().put("UserId", kept).toString());
        launch();
        await(() -> ("CP::" + kept).equals(state("?phone=" + PHONE).optString("notificationToken")));
        JSONObject users = state("").getJSONObject("pushUsers");
        assertEquals(1, users.length());
        assertEquals(2, users.getJSONObject(kept).getInt("checkins"));
        ShadowNotificationManager notices = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        receive("L1");
        await(() -> notices.size() == 1);
        receive("L2");
        await(() -> notices.size() == 2);
        Application app = RuntimeEnvironment.getApplication();

        // Looked up by notification id: id 1 carries the award title and the default sound and
        // opens the app's main activity.
        Notification plain = notices.getNotification(1);
        assertEquals("中獎通知", plain.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), plain.sound);
        plain.contentIntent.send();
        assertEquals(DroidInvoiceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Id 0 opens its web page through ACTION_VIEW.
        Notification link = notices.getNotification(0);
        assertEquals("冬季咖啡節", link.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        link.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.invoiceapp.example/ci/news/n1.html", opened.getDataString());
    }

    @Test
    public void noticeListCoversTheAskedTimeRange() throws Exception {
        loginAndRegister();
        // A one-element array lets the anonymous listener hand back the list it receives.
        Vector<?>[] list = new Vector<?>[1];
        // The library reports results through this static listener, so replacing it captures the
        // list reply.
        CEcloudPushGP.ifcloudpush = new IFCloudPush() {
            public void getUserID(int ret, String errmsg, String userId) {
            }

            public void receviceMsg(int ret, String errmsg, NotificationDetail data) {
            }

            public void getNotificationList(int ret, String errmsg, Vector datalist, String lastdate, String firstdate) {
                list[0] = datalist;
            }
        };
        LocalDate today = LocalDate.now();
        // LocalDate prints as yyyy-MM-dd, so the range covers all of three and two days ago; only
        // one seeded notice, M1, falls in it.
        CEcloudPushGP.ecloudPushGP.queryNotificationList(today.minusDays(3) + " 00:00:00", today.minusDays(2) + " 23:59:59");
        await(() -> list[0] != null);
        assertEquals(1, list[0].size());
        NotificationDetail notice = (NotificationDetail) list[0].get(0);
        assertEquals("M1", notice.msgid);
        assertEquals("中獎通知", notice.subject);
    }

    @Test
    public void libraryScreenShowsItsLayoutAndMenu() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        String name = screen.getString(R.string.app_name);
        ArrayList<View> shown = new ArrayList<>();
        // The app name is expected exactly once in the library screen's content.
        screen.findViewById(android.R.id.content).findViewsWithText(shown, name, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        Menu menu = new RoboMenu(screen);
        assertTrue(screen.onCreateOptionsMenu(menu));
        // The menu's first item carries the app name as its title.
        assertEquals(name, menu.getItem(0).getTitle().toString());
    }
}
