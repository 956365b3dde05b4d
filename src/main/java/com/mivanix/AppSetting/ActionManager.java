/*
 * Central navigator: each go method builds an Intent for one screen, fills the extras that screen
 * expects and starts it through start, which works from both Activity and non-Activity contexts. A
 * few methods read settings or feature flags to choose the target screen. Web links open in a
 * Custom Tab when possible, and the logout dialog clears stored login state and announces it with
 * a broadcast.
 */
package com.mivanix.AppSetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;

import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Dokan.Objects.ObjVendor;
import com.mivanix.FeaturesZone.Dokan.Views.ActVendorProfile;
import com.mivanix.FeaturesZone.MainPage.Views.Act_Main;
import com.mivanix.FeaturesZone.MainPage.Views.Act_NavigationButtom;
import com.mivanix.FeaturesZone.MainPage.Views.Act_NavigationButton;
import com.mivanix.FeaturesZone.MainPage.Views.Act_Splash;
import com.mivanix.FeaturesZone.Order.Views.ActBasket;
import com.mivanix.FeaturesZone.Order.Views.Act_Orderdetail;
import com.mivanix.FeaturesZone.Order.Views.Act_Orders;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.FeaturesZone.Product.Views.ActProductCategoryList;
import com.mivanix.FeaturesZone.Product.Views.ActProductComments;
import com.mivanix.FeaturesZone.Product.Views.ActProductsList;
import com.mivanix.FeaturesZone.Product.Views.ActSearchProduct;
import com.mivanix.FeaturesZone.Product.Views.ActViewProduct;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_ChengePass;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_CoustomEdit;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_EditCustomer;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_Login;
import com.mivanix.FeaturesZone.UserAccount.Views.DlgUserProfile;
import com.mivanix.FeaturesZone.Wallet.Views.ActWallet;
import com.mivanix.FeaturesZone.WebBrowser.Helper.CustomTabActivityHelper;
import com.mivanix.FeaturesZone.Wordpress.Views.ActPostsList;
import com.mivanix.FeaturesZone.Wordpress.Views.ActViewPost;
import com.mivanix.aftab8.R;

import org.json.JSONException;

// Opens the app's screens with the extras each of them reads.
public class ActionManager {

    /**
     * Used both to build intents and to start them; whether it is an Activity decides the launch
     * flags and the browser path.
     */
    private final Context context;

    public ActionManager(Context context) {
        this.context = context;
    }

    private void start(Intent intent) {
        // Starting an activity from a non-Activity context such as an Application requires
        // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void start(Class<?> cls) {
        start(new Intent(context, cls));
    }

    public void goMainPage() {
        // The stored NAVIGATION_BUTTON setting picks the home screen: 1 selects
        // Act_NavigationButtom, 2 selects Act_NavigationButton, and any other value, including -1
        // when the key is missing, opens Act_Main.
        int nav = new App_Setting(context).GetValue("NAVIGATION_BUTTON", -1);
        if (nav == 1)
            start(Act_NavigationButtom.class);
        else if (nav == 2)
            start(Act_NavigationButton.class);
        else
            start(Act_Main.class);
    }

    public void restartApp() {
        Intent intent = new Intent(context, Act_Splash.class);
        // CLEAR_TASK together with NEW_TASK drops the whole back stack, so the splash screen
        // becomes the only activity; the flags are set here for every context type, bypassing
        // start.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void goExitApp() {
        // finishAffinity closes this activity and those below it in the same task; from a
        // non-Activity context the call does nothing.
        if (context instanceof Activity)
            ((Activity) context).finishAffinity();
    }

    public void goProductCatList(int parentId) {
        start(new Intent(context, ActProductCategoryList.class).putExtra(ActProductCategoryList.EXTERA_PARENT_ID, parentId));
    }

    public void goProductList(ProductFilter filter) {
        start(new Intent(context, ActProductsList.class).putExtra(ActProductsList.Ext_PRODUCT_FILTER, filter.toJson()));
    }

    public void goProductPageWithObject(ObjProduct product) {
        try {
            // Ext_Call_Activity tells the product screen which extra to read: here the whole
            // product as JSON in Ext_Product.
            start(new Intent(context, ActViewProduct.class)
                    .putExtra(ActViewProduct.Ext_Call_Activity, ActViewProduct.Ext_Call_With_Json)
                    .putExtra(ActViewProduct.Ext_Product, ObjProduct.GetProduct(product).toString()));
        } catch (JSONException e) {
            // If the product can't be serialized, the screen is opened by id instead.
            goProductPageWithPID(product.id);
        }
    }

    public void goProductPageWithPID(int pid) {
        // The id travels as a String in Ext_Id_Product, so 42 becomes "42".
        start(new Intent(context, ActViewProduct.class)
                .putExtra(ActViewProduct.Ext_Call_Activity, ActViewProduct.Ext_Call_With_PID)
                .putExtra(ActViewProduct.Ext_Id_Product, String.valueOf(pid)));
    }

    public void goComments(int productId, String title, String image) {
        start(new Intent(context, ActProductComments.class).putExtra(ActProductComments.EXTRA_ID, productId)
                .putExtra(ActProductComments.EXTRA_TITLE, title).putExtra(ActProductComments.EXTRA_IMAGE, image));
    }

    public void goSearchProduct() {
        start(ActSearchProduct.class);
    }

    public void goShoppingCard() {
        start(ActBasket.class);
    }

    public void goPostPageWithID(int postId) {
        start(new Intent(context, ActViewPost.class).putExtra(ActViewPost.Ext_Post_Id, postId));
    }

    public void goPostsListWithCatID(int catId, String title) {
        // Category ids are passed as text under "cat_id", while goPostsListWithTag uses "tag"
        // instead.
        start(new Intent(context, ActPostsList.class).putExtra("cat_id", String.valueOf(catId)).putExtra("title", title));
    }

    public void goPostsListWithTag(String tag, String title) {
        start(new Intent(context, ActPostsList.class).putExtra("tag", tag).putExtra("title", title));
    }

    public void goWebViewWithUrl(String url) {
        // Custom Tabs need an Activity to launch from, so other contexts go straight to the
        // external browser.
        if (!(context instanceof Activity)) {
            goExternalBrowserWithUrl(url);
            return;
        }
        // The toolbar takes the action bar colour from settings; GetColor prefixes '#' to the
        // stored hex.
        CustomTabsIntent intent = new CustomTabsIntent.Builder()
                .setToolbarColor(new App_Setting(context).GetColor("COLOR_GENERAL_ACTIONBAR_BG", "f5363e"))
                .setShowTitle(true).build();
        // The lambda handed to the helper opens the URI with a plain ACTION_VIEW intent from the
        // given activity.
        CustomTabActivityHelper.openCustomTab((Activity) context, intent, Uri.parse(url),
                (activity, uri) -> activity.startActivity(new Intent(Intent.ACTION_VIEW, uri)));
    }

    public void goExternalBrowserWithUrl(String url) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void goCustomerLogin() {
        start(Act_Login.class);
    }

    public void goCustomerEditProfile() {
        // The "F-register" feature flag chooses between the two profile editors.
        start(FeatureValidation.isValid("F-register") ? Act_CoustomEdit.class : Act_EditCustomer.class);
    }

    public void goChangePassword() {
        start(Act_ChengePass.class);
    }

    public void goCustomerOrders() {
        start(Act_Orders.class);
    }

    public void goOrderDetailWithToken(String token) {
        // replace strips every "wc_order_" occurrence, so the token "wc_order_abc" is sent as
        // "abc" under "ext_order".
        start(new Intent(context, Act_Orderdetail.class).putExtra("ext_order", token.replace("wc_order_", "")));
    }

    public void goWallet() {
        start(ActWallet.class);
    }

    public void goDokanVendorProfile(ObjVendor vendor) {
        start(new Intent(context, ActVendorProfile.class).putExtra(ActVendorProfile.Ext_Vendor, vendor.get_Json().toString()));
    }

    public void showUserProfileDialog() {
        new DlgUserProfile(context).show();
    }

    public void showLogoutDialog() {
        new AlertDialog.Builder(context)
                .setMessage(R.string.logout_question)
                .setPositiveButton(R.string.yes, (d, w) -> {
                    Pref pref = new Pref(context);
                    // All four login keys are reset before the broadcast. apply updates the
                    // in-memory preferences at once, so receivers in this process already read the
                    // logged-out state.
                    pref.SetValue("pref_islogin2", false);
                    pref.SetValue("pref_infologin2", "");
                    pref.SetValue("pref_userlogin", "");
                    pref.SetValue("pref_passlogin", "");
                    // The "Login-Changed" action carries no extras, so receivers must read Pref to
                    // learn the new state.
                    context.sendBroadcast(new Intent("Login-Changed"));
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }
}
