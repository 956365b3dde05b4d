/*
 * Builds a bottom-sheet dialog in which the shopper picks one option for each variation attribute
 * of a product. It then finds the variation whose attributes match those picks, shows its price
 * and can add it to the basket. Both public methods build the same sheet: one row per attribute
 * flagged as a variation, each a flex-wrapped RecyclerView of options backed by an Adp_Variation.
 * A row's click listener writes the chosen slug into its adapter, and once no adapter still holds
 * "-2" it scans the product's variations with Compare_Attribute. The match is kept in Obj_vproduct
 * and foundVariable, which the add-to-cart listener reads when tapped.
 */
package com.mivanix.FeaturesZone.Order.Objects;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.MyBottomSheetDialog;
import com.mivanix.CustomViewes.RecyclerItemClickListener_Variation;
import com.mivanix.CustomViewes.SubmitButton;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Product.Adaptors.Adp_Variation;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjProductAttributes;
import com.mivanix.FeaturesZone.Product.Objects.ObjVProduct;
import com.mivanix.aftab8.R;
import com.rey.material.drawable.ThemeDrawable;
import com.rey.material.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog-building methods and their listeners share the fields below, and the listeners read
 * them when a tap happens, not when the listener is created.
 */
public class SelectVariable {
    Context ctx;
    Pref pref;
    MyDirection dir;
    Typeface TF, Iconfont;
    TextView txt_price;
    SubmitButton btnAddtoCart;
    ObjProduct product;
    /**
     * Variations of the current product, loaded from GetVProducts by each dialog and scanned after
     * every completed selection.
     */
    List<ObjVProduct> LstVproduct = new ArrayList<>();
    /**
     * One adapter per variation attribute row, in row order; an adapter's selected field holds the
     * slug chosen in that row.
     */
    List<Adp_Variation> lst_adp_variation = new ArrayList<>();
    /**
     * The matched variation; set to null when each dialog starts and set again only by a completed
     * selection that matches.
     */
    ObjVProduct Obj_vproduct = null;
    /**
     * True when the latest completed selection matched a variation; while it is false an
     * add-to-cart tap does nothing.
     */
    Boolean foundVariable = false;
    App_Setting setting;

    /**
     * Init runs once here, before any dialog reads layout and text direction from the helper.
     */
    public SelectVariable(Context ctx) {
        this.ctx = ctx;
        pref = new Pref(ctx);
        dir = new MyDirection(ctx);
        dir.Init();
        setting = new App_Setting(ctx);
        TF = Pref.GetFontApp(ctx);
        Iconfont = Pref.GetFontAwesome(ctx);
    }

    /**
     * Builds and shows the sheet for product, labelling a matched variation's price with
     * setHTMLPriceLabel; only attributes with Get_AttVariation() == 1 get a selection row.
     */
    public void showSelectDialog(ObjProduct product) {
        this.product = product;
        // Cleared so a variation matched in an earlier dialog cannot be added to the basket for
        // this product.
        Obj_vproduct = null;
        List<ObjProductAttributes> lstAtr = product.getAttributes(product.Attributes);
        try {
            LstVproduct = product.GetVProducts();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Color.parseColor throws IllegalArgumentException if the stored value is not a valid hex
        // color; the default "f53600" becomes "#f53600".
        MyBottomSheetDialog dialog = new MyBottomSheetDialog(ctx, R.style.Material_App_BottomSheetDialog, Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));

        LayoutInflater inflater = LayoutInflater.from(ctx);
        View contentView = inflater.inflate(R.layout.view_dialog_sheet, null);
        final TextView txtProduct = contentView.findViewById(R.id.dialog_sheet_txtproduct);
        txtProduct.setTypeface(TF);
        txtProduct.setText(product.getTitle());
        txtProduct.setLayoutDirection(dir.GetLayoutDirection());
        txtProduct.setTextDirection(dir.GetTextDirection());


        txt_price = contentView.findViewById(R.id.dialog_sheet_txt_price);
        txt_price.setTypeface(TF);

        btnAddtoCart = contentView.findViewById(R.id.dialog_sheet_btn_add2cart_bottom);


        // COLOR_ADDCARD_BG is read twice, so both background arguments passed to the button are
        // always the same color.
        btnAddtoCart.setFontColors(TF, Color.parseColor("#" + pref.GetValue("COLOR_ADDCARD_TEXT", "ffffff")),
                Color.parseColor("#" + pref.GetValue("COLOR_ADDCARD_BG", "1aac1a")),
                Color.parseColor("#" + pref.GetValue("COLOR_ADDCARD_BG", "1aac1a")),
                Color.RED, Paint.Style.FILL);

        ViewUtil.setBackground(contentView, new ThemeDrawable(R.array.bg_window));


        LinearLayout mylayout = contentView.findViewById(R.id.dialog_sheet_ln);


        // The listener reads the fields at tap time, so it sees the adapter list created further
        // down in this method.
        btnAddtoCart.setOnClickListener(view -> {
            // reset runs before any check, so it happens on every tap, including taps that return
            // early.
            btnAddtoCart.reset();
            // No toast here, so a tap before any completed selection, or after one that matched no
            // variation, is silently ignored.
            if (foundVariable == false) {
                return;
            }
            if (Obj_vproduct == null) {
                ToastAlert.makeText(ctx, ctx.getString(R.string.select_variable), Toast.LENGTH_SHORT).show();
                return;
            }

            // "-2" marks an attribute with no selected option
            for (Adp_Variation aLst_adp_variation : lst_adp_variation) {
                if (aLst_adp_variation.selected.equals("-2")) {
                    ToastAlert.makeText(ctx, ctx.getString(R.string.select_variable), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            BasketManager basketManager = new BasketManager(ctx);
            // addOneUnitBasket receives the parent product and the variation's product id; the
            // confirmation toast shows only when it returns true.
            if (basketManager.addOneUnitBasket(this.product, Obj_vproduct.getProductId()) == true) {
                ToastAlert.makeText(ctx, ctx.getString(R.string.added_to_basket), Toast.LENGTH_SHORT).show();
            }
        });


        // A fresh list for this dialog; the click listeners check every adapter in it before
        // looking up a price.
        lst_adp_variation = new ArrayList<>();
        // Stays disabled unless at least one variation attribute is found, so a product with none
        // shows a sheet whose button cannot be used.
        btnAddtoCart.setEnabled(false);
        for (int i = 0; i < lstAtr.size(); i++) {
            if (lstAtr.get(i).Get_AttVariation() == 1) {
                btnAddtoCart.setEnabled(true);
                LayoutInflater inflater1 = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View convertView = inflater1.inflate(R.layout.view_child_sheet, null);
                TextView txt = convertView.findViewById(R.id.view_child_sheet_txt);
                txt.setTypeface(TF);
                txt.setText(lstAtr.get(i).Get_AttName());
                txt.setTextDirection(dir.GetTextDirection());
                RecyclerView recView = convertView.findViewById(R.id.view_child_sheet_reclist);
                FlexboxLayoutManager manager = new FlexboxLayoutManager(ctx);
                manager.setFlexDirection(FlexDirection.ROW);
                manager.setJustifyContent(JustifyContent.FLEX_START);

                recView.setLayoutManager(manager);
                recView.setNestedScrollingEnabled(true);
                Adp_Variation adp;
                // Attributes of type "image" get image cells; any other type falls back to color
                // cells.
                if (lstAtr.get(i).getType().equals("image")) {
                    adp = new Adp_Variation(ctx, lstAtr.get(i).Get_AttOptions(), Adp_Variation.CELL_Image);
                } else {
                    adp = new Adp_Variation(ctx, lstAtr.get(i).Get_AttOptions(), Adp_Variation.CELL_Color);
                }

                recView.setAdapter(adp);
                lst_adp_variation.add(adp);


                // The listener is given this row's option strings and adapter, so a tap changes
                // only this row's selection.
                recView.addOnItemTouchListener(new RecyclerItemClickListener_Variation(ctx, new RecyclerItemClickListener_Variation.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, List<String> lst, Adp_Variation adapter) {
                        try {
                            // Each option is a JSON string whose "slug" becomes the row's
                            // selection; if parsing fails the earlier selection stays, but the row
                            // is still redrawn.
                            JSONObject myobj = new JSONObject(lst.get(position));
                            adapter.selected = myobj.getString("slug");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                        // The price lookup waits until every row has a selection; for example,
                        // with color and size rows, tapping only a color just redraws that row.
                        for (Adp_Variation aLst_adp_variation : lst_adp_variation) {
                            if (aLst_adp_variation.selected.equals("-2")) {
                                return;
                            }
                        }
                        // Reset before the scan so an earlier match does not survive a selection
                        // that matches nothing.
                        foundVariable = false;

                        // The scan does not stop at the first match: when several variations
                        // match, the last one in the list is kept and its price label is the one
                        // left showing.
                        for (ObjVProduct vProduct : LstVproduct) {
                            if (Compare_Attribute(vProduct.getAttributes()) == true) {
                                foundVariable = true;
                                Obj_vproduct = vProduct;
                                Obj_vproduct.ConvertToProduct().setHTMLPriceLabel(ctx, txt_price, ObjProduct.Show_Under_Price);
                            }
                        }
                        // With no match, Obj_vproduct may still hold an earlier variation, but the
                        // false flag makes the add-to-cart tap return early.
                        if (foundVariable == false) {
                            txt_price.setText(ctx.getResources().getString(R.string.notexist_variable));
                        }
                    }

                    @Override
                    public void onItemClick(View view, int position) {

                    }
                }, lstAtr.get(i).Get_AttOptions(), adp));
                mylayout.addView(convertView);
            }
        }
        dialog.contentView(contentView).show();
    }

    // Every attribute option of the variation must be empty or selected in one of the adapters
    private Boolean Compare_Attribute(JSONArray arrAttVar) {
        // Both sides are trimmed and upper-cased; e.g. variation attributes
        // [{"option":"Red"},{"option":""}] with selections "red " and "xl" pass, because "RED"
        // equals "RED" and the empty option matches any selection.
        try {
            for (int i = 0; i < arrAttVar.length(); i++) {
                Boolean returnVal = false;
                for (Adp_Variation aLst_adp_variation : lst_adp_variation) {
                    // The empty-option test sits inside the adapter loop, so it only counts when
                    // at least one row exists.
                    if (arrAttVar.getJSONObject(i).getString("option").trim().toUpperCase().equals(aLst_adp_variation.selected.trim().toUpperCase()) || arrAttVar.getJSONObject(i).getString("option").trim().equals("")) {
                        returnVal = true;
                    }
                }
                // One unmatched attribute rejects the variation at once, and the remaining
                // attributes are not checked.
                if (returnVal == false) {
                    return false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A variation with an empty attribute array reaches here and so matches any selection.
        return true;
    }

    /**
     * Builds the same sheet as showSelectDialog; it differs in how a matched variation's price is
     * written and in the Adp_Variation constructor it calls.
     */
    public void view_variable_product(ObjProduct product) {
        this.product = product;
        Obj_vproduct = null;
        List<ObjProductAttributes> lstAtr = product.getAttributes(product.Attributes);
        try {
            LstVproduct = product.GetVProducts();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyBottomSheetDialog dialog = new MyBottomSheetDialog(ctx, R.style.Material_App_BottomSheetDialog, Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));

        LayoutInflater inflater = LayoutInflater.from(ctx);
        View contentView = inflater.inflate(R.layout.view_dialog_sheet, null);
        final TextView txtProduct = contentView.findViewById(R.id.dialog_sheet_txtproduct);
        txtProduct.setTypeface(TF);
        txtProduct.setText(product.getTitle());
        txtProduct.setLayoutDirection(dir.GetLayoutDirection());
        txtProduct.setTextDirection(dir.GetTextDirection());


        txt_price = contentView.findViewById(R.id.dialog_sheet_txt_price);
        txt_price.setTypeface(TF);

        btnAddtoCart = contentView.findViewById(R.id.dialog_sheet_btn_add2cart_bottom);


        btnAddtoCart.setFontColors(TF, Color.parseColor("#" + pref.GetValue("COLOR_ADDCARD_TEXT", "ffffff")),
                Color.parseColor("#" + pref.GetValue("COLOR_ADDCARD_BG", "1aac1a")),
                Color.parseColor("#" + pref.GetValue("COLOR_ADDCARD_BG", "1aac1a")),
                Color.RED, Paint.Style.FILL);

        ViewUtil.setBackground(contentView, new ThemeDrawable(R.array.bg_window));


        LinearLayout mylayout = contentView.findViewById(R.id.dialog_sheet_ln);


        // Same checks and basket call as the add-to-cart listener in showSelectDialog.
        btnAddtoCart.setOnClickListener(view -> {
            btnAddtoCart.reset();
            if (foundVariable == false) {
                return;
            }
            if (Obj_vproduct == null) {
                ToastAlert.makeText(ctx, ctx.getString(R.string.select_variable), Toast.LENGTH_SHORT).show();
                return;
            }

            for (Adp_Variation aLst_adp_variation : lst_adp_variation) {
                if (aLst_adp_variation.selected.equals("-2")) {
                    ToastAlert.makeText(ctx, ctx.getString(R.string.select_variable), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            BasketManager basketManager = new BasketManager(ctx);
            if (basketManager.addOneUnitBasket(this.product, Obj_vproduct.getProductId()) == true) {
                ToastAlert.makeText(ctx, ctx.getString(R.string.added_to_basket), Toast.LENGTH_SHORT).show();
            }
        });


        lst_adp_variation = new ArrayList<>();
        btnAddtoCart.setEnabled(false);
        for (int i = 0; i < lstAtr.size(); i++) {
            if (lstAtr.get(i).Get_AttVariation() == 1) {
                btnAddtoCart.setEnabled(true);
                LayoutInflater inflater1 = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View convertView = inflater1.inflate(R.layout.view_child_sheet, null);
                TextView txt = convertView.findViewById(R.id.view_child_sheet_txt);
                txt.setTypeface(TF);
                txt.setText(lstAtr.get(i).Get_AttName());
                txt.setTextDirection(dir.GetTextDirection());
                RecyclerView recView = convertView.findViewById(R.id.view_child_sheet_reclist);
                FlexboxLayoutManager manager = new FlexboxLayoutManager(ctx);
                manager.setFlexDirection(FlexDirection.ROW);
                manager.setJustifyContent(JustifyContent.FLEX_START);

                recView.setLayoutManager(manager);
                recView.setNestedScrollingEnabled(true);
                // Same image or color choice as in showSelectDialog, passed to a constructor that
                // takes the cell type before the options.
                Adp_Variation adp = new Adp_Variation(ctx, lstAtr.get(i).getType().equals("image") ? Adp_Variation.CELL_Image : Adp_Variation.CELL_Color, lstAtr.get(i).Get_AttOptions());
                recView.setAdapter(adp);
                lst_adp_variation.add(adp);


                recView.addOnItemTouchListener(new RecyclerItemClickListener_Variation(ctx, new RecyclerItemClickListener_Variation.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, List<String> lst, Adp_Variation adapter) {
                        try {
                            JSONObject myobj = new JSONObject(lst.get(position));
                            adapter.selected = myobj.getString("slug");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                        for (Adp_Variation aLst_adp_variation : lst_adp_variation) {
                            if (aLst_adp_variation.selected.equals("-2")) {
                                return;
                            }
                        }
                        foundVariable = false;

                        for (ObjVProduct vProduct : LstVproduct) {
                            if (Compare_Attribute(vProduct.getAttributes()) == true) {
                                foundVariable = true;
                                Obj_vproduct = vProduct;
                                // The price text is chosen in order: the call-us text when the
                                // variation's trimmed price equals the "calltoprice_price"
                                // setting, then not-for-sale when it cannot be purchased,
                                // otherwise the formatted price. A later match in the same scan
                                // overwrites it.
                                if (setting.GetValue("calltoprice_price", "").equals(Obj_vproduct.getPrice().trim())) {
                                    txt_price.setText(ctx.getResources().getString(R.string.call_us));
                                } else if (!Obj_vproduct.getPurchaseable()) {
                                    txt_price.setText(ctx.getResources().getString(R.string.not_for_sale));
                                } else {
                                    txt_price.setText(ObjProduct.getFormatedAmount(vProduct.getPrice(), ctx));
                                }

                            }
                        }
                        if (foundVariable == false) {
                            txt_price.setText(ctx.getResources().getString(R.string.notexist_variable));
                        }
                    }

                    @Override
                    public void onItemClick(View view, int position) {

                    }
                }, lstAtr.get(i).Get_AttOptions(), adp));
                // Each row is added to the sheet's layout in attribute order, matching the order
                // of lst_adp_variation.
                mylayout.addView(convertView);
            }
        }
        // The content view is handed to the dialog only after every row has been added.
        dialog.contentView(contentView).show();
    }

}
