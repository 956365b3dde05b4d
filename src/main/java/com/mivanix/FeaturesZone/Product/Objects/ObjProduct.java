/*
 * Models one store product, loaded either from server JSON or from a locally stored copy, and
 * turns it into display text for prices, categories, dates and purchase state. List- and
 * object-valued data such as categories, images, related ids, variations and attributes is kept as
 * raw JSON text and parsed again on every getter call. Details such as the sale flag, ratings,
 * sale dates and basket limits are read from the full product JSON kept in PJson.
 * GetProductFromServer keeps the whole server object as PJson, while GetProduct(JSONObject) reads
 * back the flat form that GetProduct(ObjProduct) writes, so GetProducts(List) and
 * GetProducts(String) round-trip a list through a JSON string. setHTMLPriceLabel combines
 * getPurchaseState, the price formatters and getFormatedAmount into one coloured, partly
 * struck-through label, and most parse failures become empty, zero or default results rather than
 * exceptions.
 */
package com.mivanix.FeaturesZone.Product.Objects;

import android.content.ContentValues;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.PageBuilder.ObjMainPage;
import com.mivanix.Helper.Calender.HamiCalendar;
import com.mivanix.aftab8.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and assigned directly by the factory methods below. The two short constructors
 * leave every field they do not set at its default: null for objects and Boolean wrappers, 0 for
 * ints.
 */
public class ObjProduct {
    public int id;
    public String title;
    public String type;
    public String description;
    /**
     * JSON array text of category names, parsed on each call by getCategoriesList and
     * getAllCategory.
     */
    public String categories;
    /**
     * JSON array text of image objects, each with a "src" URL that getGalleryProduct reads.
     */
    public String images;
    /**
     * Price strings as the server sent them. getPrice_sale may overwrite price_sale, and a price
     * of "0" shows as the free label in getFormatedAmount(String).
     */
    public String price;
    public String price_sale;
    public String price_regular;
    /**
     * JSON array text of integer product ids, parsed by getRelated_IdsList.
     */
    public String related_ids;
    public String date;
    /**
     * Stock quantity as text. Both JSON factories store "0" here when the server value is missing,
     * empty or the text "null".
     */
    public String Stockcount;
    public String IndexImg;
    public String Dimensions;
    public String Weight;
    public String permalink;
    /**
     * Stock and purchase flags that getPurchaseState reads as Boolean objects.
     */
    public Boolean instock;
    public Boolean managing_stock;
    public Boolean sold_individually;
    public Boolean downloadable;
    public Boolean virtual;
    /**
     * Download settings copied from the server and written back only by GetProduct(ObjProduct); no
     * other method here reads them.
     */
    public String download_type;
    public JSONArray downloads;
    public int download_limit;
    public int download_expiry;
    /**
     * Full product JSON. For server products it is the whole server object, and get_OnSale, the
     * rating getters, basket limits, sale dates and external-link getters parse it again on each
     * call.
     */
    public String PJson;
    public String Attributes;
    public String Price_Html;
    public Boolean purchaseable;
    public Boolean visible;
    /**
     * JSON array text of variations, either as objects or as strings holding JSON, which
     * GetVProducts turns into ObjVProduct items.
     */
    public String variations;
    public String short_description;
    /**
     * Store value; the JSON factories default it to an empty string when it is missing or null.
     */
    public String store;
    public String Sku;

    public String getSku() {
        return Sku;
    }

    public void setSku(String sku) {
        Sku = sku;
    }

    public void setStore(String store) {
        this.store = store;
    }

    /**
     * Reads both prices through the private getters, so a price of "0" first forces the sale price
     * to "0". Returns regular minus sale only when both parse and are positive, otherwise 0.
     * Example: regular "100000" and sale "80000" give 20000.0, and an empty or non-numeric string
     * gives 0.
     */
    public double discountAmount(){
        double regularPrice = 0,salePrice = 0;
        try {
             salePrice = Double.parseDouble(this.getPrice_sale());
             regularPrice = Double.parseDouble(this.getPrice_regular());
            if (salePrice>0 && regularPrice>0){
                return regularPrice - salePrice;
            }else {
                return 0;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Expresses discountAmount as a percentage of the regular price, using the default locale's
     * number format with no fraction digits. Example: regular 100000 and sale 80000 give
     * 20000*100/100000 = 20, returned as "20%"; a one-third discount gives "33%". A regular price
     * that cannot be parsed returns an empty string.
     */
    public String percent(){
        try {
            double percent = (discountAmount()*100)/(Double.parseDouble(this.getPrice_regular())) ;
            NumberFormat df = DecimalFormat.getInstance();
            df.setMaximumFractionDigits(0);
            String formatedPercent = df.format(percent);
            return formatedPercent+"%";
        }catch (NumberFormatException e){
            return "";
        }
    }
    /**
     * Copies each argument into the matching field. The parameter order differs from the field
     * order (weight comes before dimensions, manage_stock fills managing_stock), so callers must
     * follow the signature, not the field list.
     */
    public ObjProduct(int id, String title, String description, String categories, String images, String price, String price_sale, String price_regular, String related_ids, String date, String stockcount, Boolean instock, String indexImg, String weight, String dimensions, String attributes, String price_Html, Boolean purchaseable, Boolean visible, String type, String variations, Boolean manage_stock, String permalink, String short_description, String pjson, Boolean sold_individually, Boolean downloadable, Boolean virtual, int download_limit, int download_expiry, String download_type, JSONArray downloads, String store, String sku) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.description = description;
        this.categories = categories;
        this.images = images;
        this.price = price;
        this.price_sale = price_sale;
        this.price_regular = price_regular;
        this.related_ids = related_ids;
        this.date = date;
        this.Stockcount = stockcount;
        this.IndexImg = indexImg;
        this.Weight = weight;
        this.Dimensions = dimensions;
        this.instock = instock;
        this.managing_stock = manage_stock;
        this.Attributes = attributes;
        this.Price_Html=price_Html;
        this.purchaseable=purchaseable;
        this.visible=visible;
        this.permalink=permalink;
        this.short_description=short_description;
        this.sold_individually=sold_individually;
        this.downloadable=downloadable;
        this.virtual=virtual;
        this.download_limit=download_limit;
        this.download_expiry=download_expiry;
        this.download_type=download_type;
        this.downloads=downloads;
        this.store=store;
        this.Sku=sku;
        this.variations = variations;
        this.PJson = pjson;
    }


    /**
     * Builds a product that holds only its id and full JSON, the two values written by Values.
     * Getters that read any other field return null or 0 on it.
     */
    public ObjProduct(int id,String pjson){
        this.id=id;
        this.PJson=pjson;
    }

    /**
     * Used by the factories, which then fill the fields directly.
     */
    public ObjProduct() {
    }


    public int getProductId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getCategories() {
        return categories;
    }

    /**
     * Parses categories as a JSON array of strings. An unparseable value gives an empty list, and
     * a failure partway returns the names read before it.
     */
    public List<String> getCategoriesList() {
        List<String> out = new ArrayList<>();
        try {
            JSONArray c = new JSONArray(this.categories);
            for (int i = 0; i < c.length(); i++) {
                String s = c.getString(i);
                out.add(s);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Joins every category name with " / " and then drops the final two characters. So ["A","B"]
     * builds "A / B / " and returns "A / B ", keeping the separator's leading space; no categories
     * gives "".
     */
    public String getAllCategory() {
        String ret = "";
        try {
            JSONArray c = new JSONArray(this.categories);
            for (int i = 0; i < c.length(); i++) {
                String s = c.getString(i);
                ret += s + " / ";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!ret.equals("")) {
            ret = ret.substring(0, ret.length() - 2);
        }
        return ret;
    }

    /**
     * Returns the first parsed category name, or an empty string when the list is empty or cannot
     * be parsed.
     */
    public String getFirstCategory() {
        List<String> ListCategory = this.getCategoriesList();
        String category = "";
        if (ListCategory.size() > 0) {
            category = ListCategory.get(0);
        }
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getShort_Description() {
        return short_description;
    }

    public String getPrice() {
        return price;
    }

    /**
     * When price is exactly "0", this overwrites the stored price_sale with "0". That makes
     * discountAmount return 0 and makes GetProduct(ObjProduct) write "0" as sale_price.
     */
    private String getPrice_sale() {
        if (price.equals("0")) {
            price_sale = "0";
        }
        return price_sale;
    }


    private String getPrice_regular() {
        return price_regular;
    }
    /**
     * Call-to-price applies only when the price string exactly equals the configured value.
     * Nothing is trimmed or compared numerically, so "1000" and "1000.0" do not match.
     */
    private Boolean call2PriceEnabled(String callToPriceValue){
        Boolean ret = false;
        if(price.equals(callToPriceValue))
            ret = true;
        return ret;
    }

    /**
     * Loads the label colours from Pref, putting "#" before the stored hex digits and using
     * defaults when unset, then delegates to the full overload. The out-of-stock text, the
     * unavailable text and the variable-price wording come from setting.price_view and are read in
     * order. If a later key is missing, the earlier texts keep their configured values and
     * show_variables falls back to 1. show_price picks the side-by-side (1) or stacked (2) sale
     * layout.
     */
    public void setHTMLPriceLabel(Context context, TextView Tv_Price, int show_price) {
        Pref pref = new Pref(context);
       App_Setting setting = new App_Setting(context);
        String priceLabelColor = "#" + pref.GetValue("COLOR_PRODUCTCELL_PRICE_TEXT", "1aac1a");
        String off_priceLabelColor = "#" + pref.GetValue("COLOR_PRODUCTCELL_OFFPRICE_TEXT", "ff0000");
        String productunavailablecolor = "#" + pref.GetValue("UNAVAILABLE_PRODUCT_COLOR","000000");
        String out_off_stock = "ناموجود";
        String unavailable = "غیر قابل فروش";
        String callToPriceText = " تماس بگیرید";
        // An unset call-to-price setting comes back as an empty string.
        String callToPriceValue = setting.GetValue("calltoprice_price","");
        JSONObject price_view = setting.price_view;
        int show_variables;
        try {
            out_off_stock = price_view.getString("out_off_stock");
            unavailable = price_view.getString("unavailable");
            show_variables = price_view.getInt("variables");
        } catch (JSONException e) {
            e.printStackTrace();
            show_variables = 1;
        }
        setHTMLPriceLabel(context, Tv_Price, priceLabelColor, off_priceLabelColor,
                productunavailablecolor, out_off_stock, unavailable, callToPriceText,callToPriceValue, show_variables, show_price);
    }
    /**
     * Checks run in a fixed order: stock first, where variable products pass whatever their
     * in-stock flag says; then purchaseability, where external products pass whatever purchaseable
     * says; then the call-to-price match. So an out-of-stock simple product reports OUTOFSTOCK
     * even if it is also not purchaseable, and CALL2PRICE is reachable only after both earlier
     * checks pass.
     */
    public int getPurchaseState(String callToPriceValue){
        if (this.getinstock() || this.getType().trim().equals(Type_Varible)) {
            if (purchaseable || this.getType().trim().equals(Type_External)) {
                if(!call2PriceEnabled(callToPriceValue)) {
                    return PURCHASE_STATE_AVILABLE;
                }else {
                    return PURCHASE_STATE_CALL2PRICE;
                }

            }else{
                return PURCHASE_STATE_UNAVILABLE;
            }
        }else{
            return PURCHASE_STATE_OUTOFSTOCK;
        }
    }

    /**
     * Chooses the label from the purchase state, and only an available product shows prices. A
     * non-empty formatted sale price selects a sale layout: Show_linear_Price puts the sale price
     * and then a struck regular price on one line, while Show_Under_Price puts the regular price
     * above the sale price. Any other show_priceSimple value leaves the HTML empty. Without a sale
     * price, the single or ranged price from getFormatedPrice is shown, and show_viarble picks the
     * range wording for variable products.
     */
    public void setHTMLPriceLabel(Context context, TextView Tv_Price, String priceLabelColor,
                                  String off_priceLabelColor, String productunavailablecolor,
                                  String out_off_stock, String unavailable,String callToPriceText,String callToPriceValue,
                                  int show_viarble, int show_priceSimple) {

        String htmlPriceCode = "";
        int position;
        int purchasestate = getPurchaseState(callToPriceValue);
        if(purchasestate == PURCHASE_STATE_OUTOFSTOCK){
            htmlPriceCode += "<font color=" + productunavailablecolor  + ">" + out_off_stock + "</font>";
            position = 0;
        }else if(purchasestate == PURCHASE_STATE_UNAVILABLE){
            htmlPriceCode += "<font color=" + productunavailablecolor  + ">" + unavailable + "</font>";
            position = 0;
        }else if(purchasestate == PURCHASE_STATE_CALL2PRICE){
            htmlPriceCode += "<font color=" + productunavailablecolor  + ">" + callToPriceText + "</font>";
            position = 0;
        }else if (!this.getFormatedOnsalePrice(context).equals("")) {
            String Pricepregular = getFormatedRegularPrice(context, show_viarble);
            String PriceSale = getFormatedOnsalePrice(context);
            if (show_priceSimple == ObjProduct.Show_linear_Price) {
                htmlPriceCode += "<font color=" + priceLabelColor + ">" + PriceSale +
                        "</font>&nbsp;&nbsp;&nbsp;<font color=" + off_priceLabelColor + "><strike>" + Pricepregular + "</strike></font>";
            } else if (show_priceSimple == ObjProduct.Show_Under_Price) {
                // Removes the configured unit text from the regular price so only the number sits
                // on the upper line; the sale price below keeps its unit.
                Pricepregular = Pricepregular.replace(new Pref(context).GetValue("DEFAULT_UNIT_APP", " تومان"), "");
                htmlPriceCode += "<font color=" + off_priceLabelColor + ">" + Pricepregular +
                        "</font><br><font color=" + priceLabelColor + ">" + PriceSale + "</font>";
            }
            // strike through the regular price where it is the leading text (the linear layout's is struck by its tag)
            position = show_priceSimple == ObjProduct.Show_Under_Price ? Pricepregular.length() : 0;
        } else {
            String price = getFormatedPrice(context, show_viarble);
            htmlPriceCode += "<font color=" + priceLabelColor + ">" +
                    price + "</font>";
            position = 0;
        }
        // The text is set as SPANNABLE so the cast on the next statement succeeds. A position of 0
        // gives an empty span, so only the stacked sale layout gets a struck range through this
        // span.
        Tv_Price.setText(Html.fromHtml(htmlPriceCode), TextView.BufferType.SPANNABLE);
        ((Spannable) Tv_Price.getText()).setSpan(
                STRIKE_THROUGH_SPAN, 0, position,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * One span instance shared by every label this class sets; a position of 0 attaches it over an
     * empty range.
     */
    private static final StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();

    /**
     * Simple and external products format the price field directly. Variable products derive the
     * text from their variations, and any other type returns an empty string.
     */
    private String getFormatedPrice(Context context, int show_priceSimple) {
        String FormatedText = "";
        if (this.getType().trim().equals(Type_Simple) || this.getType().trim().equals(Type_External)) {
            FormatedText = getFormatedAmount(this.price, context);
        } else if (this.getType().trim().equals(Type_Varible)) {
            // Stays empty if the variations JSON cannot be parsed, which leads to an empty result
            // below.
            List<ObjVProduct> vproducts = new ArrayList<>();
            try {
                vproducts = this.GetVProducts();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // While the parent is on sale, the price of the first variation that is itself on sale
            // is returned, and the range below is skipped.
            if (get_OnSale()) {
                for (ObjVProduct vproduct : vproducts) {
                    if (vproduct.get_OnSale()) {
                        return getFormatedAmount(vproduct.getPrice(), context);
                    }
                }
            }
            // Prices that fail to parse, such as empty, null or non-numeric ones, are left out of
            // the range without any message.
            List<Double> vproductPrice = new ArrayList<>();
            for (ObjVProduct vproduct : vproducts) {
                try {
                    double p = Double.valueOf(vproduct.getPrice());
                    vproductPrice.add(p);
                } catch (Exception e) {
                }

            }
            // Sorting gives the cheapest and the dearest variation. Example: prices 1200, 800 and
            // 1500 give min 800 and max 1500. In mode 3 the text is the two formatted amounts
            // joined by " - ", and mode 4 shows the start-from wording with 800 only. An amount of
            // 0 formats as "---" through the Double overload.
            if (vproductPrice.size() > 0) {
                Collections.sort(vproductPrice);
                double MinPrice = vproductPrice.get(0);
                double MaxPrice = vproductPrice.get(vproductPrice.size() - 1);
                String sMinPrice = getFormatedAmount(MinPrice, context);
                String sMaxPrice = getFormatedAmount(MaxPrice, context);
                if (MinPrice == MaxPrice) {
                    FormatedText = sMinPrice;
                } else {
                    // Modes 1 to 5 pick the range wording from string resources; any other mode
                    // leaves the text empty.
                    if (show_priceSimple == 1) {
                        FormatedText = sMinPrice + " " + context.getString(R.string.to) + " " + sMaxPrice;
                    }
                    else if (show_priceSimple == 2) {
                        FormatedText = context.getString(R.string.from) + " " + sMinPrice + " " + context.getString(R.string.to) + " " + sMaxPrice;
                    }
                    else if (show_priceSimple == 3) {
                        FormatedText = sMinPrice + " - " + sMaxPrice;
                    }
                    else if (show_priceSimple == 4) {
                        FormatedText = context.getString(R.string.start_from) + " " + sMinPrice;
                    }
                    else if (show_priceSimple == 5) {
                        FormatedText = context.getString(R.string.from) + " " + sMinPrice;
                    }
                }
            }
        }
        return FormatedText;
    }

    /**
     * Simple and external products format price_regular. An on-sale variable product uses the
     * regular price of its first on-sale variation, which setHTMLPriceLabel shows beside or above
     * the sale price. Otherwise the range is built the same way as in getFormatedPrice, with the
     * same modes 1 to 5.
     */
    private String getFormatedRegularPrice(Context context, int show_priceSimple) {
        String FRegPrice = "";
        if (this.getType().trim().equals(Type_Simple) || this.getType().trim().equals(Type_External)) {
            FRegPrice = getFormatedAmount(this.price_regular, context);
        } else if (this.getType().trim().equals(Type_Varible)) {
            List<ObjVProduct> vproducts = new ArrayList<>();
            try {
                vproducts = this.GetVProducts();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (get_OnSale()) {
                for (ObjVProduct vproduct : vproducts) {
                    if (vproduct.get_OnSale()) {
                        return getFormatedAmount(vproduct.getPrice_regular(), context);
                    }
                }
            }
            List<Double> vproductPrice = new ArrayList<>();
            for (ObjVProduct vproduct : vproducts) {
                try {
                    double p = Double.valueOf(vproduct.getPrice());
                    vproductPrice.add(p);
                } catch (Exception e) {
                }

            }
            if (vproductPrice.size() > 0) {
                Collections.sort(vproductPrice);
                double MinPrice = vproductPrice.get(0);
                double MaxPrice = vproductPrice.get(vproductPrice.size() - 1);
                String sMinPrice = getFormatedAmount(MinPrice, context);
                String sMaxPrice = getFormatedAmount(MaxPrice, context);
                if (MinPrice == MaxPrice) {
                    FRegPrice = sMinPrice;
                } else {
                    if (show_priceSimple == 1) {
                        FRegPrice = sMinPrice + " " + context.getString(R.string.to) + " " + sMaxPrice;
                    }
                    else if (show_priceSimple == 2) {
                        FRegPrice = context.getString(R.string.from) + " " + sMinPrice + " " + context.getString(R.string.to) + " " + sMaxPrice;
                    }
                    else if (show_priceSimple == 3) {
                        FRegPrice = sMinPrice + " - " + sMaxPrice;
                    }
                    else if (show_priceSimple == 4) {
                        FRegPrice = context.getString(R.string.start_from) + " " + sMinPrice;
                    }
                    else if (show_priceSimple == 5) {
                        FRegPrice = context.getString(R.string.from) + " " + sMinPrice;
                    }
                }
            }
        }
        return FRegPrice;
    }

    /**
     * Returns an empty string unless get_OnSale is true, and setHTMLPriceLabel relies on that
     * empty result to pick the plain-price layout. A blank sale price also gives "" through
     * getFormatedAmount(String). For variable products the first on-sale variation's sale price is
     * used; if none is on sale or the variations cannot be parsed, the result stays empty.
     */
    private String getFormatedOnsalePrice(Context context) {
        String FSalePrice = "";
        if (get_OnSale()) {
            if (this.getType().trim().equals(Type_Simple) || this.getType().trim().equals(Type_External)) {
                FSalePrice = getFormatedAmount(this.price_sale, context);
            } else if (this.getType().trim().equals(Type_Varible)) {
                List<ObjVProduct> vproducts = new ArrayList<>();
                try {
                    vproducts = this.GetVProducts();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                for (ObjVProduct vproduct : vproducts) {
                    if (vproduct.get_OnSale()) {
                        FSalePrice = getFormatedAmount(vproduct.getPrice_sale(), context);
                        break;
                    }
                }
            }
        }
        return FSalePrice;
    }


    public Boolean getinstock() {
        return instock;
    }

    public Boolean getManaging_stock() {
        return managing_stock;
    }


    private String getRelated_Ids() {
        return related_ids;
    }

    /**
     * Parses related_ids as a JSON array of integers. A parse failure returns the ids read before
     * it, or an empty list.
     */
    public List<Integer> getRelated_IdsList() {
        List<Integer> out = new ArrayList<>();
        try {
            JSONArray c = new JSONArray(this.related_ids);
            for (int i = 0; i < c.length(); i++) {
                Integer s = c.getInt(i);
                out.add(s);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Passes each image object's "src" through ObjMainPage.Convert_pic. An element without "src"
     * stops the loop, and the list built so far is returned.
     */
    public List<String> getGalleryProduct(Context context) {
        List<String> out = new ArrayList<>();
        try {

            JSONArray c = new JSONArray(this.images);
            for (int i = 0; i < c.length(); i++) {
                JSONObject obj = c.getJSONObject(i);
                String s = ObjMainPage.Convert_pic(context, obj.getString("src"));
                out.add(s);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return out;
    }

    private String getDate() {
        return date;
    }

    public String getIndexImg() {
        return IndexImg.replaceAll("localhost", "192.168.1.13");
    }

    private String getImages() {
        return images;
    }

    private String getpermalink() {
        return permalink;
    }

    /**
     * Returns null when Dimensions cannot be parsed as a JSON object.
     */
    private JSONObject getDimensions() {
        JSONObject out = null;
        try {
            out = new JSONObject(this.Dimensions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Builds a link from the site base URL with the product id as a query parameter, for example
     * base + "/?p=42" for id 42.
     */
    public String GetUrlProduct(Context context) {
        return LinkMaker.GetUrlBase(context) + "/?p=" + this.getProductId();
    }

    private String getAttributes() {
        return Attributes;
    }

    /**
     * Keys read from each attribute object by getAttributes(String).
     */
    private static final String Attributes_Name = "name";
    private static final String Attributes_Slug = "slug";
    private static final String Attributes_Position = "position";
    private static final String Attributes_Visible = "visible";
    private static final String Attributes_Variation = "variation";
    private static final String Attributes_Options = "options";
    private static final String Attributes_Type = "type";

    /**
     * Parses a JSON array of attribute objects from the given text, not from the Attributes field.
     * The visible and variation booleans become 1 or 0, a missing or null type becomes an empty
     * string, and options is passed on as its JSON text. Every other key is required: a missing or
     * mistyped one ends the loop, and the attributes parsed before it are still returned.
     */
    public List<ObjProductAttributes> getAttributes(String sAttrs) {
        List<ObjProductAttributes> Objlist = new ArrayList<ObjProductAttributes>();
        try {
            JSONArray c = new JSONArray(sAttrs);
            for (int i = 0; i < c.length(); i++) {
                JSONObject obj = c.getJSONObject(i);
                int visible = 0;
                boolean booVisible = obj.getBoolean(Attributes_Visible);
                if (booVisible) {
                    visible = 1;
                }
                int variation = 0;
                boolean booVariation = obj.getBoolean(Attributes_Variation);
                if (booVariation) {
                    variation = 1;
                }
                String sType = "";
                if (!obj.isNull(Attributes_Type))
                    sType = obj.getString(Attributes_Type);
                ObjProductAttributes obAttrs = new ObjProductAttributes(obj.getString(Attributes_Name),
                        obj.getString(Attributes_Slug), obj.getInt(Attributes_Position), visible,
                        variation, obj.getString(Attributes_Options), sType);
                Objlist.add(obAttrs);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Objlist;
    }

    private String getPrice_Html() {
        return Price_Html;
    }

    public Boolean getPurchaseable() {
        return purchaseable;
    }

    private Boolean getVisible() {
        return visible;
    }

    public String getVariations() {
        return variations;
    }


    /**
     * Builds the row values for a product with only two entries: the id as "pid" and the full JSON
     * as "pjson". These match the ObjProduct(int, String) constructor.
     */
    public static ContentValues Values(ObjProduct product) {
        ContentValues cv = new ContentValues();
        cv.put("pid", product.getProductId());
        cv.put("pjson", product.getPJson());
        return cv;
    }

    private String getPJson() {
        return PJson;
    }

    private String getWeight() {
        return Weight;
    }

    /**
     * Reads shipping_required from PJson; true is returned when the key is missing or PJson cannot
     * be parsed.
     */
    public Boolean getShippingRequired(){
        Boolean ret = true;
        try {
            JSONObject jobj = new JSONObject(this.getPJson());
            ret = jobj.getBoolean("shipping_required");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getStockcount() {
        return Stockcount;
    }


    public Boolean get_sold_individually() {
        return sold_individually;
    }
    private Boolean get_downloadable() {
        return downloadable;
    }
    private Boolean get_virtual() {
        return virtual;
    }
    private int get_download_limit() {
        return download_limit;
    }
    private int get_download_expiry() {
        return download_expiry;
    }
    private String get_download_type() {
        return download_type;
    }
    private JSONArray get_downloads() {
        return downloads;
    }

    /**
     * Reads the on_sale flag from PJson on every call. A missing key or unparseable JSON counts as
     * not on sale, which hides every sale price in the label.
     */
    public Boolean get_OnSale() {
        Boolean ret = false;
        try {
            JSONObject jobj = new JSONObject(this.getPJson());
            ret = jobj.getBoolean("on_sale");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * average_rating is read as text and then converted, so both "4.50" and 4.5 work; a missing or
     * non-numeric value yields 0.0.
     */
    public double get_Average_Rating() {
        Double ret = 0.0;
        try {
            JSONObject jobj = new JSONObject(this.getPJson());
            ret = Double.valueOf(jobj.getString("average_rating"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * rating_count is converted from its text with Integer.valueOf. A value such as "3.0"
     * therefore fails and yields 0, as does a missing key.
     */
    public int get_RatingCount() {
        int get_rc = 0;
        try {
            JSONObject jobj = new JSONObject(this.getPJson());
            get_rc = Integer.valueOf(jobj.getString("rating_count"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return get_rc;
    }

    public String getStore() {
        return store;
    }

    /**
     * Flattens the product into the key layout that GetProduct(JSONObject) reads back. JSON-valued
     * fields such as categories, images and variations are stored as text, and the full server
     * JSON goes under "pjson". This call runs getPrice_sale, which can rewrite price_sale to "0"
     * when price is "0".
     */
    public static JSONObject GetProduct(ObjProduct prodect) throws JSONException {
        JSONObject out = new JSONObject();
        out.put("id", prodect.getProductId());
        out.put("title", prodect.getTitle());
        out.put("type", prodect.getType());
        out.put("description", prodect.getDescription());
        out.put("categories", prodect.getCategories());
        out.put("images", prodect.getImages());
        out.put("price", prodect.getPrice());
        out.put("sale_price", prodect.getPrice_sale());
        out.put("regular_price", prodect.getPrice_regular());
        out.put("related_ids", prodect.getRelated_Ids());
        out.put("updated_at", prodect.getDate());
        out.put("stock_quantity", prodect.getStockcount());
        out.put("in_stock", prodect.getinstock());
        out.put("managing_stock", prodect.getManaging_stock());
        out.put("featured_src", prodect.getIndexImg());
        out.put("dimensions", prodect.getDimensions());
        out.put("weight", prodect.getWeight());
        out.put("attributes", prodect.getAttributes());
        out.put("price_html", prodect.getPrice_Html());
        out.put("purchaseable", prodect.getPurchaseable());
        out.put("visible", prodect.getVisible());
        out.put("variations", prodect.getVariations());
        out.put("permalink", prodect.getpermalink());
        out.put("short_description", prodect.getShort_Description());
        out.put("sold_individually", prodect.get_sold_individually());
        out.put("downloadable", prodect.get_downloadable());
        out.put("virtual", prodect.get_virtual());
        out.put("download_limit", prodect.get_download_limit());
        out.put("download_expiry", prodect.get_download_expiry());
        out.put("download_type", prodect.get_download_type());
        out.put("downloads", prodect.get_downloads());
        out.put("store", prodect.getStore());
        out.put("sku",prodect.getSku());
        out.put("pjson", prodect.getPJson());
        return out;
    }

    /**
     * Builds a product straight from a server product object. stock_quantity and store are
     * optional: missing, null or empty values give "0" and "" respectively.
     */
    public static ObjProduct GetProductFromServer(JSONObject jobj) throws JSONException {
        ObjProduct Product = new ObjProduct();
        String Stockcount = "0";
        String store = "";
        try {
            // A JSON null reads back as the text "null" and is rejected here like an empty value.
            // A missing key throws, which is caught, so "0" is kept.
            if (!jobj.getString("stock_quantity").toLowerCase().equals("null")
                    && !jobj.getString("stock_quantity").toLowerCase().equals("")
                    && jobj.getString("stock_quantity") != null) {
                Stockcount = jobj.getString("stock_quantity");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if(!jobj.isNull("store"))
                store = jobj.getString("store");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // From here on every key is required; the first missing or mistyped one throws
        // JSONException out of the method and no product is returned.
        Product.id = jobj.getInt("id");
        Product.title = jobj.getString("title");
        Product.type = jobj.getString("type");
        Product.description = jobj.getString("description");
        Product.categories = jobj.getString("categories");
        Product.images = jobj.getString("images");
        Product.price = jobj.getString("price");
        Product.price_sale = jobj.getString("sale_price");
        Product.price_regular = jobj.getString("regular_price");
        Product.related_ids = jobj.getString("related_ids");
        Product.date = jobj.getString("updated_at");
        Product.Stockcount = Stockcount;
        Product.instock = jobj.getBoolean("in_stock");
        Product.managing_stock = jobj.getBoolean("managing_stock");
        Product.IndexImg = jobj.getString("featured_src");
        Product.Dimensions = jobj.getString("dimensions");
        Product.Weight = jobj.getString("weight");
        Product.Attributes = jobj.getString("attributes");
        Product.Price_Html = jobj.getString("price_html");
        Product.purchaseable = jobj.getBoolean("purchaseable");
        Product.visible = jobj.getBoolean("visible");
        Product.variations = jobj.getString("variations");
        Product.permalink = jobj.getString("permalink");
        Product.short_description = jobj.getString("short_description");
        Product.sold_individually = jobj.getBoolean("sold_individually");
        Product.downloadable = jobj.getBoolean("downloadable");
        Product.virtual = jobj.getBoolean("virtual");
        Product.download_limit = jobj.getInt("download_limit");
        Product.download_expiry = jobj.getInt("download_expiry");
        Product.download_type = jobj.getString("download_type");
        Product.downloads = jobj.getJSONArray("downloads");
        Product.downloads = jobj.getJSONArray("downloads");
        Product.store = store;
        Product.Sku = jobj.getString("sku");
        // Keeps the whole incoming object, including keys with no field of their own, for the
        // PJson-based getters.
        Product.PJson = jobj.toString();
        if (Product.Stockcount.equals(null) || Product.Stockcount.equals("null")) {
            Product.Stockcount = "0";
        }
        return Product;
    }
    /**
     * Reads back the flat form written by GetProduct(ObjProduct), handling stock_quantity and
     * store the same way as GetProductFromServer. Unlike that method, PJson comes from the stored
     * "pjson" key, which is required here.
     */
    public static ObjProduct GetProduct(JSONObject jobj) throws JSONException {
        ObjProduct Product = new ObjProduct();
        String Stockcount = "0";
        String store = "";
        try {
            if (!jobj.getString("stock_quantity").toLowerCase().equals("null")
                    && !jobj.getString("stock_quantity").toLowerCase().equals("")
                    && jobj.getString("stock_quantity") != null) {
                Stockcount = jobj.getString("stock_quantity");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if(!jobj.isNull("store"))
                store = jobj.getString("store");

        } catch (Exception e) {
            e.printStackTrace();
        }
        Product.id = jobj.getInt("id");
        Product.title = jobj.getString("title");
        Product.type = jobj.getString("type");
        Product.description = jobj.getString("description");
        Product.categories = jobj.getString("categories");
        Product.images = jobj.getString("images");
        Product.price = jobj.getString("price");
        Product.price_sale = jobj.getString("sale_price");
        Product.price_regular = jobj.getString("regular_price");
        Product.related_ids = jobj.getString("related_ids");
        Product.date = jobj.getString("updated_at");
        Product.Stockcount = Stockcount;
        Product.instock = jobj.getBoolean("in_stock");
        Product.managing_stock = jobj.getBoolean("managing_stock");
        Product.IndexImg = jobj.getString("featured_src");
        Product.Dimensions = jobj.getString("dimensions");
        Product.Weight = jobj.getString("weight");
        Product.Attributes = jobj.getString("attributes");
        Product.Price_Html = jobj.getString("price_html");
        Product.purchaseable = jobj.getBoolean("purchaseable");
        Product.visible = jobj.getBoolean("visible");
        Product.variations = jobj.getString("variations");
        Product.permalink = jobj.getString("permalink");
        Product.short_description = jobj.getString("short_description");
        Product.sold_individually = jobj.getBoolean("sold_individually");
        Product.downloadable = jobj.getBoolean("downloadable");
        Product.virtual = jobj.getBoolean("virtual");
        Product.download_limit = jobj.getInt("download_limit");
        Product.download_expiry = jobj.getInt("download_expiry");
        Product.download_type = jobj.getString("download_type");
        Product.downloads = jobj.getJSONArray("downloads");
        Product.store = store;
        Product.Sku = jobj.getString("sku");
        Product.PJson = jobj.getString("pjson");
        Log.i("Place","Json<>"+jobj.getString("pjson"));
        return Product;
    }
    
    /**
     * Parses variations as a JSON array and reads each element as text before parsing it as an
     * object, so elements may be nested objects or strings holding JSON. Each ObjVProduct receives
     * this product as its parent. Any malformed element throws, and no partial list is returned.
     */
    public List<ObjVProduct> GetVProducts() throws JSONException {
        List<ObjVProduct> objVProducts = new ArrayList<>();
        JSONArray c = new JSONArray(this.getVariations());
        for (int i = 0; i < c.length(); i++) {
            String temp = c.getString(i);
            JSONObject obj = new JSONObject(temp);
            ObjVProduct Product =
                    ObjVProduct.GetVProduct(obj, this);
            objVProducts.add(Product);
        }
        return objVProducts;
    }

    /**
     * Searches the freshly parsed variations one by one for the id. Returns null when no id
     * matches or the variations cannot be parsed.
     */
    public ObjVProduct findVProduct(int vproduct_id){
        try {
            for(ObjVProduct vproduct_item : GetVProducts()){
                if(vproduct_item.getProductId() == vproduct_id)
                    return vproduct_item;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Serializes each product with GetProduct(ObjProduct), keeping the list order.
     */
    public static JSONArray GetProducts(List<ObjProduct> objProducts) throws JSONException {
        JSONArray out = new JSONArray();
        for (ObjProduct o : objProducts) {
            out.put(GetProduct(o));
        }
        return out;
    }

    /**
     * An empty string is read as an empty list. Each element must be in the layout written by
     * GetProducts(List), and one bad element throws, losing the whole list.
     */
    public static List<ObjProduct> GetProducts(String jsArray) throws JSONException {
        List<ObjProduct> liFav = new ArrayList<>();
        if (jsArray.equals("")) {
            jsArray = "[]";
        }
        JSONArray c = new JSONArray(jsArray);
        for (int i = 0; i < c.length(); i++) {
            JSONObject obj = c.getJSONObject(i);
            ObjProduct item = GetProduct(obj);
            liFav.add(item);
        }
        return liFav;
    }


    /**
     * Parses a "yyyy-MM-dd hh:mm:ss" timestamp and passes it to HamiCalendar for its short form.
     * If parsing fails, mdate keeps the current time, so bad input shows today's date instead of
     * throwing.
     */
    public static String getShortDate(String OldDate) {
        String out = "";
        // Convert from old format to new format
        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date mdate = new Date();
        try {
            mdate = oldFormat.parse(OldDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mdate.getTime());

        out = HamiCalendar.getCurrentShamsidateHalf(mdate);

        return out;
    }

    /**
     * Parses the timestamp the same way as getShortDate. The time part uses unpadded hour, minute
     * and second values, so 09:05:03 becomes "9:5:3", followed by " - " and HamiCalendar's full
     * date.
     */
    public static String getLongDate(String dateUpdate) {
        String out = "";
        // Convert from old format to new format
        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date mdate = new Date();
        try {
            mdate = oldFormat.parse(dateUpdate);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mdate.getTime());

        out = cal.getTime().getHours() + ":" + cal.getTime().getMinutes() + ":" + cal.getTime().getSeconds() + " - " + HamiCalendar.getCurrentShamsidateFull(mdate);
        return out;
    }

    /**
     * Uses the same parsing and current-time fallback as getShortDate, then formats with
     * HamiCalendar.getGregorainDate.
     */
    public static String getDate_Gregorain(String OldDate) {
        String out = "";
        // Convert from old format to new format
        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date mdate = new Date();
        try {
            mdate = oldFormat.parse(OldDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mdate.getTime());

        out = HamiCalendar.getGregorainDate(mdate);
        return out;
    }

    /**
     * Parses the timestamp the same way and passes it, with the context, to
     * HamiCalendar.getBeforeDate for relative wording.
     */
    public static String getDate_BeforeTime(String OldDate, Context context) {
        String out = "";
        // Convert from old format to new format
        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date mdate = new Date();
        try {
            mdate = oldFormat.parse(OldDate);

        } catch (Exception e) {
            e.printStackTrace();
        }


        out = HamiCalendar.getBeforeDate(mdate, context);
        return out;

    }


    /**
     * An amount of exactly zero returns "---". Other values use US grouping, so 1250000.0 becomes
     * "1,250,000". The number comes before the unit text in a right-to-left layout and after it
     * otherwise, and the unit comes from the DEFAULT_UNIT_APP preference. The number format keeps
     * up to three fraction digits, so 12.5 shows as "12.5".
     */
    public static String getFormatedAmount(Double curVal, Context context) {
        String frmAmount;
        Pref pref = new Pref(context);
        if (Double.compare(curVal, 0) == 0)
            return "---";
        MyDirection direction = new MyDirection(context);
        if (direction.GetLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            frmAmount = String.format("%s %s", NumberFormat.getNumberInstance(Locale.US).format(curVal), pref.GetValue("DEFAULT_UNIT_APP", " تومان"));
        } else {
            frmAmount = String.format("%s %s", pref.GetValue("DEFAULT_UNIT_APP", " تومان"), NumberFormat.getNumberInstance(Locale.US).format(curVal));
        }

        return frmAmount;
    }

    /**
     * Reads advanced-qty-min from PJson as text; a missing, null or non-integer value leaves the
     * minimum at 1.
     */
    public int getMinBasketQuantity(){
        int ret=1;
        try {
            JSONObject jobj = new JSONObject(this.PJson);
            ret = Integer.parseInt(jobj.getString("advanced-qty-min"));
        }
        catch (Exception e){
        }
        return  ret;
    }
    /**
     * Reads advanced-qty-max the same way; when it is missing or not an integer, the method
     * returns -1.
     */
    public int getMaxBasketQuantity(){
        int ret=-1;
        try {
            JSONObject jobj = new JSONObject(this.PJson);
            ret = Integer.parseInt(jobj.getString("advanced-qty-max"));

        }
        catch (Exception e){
        }
        return  ret;
    }

    /**
     * Uses the same layout as the Double overload but has no zero check, so 0 is formatted as "0"
     * with the unit.
     */
    public static String getFormatedAmount(Long curVal, Context context) {
        String frmAmount;
        Pref pref = new Pref(context);
        MyDirection direction = new MyDirection(context);
        if (direction.GetLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            frmAmount = String.format("%s %s", NumberFormat.getNumberInstance(Locale.US).format(curVal), pref.GetValue("DEFAULT_UNIT_APP", " تومان"));
        } else {
            frmAmount = String.format("%s %s", pref.GetValue("DEFAULT_UNIT_APP", " تومان"), NumberFormat.getNumberInstance(Locale.US).format(curVal));
        }
        return frmAmount;
    }

    /**
     * Blank or "null" text returns an empty string, exactly "0" after trimming returns the free
     * label, and text that fails to parse is formatted as 0. Example: "2500" in a right-to-left
     * layout becomes "2,500" followed by the unit, and "0.0" gets past the free check and shows
     * "0" with the unit.
     */
    public static String getFormatedAmount(String srcstr, Context context) {
        String frmAmount;
        Pref pref = new Pref(context);
        String str = srcstr;
        if (str.trim().equals("") || str.equals("null") || str.equals(null))
            return "";

        if (str.trim().equals("0"))
            return context.getResources().getString(R.string.free);

        Double curVal = 0.0;
        try {
            curVal = Double.valueOf(str);
        } catch (Exception  ignored) {
        }

        MyDirection direction = new MyDirection(context);
        if (direction.GetLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            frmAmount = String.format("%s %s", NumberFormat.getNumberInstance(Locale.US).format(curVal), pref.GetValue("DEFAULT_UNIT_APP", " تومان"));
        } else {
            frmAmount = String.format("%s %s", pref.GetValue("DEFAULT_UNIT_APP", " تومان"), NumberFormat.getNumberInstance(Locale.US).format(curVal));
        }

        return frmAmount;
    }

    /**
     * Reads date_on_sale_from from PJson as an object whose "date" text follows the pattern with a
     * six-digit fraction, and returns its epoch milliseconds. When that field is null or absent,
     * "date" is looked up on the top-level product object instead. A missing key or unparseable
     * text returns 0.
     */
    public long get_date_on_sale_from(){
        long ret= 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
        Date date = null;
        try
        {
            JSONObject jobj = new JSONObject(this.getPJson());
            if(!jobj.isNull("date_on_sale_from")){
                jobj  = jobj.getJSONObject("date_on_sale_from");
            }
            date = sdf.parse(jobj.getString("date"));
        }
        catch (JSONException | ParseException e)
        {
            e.printStackTrace();
            return ret;
        }
        ret = date.getTime();
        return ret;
    }

    /**
     * Does the same lookup as get_date_on_sale_from for date_on_sale_to, returning 0 on failure.
     */
    public long get_date_on_sale_to(){
        long ret= 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
        Date date = null;
        try
        {
            JSONObject jobj = new JSONObject(this.getPJson());
            if(!jobj.isNull("date_on_sale_to")){
                jobj  = jobj.getJSONObject("date_on_sale_to");
            }

            date = sdf.parse(jobj.getString("date"));
        }
        catch (JSONException | ParseException e)
        {
            e.printStackTrace();
            return ret;
        }
        ret = date.getTime();
        return ret;
    }


    /**
     * Sale-price layouts for setHTMLPriceLabel: 1 puts the prices side by side, and 2 stacks the
     * regular price over the sale price.
     */
    public static int Show_linear_Price = 1;
    public static int Show_Under_Price = 2;

    /**
     * Results of getPurchaseState; only PURCHASE_STATE_AVILABLE lets setHTMLPriceLabel show
     * prices.
     */
    public static final int PURCHASE_STATE_UNAVILABLE = -1;
    public static final int PURCHASE_STATE_AVILABLE = 0;
    public static final int PURCHASE_STATE_OUTOFSTOCK = 1;
    public static final int PURCHASE_STATE_CALL2PRICE = 2;

    /**
     * Compared against the trimmed type field; any other type gets empty price texts.
     */
    public final static String Type_Simple = "simple";
    public final static String Type_Varible = "variable";
    public final static String Type_External = "external";
    /**
     * Returns product_url from PJson, or an empty string when it is absent, null or PJson cannot
     * be parsed.
     */
    public String GetProductUrl_External(){
        String ret = "";
        try{
            JSONObject jobj = new JSONObject(this.PJson);
            if(!jobj.isNull("product_url"))
                ret = jobj.getString("product_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * Returns button_text from PJson, with the same empty-string fallback as
     * GetProductUrl_External.
     */
    public String GetButton_Text_External(){
        String ret = "";
        try{
            JSONObject jobj = new JSONObject(this.PJson);
            if(!jobj.isNull("button_text"))
                ret = jobj.getString("button_text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
