/*
 * Drives the logged-out account screens end to end against the stub server: a new phone number
 * registers, confirms its emailed code and sets a password; an existing number logs in with its
 * password, from the dialog or straight from the first screen; and a forgotten code is sent again.
 * Each test types into fields by id, taps the submit or secondary button, and waits for the next
 * screen or dialog by its text. The stub's account record is read back to get the sent code and to
 * check what the server stored.
 */
package com.belsanor.einvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The account screens shown while logged out: registration, login and the forgotten code. */
public class AccountTest extends AppTestBase {

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Marks the intro as already shown before launching, so the app opens on the phone login form
     * rather than the intro.
     */
    private void firstStart() {
        AppLog.setConfig(org.robolectric.RuntimeEnvironment.getApplication(), "IntroShown", "true");
        launch();
        assertTrue(screenText().contains("手機號碼登入"));
    }

    /** A new number, through the registration dialog and form, up to the code screen. */
    private void registerNewPhone() {
        firstStart();
        type(R.id.login_phone, "0922000111");
        type(R.id.login_email, "new@example.com");
        click(R.id.login_submit);
        // An unknown number brings up a dialog offering registration; accepting it opens the
        // registration form, whose submit sends the verification code.
        awaitDialog("尚未申請手機條碼").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> screenText().contains("申請手機條碼"));
        click(R.id.login_submit);
    }

    @Test
    public void newUserRegistersVerifiesAndSetsPassword() throws Exception {
        registerNewPhone();
        await(() -> screenText().contains("驗證碼已寄出"));

        // A malformed code must produce an error dialog; it is closed so the real code can be
        // typed into the same field.
        type(R.id.login_code, "000000x");
        click(R.id.login_submit);
        awaitDialog("發生錯誤").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The code the stub sent is read from its record for this number.
        type(R.id.login_code, stub("GET", "state?phone=0922000111").getString("verifyCode"));
        click(R.id.login_submit);
        await(() -> screenText().contains("設定雲端發票密碼"));
        // Until the password is set, the saved PASSWORD config holds SAVING.
        assertEquals("SAVING", AppLog.getConfig(activity, "PASSWORD"));
        type(R.id.password0, "pw1234");
        type(R.id.password1, "pw1234");
        click(R.id.login_submit);
        awaitDialog("服務條款").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> activity.findViewById(R.id.tab_bar).isShown());

        assertNotNull(activity.phoneUploadView);
        assertEquals(DroidInvoiceActivity.accessToken, AppLog.getConfig(activity, "AccessToken"));
        // The stub's record shows that the password reached the server.
        assertEquals("pw1234", stub("GET", "state?phone=0922000111").getString("password"));
        assertTrue(screenText().contains("手機條碼：" + DroidInvoiceActivity.generalCarrierCode));
    }

    @Test
    public void existingUserLogsInWithPassword() throws Exception {
        firstStart();
        type(R.id.login_phone, PHONE);
        type(R.id.login_email, EMAIL);
        click(R.id.login_submit);
        awaitDialog("使用者已存在").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        type(R.id.password0, PASSWORD);
        // With the password typed, the secondary button logs in; a finished login stores
        // AccountStatus as Done and the carrier code from the server.
        click(R.id.login_other);
        await(() -> activity.findViewById(R.id.tab_bar).isShown());
        assertEquals("Done", AppLog.getConfig(activity, "AccountStatus"));
        assertEquals(stub("GET", "state?phone=" + PHONE).getString("carrierCode"), DroidInvoiceActivity.generalCarrierCode);
    }

    @Test
    public void passwordLoginStraightFromTheFirstScreenKeepsPhoneAndEmail() throws Exception {
        firstStart();
        type(R.id.login_phone, PHONE);
        type(R.id.login_email, EMAIL);
        type(R.id.password0, "wrong");
        click(R.id.login_other);
        // A wrong password gives only a toast and saves neither token nor phone.
        await(() -> "密碼輸入錯誤！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppLog.getConfig(activity, "AccessToken"));
        assertNull(AppLog.getConfig(activity, "PhoneNo"));

        type(R.id.password0, PASSWORD);
        click(R.id.login_other);
        await(() -> activity.findViewById(R.id.tab_bar).isShown());
        assertEquals(PHONE, AppLog.getConfig(activity, "PhoneNo"));
        assertEquals(EMAIL, AppLog.getConfig(activity, "Email"));
        drawerTo("設定");
        // Each value followed by a newline means it ends a text view of the settings tab.
        assertTrue(screenText().contains(PHONE + "\n") && screenText().contains(EMAIL + "\n"));
    }

    @Test
    public void forgottenVerificationCodeIsSentAgain() throws Exception {
        registerNewPhone();
        await(() -> screenText().contains("忘記驗證碼"));
        int sent = stub("GET", "state?phone=0922000111").getInt("codeSent");
        click(R.id.login_other);
        awaitDialog("驗證碼已重新寄送至 new@example.com");
        // Each resend adds one to the stub's codeSent count.
        assertEquals(sent + 1, stub("GET", "state?phone=0922000111").getInt("codeSent"));
    }
}
