/*
 * Robolectric tests of the two profile-edit screens against store 1 of TestShop. Each test takes
 * one save through three outcomes: a local refusal for an empty required field, a server refusal
 * after changedElsewhere changes the password through the shop API, and a success once the user
 * logs in again with the new password. Success is checked on both sides: in the customer JSON the
 * app keeps in Pref under pref_infologin2, and in the meta object that storedMeta reads from the
 * shop. The local refusal comes before changedElsewhere and is asserted without waiting, because
 * that check sends no request.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import static com.mivanix.FeaturesZone.UserAccount.Views.Act_CoustomRegisterTest.fill;
import static com.mivanix.FeaturesZone.UserAccount.Views.Act_CoustomRegisterTest.pick;
import static com.mivanix.FeaturesZone.UserAccount.Views.Act_CoustomRegisterTest.row;
import static com.mivanix.FeaturesZone.UserAccount.Views.Act_LoginTest.login;
import static com.mivanix.FeaturesZone.UserAccount.Views.Act_LoginTest.shop;
import static com.mivanix.FeaturesZone.UserAccount.Views.Act_LoginTest.toast;
import static com.mivanix.FeaturesZone.UserAccount.Views.Act_LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    /**
     * Reads what the app stored after a save succeeds.
     */
    private Pref pref;

    @Before
    public void setUp() {
        TestShop.start();
        TestShop.useStore(RuntimeEnvironment.getApplication(), TestShop.STORE1);
        pref = new Pref(RuntimeEnvironment.getApplication());
        // Logging in here means every test starts signed in with the original password.
        login("ali", "1234");
    }

    // the password is changed on another device: the next save is refused until the user logs in again
    private static void changedElsewhere() throws Exception {
        // Changes the password straight through the shop, not through the app. Pref still holds
        // the old password, so the app's next save is refused.
        shop(TestShop.STORE1, "hami_changepass", "{\"nameKarbari\":\"ali\",\"old_pass\":\"1234\",\"new_pass\":\"4321\"}");
    }

    /**
     * Logs in at the shop with the new password and returns result.meta, which is the shop's own
     * copy of the profile fields.
     */
    private static JSONObject storedMeta() throws Exception {
        return new JSONObject(shop(TestShop.STORE1, "GET_login", "{\"nameKarbari\":\"ali\",\"\":\"4321\"}"))
                .getJSONObject("result").getJSONObject("meta");
    }

    // profile dialog → "edit" → the shop's form (Act_CoustomEdit): e-mail
    // read-only, missing required field and outdated password refused, changes saved at the shop and in the app
    @Test
    public void editWithShopForm() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ActionManager(host).showUserProfileDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_user_menu_txt_edit).performClick();
        // startActivity from the edit link is only recorded by Robolectric, so the form activity
        // is built from the recorded intent.
        Activity act = Robolectric.buildActivity(Act_CoustomEdit.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The rows are built from the shop's register form after it loads. Once the Gender row
        // exists, the form has arrived.
        TestShop.waitFor(() -> row(act, "Gender") != null);
        EditText email = row(act, "Email").findViewById(R.id.edt);
        assertEquals("ali@example.com", email.getText().toString());
        assertFalse(email.isEnabled());
        fill(act, "Mobile", "");
        act.findViewById(R.id.coustomregister_btn).performClick();
        // The toast is checked at once, with no wait, because the required-field check runs before
        // any request.
        assertEquals("Mobile " + act.getString(R.string.required_), toast());
        fill(act, "Mobile", "09120000001");
        changedElsewhere();
        act.findViewById(R.id.coustomregister_btn).performClick();
        // This refusal comes back from the server, so the test has to wait for it.
        TestShop.waitFor(() -> "Wrong user name or password".equals(toast()));
        // Logging in again stores the new password. The form stays open with its values, so the
        // next click sends them again.
        login("ali", "4321");
        fill(act, "First name", "Alireza");
        fill(act, "City", "Karaj");
        // Picks the second gender option, which the shop stores as "female".
        pick(act, "Gender", 1);
        act.findViewById(R.id.coustomregister_btn).performClick();
        // The activity finishes only after a successful save.
        TestShop.waitFor(act::isFinishing);
        assertEquals("Your profile was saved", toast());
        ObjCustomer c = ObjCustomer.GetCustomer(pref.GetValue("pref_infologin2", ""));
        // The full name joins the new first name to the last name, which is not changed.
        assertEquals("Alireza Rezaei", c.GetFullName());
        assertEquals("Karaj", c.GetCity());
        JSONObject meta = storedMeta();
        assertEquals("Alireza", meta.getString("first_name"));
        assertEquals("Karaj", meta.getString("billing_city"));
        assertEquals("female", meta.getString("gender"));
    }

    // the simple edit screen (Act_EditCustomer, used when the shop has no register form): empty name refused,
    // an outdated password refused, then saved at the shop and in the app
    @Test
    public void editCustomer() throws Exception {
        // The screen is opened without extras and fills itself from the logged-in customer, as the
        // prefilled address shows.
        Activity act = Robolectric.buildActivity(Act_EditCustomer.class).setup().get();
        assertEquals("Valiasr St. 10", ((EditText) act.findViewById(R.id.editregister_edt_addres)).getText().toString());
        type(act, R.id.editregister_edt_fname, "");
        act.findViewById(R.id.editregister_btn_register).performClick();
        // This is a local check, so there is no wait.
        assertEquals(act.getString(R.string.enter_first_name), toast());
        type(act, R.id.editregister_edt_fname, "Alireza");
        type(act, R.id.editregister_edt_city, "Karaj");
        changedElsewhere();
        act.findViewById(R.id.editregister_btn_register).performClick();
        TestShop.waitFor(() -> act.getString(R.string.password_is_not_correct).equals(toast()));
        login("ali", "4321");
        // The name and city typed earlier are still in their fields, so this click sends them with
        // the new password.
        act.findViewById(R.id.editregister_btn_register).performClick();
        TestShop.waitFor(act::isFinishing);
        assertEquals(act.getString(R.string.edit_info_succ), toast());
        ObjCustomer c = ObjCustomer.GetCustomer(pref.GetValue("pref_infologin2", ""));
        assertEquals("Alireza Rezaei", c.GetFullName());
        assertEquals("Karaj", c.GetCity());
        JSONObject meta = storedMeta();
        assertEquals("Alireza", meta.getString("first_name"));
        assertEquals("Karaj", meta.getString("billing_city"));
    }
}
