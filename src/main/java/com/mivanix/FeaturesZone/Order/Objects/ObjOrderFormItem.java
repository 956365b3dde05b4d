/*
 * Parses the checkout form's field definitions from a JSON array into a list in display order.
 * Attributes that are absent get defaults: required "0", active and display "1", type "text",
 * validate "general". The flags stay as strings. GetValueList turns a field's values array into
 * plain strings.
 */
package com.mivanix.FeaturesZone.Order.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// A field of the checkout form (mr2app get_order_form "order_form")
public class ObjOrderFormItem {
    private String title, name, def, required, active, display, relation, type, validate;
    private int order;
    private JSONArray values;

    // sorted by "order"
    public static List<ObjOrderFormItem> Get_OrderForm(JSONArray a) throws JSONException {
        List<ObjOrderFormItem> lst = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            ObjOrderFormItem f = new ObjOrderFormItem();
            f.title = o.optString("title");
            // name is the only mandatory key. A field without it throws JSONException, and the
            // whole form fails, not just that field.
            f.name = o.getString("name");
            f.def = o.optString("default");
            f.required = o.optString("required", "0");
            f.active = o.optString("active", "1");
            f.display = o.optString("display", "1");
            f.relation = o.optString("relation");
            f.type = o.optString("type", "text");
            f.validate = o.optString("validate", "general");
            // A missing order reads as 0, so such fields sort ahead of any positive order.
            f.order = o.optInt("order");
            // values is never null, so GetValueList can be given any field's values.
            f.values = o.optJSONArray("values") != null ? o.getJSONArray("values") : new JSONArray();
            lst.add(f);
        }
        // Collections.sort is stable, so fields with equal order keep the server's sequence. For
        // example, items A, B, C with orders 2, 1, 1 come out as B, C, A.
        Collections.sort(lst, (x, y) -> Integer.compare(x.order, y.order));
        return lst;
    }

    public static List<String> GetValueList(JSONArray values) {
        List<String> lst = new ArrayList<>();
        // Entries that are not strings, such as numbers, come back as their text.
        for (int i = 0; i < values.length(); i++) lst.add(values.optString(i));
        return lst;
    }

    public String GetTitle() {
        return title;
    }

    public String GetName() {
        return name;
    }

    public String GetDefault() {
        return def;
    }

    public String GetRequired() {
        return required;
    }

    public String GetActive() {
        return active;
    }

    public String GetDisplay() {
        return display;
    }

    public String GetRelation() {
        return relation;
    }

    public String GetType() {
        return type;
    }

    public String GetValidate() {
        return validate;
    }

    public JSONArray GetValues() {
        return values;
    }
}
