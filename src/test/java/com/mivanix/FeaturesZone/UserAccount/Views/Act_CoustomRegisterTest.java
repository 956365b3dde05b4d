/*
 * Robolectric tests drive the custom registration screen against the test shop's stores. open
 * reaches that screen the way a user does: it clicks "register" on the login screen, replays the
 * intent that click started, then waits until the form has been built from the store's answer. row
 * finds a form row by the text of its title or value view, and fill and pick use it to type into
 * text rows and to choose in dialog rows; these three are static so Act_MapTest can reuse them.
 * Each test fills the form, submits it, and checks the toasts, the preferences and the data the
 * shop stored, which it reads back through Act_LoginTest.shop.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import static com.mivanix.FeaturesZone.UserAccount.Views.Act_LoginTest.outbox;
import static com.mivanix.FeaturesZone.UserAccount.Views.Act_LoginTest.shop;
import static com.mivanix.FeaturesZone.UserAccount.Views.Act_LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Act_CoustomRegisterTest {
    /**
     * The screen under test in the instance tests; each test sets it before calling fillForm or
     * submit, which both read it.
     */
    private Activity act;

    @Before
    public void setUp() {
        // formNotLoaded stops the shop partway through and restarts it in a finally block, so
        // every test here begins with it started.
        TestShop.start();
    }

    // Act_Login → "register": the shop's form, built when it has come
    static Activity open(String store) {
        // setup() runs the activity through create, start and resume, but the form arrives later,
        // so open waits for a row titled "Postcode" and relies on each store's form having one.
        Activity a = Robolectric.buildActivity(Act_CoustomRegister.class, toRegister(store)).setup().get();
        TestShop.waitFor(() -> row(a, "Postcode") != null);
        return a;
    }

    private static Intent toRegister(String store) {
        // The store is chosen before Act_Login is built, so the login screen and the intent it
        // starts both use that store.
        TestShop.useStore(RuntimeEnvironment.getApplication(), store);
        Activity login = Robolectric.buildActivity(Act_Login.class).setup().get();
        login.findViewById(R.id.act_login_txt_register).performClick();
        // The intent the login screen started is returned instead of a new one, so any extras that
        // login put on it are kept.
        return shadowOf(login).getNextStartedActivity();
    }

    // the form row titled so (the edit form shows a choice field's title in its value until one is chosen)
    static View row(Activity a, String title) {
        // For each child of the form layout, the title view and then the value view are checked,
        // and the first child whose text equals the title exactly is returned; a row may lack
        // either view, hence the null check, and null overall means no such row yet, which open
        // and turnWithListDialog wait on.
        LinearLayout ln = a.findViewById(R.id.coustomregister_lnmain);
        for (int i = 0; i < ln.getChildCount(); i++)
            for (int id : new int[]{R.id.title, R.id.txt_value}) {
                TextView t = ln.getChildAt(i).findViewById(id);
                if (t != null && t.getText().toString().equals(title)) return ln.getChildAt(i);
            }
        return null;
    }

    /**
     * The row must exist and hold an EditText with id edt; otherwise the cast or the lookup fails
     * the test.
     */
    static void fill(Activity a, String title, String value) {
        ((EditText) row(a, title).findViewById(R.id.edt)).setText(value);
    }

    // opens a list/radio/state field's dialog and picks the index-th choice; returns its text
    static String pick(Activity a, String title, int index) {
        // Clicking the value view opens the field's choice dialog, which is then taken to be the
        // latest dialog; index is zero-based, so pick(act, "Gender", 1) clicks the second radio
        // button.
        TextView v = row(a, title).findViewById(R.id.txt_value);
        v.performClick();
        // The condition is true from the start, so this call is kept only for what waitFor does
        // before checking it, ahead of reading the dialog.
        TestShop.waitFor(() -> true);
        Dialog d = ShadowDialog.getLatestDialog();
        RadioButton rb = (RadioButton) ((RadioGroup) d.findViewById(R.id.dlg_fragment_group)).getChildAt(index);
        rb.performClick();
        d.findViewById(R.id.dlg_fragment_ok).performClick();
        // After OK the value view must show exactly the chosen button's text; the same text is
        // returned so callers can compare it with what the shop stores.
        assertEquals(rb.getText().toString(), v.getText().toString());
        return rb.getText().toString();
    }

    /**
     * These four fields and the ticked terms box are what the registrations here need; callers
     * change or add fields afterwards.
     */
    private void fillForm(String user, String email) {
        fill(act, "Username", user);
        fill(act, "Email", email);
        fill(act, "Password", "pw1");
        fill(act, "Mobile", "09351112233");
        ((CompoundButton) act.findViewById(R.id.ch_regulation)).setChecked(true);
    }

    private void submit() {
        act.findViewById(R.id.coustomregister_btn).performClick();
        // The click's work may finish later; this call comes before the toast is read, in the same
        // way as after opening a dialog.
        TestShop.waitFor(() -> true);
    }

    // text, list, radio, checkbox and state fields, SMS check of the user name (a wrong code refused), then login,
    // the user's own code made and an inviter's code applied
    @Test
    public void registerWithSmsAndInviterCode() throws Exception {
        act = open(TestShop.STORE2);
        fillForm("09351112233", "neda@example.com");
        fill(act, "First name", "Neda");
        fill(act, "Address", "Hafez St. 3");
        assertEquals("female", pick(act, "Gender", 1));
        assertEquals("Master", pick(act, "Education", 2));
        // The fourth province choice is kept because its text is what billing_state must hold at
        // the end.
        String province = pick(act, "Province", 3);
        TextView interests = row(act, "Interests").findViewById(R.id.txt_value);
        interests.performClick();
        TestShop.waitFor(() -> true);
        Dialog boxes = ShadowDialog.getLatestDialog();
        RadioGroup g = boxes.findViewById(R.id.dlg_fragment_group);
        // Both boxes are clicked in one dialog, so both stay chosen; the value then shows
        // "Books,Sport", and the shop later stores them as a JSON array.
        g.getChildAt(0).performClick();
        g.getChildAt(1).performClick();
        boxes.findViewById(R.id.dlg_fragment_ok).performClick();
        assertEquals("Books,Sport", interests.getText().toString());
        submit();
        // With this store, submitting opens the verification dialog instead of registering at
        // once.
        Dialog verify = ShadowDialog.getLatestDialog();
        assertTrue(verify instanceof Dialog_Verfiy);
        TestShop.waitFor(() -> act.getString(R.string.sms_sent).equals(toast()));
        // The code is the text after the last space of the last SMS; appending "0" turns it into a
        // wrong code, which must be refused before the right one is typed.
        String sms = outbox(TestShop.STORE2), code = sms.substring(sms.lastIndexOf(' ') + 1);
        ((EditText) verify.findViewById(R.id.dlg_verify_edt)).setText(code + "0");
        verify.findViewById(R.id.dlg_verify_btn).performClick();
        assertEquals(act.getString(R.string.entered_code_not_correct), toast());
        ((EditText) verify.findViewById(R.id.dlg_verify_edt)).setText(code);
        verify.findViewById(R.id.dlg_verify_btn).performClick();
        // Only after the right code does the inviter-code dialog appear, and by then the user name
        // is saved as the logged-in user.
        TestShop.waitFor(() -> ShadowDialog.getLatestDialog() instanceof Dialog_CodeReagent);
        assertEquals("09351112233", new Pref(act).GetValue("pref_userlogin", ""));
        Dialog inviter = ShadowDialog.getLatestDialog();
        ((EditText) inviter.findViewById(R.id.dlg_code_reagent_edt)).setText("BALI1");
        inviter.findViewById(R.id.dlg_code_reagent_ok).performClick();
        TestShop.waitFor(act::isFinishing);
        assertEquals("The inviter code was applied", toast());

        // Logging in at the shop with the new name and password returns the user's stored meta,
        // which is checked against each field filled above; the password goes under an empty key.
        JSONObject meta = new JSONObject(shop(TestShop.STORE2, "GET_login", "{\"nameKarbari\":\"09351112233\",\"\":\"pw1\"}"))
                .getJSONObject("result").getJSONObject("meta");
        assertEquals("Neda", meta.getString("first_name"));
        assertEquals("Hafez St. 3", meta.getString("billing_address_1"));
        assertEquals("female", meta.getString("gender"));
        assertEquals("Master", meta.getString("education"));
        assertEquals(province, meta.getString("billing_state"));
        assertEquals("[\"Books\",\"Sport\"]", meta.get("interests").toString());
        // The score of user 1 and the own code of user 4 are the shop's record of the applied
        // inviter code and of the user's new code.
        assertEquals("30", new JSONObject(shop(TestShop.STORE2, "get_icode", "{\"uid\":\"1\"}")).getString("score"));
        assertTrue(new JSONObject(shop(TestShop.STORE2, "get_icode", "{\"uid\":\"4\"}")).getString("myinviter").startsWith("IC"));
    }

    // the form's validators and the shop refuse: bad e-mail, missing required field, unaccepted terms, taken user name
    @Test
    public void refusedRegistrations() {
        // Each step repairs the previous refusal and breaks one new thing, so each toast can come
        // only from that one fault.
        act = open(TestShop.STORE1);
        fillForm("newuser", "bad@mail");
        submit();
        // some_not_correct has a "#" where the field title goes, so the expected text is built
        // from it.
        assertEquals(act.getString(R.string.some_not_correct).replace("#", "Email"), toast());
        fill(act, "Mobile", "");
        fill(act, "Email", "new@example.com");
        submit();
        assertEquals("Mobile " + act.getString(R.string.required_), toast());
        fill(act, "Mobile", "09351112233");
        ((CompoundButton) act.findViewById(R.id.ch_regulation)).setChecked(false);
        submit();
        // With the terms box unticked, the screen shows please_enter_verify_code, and the test
        // expects that string.
        assertEquals(act.getString(R.string.please_enter_verify_code), toast());
        ((CompoundButton) act.findViewById(R.id.ch_regulation)).setChecked(true);
        fill(act, "Username", "sara");
        submit();
        // The taken name is refused by the shop, so the toast comes later and is waited for, and
        // the user must stay logged out.
        TestShop.waitFor(() -> "This user name is already registered".equals(toast()));
        assertFalse(new Pref(act).GetValue("pref_islogin2", false));
    }

    // the form does not come (the shop is down, or its answer is not the form): the loading goes, the user is told,
    // and "register" sends what there is instead of crashing the screen
    @Test
    public void formNotLoaded() {
        // The intent is taken while the shop still runs, because it comes from the login screen;
        // only the form request then meets a stopped shop.
        Intent toRegister = toRegister(TestShop.STORE1);
        TestShop.stop();
        try {
            act = Robolectric.buildActivity(Act_CoustomRegister.class, toRegister).setup().get();
            TestShop.waitFor(() -> act.getString(R.string.no_internet).equals(toast()));
            // The loading dialog must be gone, and the submit below must not crash even though no
            // form rows exist.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            ((CompoundButton) act.findViewById(R.id.ch_regulation)).setChecked(true);
            submit();
        } finally {
            TestShop.start();
        }
        // Pointing subdomain_url at a path that is not a shop makes the answer unreadable as a
        // form, so the toast ends with error_on_server.
        new Pref(act).SetValue("subdomain_url", TestShop.MAIN + "/files/notashop");
        act = Robolectric.buildActivity(Act_CoustomRegister.class, toRegister).setup().get();
        TestShop.waitFor(() -> toast() != null && toast().endsWith(act.getString(R.string.error_on_server)));
        ((CompoundButton) act.findViewById(R.id.ch_regulation)).setChecked(true);
        submit();
        TestShop.waitFor(() -> act.getString(R.string.error_on_server).equals(toast()));
    }

    // the screen turns while a list field's dialog is open: it comes back with its form and without a dialog
    @Test
    public void turnWithListDialog() {
        // The controller is kept because recreate() is called on it, and c.get() then returns the
        // new instance.
        ActivityController<Act_CoustomRegister> c = Robolectric.buildActivity(Act_CoustomRegister.class, toRegister(TestShop.STORE1)).setup();
        TestShop.waitFor(() -> row(c.get(), "Gender") != null);
        row(c.get(), "Gender").findViewById(R.id.txt_value).performClick();
        TestShop.waitFor(() -> true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        c.recreate();
        TestShop.waitFor(() -> row(c.get(), "Postcode") != null);
        // After the turn, no DialogFragment may be restored, even though a list dialog was showing
        // before it.
        for (Fragment f : c.get().getFragmentManager().getFragments())
            assertFalse(f instanceof DialogFragment);
    }
}
