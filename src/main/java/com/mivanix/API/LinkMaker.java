/*
 * Builds the request URLs and request bodies for the app's server API, and parses two of its list
 * responses. Most URL builders start from GetUrlBase. GetUrlBase returns a per-install subdomain
 * stored in Pref when the multi-domain feature is valid, and otherwise the main URL that
 * GetUrlMain derives through stringTransform. Bodies come back as lists of NameValuePair for the
 * caller to post to the matching URL, usually a single pair whose value is a serialized JSON
 * object. Query values are concatenated as raw text; some builders then run the whole URL through
 * decodeString to percent-encode it, and others return it untouched.
 */
package com.mivanix.API;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrder;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderItem;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderMeta;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderPaymentMethod;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderShippingMethod;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkMaker {

    public static final String Ver_Pelagin1_3 = "1.3";

    // SHOW Get PAY Methods
    //------------------------------------------------------------------------------------------------
    private static final String GET_pay_methods = "GET_pay_methods";

    /**
     * The action travels as a bare query key with no value, so the result is the base URL followed
     * by '/?GET_pay_methods'.
     */
    public static String getPaymentMethodsURL(Context c) {
        String link = GetUrlBase(c) + "/?" + GET_pay_methods;
        return link;
    }

    /**
     * Reads the 'payment_methods' array and passes each element, read with getString, to
     * ObjOrderPaymentMethod.initFromJson. On a JSONException (unparseable text, missing key, bad
     * element) the stack trace is printed and the entries parsed before the failure are returned.
     * The result can therefore be empty or partial, but it is never null.
     */
    public static List<ObjOrderPaymentMethod> getPaymentMethodsParse(String response) {
        List<ObjOrderPaymentMethod> temp = new ArrayList<ObjOrderPaymentMethod>();
        try {
            JSONObject json = new JSONObject(response);
            JSONArray JsonPaymentMethods = json.getJSONArray("payment_methods");
            for (int i = 0; i < JsonPaymentMethods.length(); i++) {
                temp.add(ObjOrderPaymentMethod.initFromJson(JsonPaymentMethods.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }
    //Get Shipping Methods
    //------------------------------------------------------------------------------------------------
    private static final String GET_shipping_methods = "GET_shipping_methods";

    public static String getShippingMethodsURL(Context c) {
        String link = GetUrlBase(c) + "/?" + GET_shipping_methods;
        return link;
    }

    /**
     * Same scheme as getPaymentMethodsParse, except that the list is read from the 'rates' key and
     * each element becomes an ObjOrderShippingMethod. A failure again yields the entries parsed so
     * far, never null.
     */
    public static List<ObjOrderShippingMethod> getShippingMethodsParse(String response) {
        List<ObjOrderShippingMethod> temp = new ArrayList<ObjOrderShippingMethod>();
        try {
            JSONObject json = new JSONObject(response);
            JSONArray JsonPaymentMethods = json.getJSONArray("rates");
            for (int i = 0; i < JsonPaymentMethods.length(); i++) {
                temp.add(ObjOrderShippingMethod.initFromJson(JsonPaymentMethods.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    //SUBMIT ORDER
    //------------------------------------------------------------------------------------------------
    private static final String POST_order = "POST_order";

    /**
     * Builds the order-submission body for getSubmitOrderURL, whatever the name suggests.
     * Everything goes into one JSON object sent as a single pair with an empty name. JSONException
     * is thrown to the caller rather than caught. The order's payment_method, shipping_method,
     * items, billing_address, shipping_address and coupon are dereferenced without checks, so any
     * of them being null ends in a NullPointerException.
     */
    public static ArrayList<NameValuePair> getShippingMethodsParms(Context c, ObjOrder mObj) throws JSONException {
        //Main Object
        JSONObject json = new JSONObject();
        json.put("payment_method", mObj.payment_method.id);
        json.put("payment_method_title", mObj.payment_method.title);
        // shipping_lines is always a one-element array built from the single chosen shipping
        // method: its id, its label as the title, and its cost as the total.
        JSONObject tempshipping_lines = new JSONObject();
        tempshipping_lines.put("method_id", mObj.shipping_method.id);
        tempshipping_lines.put("method_title", mObj.shipping_method.label);
        tempshipping_lines.put("total", mObj.shipping_method.cost);
        JSONArray shipping_lines = new JSONArray();
        shipping_lines.put(tempshipping_lines);
        json.put("shipping_lines", shipping_lines);
        // Every item in the order is passed setProduct(null) before listToJson serializes the
        // list. The items are the caller's own objects, not copies, so whatever that call changes
        // is still in effect after this method returns.
        for (ObjOrderItem item : mObj.items) {
            item.setProduct(null);
        }
        json.put("items", new JSONArray(ObjOrderItem.listToJson(mObj.items)));
        json.put("billing", new JSONObject(mObj.billing_address.toJson()));
        json.put("shipping", new JSONObject(mObj.shipping_address.toJson()));

        // coupon_lines is sent only for a non-zero coupon id, as a one-element array. With id 0
        // the key is left out entirely rather than sent empty.
        if (mObj.coupon.id != 0) {
            JSONArray tempCopun = new JSONArray();
            JSONObject tempCopun_obj = new JSONObject(mObj.coupon.toJson());
            tempCopun.put(tempCopun_obj);
            json.put("coupon_lines", tempCopun);
        }
        //----USER INFO----
        Pref mPref = new Pref(c);
        // Login state comes from Pref. When 'pref_islogin2' is true, the customer stored under
        // 'pref_infologin2' supplies the id and user name, and the value stored under
        // 'pref_passlogin' goes with them. Otherwise only customer_id -1 is sent.
        if (mPref.GetValue("pref_islogin2", false)) {
            ObjCustomer t_mObj = ObjCustomer.GetCustomer(new Pref(c).GetValue("pref_infologin2", ""));
            json.put("customer_id", t_mObj.Id);
            json.put(LinkMaker.Get_Login_User_name, t_mObj.GetUsername());
            json.put(Get_Login_Password, mPref.GetValue("pref_passlogin", ""));


        } else {
            json.put("customer_id", -1);
        }
        json.put("customer_note", mObj.customer_note);
        json.put("meta", new JSONArray(ObjOrderMeta.listToJson(mObj.meta)));

        // set_paid and discount_module are fixed values. The two feature flags that follow carry
        // the current FeatureValidation.isValid results, so the server sees which optional modules
        // the app has enabled.
        json.put("set_paid", true);
        json.put("dokan", FeatureValidation.isValid("F-dokan"));
        json.put("discount_module", false);


        json.put("wallet", FeatureValidation.isValid("F-woo-wallet"));
        ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
        valuePair.add(new BasicNameValuePair("", json.toString()));
        return valuePair;
    }

    public static String getSubmitOrderURL(Context Context) {
        String link = GetUrlBase(Context) + "/?" + POST_order;
        return link;

    }

    //Get Update Order
    //------------------------------------------------------------------------------------------------

    private static final String GET_orderpay = "GET_orderpay";

    // the order's key identifies the order to the pay page: no user name or password goes in the link
    public static String Link_GET_Orderpay(Context context, String Order_id, String Order_kei, String Order_ver) {
        // Arguments are inserted verbatim with no encoding. For example, id 12, key abc and ver
        // 1.3 give the base URL followed by
        // '/?GET_orderpay&order_id=12&order_key=abc&order_ver=1.3'.
        String temp = LinkMaker.GetUrlBase(context) + "/?" + GET_orderpay + "&"
                + GET_orderpay_OrderId + "=" + Order_id
                + "&" + GET_orderpay_OrderKey + "=" + Order_kei
                + "&" + GET_orderpay_Ver + "=" + Order_ver;
        return temp;
    }

    /**
     * These keys are declared after Link_GET_Orderpay uses them. As compile-time String constants
     * they are inlined, so their position in the class does not change the values read there.
     */
    private static final String GET_orderpay_OrderId = "order_id";
    private static final String GET_orderpay_OrderKey = "order_key";
    private static final String GET_orderpay_Ver = "order_ver";

    //GET COPUN
    //------------------------------------------------------------------------------------------------
    public static String getApplyCouponURL(Context Context) {
        // The coupon request goes to the bare base URL with no path or action appended. The body
        // from getApplyCouponParms carries everything else.
        String link = GetUrlBase(Context) + "";
        return link;

    }

    /**
     * Serializes the items together with the coupon code and the credentials under the shared
     * login keys. If a put throws, the keys added before it remain and the partial object is still
     * returned as the single empty-named pair.
     */
    public static ArrayList<NameValuePair> getApplyCouponParms(Context context, String coupon, String username, String password, List<ObjOrderItem> items) {
        JSONObject json = new JSONObject();
        try {
            json.put("items", new JSONArray(ObjOrderItem.listToJson(items)));
            json.put("coupon_code", coupon);
            json.put(LinkMaker.Get_Login_User_name, username);
            json.put(LinkMaker.Get_Login_Password, password);
            json.put("discount_module", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
        valuePair.add(new BasicNameValuePair("", json.toString()));
        return valuePair;
    }


    /**
     * GET_order is the action used by Link_GET_order. The two key constants name the fields that
     * ValuePair_GetOrder nests under 'filter'.
     */
    private static final String GET_order = "GET_order";
    private static final String Get_Order_CutomerId = "customer_id";
    private static final String Get_Order_OrderId = "order_id";

    public static String Link_GET_order(Context Context) {
        String link = GetUrlBase(Context) + "/?" + GET_order;
        return link;

    }


    //------------------------------------------------------------------------------------------------
    private static final String GET_setting = "GET_setting";

    /**
     * Follows GetUrlBase, so with multi-domain enabled and a subdomain stored, settings are
     * fetched from that subdomain.
     */
    public static String GetLinkSetting(Context c) {
        return GetUrlBase(c) + "/?" + GET_setting;
    }

    /**
     * Always uses the main URL, whatever the feature flag or any stored subdomain, and needs no
     * Context.
     */
    public static String GetLinkSettingMultiDomain() {
        return GetUrlMain() + "/?" + GET_setting;
    }

//------------------------------------------------------------------------------------------------

    public static String getProductLINK(Context context, int Count, int LastCount, String keyword, String auther) {
        // Parameters are appended in a fixed order. For example, Count 10, LastCount 2, auther '5'
        // and keyword 'orderby=x' give the base URL followed by
        // '/?woo2app_product_all&count=10&page=2&author=5&orderby=x'. keyword is raw query text
        // added after '&', so an empty keyword leaves a trailing '&', and a null auther becomes
        // the text 'null'.
        String temp = Filter_count_count + Count +
                Filter_count_page + LastCount +
                Filter_AuthorID + auther +
                "&" + keyword;
        return GetUrlBase(context) + "/?woo2app_product_all" + temp;
    }

    /**
     * Only the category is URL-encoded, as UTF-8 form encoding (so 'a b' becomes 'a+b'). If
     * encoding threw, the raw value would be used. search and auther are appended as given.
     */
    public static String getProductCatsLINK(Context context, int Count, int LastCount, String Cats, String search, String auther) {
        try {
            Cats = URLEncoder.encode(Cats, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String temp = Filter_count_count + Count +
                Filter_count_page + LastCount +
                Filter_CATNAME + Cats +
                Filter_AuthorID + auther +
                "&" + search;
        return GetUrlBase(context) + "/?woo2app_product_all" + temp;
    }

    /**
     * Same layout as getProductCatsLINK, but the encoded value goes under '&tag=' and there is no
     * author parameter.
     */
    public static String getProductTagLINK(Context context, int Count, int LastCount, String Tag, String search) {
        try {
            Tag = URLEncoder.encode(Tag, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String temp = Filter_count_count + Count +
                Filter_count_page + LastCount +
                Filter_tag + Tag +
                "&" + search;
        return GetUrlBase(context) + "/?woo2app_product_all" + temp;
    }

//------------------------------------------------------------------------------------------------
//ADD_Product_Cat

    public static String getProductCats(Context c) {
        String Base_url = GetUrlBase(c);
        Base_url = Base_url + "/?woocats";
        return Base_url;
    }

//Custom Product Cat

    private static String GetCustomeProductCats = "plugin_category";

    /**
     * Unlike the '/?action' links, this one goes through the '/mr2app/' path with the action as a
     * bare query key.
     */
    public static String getCustomeProductCats(Context c) {
        String Base_url = GetUrlBase(c);
        Base_url = Base_url + "/mr2app/?" + GetCustomeProductCats;
        return Base_url;
    }

    //Dokan Plugin
    private static String getProductCats_Vendor = "GetCatVendors/?store_id=";

    /**
     * The field and this method share a name, which Java allows because fields and methods live in
     * separate namespaces. store_id is appended directly after 'store_id=', so 7 gives the base
     * URL followed by '/mr2app/GetCatVendors/?store_id=7'.
     */
    public static String getProductCats_Vendor(Context context, int store_id) {
        return GetUrlBase(context) + "/mr2app/" + getProductCats_Vendor + store_id;
    }

    //Dokan Plugin

    private static String getVendor = "GetVendors";

    public static String getVendor(Context context) {
        return GetUrlBase(context) + "/mr2app/" + getVendor;
    }

//Dokan Plugin

    private static String getVendorComments = "GetStoreReview/?store_id=";

    /**
     * Same pattern as getProductCats_Vendor: the store id is appended after the stored
     * '?store_id=' prefix.
     */
    public static String getVendorComments(Context context, int store_id) {
        return GetUrlBase(context) + "/mr2app/" + getVendorComments + store_id;
    }


    //Dokan Plugin
    // Send comment

    private static String Post_Send_CntVendor = "SubmitReview";


    /**
     * URL for posting a store review. The matching body is built by ValuePair_Send_CntVendor.
     */
    public static String Post_Send_CntVendor(Context context) {
        return GetUrlBase(context) + "/mr2app/" + Post_Send_CntVendor;
    }


    //------------------------------------------------------------------------------------------------
    private static String Getfeature = "category_feature";

    /**
     * Puts the two arguments into {"slug":..,"taxonomy":..}. The JSON text is appended after
     * '?in=' without going through decodeString, so its braces and quotes reach the caller
     * unencoded. If a put throws, the object holds only the keys added before it.
     */
    public static String Getfeature(Context context, String categories, String similar) {
        JSONObject js = new JSONObject();
        try {
            js.put("slug", categories);
            js.put("taxonomy", similar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetUrlBase(context) + "/mr2app/" + Getfeature + "/?in=" + js.toString();
    }

//------------------------------------------------------------------------------------------------
//GET PAGE

    public static String getPostSiteUrl(Context c, String PostId) {
        // PostId is appended verbatim after '?p='.
        return GetUrlBase(c) + "/?p=" + PostId;
    }

//------------------------------------------------------------------------------------------------
//GET RELATED PRODUCTS

    public static String getProductSimilar(Context c, String product_id) {
        // product_id is inserted as given after 'ids=', so the caller controls its format.
        String Base_url = GetUrlBase(c);
        Base_url = Base_url + "/?woo2app_related&ids=" + product_id;
        return Base_url;
    }

    //------------------------------------------------------------------------------------------------
//ADD_Search

    public static String getSearch(Context c, String search) {
        // The action key gets an empty value and the word travels in search_word. For example,
        // 'shoe' gives the base URL followed by '/?woo2app_product_search=&search_word=shoe',
        // which decodeString then percent-encodes. Because '&' and '=' stay unencoded, those
        // characters inside the search word end up as query separators.
        String Base_url = GetUrlBase(c);
        String query = "&search_word=" + search;
        Base_url = Base_url + "/?woo2app_product_search=" + query;
        String BaseURL = decodeString(Base_url);
        return BaseURL;
    }

    //------------------------------------------------------------------------------------------------
//Add_Comment

    public static String getCommentLINK(Context context, int count, int LastCount, int Post_id) {
        String Base_url = GetUrlBase(context);
        // The JSON is assembled by hand, which is workable only because all three values are ints.
        // Count 10, LastCount 0 and Post_id 42 give '?gcomments_woo&in={"Count":10,...}' straight
        // after the base URL with no '/'. decodeString then encodes the braces, quotes and commas.
        String param = "{\"Count\":" + count + ",\"LastCount\":" + LastCount + ",\"Post_id\":" + Post_id + "}";
        Base_url = Base_url + "?gcomments_woo&in=" + param;
        String BaseURL = decodeString(Base_url);
        return BaseURL;
    }

    //------------------------------------------------------------------------------------------------
//Send_Comment

    public static String sendCommentLINK(Context context, int Post_id, String user_Name, String Email, String Site, String Text, int Reply_id, int User_id, String Type, String Agent, JSONObject Meta) {

        // The whole comment, including its text, is sent in the URL query rather than in a body.
        // JSONObject escapes the string values, and a null Meta leaves comment_meta out, because
        // putting null removes the key. The URL has no '/' before '?', and decodeString encodes
        // the result.
        JSONObject JSON = new JSONObject();
        String BaseURL = "";
        try {
            JSON.put("comment_post_id", Post_id);
            JSON.put("comment_author", user_Name);
            JSON.put("comment_author_email", Email);
            JSON.put("comment_author_url", Site);
            JSON.put("comment_content", Text);
            JSON.put("comment_parent", Reply_id);
            JSON.put("user_id", User_id);
            JSON.put("comment_type", Type);
            JSON.put("comment_agent", Agent);
            JSON.put("comment_meta", Meta);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = JSON.toString();
        String Base_url = GetUrlBase(context);
        Base_url = Base_url + "?scomments_woo&in=" + param;
        BaseURL = decodeString(Base_url);
        return BaseURL;
    }

    public static String decodeString(String word) {
        // Despite the name, this encodes rather than decodes. Uri.encode percent-encodes every
        // character except unreserved ones and the listed ':/?&=' so that the URL's structure
        // survives; for example, 'a b' becomes 'a%20b'. '%' itself is encoded, so input that is
        // already encoded is encoded twice ('%20' becomes '%2520').
        String decodedURL = Uri.encode(word, ":/?&=");
        return decodedURL;
    }

    //------------------------------------------------------------------------------------------------
    //TIME SETTING
    private static final String GET_time_category = "time_category";

    public static String getShopTime(Context context) {
        String BaseURL = "";
        String mBase_url = GetUrlBase(context);
        // Shop hours come from the '/mr2app/time_category' path under the current base URL.
        BaseURL = mBase_url + "/mr2app/" + GET_time_category;
        return BaseURL;
    }

    // Get ProductCat Value Pair


    private static final String Filter_CATNAME = "&category=";

    /**
     * Takes a server response and reshapes it into {"filter": result, "exist": exist} as the body
     * for a later request. If the text does not parse, the empty object '{}' is sent. If it parses
     * but lacks 'result' or 'exist', json still holds the parsed response, so the response is
     * passed on unchanged.
     */
    public static ArrayList<NameValuePair> ValuePair_GET_ProductCat(String response) {
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(response);
            JSONArray result = json.getJSONArray("result");
            Boolean exist = json.getBoolean("exist");
            json = new JSONObject();
            json.put("filter", result);
            json.put("exist", exist);

        } catch (Exception e) {
            e.printStackTrace();

        }
        ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
        valuePair.add(new BasicNameValuePair("", json.toString()));
        return valuePair;
    }

    // Change password


    private static final String ChangePass = "hami_changepass";
    /**
     * Same user-name key as Get_Login_User_name and Forget_UserName. The three constants must stay
     * equal for the server to see one field name.
     */
    private static final String ChangePass_UserName = "nameKarbari";
    private static final String ChangePass_OldPass = "old_pass";
    private static final String ChangePass_NewPass = "new_pass";

    public static String getChengePassLink(Context context) {
        // No '/' is placed before '?', unlike the '/?action' links.
        return GetUrlBase(context) + "?" + ChangePass;
    }

    /**
     * Unlike most bodies here, the single pair is named 'in' rather than left empty.
     */
    public static ArrayList<NameValuePair> getChengePassParms(String user_name, String old_pass, String new_pass) {
        JSONObject json = new JSONObject();
        try {
            json.put(ChangePass_UserName, user_name);
            json.put(ChangePass_OldPass, old_pass);
            json.put(ChangePass_NewPass, new_pass);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
        valuePair.add(new BasicNameValuePair("in", json.toString()));
        return valuePair;
    }


    // Put customer update
    //---------------------------------------------------------------------------------------
    private static final String PUT_Register_Update = "PUT_customer";

    public static String Link_PUT_Customer_Update(Context Context) {
        // The action text is written inline here, and it matches the PUT_Register_Update constant.
        String Base_url = GetUrlBase(Context);
        Base_url = Base_url + "/?PUT_customer";
        return Base_url;
    }

    // Get Login
    //---------------------------------------------------------------------------------------
    private static final String Get_Login = "GET_login";
    /**
     * Public key for the user name, shared by the order, coupon, register and profile bodies in
     * this class.
     */
    public static final String Get_Login_User_name = "nameKarbari";
    public static final String Get_Login_Password = "";

    //PUT UpDate Register
    //---------------------------------------------------------------------------------------

    public static ArrayList<NameValuePair> ValuePair_PUT_Customer_Update(int id, String user_name, String first_name, String last_name, String tale, String adress, String city, String state, String Code_posti) {

        // First name, last name, address, city and state are URL-encoded as UTF-8 before going
        // into the JSON, so 'New York' is stored as 'New+York'. Phone and postcode go in raw. A
        // null among the encoded fields makes URLEncoder throw. catch(Exception) absorbs this, and
        // the keys after it are simply missing from the body.
        JSONObject js = null;
        try {
            js = new JSONObject();

            js.put(PUT_Register_Update_Id, id);
            js.put(Get_Login_Password, user_name);
            js.put(PUT_Register_Update_First_name, URLEncoder.encode(first_name, "utf-8"));
            js.put(PUT_Register_Update_Last_name, URLEncoder.encode(last_name, "utf-8"));
            js.put(PUT_Register_Update_Phone, tale);
            js.put(PUT_Register_Update_Address, URLEncoder.encode(adress, "utf-8"));
            js.put(PUT_Register_Update_City, URLEncoder.encode(city, "utf-8"));
            js.put(PUT_Register_Update_State, URLEncoder.encode(state, "utf-8"));
            js.put(PUT_Register_Update_Postcode, Code_posti);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
        valuePair.add(new BasicNameValuePair("", js.toString()));
        return valuePair;
    }


    /**
     * Declared after ValuePair_PUT_Customer_Update uses them. Compile-time constants are inlined,
     * so the values there are unaffected.
     */
    private static final String PUT_Register_Update_Id = "customer_id";
    private static final String PUT_Register_Update_Password = "";
    private static final String PUT_Register_Update_First_name = "first_name";
    private static final String PUT_Register_Update_Last_name = "last_name";
    private static final String PUT_Register_Update_Phone = "phone";
    private static final String PUT_Register_Update_Address = "address";
    private static final String PUT_Register_Update_City = "city";
    private static final String PUT_Register_Update_State = "state";
    private static final String PUT_Register_Update_Postcode = "postcode";

    //Get Order
    //------------------------------------------------------------------------------------------------

    public static ArrayList<NameValuePair> ValuePair_GetOrder(String cus_id, String order_id) {
        try {
            JSONObject js = new JSONObject();
            js.put(Get_Order_CutomerId, cus_id);
            js.put(Get_Order_OrderId, order_id);

            ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
            valuePair.add(new BasicNameValuePair("", (new JSONObject()).put("filter", js).toString()));
            return valuePair;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getPostByID(Context context, int id) {
        String Base_url = "";
        // The hand-built JSON holds only an int, so no escaping is needed. The URL has no '/'
        // before '?' and is encoded by decodeString.
        String param = "{\"post_id\":" + id + "}";
        Base_url = GetUrlBase(context) + "?apost&in=" + param;
        return decodeString(Base_url);
    }

    //Get Post Cat
    //------------------------------------------------------------------------------------------------
    public static String getPostCatLINK(Context context, int Count, int LastCount, String RMINI_POST_CAT) {
        // Count and LastCount go in as numbers, and the category string comes third. The JSON text
        // is appended after '/?gpostcat&in=' and the whole URL is then percent-encoded.
        JSONObject js = new JSONObject();
        try {
            js.put("Count", Count);
            js.put("LastCount", LastCount);
            js.put("", RMINI_POST_CAT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String Base_url = GetUrlBase(context) + "/?gpostcat&in=" + js.toString();
        return decodeString(Base_url);
    }


    //------------------------------------------------------------------------------------------------

    public static String getPostTagLINK(Context context, int Count, int LastCount, String Tag) {
        // Same as getPostCatLINK, but the string travels under 'Tag' and the action is
        // 'getPostTag'.
        JSONObject js = new JSONObject();
        try {
            js.put("Count", Count);
            js.put("LastCount", LastCount);
            js.put("Tag", Tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String Base_url = GetUrlBase(context) + "/?getPostTag&in=" + js.toString();
        return decodeString(Base_url);

    }

    //Get Post
    //------------------------------------------------------------------------------------------------

    public static String getPostLINK(Context context, int Count, int LastCount) {
        String Base_url = "";
        // For example, Count 10 and LastCount 20 give '?gpost&in={"Count":10,"LastCount":20}'
        // after the base URL, which decodeString then encodes.
        String param = "{\"Count\":" + Count + ",\"LastCount\":" + LastCount + "}";
        Base_url = GetUrlBase(context) + "?gpost&in=" + param;
        String BaseURL = decodeString(Base_url);
        return BaseURL;
    }

    //SEARCH POST
    //------------------------------------------------------------------------------------------------

    public static String getPostSearch(Context context) {
        String Base_url = GetUrlBase(context);
        // A REST-style path, not a query action. The search criteria travel in the body from
        // ValuePair_PostSearch.
        Base_url = Base_url + "/wp-json/mr2app/api/v1/post/get";
        return Base_url;
    }

    /**
     * The word is JSON-escaped by JSONObject but not URL-encoded, and the URL does not go through
     * decodeString, unlike getSearch.
     */
    public static String getPostSearch2(Context context, String s) {
        JSONObject js = new JSONObject();
        try {
            js.put("search", s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String Base_url = GetUrlBase(context) + "?search&in=" + js.toString();
        return Base_url;
    }

    /**
     * The word is URL-encoded as UTF-8 before it goes into the filter. A null word makes
     * URLEncoder throw a NullPointerException, and that is not caught here. tag, post ids,
     * category and slug go inside 'filter', while sort, page and count sit at the top level. The
     * finished body is written to the log under the 'PostSearch' tag.
     */
    public static ArrayList<NameValuePair> ValuePair_PostSearch(JSONArray tag, String word, JSONArray PostId, JSONArray category, String perm, String sortTime, int page, int Count) {
        JSONObject json = new JSONObject();
        JSONObject filter = new JSONObject();
        String search = word;
        try {
            search = URLEncoder.encode(word, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            filter.put("tag", tag);
            filter.put("search", search);
            filter.put("post_id", PostId);
            filter.put("", category);
            filter.put("slug", perm);
            json.put("filter", filter);
            json.put("sort", sortTime);
            json.put("page", page);
            json.put("count", Count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("PostSearch", "" + json.toString());
        ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
        valuePair.add(new BasicNameValuePair("", json.toString()));
        return valuePair;
    }

    /**
     * No '/' before '?'; the action 'cats' is a bare key.
     */
    public static String getCatLINK(Context context) {
        String Base_url = GetUrlBase(context);
        Base_url = Base_url + "?cats";
        return Base_url;
    }

    /**
     * Mirrors getSearch with the post-search action: the word goes in search_word and the whole
     * URL is percent-encoded by decodeString.
     */
    public static String getSearchPost(Context c, String search) {
        String Base_url = GetUrlBase(c);
        String query = "&search_word=" + search;
        Base_url = Base_url + "/?woo2app_post_search=" + query;
        String BaseURL = decodeString(Base_url);
        return BaseURL;
    }

    /**
     * Each prefix carries its leading '&' and trailing '=', so the product link builders append
     * values directly after them.
     */
    private static final String Filter_count_count = "&count=";
    private static final String Filter_count_page = "&page=";
    private static final String Filter_AuthorID = "&author=";
    private static final String Filter_tag = "&tag=";


    //Register
    //------------------------------------------------------------------------------------------------
    public static String Link_POST_Customer2(Context context) {
        // Registration goes to the '/mr2app/register' path. The body comes from
        // ValuePair_POST_customer_cf.
        String baseURL = LinkMaker.GetUrlBase(context);
        baseURL = baseURL + "/mr2app/register";
        return baseURL;
    }

    public static String Link_PUT_Customer(Context context) {
        String baseURL = LinkMaker.GetUrlBase(context);
        baseURL = baseURL + "/mr2app/user_edit";
        return baseURL;
    }

    /**
     * Moves the values of 'user_login' and 'user_pass' to the shared credential keys, using '' for
     * a missing or null value. The caller's JSONObject is modified in place and is also what gets
     * serialized. Any JSONException is swallowed silently.
     */
    public static ArrayList<NameValuePair> ValuePair_POST_customer_cf(JSONObject json) {
        try {
            String user_login = !json.isNull("user_login") ? json.getString("user_login") : "";
            String user_pass = !json.isNull("user_pass") ? json.getString("user_pass") : "";
            json.remove("user_login");
            json.remove("user_pass");
            json.put(Get_Login_User_name, user_login);
            json.put(Get_Login_Password, user_pass);
        } catch (JSONException e) {
        }
        ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
        valuePair.add(new BasicNameValuePair("", json.toString()));
        return valuePair;
    }

    /**
     * Adds the credentials straight into the caller's JSONObject, so the caller's object keeps
     * them after the call.
     */
    public static ArrayList<NameValuePair> ValuePair_PUT_customer_cf(String username, String password, JSONObject json) {
        try {
            json.put(Get_Login_User_name, username);
            json.put(Get_Login_Password, password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
        valuePair.add(new BasicNameValuePair("", json.toString()));
        return valuePair;
    }

    /**
     * Fetches the order form definition from the '/mr2app/get_order_form' path.
     */
    public static String GetOrder_Form(Context context) {
        String baseURL = LinkMaker.GetUrlBase(context);
        baseURL = baseURL + "/mr2app/get_order_form";
        return baseURL;
    }

    /**
     * Fetches the register form definition from the '/mr2app/get_register_form' path.
     */
    public static String GetRegister_Form(Context context) {
        String baseURL = LinkMaker.GetUrlBase(context);
        baseURL = baseURL + "/mr2app/get_register_form";
        return baseURL;
    }

    private static final String Forget = "hami_forget";
    private static final String Forget_UserName = "nameKarbari";

    public static String getRecoveryPasswordWithEmail(Context context, String user_name) {
        // The JSON is built by string concatenation, with no JSON escaping and no URL encoding.
        // For example, 'user1' gives '?hami_forget&in={"nameKarbari":"user1"}' after the base URL.
        // getRecoveryPasswordWithSMS builds the same object with JSONObject instead.
        return GetUrlBase(context) + "?" + Forget + "&in={\"" + Forget_UserName + "\":\"" + user_name + "\"}";
    }

    /**
     * Body containing only the id_token, as one empty-named JSON pair.
     */
    public static ArrayList<NameValuePair> ValuePair_POST_customer(String id_token) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("id_token", id_token);

        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
        valuePair.add(new BasicNameValuePair("", json.toString()));
        return valuePair;
    }


    //VERIFY SMS
    //------------------------------------------------------------------------------------------------

    public static String Link_GET_VerifySms(Context con) {
        // The SMS verification code is requested from the '/mr2app/register_sms' path. The body
        // comes from ValuePair_GET_VerifySms.
        String BaseURL = "";
        String mBase_url = GetUrlBase(con);
        BaseURL = mBase_url + "/mr2app/register_sms";
        return BaseURL;
    }

    /**
     * Body containing only the mobile number, stored as the string given.
     */
    public static ArrayList<NameValuePair> ValuePair_GET_VerifySms(String mobile) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("mobile", mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
        valuePair.add(new BasicNameValuePair("", json.toString()));
        return valuePair;
    }


    //Wallet
    //------------------------------------------------------------------------------------------------

    public static String Get_Stock_Wallet(Context context, String user_id) {
        // user_id is appended verbatim as the u_id query value, with no '/' before '?'.
        String BaseURL = "";
        String mBase_url = GetUrlBase(context);
        BaseURL = mBase_url + "?woo2app_current_balance&u_id=" + user_id;
        return BaseURL;
    }

    /**
     * Same form as Get_Stock_Wallet, with the transaction-list action.
     */
    public static String Get_TA_Wallet(Context con, String user_id) {
        String BaseURL = "";
        String mBase_url = GetUrlBase(con);
        BaseURL = mBase_url + "?get_transaction_woo_wallet&u_id=" + user_id;
        return BaseURL;
    }


    /**
     * JSONObject escapes the name, but the JSON is appended after '?in=' without URL encoding. If
     * the put threw, Parm would stay '' and the URL would end in '?in='.
     */
    public static String getRecoveryPasswordWithSMS(Context Context, String s) {

        JSONObject js = new JSONObject();
        String Parm = "";
        try {
            js.put(Forget_UserName, s);
            Parm = js.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String BaseURL = "";
        String mBase_url = GetUrlBase(Context);
        BaseURL = mBase_url + "/mr2app/generate_password?in=" + Parm;

        return BaseURL;
    }

    /**
     * Google sign-in uses the '/?woo2app_google_sign_in' action. The token body comes from
     * ValuePair_POST_customer.
     */
    public static String Link_POST_Customer_Google(Context context) {
        String mBase_url = GetUrlBase(context);
        mBase_url = mBase_url + "/?woo2app_google_sign_in";
        return mBase_url;
    }

    //------------------------------------------------------------------------------------------------
    public static String GetUrlMain() {
        // The main URL is recomputed on every call by passing a fixed stored text through
        // stringTransform. The stored text is the transformed form, so changing the address means
        // storing its transformed form here.
        return stringTransform("|``d.;;%&#:$:$:%.,$,$");
    }


    /**
     * Falls back to the main URL in two cases: the multi-domain feature is not valid, or the
     * stored 'subdomain_url' is empty. Otherwise the stored value is returned exactly as saved.
     * Callers append '/...' or '?...' directly, so a stored value ending in '/' produces a double
     * slash.
     */
    public static String GetUrlBase(Context Context) {
        Pref mPref = new Pref(Context);
        if (!FeatureValidation.isValid("F-multi-domain"))
            return GetUrlMain();

        String m_str = mPref.GetValue("subdomain_url", "");
        if (m_str.equals(""))
            return GetUrlMain();
        else return m_str;
    }

    //Reagent Code
    //------------------------------------------------------------------------------------------------
    private static String Get_Icode = "get_icode";
    private static String Make_Icode = "make_icode";

    /**
     * URL for reading a user's invite code. The body comes from ValuePair_Get_Icode.
     */
    public static String Get_Icode(Context context) {
        String Base_url = GetUrlBase(context);
        Base_url = Base_url + "/mr2app/" + Get_Icode;
        return Base_url;
    }

    /**
     * URL for creating an invite code. The body comes from ValuePair_Make_Icode.
     */
    public static String GetMake_Icode(Context context) {
        String Base_url = GetUrlBase(context);
        Base_url = Base_url + "/mr2app/" + Make_Icode;
        return Base_url;
    }

    private static String GetSubmit_CodeReagent = "apply_icode";

    /**
     * URL for applying someone's invite code. The body comes from ValuePair_Submit_CodeReagent.
     */
    public static String GetSubmit_CodeReagent(Context context) {
        String Base_url = GetUrlBase(context);
        Base_url = Base_url + "/mr2app/" + GetSubmit_CodeReagent;
        return Base_url;
    }

    /**
     * Sends {"uid": user_id}. The object is created before any put, so it is not null when
     * serialized.
     */
    public static ArrayList<NameValuePair> ValuePair_Get_Icode(String user_id) {
        JSONObject Parm = null;
        try {
            Parm = new JSONObject();
            Parm.put("uid", user_id);


        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
        valuePair.add(new BasicNameValuePair("", Parm.toString()));

        return valuePair;

    }

    /**
     * The body is identical to ValuePair_Get_Icode's. Only the URL it is posted to differs.
     */
    public static ArrayList<NameValuePair> ValuePair_Make_Icode(String user_id) {

        JSONObject Parm = null;
        try {

            Parm = new JSONObject();
            Parm.put("uid", user_id);


        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
        valuePair.add(new BasicNameValuePair("", Parm.toString()));

        return valuePair;

    }

    /**
     * The first argument is sent under the shared 'nameKarbari' key and the third under 'invitor',
     * as one JSON text in an empty-named pair.
     */
    public static ArrayList<NameValuePair> ValuePair_Submit_CodeReagent(String user_id, String user_code, String Value_Reagent) {

        JSONObject Parm = null;

        try {

            Parm = new JSONObject();
            Parm.put("nameKarbari", user_id);
            Parm.put("", user_code);
            Parm.put("invitor", Value_Reagent);


        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
        valuePair.add(new BasicNameValuePair("", Parm.toString()));

        return valuePair;

    }

    /**
     * Unlike the JSON bodies here, this returns ten separate named form pairs, one per argument,
     * in argument order. Null arguments are passed through as null values.
     */
    public static ArrayList<NameValuePair> ValuePair_RegisterOneSignal(String AppId, String OneSignalId, String DeviceType, String Language, String GameVer, String Model, String SDKVer, String Login, String UserId, String UserName) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("app_id", AppId));
        params.add(new BasicNameValuePair("identifier", OneSignalId));
        params.add(new BasicNameValuePair("device_type", DeviceType));
        params.add(new BasicNameValuePair("language", Language));
        params.add(new BasicNameValuePair("game_version", GameVer));
        params.add(new BasicNameValuePair("device_model", Model));
        params.add(new BasicNameValuePair("device_os", SDKVer));
        params.add(new BasicNameValuePair("login", Login));
        params.add(new BasicNameValuePair("user_id", UserId));
        params.add(new BasicNameValuePair("user_name", UserName));
        return params;
    }

    public static String GetLink_RegisterOneSignal() {
        // A fixed absolute URL that ignores GetUrlBase and the multi-domain setting.
        String URL = "https://service.example/api/register_one_signal";
        return URL;
    }

    /**
     * Title and description are each URL-encoded as UTF-8 in their own try block, so one failing
     * does not drop the other. Rating and store id are sent as the strings given. A null Title or
     * Description makes URLEncoder throw a NullPointerException, which neither catch handles.
     */
    public static ArrayList<NameValuePair> ValuePair_Send_CntVendor(String UserName, String Rating, String Title, String Description, String VendorID) {
        JSONObject j_obj = new JSONObject();

        try {
            j_obj.put("", UserName);
            j_obj.put("rating", Rating);
            j_obj.put("store_id", VendorID);
            try {
                j_obj.put("dokan-review-title", URLEncoder.encode(Title, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                j_obj.put("dokan-review-details", URLEncoder.encode(Description, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
        valuePair.add(new BasicNameValuePair("", j_obj.toString()));
        return valuePair;
    }

    /**
     * AppVersion and AppOSVer must match the '#APP-VER#' and '#OS-VER#' tokens in
     * getSendFeedbackURL's template, or those tokens stay in the URL.
     */
    private static final String AppVersion = "#APP-VER#";

    /**
     * Fills the template tokens one after another with String.replace. Values go in unencoded, and
     * a null value throws a NullPointerException. The rating uses Float.toString, so 4.5f gives
     * '4.5' and 4f gives '4.0'. Because the replacements run in sequence, a userName containing
     * '#MSG#' would itself be replaced by the message.
     */
    public static String getSendFeedbackURL(Context Context, String userName, String s, float ratingBar, String IMEI, String AppversionText, String sdk) {
        String Base_url = GetUrlBase(Context);
        Base_url = Base_url + "/mr2app/send-feedback?username=#USER-NAME#&msg=#MSG#&rate=#RATE#&install_id=#INSTALL-ID#&app-version=#APP-VER#&os-version=#OS-VER#";

        Base_url = Base_url.replace("#USER-NAME#", userName);
        Base_url = Base_url.replace("#MSG#", s);
        Base_url = Base_url.replace("#RATE#", Float.toString(ratingBar));
        Base_url = Base_url.replace("#INSTALL-ID#", IMEI);
        Base_url = Base_url.replace(AppVersion, AppversionText);
        Base_url = Base_url.replace(AppOSVer, sdk);

        return Base_url;
    }

    /**
     * Declared after getSendFeedbackURL uses it, which is harmless for an inlined compile-time
     * constant.
     */
    private static final String AppOSVer = "#OS-VER#";

    // XOR each character with 0x14
    public static String stringTransform(String input) {
        // The input is copied into a char array and each char is XORed with 20, so a char with
        // code 65 becomes 85. XOR with the same value is its own inverse, so calling the method
        // twice returns the original text.
        char[] char_arr = input.toCharArray();
        for (int i = 0; i < char_arr.length; i++) {
            char_arr[i] = (char) (char_arr[i] ^ 20);
        }
        return String.valueOf(char_arr);


    }


}
