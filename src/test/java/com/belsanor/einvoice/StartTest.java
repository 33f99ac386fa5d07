/*
 * Checks what the app shows right after launch, under Robolectric with native graphics. It covers
 * the intro dialog on a first start, the start tab and config dialog when a login is saved, the
 * logged-out dialog for a refused token, and the two ad web views. Screenshots record the intro,
 * login and barcode screens.
 */
package com.belsanor.einvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The app's start, as a person sees it: intro, login or the start tab, and what AppConfig says. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    /** The README's start command runs this test: it leaves target/screens/start.png. */
    @Test
    public void firstStartShowsIntroThenPhoneLogin() throws Exception {
        // With no saved login, launch opens the intro dialog with a three-page flipper.
        launch();
        ViewFlipper flipper = (ViewFlipper) latestDialog().findViewById(R.id.intro_flipper);
        assertEquals(3, flipper.getChildCount());
        View left = latestDialog().findViewById(R.id.Butleft);
        // The left arrow is hidden on the first page and becomes visible after one step right to
        // page 1.
        assertEquals(View.INVISIBLE, left.getVisibility());
        latestDialog().findViewById(R.id.Butright).performClick();
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals(View.VISIBLE, left.getVisibility());
        screenshot("intro", latestDialog().getWindow().getDecorView());
        // The positive button ends the intro, and the phone login screen follows.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(screenText().contains("手機號碼登入"));
        screenshot("start");
    }

    @Test
    public void savedLoginOpensStartTabAndAppliesAppConfig() throws Exception {
        loggedIn("0922333444");
        launch();
        // This saved account opens the start tab showing its carrier code.
        await(() -> activity.phoneUploadView != null && activity.phoneUploadView.isShown());
        assertTrue(screenText().contains("手機條碼：" + DroidInvoiceActivity.generalCarrierCode));
        // The app config reply hides the life button, so the test waits for that change.
        await(() -> activity.phoneUploadView.findViewById(R.id.mylifeBut).getVisibility() == View.GONE);
        awaitDialog("您的通用載具驗證碼已變更");
        screenshot("barcode");
    }

    @Test
    public void loggedOutReplyClearsCarrierCode() throws Exception {
        loggedIn();
        // The stored token is replaced with one the stub does not accept, so launch must end in
        // the logged-out dialog.
        AppLog.setConfig(org.robolectric.RuntimeEnvironment.getApplication(), "AccessToken", "expired");
        launch();
        awaitDialog(activity.getString(R.string.already_logout_please_login_again));
        assertTrue(android.text.TextUtils.isEmpty(DroidInvoiceActivity.generalCarrierCode)); // "", or null once the push token's reply logs out too
    }

    @Test
    public void adBannerAndFullScreenAd() throws Exception {
        loggedIn();
        launch();
        WebView banner = (WebView) activity.findViewById(R.id.app_adBanner);
        // The banner becomes visible once loaded, and its URL carries a width parameter.
        await(() -> banner.getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(banner).getLastLoadedUrl().contains("?w="));
        // A URL with the local: prefix, passed to the banner's client, opens the rest of it in the
        // full-screen ad view with a width parameter added.
        shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "local:http://ads.example/full");
        View full = activity.findViewById(R.id.app_adFull_webview), close = activity.findViewById(R.id.app_close_adFull_webview);
        assertEquals(View.VISIBLE, full.getVisibility());
        assertTrue(shadowOf((WebView) full).getLastLoadedUrl().startsWith("http://ads.example/full?w="));
        // The close button hides both the full-screen view and itself.
        close.performClick();
        assertFalse(full.isShown() || close.isShown());
    }
}
