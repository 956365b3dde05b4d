/*
 * Turns a menu item's action code and value into navigation. For each call, action builds a fresh
 * ActionManager and, by code, does one of four things: delegates to that manager, starts an
 * activity through start, shows a dialog on the Activity found behind the context, or switches
 * store. The value string means something different per code: an integer id, a slug, a URL, a
 * phone number or HTML text. Codes missing from the switch, such as 0 for a separator, do nothing.
 * The context given to the constructor is used for every intent, preference and dialog.
 */
package com.mivanix.FeaturesZone.PageBuilder.Menu;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Dokan.Views.ActVendorsList;
import com.mivanix.FeaturesZone.Language.Views.Act_LangSetting;
import com.mivanix.FeaturesZone.MainPage.Views.Act_About;
import com.mivanix.FeaturesZone.MultiDomain.Objects.Obj_SubDomain;
import com.mivanix.FeaturesZone.MultiDomain.Views.Act_SubDomain;
import com.mivanix.FeaturesZone.Order.Views.Act_PurchasedFiles;
import com.mivanix.FeaturesZone.Order.Views.Dialog_FollowOrder;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenuItem;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.FeaturesZone.Product.Views.ActFavoriteProducts;
import com.mivanix.FeaturesZone.PushNotification.Views.ActMsgInbox;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_ListAddress;
import com.mivanix.FeaturesZone.UserAccount.Views.Dialog_CodeReagent;
import com.mivanix.FeaturesZone.Wordpress.Views.ActSearchPost;

// Runs the action of a menu item (drawer, floating and profile menus, banners, store list)
// by its action code; the codes are those of the settings' "menus".
public class MenuActionManager {

    /**
     * May be an Activity or some other context; start and activity adapt to which one it is.
     */
    private final Context ctx;

    public MenuActionManager(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Codes 1, 5, 6 and 7 read value with Integer.parseInt. An empty or non-numeric value there
     * throws NumberFormatException, and nothing in this method catches it.
     */
    public void action(ObjSlideMenuItem item) {
        ActionManager am = new ActionManager(ctx);
        String value = item.GetValue();
        switch (item.GetAction()) {
            case 1: // product categories under the category id
                am.goProductCatList(Integer.parseInt(value));
                break;
            case 2: // products of the category slug
            case 28: { // products of the tag slug
                // Codes 2 and 28 share one path and differ only in which filter field gets the
                // slug. For example, code 28 with value "sale" sets tag_slug and leaves cat_slug
                // unset.
                ProductFilter filter = new ProductFilter();
                if (item.GetAction() == 2)
                    filter.cat_slug = value;
                else
                    filter.tag_slug = value;
                am.goProductList(filter);
                break;
            }
            case 3:
                am.goWebViewWithUrl(value);
                break;
            case 4:
                openStore(value);
                break;
            case 5:
                am.goProductPageWithPID(Integer.parseInt(value));
                break;
            case 6:
                am.goPostPageWithID(Integer.parseInt(value));
                break;
            case 7:
                // The item's title is passed along with the parsed category id.
                am.goPostsListWithCatID(Integer.parseInt(value), item.GetTitle());
                break;
            case 8:
                am.goShoppingCard();
                break;
            case 9:
                am.goSearchProduct();
                break;
            case 10:
                // The login flag is read at tap time, so the same item opens the profile dialog or
                // the login screen depending on the current state.
                if (new Pref(ctx).GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult))
                    am.showUserProfileDialog();
                else
                    am.goCustomerLogin();
                break;
            case 11:
                am.goCustomerOrders();
                break;
            case 12:
                start(new Intent(ctx, ActFavoriteProducts.class));
                break;
            case 13: // value = the about text (html)
                start(new Intent(ctx, Act_About.class).putExtra(Act_About.EXTERA_ABOUT_TEXT, value));
                break;
            case 14:
                start(new Intent(ctx, Act_LangSetting.class));
                break;
            case 15:
                start(new Intent(ctx, ActVendorsList.class));
                break;
            case 16:
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call, so no component class is named.
                start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value)));
                break;
            case 17:
                am.goWallet();
                break;
            case 18:
                start(new Intent(ctx, Act_PurchasedFiles.class));
                break;
            case 19: { // enter the code of the user who invited this one
                // A dialog needs an Activity window. When no Activity is behind ctx, the tap does
                // nothing.
                Activity act = activity();
                if (act != null)
                    new Dialog_CodeReagent(act, new Dialog_CodeReagent.OnClick() {
                        @Override
                        public void sucs() {
                        }

                        @Override
                        public void fail(Exception ex) {
                        }
                    }).show();
                break;
            }
            case 20:
                start(new Intent(ctx, ActMsgInbox.class));
                break;
            case 21:
                start(new Intent(ctx, ActSearchPost.class));
                break;
            case 22:
                start(new Intent(ctx, Act_ListAddress.class));
                break;
            case 23:
                am.showLogoutDialog();
                break;
            case 24:
                start(new Intent(ctx, Act_SubDomain.class));
                break;
            case 25:
                am.goExternalBrowserWithUrl(value);
                break;
            case 26:
                am.goCustomerEditProfile();
                break;
            case 27:
                am.goChangePassword();
                break;
            case 29: { // follow an order by its key
                // As with code 19, the dialog is shown only when an Activity can be found behind
                // ctx.
                Activity act = activity();
                if (act != null)
                    new Dialog_FollowOrder(act).show();
                break;
            }
        }
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
     * context. From an Activity the flag is left off, so the new screen joins the current task.
     */
    private void start(Intent intent) {
        if (!(ctx instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    // the Activity behind ctx (callers may pass a localized wrapper of it), or null
    private Activity activity() {
        Context c = ctx;
        // Unwraps ContextWrapper layers until an Activity, or a context that is not a wrapper, is
        // reached. For example, a wrapper around a wrapper around an Activity takes two steps. An
        // Application context unwraps to a base that is not an Activity, so the result is null.
        while (!(c instanceof Activity) && c instanceof ContextWrapper)
            c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    // switches the app to the store at url, as the store list does: another store drops the login
    // and the settings, then the app restarts into it
    private void openStore(String url) {
        Pref pref = new Pref(ctx);
        String uniqid = "", name = "";
        // Looks up the store's uniqid and name by URL. With no match both stay "", and with
        // duplicates the last match wins.
        for (Obj_SubDomain d : new Obj_SubDomain(ctx).GET_ListDomain())
            if (d.GetSubDomain().equals(url)) {
                uniqid = d.GetUniqid();
                name = d.getName();
            }
        // Only a change of store clears the login flag, the stored credentials and the cached
        // settings JSON. Opening the store that is already current keeps the session.
        if (!pref.GetValue("subdomain_url", "").equals(url)) {
            pref.SetValue("pref_islogin2", false);
            pref.SetValue("pref_infologin2", "");
            pref.SetValue("pref_userlogin", "");
            pref.SetValue("pref_passlogin", "");
            pref.SetValue("pref_jsonsetting", "");
        }
        // URL, uniqid and name are written even when the store is unchanged, so a URL with no
        // match in the list writes "" for uniqid and name. All writes happen before restartApp is
        // called.
        pref.SetValue("subdomain_url", url);
        pref.SetValue("subdomain_store", uniqid);
        pref.SetValue("subdomain_store_name", name);
        new ActionManager(ctx).restartApp();
    }
}
