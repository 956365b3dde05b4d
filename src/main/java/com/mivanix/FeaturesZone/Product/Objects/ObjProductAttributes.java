/*
 * Holds one product attribute with its options as raw JSON array text and turns them into uniform
 * option objects on demand. Get_AttOptions accepts both plain strings and objects in that array,
 * and Get_AttOptionNames builds the display text from its output.
 */
package com.mivanix.FeaturesZone.Product.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// One attribute of a product (e.g. Color with its options)
public class ObjProductAttributes {
    private final String name, options, type;
    private final int visible, variation;

    public ObjProductAttributes(String name, String slug, int position, int visible, int variation, String options, String type) {
        this.name = name;
        this.visible = visible;
        this.variation = variation;
        this.options = options;
        this.type = type;
    }

    public String Get_AttName() {
        return name;
    }

    public int Get_AttVisible() {
        return visible;
    }

    public int Get_AttVariation() {
        return variation;
    }

    public String getType() {
        return type;
    }

    // each option as a JSON object text {"name","slug",("image","hexColor")}; plain strings are wrapped
    public List<String> Get_AttOptions() {
        List<String> out = new ArrayList<>();
        try {
            // Invalid options text ends in the catch below, which keeps only the options read
            // before the error.
            JSONArray a = new JSONArray(options);
            for (int i = 0; i < a.length(); i++) {
                Object o = a.get(i);
                // Wrapping plain strings gives every option the same shape; for example, "Red"
                // becomes {"name":"Red","slug":"Red"}.
                out.add(o instanceof JSONObject ? o.toString()
                        : new JSONObject().put("name", o.toString()).put("slug", o.toString()).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return out;
    }

    // option names for display: "Red, Blue"
    public String Get_AttOptionNames() {
        StringBuilder sb = new StringBuilder();
        for (String s : Get_AttOptions()) {
            try {
                if (sb.length() > 0) sb.append(", ");
                sb.append(new JSONObject(s).getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
