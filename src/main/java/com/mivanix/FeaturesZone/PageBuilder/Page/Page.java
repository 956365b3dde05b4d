/*
 * Base activity that turns a list of PBObject page-builder descriptions into views, appended in
 * order to one vertical container, and fills a three-slot action bar from JSON settings kept in
 * preferences. setup must be called before attachElement or attachElements, since both add to the
 * container it stores. initActionBar sets the two typefaces that AddViewAction reads, then adds
 * one view per configured item. Clicks pass the item, kept as the view's tag, to Action_Handler,
 * which opens the basket or search screen or toggles a drawer. Drawer toggles use the views given
 * to initDrawerViews, so that call must come before any drawer action is clicked.
 */
package com.mivanix.FeaturesZone.PageBuilder.Page;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.DB.database.Item_ActionBar;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Order.Views.ActBasket;
import com.mivanix.FeaturesZone.PageBuilder.Elements.Banners.PBE_Banner1;
import com.mivanix.FeaturesZone.PageBuilder.Elements.Banners.PBE_Banner2;
import com.mivanix.FeaturesZone.PageBuilder.Elements.Banners.PBE_Banner3;
import com.mivanix.FeaturesZone.PageBuilder.Elements.Banners.PBE_Banner4;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ButtonsList.PBEButtonsList;
import com.mivanix.FeaturesZone.PageBuilder.Elements.PBE_DokanMap;
import com.mivanix.FeaturesZone.PageBuilder.Elements.PostList.PBE_PostsList;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.Adaptors.Adp_Product;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.PBE_ProductsList;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.PBE_ProductsList.LayoutType;
import com.mivanix.FeaturesZone.PageBuilder.PBObject;
import com.mivanix.FeaturesZone.Product.Views.ActSearchProduct;
import com.mivanix.Helper.Convert;
import com.mivanix.aftab8.R;

import java.util.List;

import org.json.JSONException;

public class Page extends AppCompatActivity {
    /**
     * Created during instance construction, before onCreate, and only read later by initActionBar
     * and AddViewAction.
     */
    private final Pref pref = new Pref(this);
    /**
     * Assigned in initActionBar; AddViewAction reads them and is only called from there, after
     * they are set.
     */
    private Typeface Iconfont, TF;
    /**
     * Side codes for AddViewAction; only ABLeft changes behaviour, moving the 15dp padding to the
     * left edge.
     */
    private static final int ABLeft = 1;
    private static final int ABCenter = 2;
    private static final int ABRight = 3;

    /**
     * Both set by setup; attachView and each matched element type add to llContainer, so using
     * them before setup throws NullPointerException.
     */
    private LinearLayout llContainer;
    private NestedScrollView scrollView;

    public void setup(LinearLayout llContainer, NestedScrollView scrollView) {
        this.llContainer = llContainer;
        this.scrollView = scrollView;
    }

    public void attachView(View view) {
        llContainer.addView(view);
    }

    public void attachElement(PBObject object) {
        // Dispatches on the numeric element type; a type with no case adds nothing. Several codes
        // share a view class and differ only in constructor or Setup flags.
        switch (object.type) {
            case 1:
                List<PBObject.Banner> bannersType1 = object.getBanners();
                PBE_Banner1 bn11 = new PBE_Banner1(this);
                // Only the first banner is used: with three banners just index 0 is shown, and
                // with none the view is built but never added. The other banner cases pass the
                // whole list, empty or not.
                if (bannersType1.size() > 0) {
                    bn11.Setup(bannersType1.get(0), this);
                    llContainer.addView(bn11);
                }
                break;
            case 4:
                List<PBObject.Banner> bannersType4 = object.getBanners();
                PBE_Banner4 bn41 = new PBE_Banner4(this);
                bn41.Setup(bannersType4, this);
                llContainer.addView(bn41);
                break;
            case 44:
                List<PBObject.Banner> bannersType44 = object.getBanners();
                // Same view as type 4 but built with the extra constructor flag true.
                PBE_Banner4 bn42 = new PBE_Banner4(this, true);
                bn42.Setup(bannersType44, this);
                llContainer.addView(bn42);
                break;
            case 6:
                List<PBObject.Banner> bannersType6 = object.getBanners();
                PBE_Banner3 bn31 = new PBE_Banner3(this);
                bn31.Setup(bannersType6, this, true, false);
                llContainer.addView(bn31);
                break;
            case 7:
                List<PBObject.Banner> bannersType7 = object.getBanners();
                PBE_Banner3 bn32 = new PBE_Banner3(this);
                bn32.Setup(bannersType7, this, false, false);
                llContainer.addView(bn32);
                break;
            // 66 and 77 are handled identically, both with the flags false, true.
            case 77:
            case 66:
                List<PBObject.Banner> bannersType77 = object.getBanners();
                PBE_Banner3 bn33 = new PBE_Banner3(this);
                bn33.Setup(bannersType77, this, false, true);
                llContainer.addView(bn33);
                break;
            case 8:
                List<PBObject.Banner> bannersType8 = object.getBanners();
                PBE_Banner2 bn21 = new PBE_Banner2(this);
                bn21.Setup(bannersType8, this);
                llContainer.addView(bn21);
                break;

            case 1001:
                PBObject.ProductList productList = object.getProductList();
                // Product lists 1001-1009 map to the adapter cell type with the same last digit;
                // only 1003 and 1004 use LayoutType.TYPE2 and pass a picture, while the rest use
                // TYPE1 and an empty one.
                PBE_ProductsList productsList = new PBE_ProductsList(this, LayoutType.TYPE1, Adp_Product.CELL_TYPE.TYPE1, productList.title, "", productList.getProductFilter());
                llContainer.addView(productsList);
                break;
            case 1002:
                PBObject.ProductList productList2 = object.getProductList();
                PBE_ProductsList productsList2 = new PBE_ProductsList(this, LayoutType.TYPE1, Adp_Product.CELL_TYPE.TYPE2, productList2.title, "", productList2.getProductFilter());
                llContainer.addView(productsList2);
                break;
            case 1003:
                PBObject.ProductListOffer productOfferList = object.getProductListOffer();
                PBE_ProductsList productsListOffer = new PBE_ProductsList(this, LayoutType.TYPE2, Adp_Product.CELL_TYPE.TYPE3, productOfferList.title, productOfferList.pic, productOfferList.getProductFilter());
                // remianTime is scaled by 1000, e.g. 90 becomes 90000; the long literal makes the
                // product long, so a value like 3,000,000 does not wrap as int multiplication
                // would.
                productsListOffer.setRemainExpTime(productOfferList.remianTime*1000L);
                llContainer.addView(productsListOffer);
                break;
            case 1004:
                PBObject.ProductList productListGrid = object.getProductList();
                // Same TYPE2 layout as the offer list, but built from a plain ProductList, its
                // picture field and no expiry time.
                PBE_ProductsList productsListGrid = new PBE_ProductsList(this, LayoutType.TYPE2, Adp_Product.CELL_TYPE.TYPE4, productListGrid.title, productListGrid.picture, productListGrid.getProductFilter());
                llContainer.addView(productsListGrid);
                break;

            case 1005:
                PBObject.ProductList productList5 = object.getProductList();
                PBE_ProductsList productsList5 = new PBE_ProductsList(this, LayoutType.TYPE1, Adp_Product.CELL_TYPE.TYPE5, productList5.title, "", productList5.getProductFilter());
                llContainer.addView(productsList5);
                break;
            case 1006:
                PBObject.ProductList productList6 = object.getProductList();
                PBE_ProductsList productsList6 = new PBE_ProductsList(this, LayoutType.TYPE1, Adp_Product.CELL_TYPE.TYPE6, productList6.title, "", productList6.getProductFilter());
                llContainer.addView(productsList6);
                break;
            case 1007:
                PBObject.ProductList productList7 = object.getProductList();
                PBE_ProductsList productsList7 = new PBE_ProductsList(this, LayoutType.TYPE1, Adp_Product.CELL_TYPE.TYPE7, productList7.title, "", productList7.getProductFilter());
                llContainer.addView(productsList7);
                break;
            case 1008:
                PBObject.ProductList productList8 = object.getProductList();
                PBE_ProductsList productsList8 = new PBE_ProductsList(this, LayoutType.TYPE1, Adp_Product.CELL_TYPE.TYPE8, productList8.title, "", productList8.getProductFilter());
                llContainer.addView(productsList8);
                break;
            case 1009:
                PBObject.ProductList productList9 = object.getProductList();
                PBE_ProductsList productsList9 = new PBE_ProductsList(this, LayoutType.TYPE1, Adp_Product.CELL_TYPE.TYPE9, productList9.title, "", productList9.getProductFilter());
                llContainer.addView(productsList9);
                break;

            case 2001:
                PBObject.PostList postList = object.getPostList();
                PBE_PostsList pbPostList1 = new PBE_PostsList(this);
                // Post lists 2001-2004 differ only in the last Setup argument, 1 to 4.
                pbPostList1.Setup(postList.title, postList.queryValue, 1);
                llContainer.addView(pbPostList1);
                break;
            case 2002:
                PBObject.PostList postList2 = object.getPostList();
                PBE_PostsList pbPostList2 = new PBE_PostsList(this);
                pbPostList2.Setup(postList2.title, postList2.queryValue, 2);
                llContainer.addView(pbPostList2);
                break;
            case 2003:
                PBObject.PostList postList3 = object.getPostList();
                PBE_PostsList pbPostList3 = new PBE_PostsList(this);
                pbPostList3.Setup(postList3.title, postList3.queryValue, 3);
                llContainer.addView(pbPostList3);
                break;
            case 2004:
                PBObject.PostList postList4 = object.getPostList();
                PBE_PostsList pbPostList4 = new PBE_PostsList(this);
                pbPostList4.Setup(postList4.title, postList4.queryValue, 4);
                llContainer.addView(pbPostList4);
                break;

            case 50:
                PBE_DokanMap dokanMap = new PBE_DokanMap(this, this);
                // Receives the scroll view stored by setup, so pages with this element need setup
                // called with it.
                dokanMap.Setup(scrollView);
                llContainer.addView(dokanMap);
                break;

            // All four codes build the same view; the code itself is not passed on, so any
            // difference comes from the button list data.
            case 4001: //to 4
            case 4002:
            case 4003:
            case 4004:
                PBEButtonsList buttonsList = new PBEButtonsList(this);
                buttonsList.setup(object.getButtonList());
                llContainer.addView(buttonsList);
                break;

        }
    }

    /**
     * Elements stack in list order, since each attach appends to the end of the container.
     */
    protected void attachElements(List<PBObject> PBObjects) {
        for (PBObject pb : PBObjects) {
            attachElement(pb);
        }
    }

    public void initActionBar(LinearLayout ll_left, LinearLayout ll_center, LinearLayout ll_right) {
        Iconfont = Pref.GetFontAwesome(this);
        TF = Pref.GetFontApp(this);

        // Action bar settings come from the "pref_jsonsetting" JSON string, defaulting to empty;
        // the same object also supplies the three slot lists.
        Item_ActionBar mItem_ActionBar = new Item_ActionBar(pref.GetValue("pref_jsonsetting", ""));
        List<Item_ActionBar> RightActionBars = mItem_ActionBar.MenuRight();
        List<Item_ActionBar> LeftActionBars = mItem_ActionBar.MenuLeft();
        List<Item_ActionBar> CenterActionBars = mItem_ActionBar.MenuCenter();

        // With all three lists empty the method returns before clearing, so any views already in
        // the slots remain.
        if (RightActionBars.size() == 0 && CenterActionBars.size() == 0 && LeftActionBars.size() == 0) {
            return;
        }



        // Cleared before adding, so a repeat call rebuilds the slots instead of appending
        // duplicates.
        ll_left.removeAllViews();
        ll_center.removeAllViews();
        ll_right.removeAllViews();

        // Each list goes to its own slot, so the order of the three loops does not matter; within
        // a slot, items keep list order.
        for (Item_ActionBar I : RightActionBars) {
            AddViewAction(ll_right, I, ABRight);
        }
        for (Item_ActionBar I : LeftActionBars) {
            AddViewAction(ll_left, I, ABLeft);
        }
        for (Item_ActionBar I : CenterActionBars) {
            AddViewAction(ll_center, I, ABCenter);
        }
        // In multi-domain builds the store name is appended to the centre slot as a text item. The
        // parsed settings object is reused for it, with its action cleared so a click does
        // nothing.
        if (FeatureValidation.isValid("F-multi-domain")) {
            String dokanName = Pref.GetValue(Page.this, "subdomain_store_name", "");
            if (!dokanName.equals("")) {
                mItem_ActionBar.value = dokanName;
                mItem_ActionBar.type = "text";
                mItem_ActionBar.action = null;
                AddViewAction(ll_center, mItem_ActionBar, ABCenter);
            }
        }

    }

    private void AddViewAction(LinearLayout ll, Item_ActionBar mItem_ActionBar, int side) {
        View v = null;
        switch (mItem_ActionBar.type) {
            case "button":
                v = getLayoutInflater().inflate(R.layout.layout_item_actbar_txt, null);
                TextView txt1 = v.findViewById(R.id.layout_item_actbar_txt);
                txt1.setTypeface(Iconfont);
                // The value is a hex code point in the icon font: "f07a" parses to 61562 and
                // becomes the one-character string U+F07A. A non-hex value throws
                // NumberFormatException.
                txt1.setText(new String(Character.toChars(Integer.parseInt(mItem_ActionBar.value, 16))));
                txt1.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
                // Height is 24dp converted to pixels, while setTextSize(24) takes scaled pixels.
                txt1.getLayoutParams().height = Convert.dpToPx(this, 24);
                txt1.setTextSize(24);
                // The colour pref holds hex without '#', defaulting to white "ffffff".
                txt1.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
                // The item is kept as the view's tag and read back in onClick, so the listener
                // gets it from the clicked view.
                v.setTag(mItem_ActionBar);
                v.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        Item_ActionBar mItem_ActionBar = (Item_ActionBar) v.getTag();
                        Action_Handler(mItem_ActionBar);
                    }
                });
                break;
            case "text":
                // Text items use the app font and keep the size and layout params from the XML
                // layout.
                v = getLayoutInflater().inflate(R.layout.layout_item_actbar_txt, null);
                TextView txt = v.findViewById(R.id.layout_item_actbar_txt);
                txt.setTypeface(TF);
                txt.setText(mItem_ActionBar.value);
                txt.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
                v.setTag(mItem_ActionBar);
                v.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        Item_ActionBar mItem_ActionBar = (Item_ActionBar) v.getTag();
                        Action_Handler(mItem_ActionBar);

                    }
                });
                break;
            case "image":
                v = getLayoutInflater().inflate(R.layout.layout_item_actbar_img, null);
                ImageView img = v.findViewById(R.id.layout_item_actbar_img);
                img.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
                img.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                // value is loaded by Glide as an image source; wrap_content with adjustViewBounds
                // lets the view size follow the image's aspect ratio.
                img.setAdjustViewBounds(true);
                Glide.with(this).load(mItem_ActionBar.value).into(img);
                v.setTag(mItem_ActionBar);
                v.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        Item_ActionBar mItem_ActionBar = (Item_ActionBar) v.getTag();
                        Action_Handler(mItem_ActionBar);

                    }
                });
                break;
        }
        // Left-slot items get 15dp padding on their left; centre and right items get it on their
        // right.
        if (side == ABLeft) {
            v.setPadding(Convert.dpToPx(this, 15), 0, 0, 0);
        } else {
            v.setPadding(0, 0, Convert.dpToPx(this, 15), 0);
        }
        ll.addView(v);
    }

    /**
     * Reads the "type" field of the item's action JSON and runs the matching screen or drawer
     * action; any other type, including the empty string, does nothing.
     */
    private void Action_Handler(Item_ActionBar t) {
        String actionType = "";
        try {
            // items without an action (e.g. the store name label) do nothing
            actionType = t.action == null ? "" : t.action.getString("type");
        } catch (JSONException e) {
            // A missing "type" lands here and leaves actionType empty, so the switch below matches
            // nothing.
            e.printStackTrace();
        }
        switch (actionType) {
            case "open_basket":
                Intent aBasket = new Intent(this, ActBasket.class);
                startActivity(aBasket);
                break;
            case "open_right_menu":
                toogleRightView();
                break;
            case "open_left_menu":
                toogleLeftView();
                break;
            case "open_product_search":
                Intent aSearch = new Intent(this, ActSearchProduct.class);
                startActivity(aSearch);
                break;
        }
    }

    /**
     * Set by initDrawerViews; both toggle methods read them.
     */
    private DrawerLayout drawerlayout;
    private View leftDrawerView, rightDrawerView;

    public void initDrawerViews(DrawerLayout drawerlayout, View leftDrawerView, View rightDrawerView) {
        this.drawerlayout = drawerlayout;
        this.leftDrawerView = leftDrawerView;
        this.rightDrawerView = rightDrawerView;
    }

    protected void toogleLeftView() {
        // Toggles: an open drawer is closed and a closed one opened. This needs initDrawerViews to
        // have been called; the right-side toggle follows the same rule.
        if (drawerlayout.isDrawerOpen(leftDrawerView)) {
            drawerlayout.closeDrawer(leftDrawerView);
        } else {
            drawerlayout.openDrawer(leftDrawerView);
        }
    }

    protected void toogleRightView() {
        if (drawerlayout.isDrawerOpen(rightDrawerView)) {
            drawerlayout.closeDrawer(rightDrawerView);
        } else {
            drawerlayout.openDrawer(rightDrawerView);
        }
    }
}
