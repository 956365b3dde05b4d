/*
 * Models subdomain entries read from JSON settings and offers static helpers to build, describe
 * and narrow lists of them. Entries come either from a raw JSON array string (GET_Convert) or,
 * through an instance made with a Context, from two settings strings kept in Pref
 * (GET_ListDomain). ListCategory and ListState turn such a list into option lists headed by the
 * localized "all" label, and Filter narrows a list in place by category and state.
 * GetNameSubDomain looks up a display name in the main-site settings and falls back to the app
 * name. The nested Meta class holds login, shipping, purchase and coupon strings and converts to
 * and from a JSONObject, filling defaults for absent keys.
 */
package com.mivanix.FeaturesZone.MultiDomain.Objects;

import android.content.Context;

import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Obj_SubDomain implements Comparable<Obj_SubDomain> {

    /**
     * JSON keys shared by every parser below; each entry object must carry all of the keys from
     * uniqid to mainDomain or it is skipped.
     */
    private static final String Api_Uniqid = "uniqid";
    private static final String Api_Name = "name";
    private static final String Api_Subdomain = "subdomain";
    private static final String Api_Icon = "icon";
    private static final String Api_Phone = "phone";
    private static final String Api_Description = "description";
    private static final String Api_Category = "category";
    private static final String Api_State = "state";
    private static final String Api_Meta = "meta";
    private static final String Api_CreateAt = "createAt";
    private static final String Api_UpdateAt = "updateAt";
    private static final String Api_MainDomain = "mainDomain";
    /**
     * Only GET_ListDomain reads this; it is set only by the Context constructor and stays null on
     * instances built from JSON.
     */
    Context ctx;
    private String uniqid;
    private String des;
    private String img;
    private String category;
    private String name;
    private String subdomain;
    private String phone;
    private String state;
    private Long updateAt;
    private Long createAt;
    /**
     * Set from the entry's mainDomain flag; GET_ListDomain uses it to decide which multi-domain
     * entries to keep.
     */
    private boolean maindomain=false;

    /**
     * Parameter order differs from the JSON key order only in naming: img receives the "icon"
     * value and des the "description" value.
     */
    public Obj_SubDomain(String uniqid, String name, String subdomain, String img, String phone, String des, String category, String state, Long createAt, Long updateAt, boolean maindomain) {
        this.uniqid = uniqid;
        this.name = name;
        this.subdomain = subdomain;
        this.img = img;
        this.phone = phone;
        this.des = des;
        this.category = category;
        this.state = state;
        this.createAt = createAt;
        this.updateAt = updateAt;
        this.maindomain = maindomain;
    }


    /**
     * Leaves every data field null, so an instance built this way only serves as a handle for
     * GET_ListDomain and must not be compared or filtered.
     */
    public Obj_SubDomain(Context ctx) {
        this.ctx = ctx;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public Long getUpdateAt() {
        return updateAt;
    }

    public String GetName() {
        return name;
    }

    public String GetImg() {
        return img;
    }

    public String GetSubDomain() {
        return subdomain;
    }

    public String GetUniqid() {
        return uniqid;
    }

    public String getPhone() {
        return phone;
    }

    public String getDes() {
        return des;
    }


    public String getName() {
        return name;
    }

    public String getcategory() {
        return category;
    }


    public String getState() {
        return state;
    }

    public boolean isMaindomain() {
        return maindomain;
    }

    public void setMaindomain(boolean maindomain) {
        this.maindomain = maindomain;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setSubdomain(String subdomain) {
        this.subdomain = subdomain;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDes(String des) {
        this.des = des;
    }

    /**
     * A malformed top-level string is caught and yields an empty list. A single element missing a
     * key or holding a value of the wrong type is skipped without stopping the loop. For example,
     * three objects where the second lacks "phone" give a list of two. The list keeps array order.
     */
    public static List<Obj_SubDomain> GET_Convert(String JSONString) {
        List<Obj_SubDomain> subDomains = new ArrayList<>();
        try {
            // Parse failure here jumps to the outer catch, so nothing is added.
            JSONArray jsonArray = new JSONArray(JSONString);
            for (int i = 0; i < jsonArray.length(); i++) {
                // The per-element try lets the remaining elements load after a bad one.
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Obj_SubDomain subDomain = new Obj_SubDomain(
                            jsonObject.getString(Api_Uniqid)
                            , jsonObject.getString(Api_Name)
                            , jsonObject.getString(Api_Subdomain)
                            , jsonObject.getString(Api_Icon)
                            , jsonObject.getString(Api_Phone)
                            , jsonObject.getString(Api_Description)
                            , jsonObject.getString(Api_Category)
                            , jsonObject.getString(Api_State)

                            , jsonObject.getLong(Api_CreateAt)
                            , jsonObject.getLong(Api_UpdateAt)
                            , jsonObject.getBoolean(Api_MainDomain)
                    );

                    subDomains.add(subDomain);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return subDomains;
    }


    /**
     * Requires ctx to be set. Reads two stored settings strings, each defaulting to an empty
     * string, and extracts their subdomain arrays through App_Setting. Multi-domain entries come
     * first, but only those whose mainDomain is true. All main-site entries follow after them. For
     * example, a multi-domain array with two entries, one flagged, plus a main-site array of three
     * gives four entries, with the flagged one first. The list is not sorted, and the same
     * subdomain can appear twice if both sources list it.
     */
    public List<Obj_SubDomain> GET_ListDomain() {
        List<Obj_SubDomain> subDomains = new ArrayList<>();
        Pref pref = new Pref(ctx);
        JSONArray subDomain_multidomain = new App_Setting(pref.GetValue("pref_jsonsetting_multidomain", "")).Get_SubDomain();
        JSONArray subDomain_mainsite = new App_Setting(pref.GetValue("pref_jsonsetting", "")).Get_SubDomain();
        //structMultiDomain: only entries flagged as main domain
        for (int i = 0; i < subDomain_multidomain.length(); i++) {
            try {
                JSONObject jsonObject = subDomain_multidomain.getJSONObject(i);
                Obj_SubDomain subDomain = new Obj_SubDomain(
                        jsonObject.getString(Api_Uniqid)
                        , jsonObject.getString(Api_Name)
                        , jsonObject.getString(Api_Subdomain)
                        , jsonObject.getString(Api_Icon)
                        , jsonObject.getString(Api_Phone)
                        , jsonObject.getString(Api_Description)
                        , jsonObject.getString(Api_Category)
                        , jsonObject.getString(Api_State)

                        , jsonObject.getLong(Api_CreateAt)
                        , jsonObject.getLong(Api_UpdateAt)
                        , jsonObject.getBoolean(Api_MainDomain)
                );

                // The mainDomain filter applies only to this first source; the second loop adds
                // every parsed entry.
                if (subDomain.isMaindomain()) {
                    subDomains.add(subDomain);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //mainstruct
        for (int i = 0; i < subDomain_mainsite.length(); i++) {
            try {
                JSONObject jsonObject = subDomain_mainsite.getJSONObject(i);
                Obj_SubDomain subDomain = new Obj_SubDomain(
                        jsonObject.getString(Api_Uniqid)
                        , jsonObject.getString(Api_Name)
                        , jsonObject.getString(Api_Subdomain)
                        , jsonObject.getString(Api_Icon)
                        , jsonObject.getString(Api_Phone)
                        , jsonObject.getString(Api_Description)
                        , jsonObject.getString(Api_Category)
                        , jsonObject.getString(Api_State)

                        , jsonObject.getLong(Api_CreateAt)
                        , jsonObject.getLong(Api_UpdateAt)
                        , jsonObject.getBoolean(Api_MainDomain)
                );
                subDomains.add(subDomain);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return subDomains;
    }

    /**
     * Returns the showSettingForAll value when the key exists and is not JSON null. An absent key,
     * a null value, or a value getBoolean cannot read all give false, the last one through the
     * catch.
     */
    public static Boolean IsDomainOriginal(JSONObject joSubDomain) {
        try {
            if (!joSubDomain.isNull("showSettingForAll")) {
                return joSubDomain.getBoolean("showSettingForAll");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * When the "F-multi-domain" feature is not valid, the lookup is skipped and the app name is
     * returned. Otherwise the main-site subdomain array is scanned, and the name of the first
     * entry whose subdomain equals the argument exactly is returned. No match gives the app name
     * too. Because the try wraps the whole loop, a bad entry ends the scan at that point instead
     * of skipping ahead.
     */
    public static String GetNameSubDomain(String subdomain, Context ctx) {
        Pref pref = new Pref(ctx);
        if(!FeatureValidation.isValid("F-multi-domain")){
            return ctx.getResources().getString(R.string.app_name);
        }

        try {
            JSONArray subDomain_mainsite = new App_Setting(pref.GetValue("pref_jsonsetting", "")).Get_SubDomain();
            for (int i = 0; i < subDomain_mainsite.length(); i++) {
                JSONObject jSubdomain = subDomain_mainsite.getJSONObject(i);
                // The match is an exact, case-sensitive comparison with no trimming; an entry
                // without a "subdomain" key throws and ends the loop.
                if (jSubdomain.getString(Api_Subdomain).equals(subdomain)) {
                    return jSubdomain.getString(Api_Name);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ctx.getResources().getString(R.string.app_name);
    }

    /**
     * Orders entries by ascending createAt; updateAt and name play no part, so equal creation
     * times compare as 0. Both createAt values are unboxed, so neither may be null, which rules
     * out instances built with the Context constructor.
     */
    @Override
    public int compareTo(Obj_SubDomain subDomain) {
        if (this.createAt > subDomain.getCreateAt()) {
            return 1;
        } else if (this.createAt < subDomain.getCreateAt()) {
            return -1;
        } else {
            return 0;
        }
    }


    /**
     * Builds filter options: the localized "all" label first, then each distinct trimmed category
     * in first-seen order. For example, categories " Food", "Food" and "Tech" give [all, Food,
     * Tech]. A category whose trimmed text equals the "all" label merges into that first entry.
     * Each entry's category must be non-null, which holds for entries built by the parsers above
     * since getString returns a value or throws.
     */
    public static List<String> ListCategory(List<Obj_SubDomain> subDomains, Context ctx) {
        List<String> categories = new ArrayList<>();
        categories.add(ctx.getResources().getString(R.string.all));
        for (Obj_SubDomain item : subDomains) {
            Boolean IsExist = false;
            // Linear scan over the options gathered so far; the cost grows with entries times
            // distinct categories.
            for (String itemCat : categories) {
                if (item.category.trim().equals(itemCat)) {
                    IsExist = true;
                    break;
                }
            }
            if (!IsExist) {
                categories.add(item.category.trim());
            }
        }
        return categories;
    }

    /**
     * Same shape as ListCategory but over state. For example, states "A ", "B" and "A" give [all,
     * A, B].
     */
    public static List<String> ListState(List<Obj_SubDomain> subDomains, Context ctx) {
        List<String> states = new ArrayList<>();
        states.add(ctx.getResources().getString(R.string.all));
        for (Obj_SubDomain item : subDomains) {
            Boolean IsExist = false;

            for (String itemstate : states) {
                if (item.state.trim().equals(itemstate)) {
                    IsExist = true;
                    break;
                }
            }
            if (!IsExist) {
                states.add(item.state.trim());
            }
        }
        return states;
    }

    /**
     * Keeps only entries whose trimmed category and trimmed state both equal the arguments
     * exactly, with no trimming or case folding of the arguments. The passed list itself is
     * emptied and refilled, so the caller's list and the return value are the same object holding
     * only the matches, in their original order.
     */
    public static List<Obj_SubDomain> Filter(List<Obj_SubDomain> subDomains, String category, String state) {
        List<Obj_SubDomain> subDomainList = new ArrayList<>();
        for (Obj_SubDomain subDomain : subDomains) {
            if (subDomain.category.trim().equals(category) && subDomain.state.trim().equals(state)) {
                subDomainList.add(subDomain);
            }
        }
        // Clears the input list; the matches were already copied into subDomainList, so refilling
        // from it restores them.
        subDomains.removeAll(subDomains);
        subDomains.addAll(subDomainList);
        return subDomains;
    }

    /**
     * Holds per-subdomain session data as strings: a login flag, login info, shipping data,
     * credentials and purchase and coupon JSON text. It converts to and from a JSONObject using
     * the keys below.
     */
    public static class Meta {
        static final String Api_Meta_InfoLogin = "info_login";
        static final String Api_Meta_ShipingMeta = "shiping_meta";
        static final String Api_Meta_UserName_Login = "user_login";
        static final String Api_Meta_Password_Login = "pass_login";
        static final String Api_Meta_JsonBuy = "json_buy";
        static final String Api_Meta_JsonCoupon = "json_coupon";
        static final String Api_Meta_IsLogin = "is_login";
        Boolean is_login;
        String info_login;
        String shiping_meta;
        String user_login;
        String pass_login;
        String json_buy;
        String json_coupon;

        /**
         * Each absent or null key gets a default: false for is_login, an empty string for the text
         * fields, and "[]" for json_buy and json_coupon. A getBoolean or getString failure is
         * caught, which stops the remaining assignments and leaves the later fields null.
         */
        Meta(JSONObject jMeta) {
            try {
                if (!jMeta.isNull(Api_Meta_IsLogin)) {
                    this.is_login = jMeta.getBoolean(Api_Meta_IsLogin);
                } else {
                    this.is_login = false;
                }
                if (!jMeta.isNull(Api_Meta_InfoLogin)) {
                    this.info_login = jMeta.getString(Api_Meta_InfoLogin);
                } else {
                    this.info_login = "";
                }
                if (!jMeta.isNull(Api_Meta_ShipingMeta)) {
                    this.shiping_meta = jMeta.getString(Api_Meta_ShipingMeta);
                } else {
                    this.shiping_meta = "";
                }
                if (!jMeta.isNull(Api_Meta_UserName_Login)) {
                    this.user_login = jMeta.getString(Api_Meta_UserName_Login);
                } else {
                    this.user_login = "";
                }
                if (!jMeta.isNull(Api_Meta_Password_Login)) {
                    this.pass_login = jMeta.getString(Api_Meta_Password_Login);
                } else {
                    this.pass_login = "";
                }
                if (!jMeta.isNull(Api_Meta_JsonBuy)) {
                    this.json_buy = jMeta.getString(Api_Meta_JsonBuy);
                } else {
                    this.json_buy = "[]";
                }
                if (!jMeta.isNull(Api_Meta_JsonCoupon)) {
                    this.json_coupon = jMeta.getString(Api_Meta_JsonCoupon);
                } else {
                    this.json_coupon = "[]";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void Set_IsLogin(Boolean isLogin) {
            this.is_login = isLogin;
        }

        public void Set_InfoLogin(String infoLogin) {
            this.info_login = infoLogin;
        }

        public void Set_Shiping_Meta(String shipingMeta) {
            this.shiping_meta = shipingMeta;
        }

        public void Set_UserLogin(String username_login) {
            this.user_login = username_login;
        }

        public void Set_PassLogin(String pass_login) {
            this.pass_login = pass_login;
        }

        public void Set_JsonBuy(String jsonBuy) {
            this.json_buy = jsonBuy;
        }

        public void Set_JsonCoupon(String jsonCoupon) {
            this.json_coupon = jsonCoupon;
        }

        Boolean Get_IsLogin() {
            return is_login;
        }

        String Get_InfoLogin() {
            return info_login;
        }

        String Get_Shiping_Meta() {
            return shiping_meta;
        }

        String Get_UserLogin() {
            return user_login;
        }

        String Get_PassLogin() {
            return pass_login;
        }

        String Get_JsonBuy() {
            return json_buy;
        }

        String Get_JsonCoupon() {
            return json_coupon;
        }

        /**
         * Writes all seven keys from the getters in a fixed order. The key names match those read
         * by the constructor and by the other GetConvert, so the output can be read back.
         */
        public static JSONObject GetConvert(Meta meta) {
            JSONObject jMeta = new JSONObject();
            try {
                jMeta.put(Api_Meta_IsLogin, meta.Get_IsLogin());
                jMeta.put(Api_Meta_InfoLogin, meta.Get_InfoLogin());
                jMeta.put(Api_Meta_ShipingMeta, meta.Get_Shiping_Meta());
                jMeta.put(Api_Meta_UserName_Login, meta.Get_UserLogin());
                jMeta.put(Api_Meta_Password_Login, meta.Get_PassLogin());
                jMeta.put(Api_Meta_JsonBuy, meta.Get_JsonBuy());
                jMeta.put(Api_Meta_JsonCoupon, meta.Get_JsonCoupon());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jMeta;
        }
        /**
         * Starts from an instance built on an empty object, so every field begins at its default.
         * The keys are then read in order, and the first missing or unreadable key stops the
         * reading. For example, an object with is_login and info_login but no shiping_meta keeps
         * those two values, while the rest stay "" or "[]". Unlike the constructor, a key holding
         * JSON null is not replaced by a default here.
         */
        static Meta GetConvert(JSONObject jMeta) {
            Meta meta = new Meta(new JSONObject());
            try {
                meta.is_login = jMeta.getBoolean(Api_Meta_IsLogin);
                meta.info_login = jMeta.getString(Api_Meta_InfoLogin);
                meta.shiping_meta = jMeta.getString(Api_Meta_ShipingMeta);
                meta.user_login = jMeta.getString(Api_Meta_UserName_Login);
                meta.pass_login = jMeta.getString(Api_Meta_Password_Login);
                meta.json_buy = jMeta.getString(Api_Meta_JsonBuy);
                meta.json_coupon = jMeta.getString(Api_Meta_JsonCoupon);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return meta;
        }
    }

}
