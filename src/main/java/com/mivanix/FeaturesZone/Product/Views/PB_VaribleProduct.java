/*
 * Builds the variation picker for a variable product, with one child row for each attribute whose
 * variation flag is 1, stacked inside the inflated container ln. Each row reports taps back here.
 * Once every row's adapter holds a selection, the selected values are compared with the attribute
 * list of each of the product's variations. The caller's SetOnRefresh_Adb then receives either
 * ondo with the matching variation or notfoundvarible with a localized message. The last match,
 * and whether one was found, stay available through the getters.
 */
package com.mivanix.FeaturesZone.Product.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Product.Adaptors.Adp_Variation;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjProductAttributes;
import com.mivanix.FeaturesZone.Product.Objects.ObjVProduct;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PB_VaribleProduct extends LinearLayout {
    public interface SetOnRefresh_Adb {
        public void ondo(ObjVProduct variation);

        public void notfoundvarible(String msg);
    }
    /**
     * Caller's listener; it is invoked only from the row callback built in Prepare, never during
     * construction.
     */
    public SetOnRefresh_Adb ondo;
    LinearLayout ln;
    ObjProduct product;
    public Context ctx;
    public Pref pref;

    private App_Setting setting;
    private ObjVProduct Obj_vproduct = null;
    /**
     * Starts as an empty list, so a failed load in findview still leaves a list the match loop can
     * walk.
     */
    private List<ObjVProduct> LstVproduct = new ArrayList<>();
    /**
     * Holds the row adapters in the same order the rows are added to ln; both the completeness
     * check and Compare_Attribute read every entry.
     */
    private List<Adp_Variation> lst_adp_variation = new ArrayList<>();
    /**
     * Reset to false at the start of every full-selection check, so it reflects only the latest
     * check.
     */
    private Boolean foundVariable = false;
    public Typeface TF;
    public MyDirection dir;

    public PB_VaribleProduct(Context context, ObjProduct pro, SetOnRefresh_Adb ondo) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout must be inflated into this view before findViewById can return the ln
        // container.
        inflater.inflate(R.layout.linerlayout_, this, true);
        ln = findViewById(R.id.ln);
        ctx = context;
        product = pro;
        this.ondo = ondo;
        // findview runs first because Prepare's callbacks read LstVproduct and the rows need ctx.
        findview();
        Prepare();

    }

    private void findview() {
        pref = new Pref(ctx);
        setting = new App_Setting(ctx);
        TF = Pref.GetFontApp(ctx);
        dir = new MyDirection(ctx);
        try {
            LstVproduct = product.GetVProducts();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
    loop all atributes
     */
    private void Prepare() {
        List<ObjProductAttributes> obj = product.getAttributes(product.Attributes);

        lst_adp_variation = new ArrayList<>();
        for (ObjProductAttributes next : obj) {
            // Attributes with any other flag value get no row and take no part in matching.
            if (next.Get_AttVariation() == 1) {
                final View_Creat_VaribleProduct vew = new View_Creat_VaribleProduct(ctx, next, new View_Creat_VaribleProduct.SetOnRefresh_Adb() {
                    @Override
                    public void ondo() {
                        //check selected all attribute as variable
                        for (Adp_Variation adaptor : lst_adp_variation) {
                            if (adaptor.selected.equals("-2"))
                                return;                   //one not seleced=not complete check ,stop
                        }
                        //find match attribute in all variable
                        foundVariable = false;
                        // The loop does not stop at the first hit: each matching variation is
                        // passed to ondo, and Obj_vproduct ends up holding the last one.
                        for (ObjVProduct varible : LstVproduct) {
                            if (Compare_Attribute(varible.getAttributes())) {
                                foundVariable = true;
                                Obj_vproduct = varible;
                                ondo.ondo(Obj_vproduct);
                            }
                        }
                        if (!foundVariable)
                            ondo.notfoundvarible(ctx.getResources().getString(R.string.notexist_variable));
                    }
                });
                ln.addView(vew);
                // Adding the adapter after the view is built is enough, because the callback runs
                // only on a user tap, after this loop has filled the list.
                lst_adp_variation.add(vew.getAdp());
            }
        }

    }

    /*
compar product variable whith selected
  */
    private Boolean Compare_Attribute(JSONArray arr) {
        // A variation matches when each of its attribute entries equals some row's selection,
        // ignoring case and surrounding spaces, or has a blank option. For example, with entries
        // "Red" and "" and selections "red" and "xl", the first entry matches "red", the second
        // matches anything, and the result is true.
        try {
            for (int i = 0; i < arr.length(); i++) {
                Boolean find_in_selected = false;
                for (Adp_Variation next : lst_adp_variation) {
                    if (arr.getJSONObject(i).getString("option").trim().toUpperCase().equals(next.selected.trim().toUpperCase()) ||
                            arr.getJSONObject(i).getString("option").trim().equals(""))
                        find_in_selected = true;
                }

                if (!find_in_selected)
                    return false;
            }
        } catch (JSONException e) {
            // A JSON error ends the loop early and falls through to return true.
            e.printStackTrace();
        }
        return true;
    }

    public List<Adp_Variation> getLst_adp_variation() {
        return lst_adp_variation;
    }

    /**
     * Stays null until a complete selection has matched at least one variation.
     */
    public ObjVProduct getObj_vproduct() {
        return Obj_vproduct;
    }

    public Boolean getFoundVariable() {
        return foundVariable;
    }

}
