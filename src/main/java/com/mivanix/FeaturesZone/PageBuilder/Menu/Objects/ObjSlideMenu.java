/*
 * Parses menus from the app-settings JSON and filters their items for display. GetMenu reads every
 * entry of "menus" and GetItemsProfile reads the single "profile_menu" object, both through parse.
 * parse fills in the layout fields and the items sorted by their order value. getCellType maps the
 * numeric cell type to the adapter's enum. GetItems drops items whose action needs a login or a
 * feature the app lacks, and records in preferences when the wallet item is kept.
 */
package com.mivanix.FeaturesZone.PageBuilder.Menu.Objects;

import android.content.Context;

import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Adp.Adp_ItemMenu;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// A menu of the app settings ("menus" item or "profile_menu"): position 1 right drawer, 2 left drawer,
// 3/4 floating button bottom-right/left; mode 5001..5003 picks the drawer layout.
public class ObjSlideMenu {

    public int mode;
    public String accountBg = "";
    private int position, cellType;
    private boolean showAccount;
    private final List<ObjSlideMenuItem> items = new ArrayList<>();

    /**
     * Missing keys take the opt defaults: 0 for position and mode, 1 for cell_type, false for
     * show_account and "" for accountBg. An entry in items that is not an object makes
     * optJSONObject return null, and the following line then throws NullPointerException.
     */
    private static ObjSlideMenu parse(JSONObject o) {
        ObjSlideMenu m = new ObjSlideMenu();
        m.position = o.optInt("position");
        m.mode = o.optInt("mode");
        m.cellType = o.optInt("cell_type", 1);
        m.showAccount = o.optBoolean("show_account");
        m.accountBg = o.optString("accountBg");
        JSONArray arr = o.optJSONArray("items");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject it = arr.optJSONObject(i);
            m.items.add(new ObjSlideMenuItem(it.optInt("action"), it.optString("value"), it.optString("title"),
                    it.optString("pic"), it.optInt("order")));
        }
        // Collections.sort is stable, so items with equal order keep their JSON order. For
        // example, orders 2, 1, 2 give the second item first, then the first and third in that
        // order.
        Collections.sort(m.items, (a, b) -> Integer.compare(a.GetOrder(), b.GetOrder()));
        return m;
    }

    public static List<ObjSlideMenu> GetMenu(String jsonSetting) {
        List<ObjSlideMenu> lst = new ArrayList<>();
        // Any failure is caught, from unparsable JSON to a missing "menus" key. Menus parsed
        // before it stay in the list, so the result may be partial or empty but is never null.
        try {
            JSONArray arr = new JSONObject(jsonSetting).getJSONArray("menus");
            for (int i = 0; i < arr.length(); i++)
                lst.add(parse(arr.getJSONObject(i)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lst;
    }

    public static ObjSlideMenu GetItemsProfile(String jsonSetting) {
        try {
            return parse(new JSONObject(jsonSetting).getJSONObject("profile_menu"));
        } catch (Exception e) {
            e.printStackTrace();
            ObjSlideMenu m = new ObjSlideMenu();
            m.cellType = 5;
            return m;
        }
    }

    public static float pxFromDp(Context ctx, float dp) {
        // Multiplies by the display density; for example, 16 dp on a density-2 screen gives 32 px.
        return dp * ctx.getResources().getDisplayMetrics().density;
    }

    public int GetPositon() { return position; }

    public boolean Flag_Show_MAcount() { return showAccount; }

    public Adp_ItemMenu.MENU_CELL_TYPE getCellType() {
        // Any value outside 2 to 5, including the default 1, falls through to CELL_1_RIGHT.
        switch (cellType) {
            case 2: return Adp_ItemMenu.MENU_CELL_TYPE.CELL_1_LEFT;
            case 3: return Adp_ItemMenu.MENU_CELL_TYPE.CELL_2;
            case 4: return Adp_ItemMenu.MENU_CELL_TYPE.CELL_3;
            case 5: return Adp_ItemMenu.MENU_CELL_TYPE.CELL_ITEMS_PROFILE;
            default: return Adp_ItemMenu.MENU_CELL_TYPE.CELL_1_RIGHT;
        }
    }

    // the items this app and user can use, in order; notes in pref_iswalletInMenu that the wallet is reachable
    public List<ObjSlideMenuItem> GetItems(Context ctx) {
        Pref pref = new Pref(ctx);
        boolean login = pref.GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult);
        List<ObjSlideMenuItem> lst = new ArrayList<>();
        for (ObjSlideMenuItem item : items) {
            // Availability is checked again on each call, so the result follows the current login
            // state and feature flags.
            if (!isAvailable(item.GetAction(), login))
                continue;
            lst.add(item);
            // This is a side effect of building the list; this method sets the flag but never
            // clears it.
            if (item.GetAction() == 17)
                pref.SetValue("pref_iswalletInMenu", true);
        }
        return lst;
    }

    private static boolean isAvailable(int action, boolean login) {
        switch (action) {
            // Codes 6, 7 and 21 (post, post list and post search in MenuActionManager) need the
            // blog feature. Codes 17 and 19 need both a login and their own feature.
            case 6: case 7: case 21:
                return FeatureValidation.isValid("F-wp-blog");
            case 15:
                return FeatureValidation.isValid("F-dokan");
            case 17:
                return login && FeatureValidation.isValid("F-woo-wallet");
            case 19:
                return login && FeatureValidation.isValid("F-woo-affiliate");
            case 24:
                return FeatureValidation.isValid("F-multi-domain");
            case 18: case 23: case 26: case 27: // purchased files, logout, edit profile, change password
                return login;
            default:
                return true;
        }
    }
}
