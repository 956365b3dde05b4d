/*
 * Robolectric test of the wallet screen against store 1 of TestShop. setUp logs in through the
 * real Act_Login screen, opens the wallet from menu action 17, and builds ActWallet from the
 * recorded intent. tab returns the view of whichever fragment is in frame_show_frg, so it follows
 * the tab last selected. The test pays for a charge outside the app with TestShop.pay. It then
 * calls the WebView client's onPageFinished itself, because the shadow WebView only records URLs,
 * and that call makes the app refresh its balance and its transactions.
 */
package com.mivanix.FeaturesZone.Wallet.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.FeaturesZone.PageBuilder.Menu.MenuActionManager;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenuItem;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_Login;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActWalletTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActWallet a;

    @Before
    public void setUp() {
        TestShop.start();
        TestShop.useStore(app, TestShop.STORE1);
        Activity login = Robolectric.buildActivity(Act_Login.class).setup().get();
        ((EditText) login.findViewById(R.id.act_login_edt_user)).setText("ali");
        ((EditText) login.findViewById(R.id.act_login_edt_pass)).setText("1234");
        login.findViewById(R.id.act_login_cv_login).performClick();
        TestShop.waitFor(login::isFinishing);
        // Clears the intents started during login, so the next recorded intent is the wallet's.
        shadowOf(app).clearNextStartedActivities();
        new MenuActionManager(app).action(new ObjSlideMenuItem(17, "", "Wallet", "", 5));
        Intent i = shadowOf(app).getNextStartedActivity();
        a = Robolectric.buildActivity(ActWallet.class, i).setup().get();
        // Runs the fragment work posted during setup, so tab() finds the charge fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View tab() {
        return a.getSupportFragmentManager().findFragmentById(R.id.frame_show_frg).getView();
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // charge tab: balance; an amount out of range is refused; a charge paid through the pay page's link adds a credit transaction
    @Test
    public void balanceChargeAndTransactions() throws Exception {
        View charge = tab();
        // The shop's starting balance is 380,000.
        TestShop.waitFor(() -> text(charge, R.id.frg_charge_wallet_txt_stock).contains("380,000"));
        EditText amount = charge.findViewById(R.id.frg_charge_wallet_edt_amount);
        amount.setText("5");
        charge.findViewById(R.id.frg_charge_wallet_btn).performClick();
        Toast t = ShadowToast.getLatestToast();
        // An amount of 5 is below the minimum. The refusal is a custom toast whose text names
        // 10,000, and no pay page is loaded.
        assertTrue(text(t.getView(), R.id.toast_alert_txt).contains("10,000"));
        WebView web = charge.findViewById(R.id.frg_charge_wallet_web);
        assertNull(shadowOf(web).getLastLoadedUrl());

        amount.setText("50000");
        charge.findViewById(R.id.frg_charge_wallet_btn).performClick();
        TestShop.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(View.VISIBLE, web.getVisibility());
        String url = shadowOf(web).getLastLoadedUrl();
        assertFalse(url, url.contains("api_key")); // the order's key opens the pay page, no credentials go with it
        // Strips tabs and line breaks that the loaded URL may carry, so it can be fetched
        // directly.
        String page = url.replaceAll("[\\t\\r\\n]", "");
        assertTrue(TestShop.get(page).contains("Not paid yet")); // opening the pay page pays nothing
        assertTrue(TestShop.pay(page).contains("Payment received"));
        // Reports the page as finished, which is what sends the app back to the shop for the new
        // balance.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // The new balance is 380,000 + 50,000 = 430,000.
        TestShop.waitFor(() -> text(charge, R.id.frg_charge_wallet_txt_stock).contains("430,000"));

        a.findViewById(R.id.ln_tab_transaction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = tab().findViewById(R.id.act_charg_lst_trans);
        // The list must reach three rows, and the new credit is at position 0.
        TestShop.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // A second idle lays out the rows, so findViewHolderForAdapterPosition does not return
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        View top = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(text(top, R.id.cell_wallet_ta_txt_amount).startsWith("+ ") && text(top, R.id.cell_wallet_ta_txt_amount).contains("50,000"));
        assertTrue(text(top, R.id.cell_wallet_ta_txt_details).startsWith("Wallet charge, order #"));
        assertTrue(text(top, R.id.cell_wallet_ta_txt_balance).contains("430,000"));
    }
}
