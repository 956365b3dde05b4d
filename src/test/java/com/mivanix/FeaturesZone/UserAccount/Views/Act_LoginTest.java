/*
 * Login tests plus static helpers that the other screens' tests import. toast reads the text of
 * the latest custom toast, type sets an EditText, login drives the login screen, shop sends a raw
 * request to a store, and outbox reads the last message a store sent. loginAndLogout goes from the
 * main screen's profile page to the login screen and back. Along the way it checks the guest
 * label, the refusals, pref_islogin2 and the logout done through the user dialog.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.MainPage.Views.Act_NavigationButtom;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Act_LoginTest {
    private Pref pref;

    @Before
    public void setUp() {
        TestShop.start();
        // STORE1 is chosen before each test, so screens built afterwards talk to it.
        TestShop.useStore(RuntimeEnvironment.getApplication(), TestShop.STORE1);
        pref = new Pref(RuntimeEnvironment.getApplication());
    }

    // text of the last ToastAlert
    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown; otherwise the toast's view must hold
        // toast_alert_txt, or the lookup fails with a NullPointerException.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_alert_txt)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    // logs in through the login screen, as the user does
    static void login(String user, String pass) {
        // The wait ends only when the login screen finishes, which happens after success; with
        // wrong credentials it stays open.
        Activity login = Robolectric.buildActivity(Act_Login.class).setup().get();
        type(login, R.id.act_login_edt_user, user);
        type(login, R.id.act_login_edt_pass, pass);
        login.findViewById(R.id.act_login_cv_login).performClick();
        TestShop.waitFor(login::isFinishing);
    }

    // what the stand-in answers to a request of the app's form (route + JSON)
    static String shop(String store, String route, String json) throws Exception {
        // The URL is store + "/?" + route + "&in=" + the URL-encoded JSON, so route "__outbox"
        // with "{}" gives "<store>/?__outbox&in=%7B%7D"; the stream is closed by
        // try-with-resources and the body is read as UTF-8.
        try (java.io.InputStream in = new java.net.URL(store + "/?" + route + "&in=" + java.net.URLEncoder.encode(json, "UTF-8")).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    // "<to>: <text>" of the last SMS / mail the shop sent
    static String outbox(String store) throws Exception {
        org.json.JSONArray a = new org.json.JSONArray(shop(store, "__outbox", "{}"));
        // The last array element is the newest message; with an empty outbox the index is -1 and
        // getJSONObject throws.
        return a.getJSONObject(a.length() - 1).getString("to") + ": " + a.getJSONObject(a.length() - 1).getString("text");
    }

    // profile page → Act_Login: empty fields and wrong password refused, the right one logs in and the profile
    // page follows (Login-Changed); logout from the profile dialog
    @Test
    public void loginAndLogout() {
        Activity main = Robolectric.buildActivity(Act_NavigationButtom.class).setup().get();
        TestShop.waitFor(() -> true);
        TextView user = main.findViewById(R.id.frg_pfile_txt_username);
        assertEquals(main.getString(R.string.guest_user), user.getText().toString());
        main.findViewById(R.id.frg_pfile_rl_infouser).performClick();
        // Clicking the user info area starts the login screen, and that intent is replayed to
        // build it.
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(Act_Login.class, next).setup().get();
        login.findViewById(R.id.act_login_cv_login).performClick();
        // With empty fields the refusal comes at once, without a request.
        assertEquals(login.getString(R.string.acc_enter_user_pass), toast());
        type(login, R.id.act_login_edt_user, "ali");
        type(login, R.id.act_login_edt_pass, "9999");
        login.findViewById(R.id.act_login_cv_login).performClick();
        // A wrong password is refused by the shop, so that toast arrives later.
        TestShop.waitFor(() -> "Wrong user name or password".equals(toast()));
        assertFalse(pref.GetValue("pref_islogin2", false));
        type(login, R.id.act_login_edt_pass, "1234");
        login.findViewById(R.id.act_login_cv_login).performClick();
        TestShop.waitFor(login::isFinishing);
        assertTrue(pref.GetValue("pref_islogin2", false));
        // The main screen's profile label must change to the user name without restarting the main
        // screen.
        TestShop.waitFor(() -> user.getText().toString().equals("ali"));

        new ActionManager(main).showUserProfileDialog();
        TestShop.waitFor(() -> true);
        android.app.Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals("Ali Rezaei", ((TextView) dlg.findViewById(R.id.dlg_user_menu_txt_name)).getText().toString());
        dlg.findViewById(R.id.dlg_user_menu_txt_logout).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Logout needs the yes button of the confirmation dialog; afterwards the label goes back
        // to guest and the login flag is cleared.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestShop.waitFor(() -> user.getText().toString().equals(main.getString(R.string.guest_user)));
        assertFalse(pref.GetValue("pref_islogin2", false));
    }
}
