/*
 * Shows a drill-down browser over the product category tree stored in preferences, listing the
 * children of one category at a time. goForward and goBack move along parentStack, whose last
 * entry is the category being listed. Each move ends in PrePare, which rebuilds the list's layout
 * manager, spacing and adapter from lst_Cats and refills the product strips below it. Categories
 * are parsed once into lstAll and filtered by parent id. Choosing a category with no children
 * opens its product list instead of descending. An "update_cat" broadcast re-runs PrePare.
 */
package com.mivanix.FeaturesZone.MainPage.Views.Frg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.Adaptors.Adp_Product;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.PBE_ProductsList;
import com.mivanix.FeaturesZone.Product.Adaptors.AdpProductCategory;
import com.mivanix.FeaturesZone.Product.Objects.ObjProductCategory;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

public class Frg_Main_Category extends Fragment {

    Activity act;
    /**
     * Navigation path: index 0 is the virtual root built in PrePare, and the last entry is the
     * category whose children lst_Cats holds. Leaf categories are never pushed, so the size is the
     * depth that loadProducts passes to the level settings.
     */
    public  final List<ObjProductCategory> parentStack = new ArrayList<>();
    View view;
    /**
     * Children of the last entry of parentStack, as shown by the adapter. It stays null until the
     * first goForward that finds children, which is how PrePare tells a first run from a redraw.
     */
    private List<ObjProductCategory> lst_Cats;
    private AdpProductCategory.OnClickCallback onClickItem;
    private AdpProductCategory Adp_Cats;
    private RecyclerView LstView;
    private LinearLayout Rl_Back;
    private Pref pref;
    private Context context;
    /**
     * Flat cache of every category, filled on first use and reloaded only while it is still empty.
     */
    private List<ObjProductCategory> lstAll = new ArrayList<>();
    private LinearLayout llProductsList;

    public Frg_Main_Category() {
    }

    public Frg_Main_Category(Activity act) {
        this.act = act;
    }

    public static Frg_Main_Category newInstance(Activity act) {
        return new Frg_Main_Category(act);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.act_pcat, container, false);
        if (act == null) act = getActivity(); // recreated by the system through the no-arg constructor

        // The Context returned here backs prefs, fonts, layout managers and adapters, while act is
        // used for the receiver, settings and navigation.
        this.context = new MyDirection(act).Init();
        pref = new Pref(context);
        act.registerReceiver(brc, new IntentFilter("update_cat"));
        // Order matters: FindView sets the views that Listener and PrePare use, and Listener must
        // set onClickItem before PrePare hands it to the adapter.
        FindView();
        Listener();
        PrePare();
        return view;
    }

    /**
     * Returns the categories whose parent id equals parent, in cache order; for example, parent 0
     * gives the top level. A parse failure is swallowed and leaves lstAll empty, so this call
     * returns an empty list and the next call tries again.
     */
    private List<ObjProductCategory> getCatsByParent(int parent) {
        List<ObjProductCategory> lstRes = new ArrayList<>();

        // Custom categories take precedence; fall back to the product categories
        if (lstAll.size() == 0) {
            String Json = pref.GetValue("pref_custome_cat", "");
            try {
                lstAll = ObjProductCategory.initFromJsonArray(Json);
            } catch (Exception e) {
            }
            if (lstAll.size() == 0) {
                Json = pref.GetValue("pref_product_cat", "");
                try {
                    lstAll = ObjProductCategory.initFromJsonArray(Json);
                } catch (Exception e) {
                }
            }
        }
        for (ObjProductCategory oCat : lstAll) {
            if (oCat.getParent() == parent)
                lstRes.add(oCat);
        }
        return lstRes;
    }

    /**
     * On the first run lst_Cats is null, so it descends from the root, and goForward calls back in
     * with lst_Cats set. Later runs redraw the current level from lst_Cats.
     */
    private void PrePare() {
        if (lst_Cats == null) {

            // Start from the virtual root category (id 0)
            ObjProductCategory parent = new ObjProductCategory();
            parent.setId(0);
            parent.setSlug("");
            parent.setParent(-1);
            goForward(parent);
        } else {
            // The stored cell style picks the layout: grid uses 2 columns with a spacing of 2 on
            // each side, while linear and big use one vertical column with no spacing.
            int state = new App_Setting(act).getInt("AppListState", "CategoryState");
            while (LstView.getItemDecorationCount() > 0) LstView.removeItemDecorationAt(0); // one spacing, not one per visit
            switch (state) {
                case AdpProductCategory.CELL_GRID:
                    GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
                    LstView.addItemDecoration(new SpacesItemDecoration(2, 2, 2, 2));
                    LstView.setLayoutManager(layoutManager);
                    break;
                case AdpProductCategory.CELL_LINEAR:
                case AdpProductCategory.CELL_BIG:
                    LinearLayoutManager layoutManager22 = new LinearLayoutManager(context);
                    layoutManager22.setOrientation(LinearLayoutManager.VERTICAL);
                    LstView.addItemDecoration(new SpacesItemDecoration(0, 0, 0, 0));
                    LstView.setLayoutManager(layoutManager22);
                    break;
                default:
                    // Any other stored value falls back to CELL_BIG, and that corrected value is
                    // also what the adapter receives.
                    state = AdpProductCategory.CELL_BIG;
                    LinearLayoutManager layoutManager3 = new LinearLayoutManager(context);
                    layoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
                    LstView.addItemDecoration(new SpacesItemDecoration(0, 0, 0, 0));
                    LstView.setLayoutManager(layoutManager3);
                    break;
            }
            // It reads the last entry of parentStack, which exists here because lst_Cats is only
            // set after a push.
            loadProducts();
            // A new adapter is built on every redraw, so item positions always match the current
            // lst_Cats.
            Adp_Cats = new AdpProductCategory(context, state, lst_Cats, onClickItem);

            LstView.setAdapter(Adp_Cats);
        }
    }

    private void Listener() {
        Rl_Back.setOnClickListener(view -> goBack());
        // The lambda reads lst_Cats at click time, so after a move it indexes the list now shown.
        onClickItem = position -> goForward(lst_Cats.get(position));
    }

    private void FindView() {
        Typeface typeface = Pref.GetFontApp(context);
        Typeface typeface_font_awesome = Pref.GetFontAwesome(context);
        TextView tv_alarm = view.findViewById(R.id.cats_txtalarm);
        tv_alarm.setTypeface(typeface);
        TextView txt_back = view.findViewById(R.id.bar_txt_back);
        txt_back.setTypeface(typeface);

        TextView txt_cat = view.findViewById(R.id.bar_txt_cat);
        txt_cat.setTypeface(typeface);

        Rl_Back = view.findViewById(R.id.bar_rl_back);

        Rl_Back.setVisibility(View.GONE);
        LstView = view.findViewById(R.id.act_cat_lstview);
        LstView.setNestedScrollingEnabled(false);
        TextView ico_cat = view.findViewById(R.id.bar_img_cat);
        ico_cat.setTypeface(typeface_font_awesome);
        TextView ico_back = view.findViewById(R.id.bar_img_back);
        ico_back.setTypeface(typeface_font_awesome);

        // Colors are stored as hex without the leading '#'. A stored value that parseColor cannot
        // read makes it throw while the view is being built.
        txt_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));

        txt_cat.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_cat.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));

        RelativeLayout rl_Bar = view.findViewById(R.id.bar);
        rl_Bar.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));

        RelativeLayout rl_cat_item = view.findViewById(R.id.act_pcat);
        rl_cat_item.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));
        CardView cv_cat_list = view.findViewById(R.id.act_cat_cv_list);
        cv_cat_list.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));
        llProductsList = view.findViewById(R.id.act_pcat_ll_product_list);
    }

    public void onBackPressed() {
        goBack();
    }

    /**
     * Rebuilds the product strips for the category at the end of parentStack. deep is the stack
     * size, so the root alone gives 1 and a top-level category just opened gives 2. For that
     * depth, the settings decide whether a newest strip and a best-selling strip appear, each
     * holding 10 products filtered by slug.
     */
    private void loadProducts() {
        // Cleared first so that strips do not pile up across redraws.
        llProductsList.removeAllViews();
        ObjProductCategory cat = parentStack.get(parentStack.size() - 1);
        int deep = parentStack.size();
        App_Setting appSetting = new App_Setting(act);
        if (appSetting.getCategoryLevelNew(deep)) {
            ProductFilter filter = new ProductFilter();
            filter.cat_slug = cat.getSlug();
            filter.sort = "orderby=date&order=DESC";
            filter.count = 10;
            PBE_ProductsList pbe = new PBE_ProductsList(act,
                    PBE_ProductsList.LayoutType.TYPE1, Adp_Product.CELL_TYPE.TYPE2,
                    getString(R.string.newest), "", filter);
            llProductsList.addView(pbe);
        }
        if (appSetting.getCategoryLevelSelling(deep)) {
            ProductFilter filter = new ProductFilter();
            filter.cat_slug = cat.getSlug();
            filter.sort = "orderby=selling&order=DESC";
            filter.count = 10;
            PBE_ProductsList pbe = new PBE_ProductsList(act,
                   PBE_ProductsList.LayoutType.TYPE1, Adp_Product.CELL_TYPE.TYPE2,
                    getString(R.string.best_selling), "", filter);
            llProductsList.addView(pbe);
        }
    }

    /**
     * Descends into catSelected, or opens its product list when getCatsByParent finds no children.
     * In the leaf case, parentStack and lst_Cats stay as they were and nothing is redrawn.
     */
    private void goForward(ObjProductCategory catSelected) {
        List<ObjProductCategory> lst = getCatsByParent(catSelected.getId());
        if (lst.size() == 0) {
            // Leaf category: open its product list
            ProductFilter filter = new ProductFilter();
            filter.cat_slug = catSelected.getSlug();
            ActionManager am = new ActionManager(act);
            am.goProductList(filter);
            return;
        }
        parentStack.add(catSelected);
        lst_Cats = new ArrayList<>();
        lst_Cats.addAll(lst);
        PrePare();
    }

    private void goBack() {
        // Example: with [root, A, B] this pops B and relists the children of A; with [root, A] it
        // relists the top level.
        if (parentStack.size() < 2) return; // already at the top-level categories
        parentStack.remove(parentStack.size() - 1);
        lst_Cats.clear();
        lst_Cats.addAll(getCatsByParent(parentStack.get(parentStack.size() - 1).getId()));
        PrePare();
    }

    private final BroadcastReceiver brc = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Redraws from the current lst_Cats. Preferences are not read again while lstAll is
            // non-empty.
            PrePare();
        }
    };

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException when brc is not registered, for
        // example when onCreateView never ran. The catch lets super.onDestroy still run.
        try {
            act.unregisterReceiver(brc);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }
}
