/*
 * Drives the points and coupon screens of the main activity through its options menu under
 * Robolectric, and checks them against the account state that stub("GET", "state?phone=...")
 * returns. Each test logs in, launches, selects a menu item by its title, and then waits with
 * await for replies before it reads views by id. A wrapping ProxySelector is installed before each
 * test and records every http or https address resolved on the main looper thread. The after-step
 * waits until no progress dialog is showing, puts the saved selector back and requires that record
 * to be empty. Balances are compared as the label's "x" prefix followed by the stub's points
 * value.
 */
package com.belsanor.einvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** Points and coupons, opened from the options menu: balance, exchange, history, sending, the coupon list. */
public class PointCouponTest extends AppTestBase {

    /**
     * Second phone account, the receiver in the sending test; its balance is read from the stub
     * before and after the transfer.
     */
    private static final String FRIEND = "0922333444";

    /** Logged in, then the options menu item with this title. */
    private View open(String title) throws Exception {
        loggedIn();
        launch();
        // Waits until the start tab's view is shown, so the menu is built and handled on a
        // launched, logged-in screen.
        await(() -> activity.phoneUploadView != null && activity.phoneUploadView.isShown());
        // The activity's own onCreateOptionsMenu fills the RoboMenu, so the titles compared below
        // are the ones the app defines.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Every item whose title equals the argument is selected and must report handled. With no
        // match nothing is selected, and the method still returns whatever child is first in the
        // content view.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.equals(item.getTitle().toString()))
                assertTrue(activity.onOptionsItemSelected(item));
        }
        // The opened screen is the content view's first child; tests keep this reference and
        // compare it by identity after a back press.
        return activity.contentView.getChildAt(0);
    }

    private View openPoints() throws Exception {
        View screen = open("點數兌換");
        // Ready means the balance label has been filled (it starts with the x prefix) and at least
        // one cost group has been added to the coupon list.
        await(() -> text(screen, R.id.point_bal).startsWith("x") && groups(screen).getChildCount() > 0);
        return screen;
    }

    private static String text(View parent, int id) {
        // A missing id or a view that is not a TextView throws here, which fails the test at the
        // point of lookup.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static LinearLayout groups(View screen) {
        return (LinearLayout) screen.findViewById(R.id.coupon_list);
    }

    /** The exchange button of the coupon with this title. */
    private static View exchangeButton(View screen, String title) {
        // Rereads the groups on each pass and searches each group's item container in order. It
        // returns the pointEx view of the first item whose coupon_title matches, so a rebuilt list
        // is searched as it is now.
        for (int i = 0; i < groups(screen).getChildCount(); i++) {
            ViewGroup items = (ViewGroup) groups(screen).getChildAt(i).findViewById(R.id.point_coupon_item);
            for (int j = 0; j < items.getChildCount(); j++)
                if (text(items.getChildAt(j), R.id.coupon_title).equals(title))
                    return items.getChildAt(j).findViewById(R.id.pointEx);
        }
        // Reached only when no item in any group has this title.
        throw new AssertionError("no coupon " + title);
    }

    private static boolean hasImage(ImageView view) {
        // Counts as loaded only when the drawable is a BitmapDrawable holding a non-null bitmap; a
        // placeholder of another drawable type gives false.
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    /** Waits for a shown dialog with this text; request progress dialogs may open after it. */
    private static AlertDialog shown(String text) {
        // find runs again after the wait instead of reusing the waited value, and returns the
        // first matching dialog in the shown list.
        await(() -> find(text) != null);
        return find(text);
    }

    private static AlertDialog find(String text) {
        // Only AlertDialogs still showing are matched, so an earlier dismissed dialog with the
        // same text is skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && dialog.isShowing() && dialogText((AlertDialog) dialog).contains(text))
                return (AlertDialog) dialog;
        return null;
    }

    /** The app's connections made on the main thread, which the platform refuses (the test's own stub calls aside). */
    private final List<URI> onMainThread = new ArrayList<>();
    /**
     * The default selector at construction time. The wrapper passes every call to it, and settle
     * sets it back as the default.
     */
    private final ProxySelector system = ProxySelector.getDefault();

    @Before
    public void watchMainThread() {
        // Every proxy lookup for a URL connection goes through this wrapper, so each address the
        // app opens is seen here with its URI.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Records the URI only when three things hold: the call runs on the main looper
                // thread, the scheme starts with http (so https counts too), and the path is not
                // under /stub/.
                if (Looper.getMainLooper().isCurrentThread() && uri.getScheme().startsWith("http") && !uri.getPath().startsWith("/stub/"))
                    onMainThread.add(uri);
                // The choice of proxy is left to the saved selector, so connections behave as they
                // would without the wrapper.
                return system.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                // Failure reports go to the saved selector unchanged.
                system.connectFailed(uri, address, e);
            }
        });
    }

    /** Volley holds back a request while one to the same address is undelivered, across tests too. */
    @After
    public void settle() {
        // Runs before the selector is restored, so any request still in flight completes while its
        // addresses are still being watched.
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        ProxySelector.setDefault(system);
        // Comparing with an empty list prints the offending URIs when the check fails.
        assertEquals(List.of(), onMainThread);
    }

    private static int points(String phone) throws Exception {
        // The points field of the stub's account state is the server-side value that the screen is
        // compared against.
        return stub("GET", "state?phone=" + phone).getInt("points");
    }

    @Test
    public void balanceAndCouponsGroupedByCost() throws Exception {
        View screen = openPoints();
        assertEquals("x" + points(PHONE), text(screen, R.id.point_bal));
        // The stub's coupons fall into two cost groups, the 50-point group first and then the
        // 100-point group.
        assertEquals(2, groups(screen).getChildCount());
        View cheap = groups(screen).getChildAt(0), dear = groups(screen).getChildAt(1);
        assertEquals("[50點] 點數商品兌換", text(cheap, R.id.point_coupon_title));
        assertEquals("[100點] 點數商品兌換", text(dear, R.id.point_coupon_title));
        LinearLayout cheapItems = (LinearLayout) cheap.findViewById(R.id.point_coupon_item);
        assertEquals(2, cheapItems.getChildCount());
        assertEquals("中杯美式咖啡", text(cheapItems.getChildAt(0), R.id.coupon_title));
        assertEquals("2026/12/01~2027/03/31", text(cheapItems.getChildAt(0), R.id.coupon_time));
        assertEquals("50點", text(cheapItems.getChildAt(0), R.id.pointEx));
        assertEquals("百元購物金", text(dear, R.id.coupon_title));
        // The coupon image loads after the rows appear, so it is awaited instead of asserted at
        // once.
        await(() -> hasImage((ImageView) cheapItems.getChildAt(0).findViewById(R.id.coupon_img)));
    }

    @Test
    public void exchangeAsksFirstThenBalanceDropsOrServerRefuses() throws Exception {
        View screen = openPoints();
        int before = points(PHONE);
        // The first group's view is kept so the test can detect when the list is rebuilt after the
        // exchange.
        View firstGroup = groups(screen).getChildAt(0);
        exchangeButton(screen, "中杯美式咖啡").performClick();
        // The exchange button opens a confirmation dialog first; only its positive button sends
        // the exchange.
        shown("您確認是否兌換\"中杯美式咖啡\"優惠卷嗎?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shown("請至\"酷碰好康\"取得優惠條碼");
        // The 50-point cost comes off the shown balance: a balance of 200 before must read x150
        // after.
        await(() -> text(screen, R.id.point_bal).equals("x" + (before - 50)));
        assertEquals(before - 50, points(PHONE));
        // The new coupon is first in the account's coupon list, with the code the stub issues.
        assertEquals("C001", stub("GET", "state?phone=" + PHONE).getJSONArray("coupons").getJSONObject(0).getString("coupon_code"));
        // Waits for the rebuild: either a new first group object or a group count other than two.
        await(() -> groups(screen).getChildAt(0) != firstGroup || groups(screen).getChildCount() != 2);
        // Once rebuilt, the list still has both cost groups.
        assertEquals(2, groups(screen).getChildCount());

        exchangeButton(screen, "百元購物金").performClick();
        // Confirms the 100-point coupon; the matching dialog is found by the coupon name it
        // contains.
        shown("百元購物金").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The stub refuses with an insufficient-points dialog, and the balance stays where the
        // first exchange left it.
        shown("點數不足");
        assertEquals(before - 50, points(PHONE));
    }

    @Test
    public void historyFromTheBalance() throws Exception {
        View points = openPoints();
        // Clicking the balance label opens the history list in place of the points screen.
        points.findViewById(R.id.point_bal).performClick();
        await(() -> activity.contentView.findViewById(R.id.detail_item_list) != null);
        LinearLayout list = (LinearLayout) activity.contentView.findViewById(R.id.detail_item_list);
        // Three history rows, newest first. The first is a spend whose running balance equals the
        // account's current points, and the third is a credit.
        assertEquals(3, list.getChildCount());
        View latest = list.getChildAt(0);
        assertEquals("-30點", text(latest, R.id.inout));
        assertEquals("兌換 中杯美式咖啡", text(latest, R.id.in_desc));
        assertEquals(points(PHONE) + "點", text(latest, R.id.bal_point));
        // The creation time is shown as a date only, in four-two-two digits.
        assertTrue(text(latest, R.id.creattime).matches("\\d{4}-\\d{2}-\\d{2}"));
        assertEquals("+100點", text(list.getChildAt(2), R.id.inout));
        activity.contentView.findViewById(R.id.backBut).performClick();
        // Back restores the same points view object, not a new copy.
        assertEquals(points, activity.contentView.getChildAt(0));
    }

    @Test
    public void sendPointsToAFriendFromTheContacts() throws Exception {
        View points = openPoints();
        // Both balances are read before sending so the changes can be checked exactly.
        int mine = points(PHONE), theirs = points(FRIEND);
        points.findViewById(R.id.pointSend).performClick();
        await(() -> activity.contentView.findViewById(R.id.friends_list) != null);
        LinearLayout friends = (LinearLayout) activity.contentView.findViewById(R.id.friends_list);
        // The first contact row is a TextView holding the contact's name.
        TextView friend = (TextView) friends.getChildAt(0);
        assertEquals("王小明", friend.getText().toString());
        // Clicking a contact replaces the contact list with the send form for that person.
        friend.performClick();

        View form = activity.contentView.getChildAt(0);
        assertEquals("王小明", text(form, R.id.whom));
        // The form loads its own balance, so the test waits for the sender's current points.
        await(() -> text(form, R.id.point_bal).equals("x" + mine));
        ((EditText) form.findViewById(R.id.point)).setText("20");
        ((EditText) form.findViewById(R.id.desc)).setText("生日快樂");
        form.findViewById(R.id.okBut).performClick();
        // Sending 20 from a balance of 200, for example, must show x180 here and add 20 to the
        // friend's balance at the stub.
        shown("點數已經送給你朋友囉");
        await(() -> text(form, R.id.point_bal).equals("x" + (mine - 20)));
        assertEquals(mine - 20, points(PHONE));
        assertEquals(theirs + 20, points(FRIEND));
        form.findViewById(R.id.backBut).performClick();
        // Back leaves the form and returns the original points view.
        assertEquals(points, activity.contentView.getChildAt(0));
    }

    @Test
    public void couponListEditRemoveBasketAndDetail() throws Exception {
        View list = open("酷碰好康");
        // The start tab's view, which must be shown again once the coupon list is closed.
        View previous = activity.phoneUploadView;
        LinearLayout rows = (LinearLayout) list.findViewById(R.id.coupon_list);
        // The account starts with three coupons, loaded asynchronously.
        await(() -> rows.getChildCount() == 3);

        // The edit button toggles the remove buttons; the first press shows them.
        list.findViewById(R.id.couponEdit).performClick();
        View remove = rows.getChildAt(0).findViewById(R.id.coupon_rmv);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        // Removal asks for confirmation naming the coupon; the positive button deletes it.
        shown("是否刪除\"中杯美式咖啡\"優惠卷?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the main-thread work the deletion posts before the rows are counted.
        idle();
        assertEquals(2, rows.getChildCount());
        // A second press of edit hides the remove buttons again.
        list.findViewById(R.id.couponEdit).performClick();
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.coupon_rmv).getVisibility());

        // The basket button of a row adds one image view to the basket strip; its image loads
        // later.
        rows.getChildAt(0).findViewById(R.id.coupon_shopcar).performClick();
        LinearLayout basket = (LinearLayout) list.findViewById(R.id.coupon_shopcarlist);
        assertEquals(1, basket.getChildCount());
        await(() -> hasImage((ImageView) basket.getChildAt(0)));

        // Clicking the row itself opens that coupon's detail screen.
        rows.getChildAt(0).performClick();
        View detail = activity.contentView.getChildAt(0);
        assertEquals("茶葉蛋兩顆", text(detail, R.id.coupon_title));
        assertEquals("憑條碼至門市兌換茶葉蛋兩顆", text(detail, R.id.coupon_msg));
        View barcode = ((ViewGroup) detail.findViewById(R.id.coupon_code)).getChildAt(0);
        // The barcode is a Code39TextView whose text wraps the coupon code in asterisks, the start
        // and stop character of Code 39.
        assertTrue(barcode instanceof Code39TextView);
        assertEquals("*C002*", ((TextView) barcode).getText().toString());
        await(() -> hasImage((ImageView) detail.findViewById(R.id.coupon_img)));

        detail.findViewById(R.id.backBut).performClick();
        // Back from the detail returns the same list view, which still holds the two remaining
        // rows.
        assertEquals(list, activity.contentView.getChildAt(0));
        assertEquals(2, rows.getChildCount());
        list.findViewById(R.id.backBut).performClick();
        // Back from the list restores the start tab's view.
        assertEquals(previous, activity.contentView.getChildAt(0));
    }
}
