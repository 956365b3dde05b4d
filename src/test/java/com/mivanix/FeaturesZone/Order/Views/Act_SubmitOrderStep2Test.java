/*
 * Robolectric tests of order step 2, where shipping rate, payment method, coupon and wallet set
 * the total before the order is placed. open() walks the basket through a filled step 1 and waits
 * for rates and payment methods; coupon() sends a code through the discount dialog; submit()
 * presses pay and returns the Intent started. Asserted totals are built from a 480000 basket, e.g.
 * 480000 + 35000 shipping - 48000 coupon = 467000. Outages are forced with TestShop.stop() at
 * chosen points so each failing request can be checked on its own.
 */
package com.mivanix.FeaturesZone.Order.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.UserAccount.Helper.LoginManager;
import com.mivanix.FeaturesZone.Order.Adaptors.Adp_PayMethod;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class Act_SubmitOrderStep2Test {
    private final Application c = RuntimeEnvironment.getApplication();
    private Activity host;

    @Before
    public void setUp() {
        TestShop.start();
        TestShop.useStore(c, TestShop.STORE1);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // basket → step 1 (filled) → step 2, once its shipping and payment methods have come
    static Act_SubmitOrderStep2 open(ActBasket b) {
        // Each call goes through step 1 anew, since one press of continue yields one Intent.
        b.findViewById(R.id.buy_basket_btnfinish).performClick();
        Act_SubmitOrderStep1 s1 = Act_SubmitOrderStep1Test.open(b);
        Act_SubmitOrderStep1Test.fillForm(s1);
        s1.findViewById(R.id.ch_regulation).performClick();
        Act_SubmitOrderStep1Test.next(s1);
        Act_SubmitOrderStep2 s = Robolectric.buildActivity(Act_SubmitOrderStep2.class, shadowOf(s1).getNextStartedActivity()).setup().get();
        // the totals come twice, first without a rate, then with the first rate chosen; the payment methods come beside them
        TestShop.waitFor(() -> s.findViewById(R.id.frg_pay_rl_shipping).getVisibility() == View.VISIBLE
                && ((RecyclerView) s.findViewById(R.id.frg_pay_lst_peyment)).getAdapter() instanceof Adp_PayMethod);
        return s;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // the screen step 2 opens once the order is made (the button's result animation ends first)
    static Intent submit(Act_SubmitOrderStep2 s) {
        s.findViewById(R.id.frg_pay_btn).performClick();
        // The result animation delays the start, so the looper is advanced 200 ms on each poll
        // until an Intent appears.
        TestShop.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // peek leaves the Intent in place for getNextStartedActivity to take below.
            return shadowOf(s).peekNextStartedActivity() != null;
        });
        return shadowOf(s).getNextStartedActivity();
    }

    private String amount(double d) {
        return ObjProduct.getFormatedAmount(d, c);
    }

    // types a code in the coupon box of step 2 and sends it
    static void coupon(Act_SubmitOrderStep2 s, String code) {
        // Reuses the discount dialog when it is still open after a refused code; otherwise opens
        // it from the coupon text.
        if (!(ShadowDialog.getLatestDialog() instanceof Dialog_DiscountCopon) || !ShadowDialog.getLatestDialog().isShowing())
            s.findViewById(R.id.frg_pay_txt_copon).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The toast count before sending tells a new toast apart from an older one.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) d.findViewById(R.id.dlg_discount_edt_code)).setText(code);
        d.findViewById(R.id.dlg_discount_btn_submit).performClick();
        // Ends on either result: a toast for a refused code, or the dialog closing for an accepted
        // one.
        TestShop.waitFor(() -> ShadowToast.shownToastCount() > toasts || !d.isShowing());
        // A further 300 ms lets the work posted after the result run before totals are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    // the shop's methods, a coupon (an unknown one refused), the order made at the shop, basket emptied, the pay page opened
    @Test
    public void couponAndGatewayOrder() {
        Act_SubmitOrderStep2 s = open(ActBasketTest.fillBasket(host));
        RecyclerView ship = s.findViewById(R.id.frg_pay_lst_shline), pay = s.findViewById(R.id.frg_pay_lst_peyment);
        assertEquals(2, ship.getChildCount()); // free shipping needs 1,000,000
        TestShop.waitFor(() -> pay.getChildCount() > 0); // the methods come after the rates
        assertEquals("Cash on delivery", ((TextView) pay.getChildAt(0).findViewById(R.id.cell_adp_paymethod_txt_title)).getText().toString());
        // 480000 + 20000 = 500000 with the first rate chosen by default.
        TestShop.waitFor(() -> text(s, R.id.frg_pay_txt_total).equals(amount(480000 + 20000))); // Post, the first rate, is chosen
        ActBasketTest.tap(ship, 1);
        // The second rate gives 480000 + 35000 = 515000.
        TestShop.waitFor(() -> text(s, R.id.frg_pay_txt_total).equals(amount(480000 + 35000)));
        coupon(s, "NOPE");
        assertEquals("Coupon \"NOPE\" does not exist!", ActBasketTest.toast());
        // OFF10 takes 48000, a tenth of the 480000 items, leaving 515000 - 48000 = 467000.
        coupon(s, "OFF10");
        assertEquals("OFF10", text(s, R.id.frg_pay_txt_copon_1));
        TestShop.waitFor(() -> text(s, R.id.frg_pay_txt_total).equals(amount(480000 + 35000 - 48000)));
        assertEquals(amount(48000), text(s, R.id.frg_pay_txt_dis_copon));
        // The second method shows its description once tapped.
        ActBasketTest.tap(pay, 1);
        assertEquals("Pay online through the bank gateway.", text(s, R.id.frg_pay_txt_despeyment));

        Intent i = submit(s);
        Pref pref = new Pref(c);
        // Submitting empties the stored basket.
        assertTrue(new BasketManager(c).getOrder().items.isEmpty());
        // LastOrderToken keeps the full key; the Intent carries it without the wc_order_ prefix.
        assertEquals(pref.GetValue("LastOrderToken", "").replace("wc_order_", ""), i.getStringExtra("ext_order"));
        Act_Orderdetail d = Robolectric.buildActivity(Act_Orderdetail.class, i).setup().get();
        TestShop.waitFor(() -> d.findViewById(R.id.act_orderdetail_ln_detail).getVisibility() == View.VISIBLE);
        assertEquals(c.getString(R.string.order_total, amount(480000 + 35000 - 48000)), text(d, R.id.act_orderdetail_txt_total));
        assertEquals(c.getString(R.string.order_payment, "Online payment"), text(d, R.id.act_orderdetail_txt_payment));
        // The pay button loads the shop's order-pay URL, with order id 5002 and the full token, in
        // the page's WebView.
        d.findViewById(R.id.act_orderdetail_btn_pay).performClick();
        String url = shadowOf((WebView) d.findViewById(R.id.act_orderdetail_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(TestShop.STORE1 + "/?GET_orderpay&order_id=5002&order_key=" + pref.GetValue("LastOrderToken", "")));
    }

    // the shop unreachable: the loading ends and the user is told, and submitting asks for a payment method; so too
    // when a coupon is removed
    @Test
    public void offline() {
        ActBasket b = ActBasketTest.fillBasket(host);
        b.findViewById(R.id.buy_basket_btnfinish).performClick();
        Act_SubmitOrderStep1 s1 = Act_SubmitOrderStep1Test.open(b);
        Act_SubmitOrderStep1Test.fillForm(s1);
        s1.findViewById(R.id.ch_regulation).performClick();
        Act_SubmitOrderStep1Test.next(s1);
        // Step 1 ran with the shop up; it stops now so step 2's requests fail.
        TestShop.stop();
        Act_SubmitOrderStep2 s = Robolectric.buildActivity(Act_SubmitOrderStep2.class, shadowOf(s1).getNextStartedActivity()).setup().get();
        TestShop.waitFor(() -> c.getString(R.string.no_internet).equals(ActBasketTest.toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With no methods loaded none is chosen, so paying is refused.
        s.findViewById(R.id.frg_pay_btn).performClick();
        assertEquals(c.getString(R.string.select_payment_method), ActBasketTest.toast());

        // The shop returns so OFF10 is accepted, then stops again so only the removal fails.
        TestShop.start();
        coupon(s, "OFF10");
        TestShop.waitFor(() -> text(s, R.id.frg_pay_txt_dis_copon).equals(amount(48000)) && !ShadowDialog.getLatestDialog().isShowing());
        TestShop.stop();
        int toasts = ShadowToast.shownToastCount();
        // Removing the coupon needs the shop; its failure gives the no-internet toast and closes
        // the loading dialog.
        s.findViewById(R.id.frg_pay_txt_copon_1_remove).performClick();
        TestShop.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(c.getString(R.string.no_internet), ActBasketTest.toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // a logged-in customer: no payment method chosen or an expired coupon is refused; when the wallet pays it all
    // the payment methods are hidden and the order goes through without one
    @Test
    public void walletAndRefusals() {
        List<Integer> done = new ArrayList<>();
        new LoginManager(c, done::add).loginWithUserPass("ali", "1234", null, true, true, true);
        TestShop.waitFor(() -> !done.isEmpty());
        ActBasket b = ActBasketTest.fillBasket(host);
        Act_SubmitOrderStep2 s = open(b);
        // The wallet holds 380000, so the rest due is 500000 - 380000 = 120000.
        assertEquals(amount(380000), text(s, R.id.frg_pay_wallet));
        assertEquals(amount(480000 + 20000 - 380000), text(s, R.id.frg_pay_txt_kol));
        s.findViewById(R.id.frg_pay_btn).performClick();
        assertEquals(c.getString(R.string.select_payment_method), ActBasketTest.toast());
        // An expired code is refused and no discount row appears.
        coupon(s, "OLD20");
        assertEquals("This coupon has expired.", ActBasketTest.toast());
        assertEquals(View.GONE, s.findViewById(R.id.frg_pay_rl_dis_copon).getVisibility());
        assertNull(shadowOf(s).getNextStartedActivity());

        // Deleting the hoodie leaves 120000 of items plus 20000 shipping, 140000, within the
        // 380000 wallet.
        ActBasketTest.row(b, "Hoodie").findViewById(R.id.cell_buy_basket_txt_delete).performClick();
        Act_SubmitOrderStep2 s2 = open(b);
        assertEquals(amount(0), text(s2, R.id.frg_pay_txt_kol));
        // Nothing is due, so the payment card is hidden and submit needs no method.
        assertEquals(View.GONE, s2.findViewById(R.id.frg_pay_cv_pay).getVisibility());
        Act_Orderdetail d = Robolectric.buildActivity(Act_Orderdetail.class, submit(s2)).setup().get();
        TestShop.waitFor(() -> d.findViewById(R.id.act_orderdetail_ln_detail).getVisibility() == View.VISIBLE);
        assertEquals(c.getString(R.string.order_payment, "Wallet"), text(d, R.id.act_orderdetail_txt_payment));
        // A wallet-paid order shows no pay button.
        assertEquals(View.GONE, d.findViewById(R.id.act_orderdetail_btn_pay).getVisibility());
    }
}
