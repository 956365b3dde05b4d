/*
 * Robolectric tests of the user profile dialog and the inviter-code menu action, run against the
 * TestShop server. setUp starts and resets that server, loads store 1's settings into Pref, and
 * builds a bare host Activity for the dialogs. The helpers log in through Act_LoginTest.login,
 * open a dialog through ActionManager or MenuActionManager, and then read it back through
 * ShadowDialog.getLatestDialog. The single test depends on call order: it reads the code owner's
 * score, has another account apply the code twice, and reads the score again, so the difference
 * shows the reward.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import static com.mivanix.FeaturesZone.UserAccount.Views.Act_LoginTest.login;
import static com.mivanix.FeaturesZone.UserAccount.Views.Act_LoginTest.toast;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.FeaturesZone.PageBuilder.Menu.MenuActionManager;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenuItem;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DlgUserProfileTest {
    private Activity host;

    @Before
    public void setUp() {
        // start also resets the server, so every test begins with the same scores and with no
        // inviter code used.
        TestShop.start();
        TestShop.useStore(RuntimeEnvironment.getApplication(), TestShop.STORE1);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Logs in, opens the profile dialog and returns its whole info text. The text fills in only
     * after a request returns, so it waits until the marketer-code line appears.
     */
    private String profileInfo(String user, String pass) {
        login(user, pass);
        new ActionManager(host).showUserProfileDialog();
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_user_menu_txt_info);
        // waitFor runs the main looper and polls for up to 10 s, then fails the test.
        TestShop.waitFor(() -> info.getText().toString().contains("My marketer code"));
        return info.getText().toString();
    }

    // menu "inviter code" (action 19): the code's dialog
    private Dialog applyCode(String code) {
        new MenuActionManager(host).action(new ObjSlideMenuItem(19, "", "Inviter code", "", 3));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dlg_code_reagent_edt)).setText(code);
        // The returned dialog lets the caller check the result: it closes when the code is
        // accepted and stays open when it is refused.
        d.findViewById(R.id.dlg_code_reagent_ok).performClick();
        return d;
    }

    // the profile shows the user's score and code; another user applies it once (the inviter scores), twice is refused
    @Test
    public void inviterCode() {
        // The owner starts with a score of 20.
        assertTrue(profileInfo("ali", "1234").endsWith("My score:20\nMy marketer code:AALI1"));
        login("sara", "5678");
        Dialog d = applyCode("AALI1");
        TestShop.waitFor(() -> "The inviter code was applied".equals(toast()));
        assertFalse(d.isShowing());
        d = applyCode("AALI1");
        TestShop.waitFor(() -> "You have already used an inviter code".equals(toast()));
        // A second use by the same account is refused, so the code dialog stays open.
        assertTrue(d.isShowing());
        // One accepted use added 10 to the owner's score: 20 + 10 = 30.
        assertTrue(profileInfo("ali", "1234").endsWith("My score:30\nMy marketer code:AALI1"));
    }
}
