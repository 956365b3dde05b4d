/*
 * Robolectric tests of order step 1, the shop-defined address and delivery form, plus static
 * helpers that the step 2 tests reuse. Rows are found by their title: field() locates one, type(),
 * text() and choose() act on it, and turn() drives the NumberPicker wheels of the date and hour
 * dialogs. fillForm() fills every field as a guest, next() presses continue, and the outcome is
 * read back from BasketManager's stored order. The form is built only after shop data arrives, so
 * open() waits for rows before any helper is used.
 */
package com.mivanix.FeaturesZone.Order.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrder;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderMeta;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;
import com.wdullaer.materialdatetimepicker.JalaliCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class Act_SubmitOrderStep1Test {
    private final Application c = RuntimeEnvironment.getApplication();
    private Activity host;

    @Before
    public void setUp() {
        TestShop.start();
        TestShop.useStore(c, TestShop.STORE1);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Advances the main looper 200 ms so clicks, dialogs and short delayed posts settle; each UI
     * step below is followed by it.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    // step 1 as the basket's "continue" opens it, with the shop's form built
    static Act_SubmitOrderStep1 open(Activity from) {
        // Consumes the Intent the basket recorded, so each call needs a new press of the basket's
        // continue button.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(Act_SubmitOrderStep1.class.getName(), i.getComponent().getClassName());
        Act_SubmitOrderStep1 s = Robolectric.buildActivity(Act_SubmitOrderStep1.class, i).setup().get();
        // Rows are added only after the shop's form arrives; until then field() would find
        // nothing.
        TestShop.waitFor(() -> ((ViewGroup) s.findViewById(R.id.frg_submitorder_LnMain)).getChildCount() > 0);
        return s;
    }

    static View field(Activity s, String title) {
        ViewGroup form = s.findViewById(R.id.frg_submitorder_LnMain);
        for (int i = 0; i < form.getChildCount(); i++)
            if (((TextView) form.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(title)) return form.getChildAt(i);
        // A missing title fails the test at once, naming the field.
        throw new AssertionError("no field " + title);
    }

    static void type(Activity s, String title, String text) {
        ((EditText) field(s, title).findViewById(R.id.edt)).setText(text);
    }

    static String text(Activity s, String title, int id) {
        return ((TextView) field(s, title).findViewById(id)).getText().toString();
    }

    // opens a list field's dialog and picks the option
    static void choose(Activity s, String title, String option) {
        // Tapping the value opens a dialog of radio buttons; if no option matches, nothing is
        // picked and OK is still pressed.
        field(s, title).findViewById(R.id.txt_value).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        RadioGroup g = d.findViewById(R.id.dlg_fragment_group);
        for (int i = 0; i < g.getChildCount(); i++)
            if (((RadioButton) g.getChildAt(i)).getText().toString().equals(option)) g.getChildAt(i).performClick();
        d.findViewById(R.id.dlg_fragment_ok).performClick();
        idle();
    }

    /**
     * Collects pickers depth-first, so list order is layout order; turn() relies on that order.
     */
    static List<NumberPicker> wheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    // turns the picker's wheels to the values, as a user's scroll does
    static AlertDialog turn(int... values) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> w = wheels(d.getWindow().getDecorView(), new ArrayList<>());
        // values[i] goes to the i-th wheel found; more values than wheels throws.
        for (int i = 0; i < values.length; i++) {
            int old = w.get(i).getValue();
            w.get(i).setValue(values[i]);
            // NumberPicker.setValue does not notify its listener, so the listener is called by
            // hand with the old and new values, as a scroll would.
            shadowOf(w.get(i)).getOnValueChangeListener().onValueChange(w.get(i), old, values[i]);
        }
        return d;
    }

    // the whole form as a guest fills it; returns the delivery date picked (a day after today: today is refused)
    static String fillForm(Act_SubmitOrderStep1 s) {
        type(s, "First name", "Reza");
        type(s, "Last name", "Karimi");
        choose(s, "Province", "تهران");
        type(s, "City", "Tehran");
        ((EditText) field(s, "Address").findViewById(R.id.edt)).setText("Azadi St. 7");
        type(s, "Phone", "09121112233");
        choose(s, "Delivery time", "evening");
        field(s, "Delivery date").findViewById(R.id.txt_value).performClick();
        idle();
        Calendar day = JalaliCalendar.getInstance();
        // Date wheels go day, month, year; Calendar.MONTH is zero-based and passed unchanged.
        AlertDialog d = turn(day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH), day.get(Calendar.YEAR));
        // Today's date leaves the positive button disabled, so same-day delivery cannot be picked.
        assertFalse(d.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        day.add(Calendar.DAY_OF_MONTH, 1);
        turn(day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH), day.get(Calendar.YEAR));
        assertTrue(d.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        field(s, "Delivery hour").findViewById(R.id.txt_value).performClick();
        idle();
        // The hour picker's first two wheels get 10 and 30, giving the 10:30 the tests assert.
        turn(10, 30, 0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Year/month/day with the month made one-based, e.g. MONTH 0 and day 5 give year/1/5,
        // matching the field's shown text.
        return day.get(Calendar.YEAR) + "/" + (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DAY_OF_MONTH);
    }

    static void next(Act_SubmitOrderStep1 s) {
        s.findViewById(R.id.frg_submitorder_btn).performClick();
        idle();
    }

    static String meta(ObjOrder o, String key) {
        // Returns the first meta value under the key, or null when the order has none.
        for (ObjOrderMeta m : o.meta) if (m.key.equals(key)) return m.val;
        return null;
    }

    // the shop's form is filled (address, delivery day and hour) and kept in the order; typed values come back next time
    @Test
    public void formFillsTheOrderAndIsRemembered() {
        ActBasket b = ActBasketTest.fillBasket(host);
        b.findViewById(R.id.buy_basket_btnfinish).performClick();
        Act_SubmitOrderStep1 s = open(b);
        // The footer counts the basket's two items.
        assertEquals("2 " + c.getString(R.string.product), ((TextView) s.findViewById(R.id.frg_submitorder_txt_foter_order_info)).getText().toString());
        String date = fillForm(s);
        assertEquals(date, text(s, "Delivery date", R.id.txt_value));
        assertEquals("10:30", text(s, "Delivery hour", R.id.txt_value));
        // The rules checkbox must be ticked before continuing.
        s.findViewById(R.id.ch_regulation).performClick();
        next(s);
        assertEquals(Act_SubmitOrderStep2.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        ObjOrder o = new BasketManager(c).getOrder();
        assertEquals("Reza", o.billing_address.first_name);
        // Picking the Province option stores the code THR, not the shown name, in the shipping
        // address.
        assertEquals("THR", o.shipping_address.state);
        assertEquals("Azadi St. 7", o.shipping_address.address_1);
        assertEquals("09121112233", o.shipping_address.phone);
        assertEquals("evening", meta(o, "delivery_time"));
        assertEquals(date, meta(o, "delivery_date"));
        assertEquals("10:30", meta(o, "delivery_hour"));

        // A second press of continue opens step 1 again, and the typed fields come back filled.
        b.findViewById(R.id.buy_basket_btnfinish).performClick();
        Act_SubmitOrderStep1 again = open(b);
        assertEquals("Karimi", text(again, "Last name", R.id.edt));
        assertEquals("Azadi St. 7", text(again, "Address", R.id.edt));
        choose(again, "Province", "تهران");
        again.findViewById(R.id.ch_regulation).performClick();
        next(again);
        assertEquals(Act_SubmitOrderStep2.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    // the shop unreachable: the loading ends and the user is told
    @Test
    public void formOffline() {
        ActBasket b = ActBasketTest.fillBasket(host);
        // The shop stops before continue, so step 1's form request fails.
        TestShop.stop();
        b.findViewById(R.id.buy_basket_btnfinish).performClick();
        Robolectric.buildActivity(Act_SubmitOrderStep1.class, shadowOf(b).getNextStartedActivity()).setup();
        TestShop.waitFor(() -> c.getString(R.string.no_internet).equals(ActBasketTest.toast()));
        // The loading dialog is closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // a required field left empty, a bad phone and unaccepted rules each keep the user on the form
    @Test
    public void incompleteFormIsRefused() {
        ActBasket b = ActBasketTest.fillBasket(host);
        b.findViewById(R.id.buy_basket_btnfinish).performClick();
        Act_SubmitOrderStep1 s = open(b);
        // Ticked first, so the refusals below come from the fields, not the rules.
        s.findViewById(R.id.ch_regulation).performClick();
        fillForm(s);
        // One required field left empty gives a toast of its title followed by the required text.
        type(s, "City", "");
        next(s);
        assertEquals("City " + c.getString(R.string.required_), ActBasketTest.toast());
        type(s, "City", "Tehran");
        type(s, "Phone", "call me");
        next(s);
        // The message template's # is replaced by the field title.
        assertEquals(c.getString(R.string.some_not_correct).replace("#", "Phone"), ActBasketTest.toast());
        type(s, "Phone", "09121112233");
        // This second click unticks the rules, so a correct form is still refused, with the
        // please_enter_verify_code toast.
        s.findViewById(R.id.ch_regulation).performClick();
        next(s);
        assertEquals(c.getString(R.string.please_enter_verify_code), ActBasketTest.toast());
        // None of the refusals started step 2.
        assertNull(shadowOf(s).getNextStartedActivity());
    }
}
