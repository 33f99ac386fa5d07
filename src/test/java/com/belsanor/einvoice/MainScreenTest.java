/*
 * Exercises the main screen after a saved login: switching tabs from the drawer, the back stack
 * and the exit prompt, the phone barcode tab with its copy, love-code, brightness and store
 * buttons, and the customer service call and mail. start saves a login, launches and waits for the
 * phone barcode tab, which every test begins from. Started activities are read from the activity's
 * shadow in the order they were started.
 */
package com.belsanor.einvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.hilife.HilifeMain;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The logged-in main screen: drawer, back, exit, the phone barcode tab and customer service. */
public class MainScreenTest extends AppTestBase {

    private DroidInvoiceActivity start() throws Exception {
        loggedIn();
        launch();
        await(() -> activity.phoneUploadView != null && activity.phoneUploadView.isShown());
        return activity;
    }

    @Test
    public void drawerSwitchesTabsBackReturnsAndExitAsks() throws Exception {
        start();
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // The drawer has one row per tab id; the last row is customer service, which
        // customerServiceCallsOrMails opens by position.
        assertEquals(activity.tabIds.length, drawer.getAdapter().getCount());
        drawerTo("設定");
        assertEquals(R.id.tab_setup, activity.currentTabId);
        // Waits until no dialog is showing, so the exit prompt found below is the one that back
        // opens.
        await(() -> latestDialog() == null || !latestDialog().isShowing());

        // The back stack is static; pushing the barcode tab makes back return to it.
        DroidInvoiceActivity.pushViewId(R.id.tab_phoneupload);
        activity.onBackPressed();
        assertEquals(R.id.tab_phoneupload, activity.currentTabId);
        assertTrue(activity.phoneUploadView.isShown());

        activity.onBackPressed();
        // With the stack empty, back asks whether to leave; declining keeps the activity on the
        // same tab, even after another back.
        awaitDialog("確定要離開").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        activity.onBackPressed();
        assertEquals(R.id.tab_phoneupload, activity.currentTabId);
    }

    @Test
    public void phoneBarcodeTab() throws Exception {
        // Two saved love codes, named A and B with codes 168 and 520, for the love button to cycle
        // through.
        AppLog.setConfig(RuntimeEnvironment.getApplication(), "LoveCode", "A:;168_;B:;520_;");
        start();
        View tab = activity.phoneUploadView;
        // The barcode text wraps the carrier code in asterisks, the Code 39 start and stop
        // character.
        assertEquals("*" + DroidInvoiceActivity.generalCarrierCode + "*", barcode(tab));

        // A long press copies the bare carrier code to the clipboard and confirms it with a toast.
        tab.findViewById(R.id.barcode_view).performLongClick();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(DroidInvoiceActivity.generalCarrierCode, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(DroidInvoiceActivity.generalCarrierCode + "複製成功", ShadowToast.getTextOfLatestToast());

        tab.findViewById(R.id.myLoveBut).performClick();
        String first = barcode(tab);
        tab.findViewById(R.id.barcode_right).performClick();
        // The right arrow moves to the other saved code, so the barcode changes and shows one of
        // the two codes with its name.
        assertTrue(!first.equals(barcode(tab)) && barcode(tab).matches("\\*(168|520)\\*"));
        assertTrue(((TextView) tab.findViewById(R.id.barcode_loveName)).getText().toString().matches("[AB]：(168|520)"));

        ((CheckBox) tab.findViewById(R.id.screen_light_on)).setChecked(true);
        // Keeping the screen lit sets full brightness; 45 seconds later the saved brightness is
        // back.
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertEquals(PhoneBarcodeView.savedBrightness, activity.getWindow().getAttributes().screenBrightness, 0f);

        tab.findViewById(R.id.mylifeBut).performClick();
        // The store button opens HilifeMain.
        assertEquals(HilifeMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customerServiceCallsOrMails() throws Exception {
        start();
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        int service = activity.tabIds.length - 1;
        drawer.performItemClick(drawer.getAdapter().getView(service, null, drawer), service, service);
        // The positive button of the service dialog starts a call to the service number.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0800000000", call.getDataString());

        // Menu item 1 opens a choice whose neutral button sends a mail through a chooser, so the
        // send intent is the chooser's EXTRA_INTENT.
        activity.onOptionsItemSelected(new RoboMenuItem(1));
        latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail body carries the logged-in phone number.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(PHONE));
    }

    /** The Code 39 text that the tab draws in its barcode view. */
    private static String barcode(View tab) {
        return ((TextView) ((android.view.ViewGroup) tab.findViewById(R.id.barcode_view)).getChildAt(0)).getText().toString();
    }
}
