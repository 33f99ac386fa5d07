/*
 * Checks the lottery tab against the stub server's draw data for periods counted from today, so
 * the tests hold whatever the date. Each test logs in, opens the tab from the drawer and waits for
 * the previous period to load; index and period compute the expected period number and label, and
 * the helpers read the label, click buttons in the tab and catch the next started activity. The
 * quick check types three digits into the boxes, then reads the result text, picture and sounds,
 * advancing the paused looper to let timed resets run.
 */
package com.belsanor.einvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The lottery tab: winning numbers by period, the user's winning invoices, the quick three-digit check. */
public class LotteryTest extends AppTestBase {
    private LotteryView view;

    /** Opens the tab from the drawer; the current period is not drawn, so it settles on the one before. */
    private void openLottery() throws Exception {
        loggedIn();
        launch();
        // The phone barcode tab must be up before the drawer is used, as it is the first screen
        // after a logged-in launch.
        await(() -> activity.phoneUploadView != null && activity.phoneUploadView.isShown());
        drawerTo("發票對獎");
        view = (LotteryView) activity.contentView.getChildAt(0);
        // Waiting on both the label and a number of that period means the period's reply has been
        // drawn, not only its label.
        await(() -> label().equals(period(-1)) && screenText().contains("31415926"));
    }

    /** The period this many periods from today's, counted as year * 6 + (0 for Jan-Feb ... 5 for Nov-Dec). */
    private static int index(int offset) {
        LocalDate today = LocalDate.now();
        // (month - 1) / 2 maps January and February to 0 and November and December to 5; with the
        // year folded in, offset -1 from January gives year * 6 - 1, the previous year's group 5,
        // so offsets cross years with no special case.
        return today.getYear() * 6 + (today.getMonthValue() - 1) / 2 + offset;
    }

    /** Its label, such as "115年9-10月". */
    private static String period(int offset) {
        int index = index(offset);
        // index % 6 * 2 + 1 and + 2 give the months, 9 and 10 for group 4; index / 6 less 1911
        // gives the year count the label shows.
        return (index / 6 - 1911) + "年" + (index % 6 * 2 + 1) + "-" + (index % 6 * 2 + 2) + "月";
    }

    private String label() {
        return ((TextView) view.findViewById(R.id.valumeText)).getText().toString();
    }

    private void click(int id) {
        view.findViewById(id).performClick();
    }

    private Intent awaitStarted() {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent, since getNextStartedActivity
        // removes the intent it returns.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void winningNumbersByPeriodAndTheElotteryLink() throws Exception {
        openLottery();
        String shown = screenText();
        assertTrue(shown.contains("特別獎") && shown.contains("一仟萬") && shown.contains("27182818"));
        // The newlines mean the three numbers sit in consecutive text views, in this order.
        assertTrue(shown.contains("55667788\n90817263\n40302010") && shown.contains("同頭獎末3碼") && shown.contains("119"));

        click(R.id.prvBut);
        // The previous and next buttons move one period each way and reload its numbers.
        await(() -> label().equals(period(-2)) && screenText().contains("86420864"));
        click(R.id.nxtBut);
        await(() -> label().equals(period(-1)) && screenText().contains("31415926"));

        click(R.id.textView1);
        Intent link = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.invoiceapp.example/ci/elottery.html", link.getDataString());
    }

    @Test
    public void myWinningInvoicesOpenTheirDetail() throws Exception {
        openLottery();
        click(R.id.hitLotteryBut);
        LinearLayout list = (LinearLayout) view.findViewById(R.id.lotteryListView);
        await(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("三獎", ((TextView) row.findViewById(R.id.hitno_desc)).getText().toString());
        assertEquals("QA47667788", ((TextView) row.findViewById(R.id.hitno_invoiceno)).getText().toString());
        // The amount text keeps its two leading spaces.
        assertEquals("  一萬", ((TextView) row.findViewById(R.id.hitno_money)).getText().toString());

        row.performClick();
        Intent detail = awaitStarted();
        assertEquals("com.dorrirel.activity.MyInvoiceDetailActivity", detail.getComponent().getClassName());
        JSONObject header = new JSONObject(detail.getStringExtra("invHeaderJson"));
        assertEquals("QA47667788", header.getString("invNum"));
        assertEquals("QA47667788", header.getString("invNumber"));
        // invYear is the calendar year index / 6 and invPeriod the two-month group 0 to 5, not the
        // label's year count.
        assertEquals(index(-1) / 6 + "", header.getString("invYear"));
        assertEquals(index(-1) % 6 + "", header.getString("invPeriod"));

        click(R.id.nxtBut);
        // The current period has no winning invoices, so a dialog says so and the rows of the
        // previous period are removed.
        awaitDialog(period(0) + " 並無中獎發票");
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void quickCheckOfTheLastThreeDigits() throws Exception {
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Each media player reports a 300 ms duration, and every player created is collected in
        // order, so sounds.get(0) is the first sound played and sounds.get(2) the third.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        openLottery();
        click(R.id.quickLotteryBut);
        await(() -> view.lotteryData != null);

        type("9", "2", "6");
        assertEquals("恭喜：31415 926", view.showText.getText().toString());
        assertPicture(R.drawable.n_hit_pic2);
        assertEquals(R.raw.hit, sounds.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());
        // About 600 ms after a hit the three boxes are emptied for the next number.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("", box(R.id.manual_no1) + box(R.id.manual_no2) + box(R.id.manual_no3));

        type("7", "8", "8");
        // 788 gives a hit shown with the other picture.
        assertPicture(R.drawable.n_hit_pic1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        type("0", "0", "0");
        // A miss hides the hit text and picture, shows the miss image and plays the miss sound;
        // the image goes away after the same delay.
        assertFalse(view.showText.isShown() || view.hitPic.isShown());
        assertTrue(view.findViewById(R.id.miss_image).isShown());
        assertEquals(R.raw.miss, sounds.get(2).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(2).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(view.findViewById(R.id.miss_image).isShown());

        click(R.id.nxtBut);
        // The current period has no drawn numbers, so lotteryData becomes null and a quick check
        // brings up a dialog instead of a result.
        await(() -> view.lotteryData == null);
        type("1", "2", "3");
        awaitDialog("中獎發票號碼尚未取得");
    }

    /** Types one digit into each box, as the focus moves from box to box. */
    private void type(String... digits) {
        int[] boxes = { R.id.manual_no1, R.id.manual_no2, R.id.manual_no3 };
        for (int i = 0; i < 3; i++) {
            EditText box = (EditText) view.findViewById(boxes[i]);
            // Checking focus before each digit proves the first box starts focused and focus moves
            // on to the next box once a box holds a digit.
            assertTrue(box.isFocused());
            box.setText(digits[i]);
        }
        // Idling lets the check that follows the third digit run before the caller asserts.
        idle();
    }

    private String box(int id) {
        return ((EditText) view.findViewById(id)).getText().toString();
    }

    private void assertPicture(int drawable) {
        ImageView picture = view.hitPic;
        assertTrue(picture.isShown() && view.showText.isShown());
        // The shadow records the drawable resource the picture was made from, telling the two hit
        // pictures apart.
        assertEquals(drawable, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }
}
