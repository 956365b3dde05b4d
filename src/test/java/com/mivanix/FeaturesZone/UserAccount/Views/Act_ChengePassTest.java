/*
 * Tests changing a password from the profile dialog and the forgotten-password dialog on the login
 * screen, with the login, typing, toast and outbox helpers shared from Act_LoginTest. submit()
 * fills the old, new and repeated password fields, then presses the change button. forget()
 * selects a store, opens the login screen, waits for its registration form setting and opens the
 * dialog, and ask() sends a user name from it. Store 1 answers resets by mail and store 2 by SMS.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import static com.mivanix.FeaturesZone.UserAccount.Views.Act_LoginTest.login;
import static com.mivanix.FeaturesZone.UserAccount.Views.Act_LoginTest.outbox;
import static com.mivanix.FeaturesZone.UserAccount.Views.Act_LoginTest.toast;
import static com.mivanix.FeaturesZone.UserAccount.Views.Act_LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Act_ChengePassTest {
    /**
     * Gives the tests direct access to the stored login values the screens write.
     */
    private Pref pref;

    @Before
    public void setUp() {
        TestShop.start();
        pref = new Pref(RuntimeEnvironment.getApplication());
    }

    // lets the submit button's result animation end
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Fields are typed in the order old, new, repeat before the single button press.
     */
    private static void submit(Activity a, String old, String pass, String again) {
        type(a, R.id.chengepas_edt_pasold, old);
        type(a, R.id.chengepas_edt_pasnew, pass);
        type(a, R.id.chengepas_edt_pasnew2, again);
        a.findViewById(R.id.chengepas_btn_chengepas).performClick();
    }

    // profile dialog → change password: wrong old password and unequal repeat refused; the new one then logs in
    @Test
    public void changePassword() {
        TestShop.useStore(RuntimeEnvironment.getApplication(), TestShop.STORE1);
        login("ali", "1234");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ActionManager(host).showUserProfileDialog();
        // Reaches the change-password screen the way a user does, from the profile dialog's entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_user_menu_txt_change_pass).performClick();
        Activity act = Robolectric.buildActivity(Act_ChengePass.class, shadowOf(host).getNextStartedActivity()).setup().get();
        submit(act, "1234", "abcd", "abce");
        // The unequal repeat is refused at once, with no wait, before anything is sent.
        assertEquals(act.getString(R.string.new_pass_and_repeat_not_same), toast());
        submit(act, "1111", "abcd", "abcd");
        // The wrong old password is answered only after a round trip, so its toast is awaited.
        TestShop.waitFor(() -> act.getString(R.string.current_password_is_not_correct).equals(toast()));
        settle();
        // After a refusal the screen stays open for another try.
        assertFalse(act.isFinishing());
        submit(act, "1234", "abcd", "abcd");
        TestShop.waitFor(() -> act.getString(R.string.pass_changed).equals(toast()));
        settle();
        assertTrue(act.isFinishing());
        // A successful change also replaces the stored login password.
        assertEquals("abcd", pref.GetValue("pref_passlogin", ""));
        login("ali", "abcd");
    }

    // a new password with a quote, a backslash, an ampersand and a hash is taken as typed
    @Test
    public void changePasswordWithSigns() {
        TestShop.useStore(RuntimeEnvironment.getApplication(), TestShop.STORE1);
        login("ali", "1234");
        Activity act = Robolectric.buildActivity(Act_ChengePass.class).setup().get();
        // Each character must reach the server unchanged, which the later login with the same text
        // proves.
        submit(act, "1234", "a\"b\\c&d#1", "a\"b\\c&d#1");
        TestShop.waitFor(() -> act.getString(R.string.pass_changed).equals(toast()));
        login("ali", "a\"b\\c&d#1");
    }

    /**
     * Selects the store before building the login screen, and waits for the registration form
     * setting before tapping the forget link.
     */
    private Dialog forget(String store) {
        TestShop.useStore(RuntimeEnvironment.getApplication(), store);
        Activity login = Robolectric.buildActivity(Act_Login.class).setup().get();
        TestShop.waitFor(() -> !pref.GetValue("pref_register_frm", "").isEmpty());
        login.findViewById(R.id.act_login_txt_forget).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Puts the user name into the dialog's mail field and presses its send button.
     */
    private void ask(Dialog d, String user) {
        ((EditText) d.findViewById(R.id.dlg_forget_edt_mail)).setText(user);
        d.findViewById(R.id.dlg_forget_btnforget).performClick();
    }

    // no SMS at the shop: a reset mail for a known user, an unknown one refused
    @Test
    public void forgetByEmail() throws Exception {
        Dialog d = forget(TestShop.STORE1);
        ask(d, "nobody");
        TestShop.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.user_not_found).equals(toast()));
        settle();
        // A refused user leaves the dialog open.
        assertTrue(d.isShowing());
        ask(d, "sara");
        TestShop.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.check_email_now).equals(toast()));
        settle();
        assertFalse(d.isShowing());
        // The outbox entry begins with the recipient, then the mail subject.
        assertTrue(outbox(TestShop.STORE1).startsWith("sara@example.com: Reset your password"));
    }

    // SMS at the shop: a new password by SMS, which then logs in
    @Test
    public void forgetBySms() throws Exception {
        Dialog d = forget(TestShop.STORE2);
        ask(d, "reza");
        TestShop.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.password_sent_sms).equals(toast()));
        String sms = outbox(TestShop.STORE2);
        assertTrue(sms, sms.startsWith("09130000002: Your new password: "));
        // The new password is taken as the text after the last space; for an entry ending
        // "password: abc123" that gives "abc123".
        login("reza", sms.substring(sms.lastIndexOf(' ') + 1));
        // The stored login name shows the SMS password was accepted.
        assertEquals("reza", pref.GetValue("pref_userlogin", ""));
    }
}
