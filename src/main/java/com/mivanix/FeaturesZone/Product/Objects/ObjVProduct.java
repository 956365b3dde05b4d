/*
 * Reads one variation from JSON and fills defaults for missing prices, stock, flags and
 * attributes. ConvertToProduct turns the variation into a simple ObjProduct that carries the
 * parent's title together with the variation's own prices and stock. The raw JSON is kept so the
 * converted product receives the variation's full object.
 */
package com.mivanix.FeaturesZone.Product.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// One variation of a variable product (an element of the product's "variations")
public class ObjVProduct {
    private int id;
    private String price, price_sale, price_regular, stockcount, json;
    private Boolean purchaseable, instock, manage_stock, on_sale;
    private JSONArray attributes;
    private ObjProduct parent;

    public static ObjVProduct GetVProduct(JSONObject v, ObjProduct parent) throws JSONException {
        ObjVProduct o = new ObjVProduct();
        o.id = v.getInt("id");
        o.price = v.optString("price", "");
        o.price_sale = v.optString("sale_price", "");
        o.price_regular = v.optString("regular_price", "");
        // isNull is checked first because optString would turn a JSON null into the text "null".
        // An empty or missing value becomes "0", so null gives "" and then "0".
        String s = v.isNull("stock_quantity") ? "" : v.optString("stock_quantity", "");
        o.stockcount = s.trim().equals("") ? "0" : s;
        // Missing flags default to buyable and in stock, and to not managing stock and not on
        // sale.
        o.purchaseable = v.optBoolean("purchaseable", true);
        o.instock = v.optBoolean("in_stock", true);
        o.manage_stock = v.optBoolean("managing_stock", false);
        o.on_sale = v.optBoolean("on_sale", false);
        o.attributes = v.optJSONArray("attributes");
        // An absent attributes key becomes an empty array, so callers can loop without a null
        // check.
        if (o.attributes == null) o.attributes = new JSONArray();
        o.json = v.toString();
        o.parent = parent;
        return o;
    }

    public int getProductId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_regular() {
        return price_regular;
    }

    public String getPrice_sale() {
        return price_sale;
    }

    public Boolean getPurchaseable() {
        return purchaseable;
    }

    public Boolean getinstock() {
        return instock;
    }

    public Boolean getManageStock() {
        return manage_stock;
    }

    public String getStockcount() {
        return stockcount;
    }

    public Boolean get_OnSale() {
        return on_sale;
    }

    // [{"name":..,"option":<option slug, "" = any>}]
    public JSONArray getAttributes() {
        return attributes;
    }

    public double discountAmount() {
        try {
            // Blank or non-numeric prices throw and give 0. A discount needs both prices above 0;
            // for example, regular 120 and sale 90 give 30.
            double sale = Double.parseDouble(price_sale), regular = Double.parseDouble(price_regular);
            return sale > 0 && regular > 0 ? regular - sale : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // A simple product with this variation's prices and stock, for the price label
    public ObjProduct ConvertToProduct() {
        ObjProduct p = new ObjProduct(id, json);
        p.type = ObjProduct.Type_Simple;
        p.title = parent != null ? parent.getTitle() : "";
        p.price = price;
        p.price_sale = price_sale;
        p.price_regular = price_regular;
        p.instock = instock;
        p.purchaseable = purchaseable;
        p.managing_stock = manage_stock;
        p.Stockcount = stockcount;
        return p;
    }
}
