/*
 * Collects checkout form values by field name and routes each one. A name matching an address
 * field is written to both shipping and billing; any other name adds or updates an order meta
 * entry. values keeps the raw strings in insertion order for GetString, and Put and Remove keep it
 * in step with the addresses and the meta list.
 */
package com.mivanix.FeaturesZone.Order.Objects;

import android.content.Context;

import com.mivanix.AppSetting.DB.State;
import com.mivanix.AppSetting.DB.database_states.SQLsource_State;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderAddress;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderMeta;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Values of the checkout form: address fields go to both addresses, the rest to order meta
public class Obj_ShipingInfo {
    public ObjOrderAddress shipping = new ObjOrderAddress(), billing = new ObjOrderAddress();
    public List<ObjOrderMeta> lstMeta = new ArrayList<>();
    private final Map<String, String> values = new LinkedHashMap<>();

    // a check-box value (JSONArray) is kept as "a,b"
    public void Put(String name, Object value) {
        String v;
        if (value instanceof JSONArray) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ((JSONArray) value).length(); i++)
                sb.append(i > 0 ? "," : "").append(((JSONArray) value).optString(i));
            v = sb.toString();
        } else v = String.valueOf(value);
        values.put(name, v);
        set(name, v);
    }

    public void Remove(String name) {
        values.remove(name);
        set(name, null);
    }

    public String GetString(String name) {
        String v = values.get(name);
        return v == null ? "" : v;
    }

    private void set(String name, String v) {
        // Billing is written only when shipping accepted the name; both are ObjOrderAddress, so
        // they have the same fields.
        if (shipping.set(name, v == null ? "" : v)) {
            billing.set(name, v == null ? "" : v);
            return;
        }
        for (int i = 0; i < lstMeta.size(); i++)
            if (lstMeta.get(i).key.equals(name)) {
                // Only the first meta with this key is updated or removed. A removed address field
                // is blanked instead, because the address keeps all its fields.
                if (v == null) lstMeta.remove(i);
                else lstMeta.get(i).val = v;
                return;
            }
        // Remove of a name with no meta entry adds nothing.
        if (v != null) lstMeta.add(new ObjOrderMeta(name, v));
    }

    // the state code of a state name from the local states table; "" if unknown
    public static String GetIDState(Context c, String name) {
        SQLsource_State db = new SQLsource_State(c);
        db.open();
        // Doubling single quotes keeps a name that contains an apostrophe inside the quoted
        // literal. When several states match, the first row's id is returned.
        List<State> lst = db.GetState2("name like '" + name.replace("'", "''") + "'");
        db.close();
        return lst.size() > 0 ? String.valueOf(lst.get(0).Get_Id()) : "";
    }
}
