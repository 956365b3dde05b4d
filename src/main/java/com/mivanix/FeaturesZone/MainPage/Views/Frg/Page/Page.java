/*
 * Builds a scrolling page fragment out of page-builder objects, and builds its action bar from
 * stored JSON settings. setup must run first, because it stores the container, the scroll view and
 * the Pref that the later steps read. attachElements and attachElement map each PBObject's numeric
 * type to a view and append it to the container in list order. initActionBar reads three lists of
 * action-bar items, turns each into a view through AddViewAction, and routes clicks to
 * Action_Handler. That handler toggles the drawers given to initDrawerViews, or opens the product
 * search or basket screens.
 */
package com.mivanix.FeaturesZone.MainPage.Views.Frg.Page;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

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
import com.mivanix.FeaturesZone.PageBuilder.PBObject;
import com.mivanix.FeaturesZone.Product.Views.ActSearchProduct;
import com.mivanix.Helper.Convert;
import com.mivanix.aftab8.R;

import java.util.List;

import org.json.JSONException;

public class Page extends Fragment {
    /**
     * Area codes passed to AddViewAction; only ABLeft changes the result, putting the 15dp gap on
     * the left side instead of the right.
     */
    private static final int ABLeft=1;
    private static final int ABCenter=2;
    private static final int ABRight=3;

    /**
     * Filled by initActionBar and read by AddViewAction, so both stay null until initActionBar has
     * run.
     */
    private Typeface Iconfont,TF;
    private Pref pref;
    private LinearLayout llContainer;
    private NestedScrollView scrollView;

    /**
     * Set only by initDrawerViews; the toggle methods dereference them, so that call must happen
     * before a menu action is clicked.
     */
    private DrawerLayout drawerlayout;
    private View leftDrawerView,rightDrawerView;

    /**
     * Creates the Pref from getActivity(), so it must be called while the fragment is attached to
     * an activity.
     */
    public void setup(LinearLayout _llContainer, NestedScrollView _scrollView) {
        llContainer = _llContainer;
        scrollView = _scrollView;
        pref = new Pref(getActivity());
    }
    public void attachView(View v){
        llContainer.addView(v);
    }

    /**
     * Picks a view class and its options from o.type and appends the view to llContainer; a type
     * not listed falls to default and adds nothing.
     */
    public void attachElement(PBObject o){

        switch (o.type){
            case 1:
                // Only the first banner is used, and an empty list adds no view, unlike the other
                // banner cases, which add their view whatever the list holds.
                List<PBObject.Banner> imgL1= o.getBanners();
                PBE_Banner1 imgV1 = new PBE_Banner1(getActivity());
                if(imgL1.size()>0){
                    imgV1.Setup(imgL1.get(0),getActivity());
                    llContainer.addView(imgV1);
                }
                break;
            case 8:
                List<PBObject.Banner> banL2 = o.getBanners();
                PBE_Banner2 banV2 = new PBE_Banner2(getActivity());
                banV2.Setup(banL2,getActivity());
                llContainer.addView(banV2);
                break;
            case 7:
                List<PBObject.Banner> banL3 = o.getBanners();
                PBE_Banner3 banV3 = new PBE_Banner3(getActivity());
                // Types 7, 6 and 66/77 all build PBE_Banner3 and differ only in the two flags: 7
                // passes (false,false), 6 (true,false) and 66/77 (false,true).
                banV3.Setup(banL3,getActivity(),false,false);
                llContainer.addView(banV3);
                break;
            case 4:
                List<PBObject.Banner> banL4 = o.getBanners();
                PBE_Banner4 banV4 = new PBE_Banner4(getActivity());
                banV4.Setup(banL4,getActivity());
                llContainer.addView(banV4);
                break;
            case 6:
                List<PBObject.Banner> banL51 = o.getBanners();
                PBE_Banner3 banVS1 = new PBE_Banner3(getActivity());
                banVS1.Setup(banL51,getActivity(),true,false);
                llContainer.addView(banVS1);
                break;
            case 66:
            case 77:
                List<PBObject.Banner> banL52 = o.getBanners();
                PBE_Banner3 banVS2 = new PBE_Banner3(getActivity());
                banVS2.Setup(banL52,getActivity(),false,true);
                llContainer.addView(banVS2);
                break;
            case 44:
                List<PBObject.Banner> banL5 = o.getBanners();
                // Type 44 differs from type 4 only by the extra true passed to the PBE_Banner4
                // constructor.
                PBE_Banner4 banV5 = new PBE_Banner4(getActivity(),true);
                banV5.Setup(banL5,getActivity());
                llContainer.addView(banV5);
                break;
            case 50:
                PBE_DokanMap dokanLoc = new PBE_DokanMap(getActivity(),getActivity());
                // The map element receives the page's scroll view, so setup must have supplied it
                // before a type-50 object arrives.
                dokanLoc.Setup(scrollView);
                llContainer.addView(dokanLoc);
                break;
            case 4001:
            case 4002:
            case 4003:
            case 4004:
                // All four button-list codes build the same element, and the code itself is not
                // passed on, so they render alike here.
                PBEButtonsList btns=new PBEButtonsList(getActivity());
                btns.setup(o.getButtonList());
                llContainer.addView(btns);
                break;
            /*
                        PageBuilder - ProductList
             */
            case 1001:
                // Product-list codes 1001 to 1009 map one-to-one onto CELL_TYPE TYPE1 to TYPE9;
                // only 1003 and 1004 use LayoutType TYPE2 and pass a picture, while the others
                // pass an empty string.
                PBObject.ProductList listProductI1  = o.getProductList();
                PBE_ProductsList prodList1= new PBE_ProductsList(getActivity(),
                        PBE_ProductsList.LayoutType.TYPE1,
                        Adp_Product.CELL_TYPE.TYPE1,
                        listProductI1.title,"",
                        listProductI1.getProductFilter());
                    llContainer.addView(prodList1);
                    break;
            case 1002:
                PBObject.ProductList listProductI2  = o.getProductList();
                PBE_ProductsList prodList2= new PBE_ProductsList(getActivity(),
                        PBE_ProductsList.LayoutType.TYPE1,
                        Adp_Product.CELL_TYPE.TYPE2,
                        listProductI2.title,"",
                        listProductI2.getProductFilter());
                    llContainer.addView(prodList2);

                    break;
            case 1003:
                PBObject.ProductListOffer offerProducts = o.getProductListOffer();
                PBE_ProductsList offers= new PBE_ProductsList(getActivity(),
                        PBE_ProductsList.LayoutType.TYPE2,
                        Adp_Product.CELL_TYPE.TYPE3,
                        offerProducts.title,offerProducts.pic,
                        offerProducts.getProductFilter());
                    // The 1000L literal makes the multiplication run in long, so a large int
                    // cannot overflow; for example, 90000 becomes 90000000.
                    offers.setRemainExpTime(offerProducts.remianTime * 1000L);
                    llContainer.addView(offers);
                    break;
            case 1004:
                PBObject.ProductList listProductI4  = o.getProductList();
                PBE_ProductsList prodList4= new PBE_ProductsList(getActivity(),
                        PBE_ProductsList.LayoutType.TYPE2,
                        Adp_Product.CELL_TYPE.TYPE4,
                        listProductI4.title,listProductI4.picture,
                        listProductI4.getProductFilter());
                    llContainer.addView(prodList4);
                    break;
            case 1005:
                PBObject.ProductList listProductI5  = o.getProductList();
                PBE_ProductsList prodList5= new PBE_ProductsList(getActivity(),
                        PBE_ProductsList.LayoutType.TYPE1,
                        Adp_Product.CELL_TYPE.TYPE5,
                        listProductI5.title,"",
                        listProductI5.getProductFilter());
                    llContainer.addView(prodList5);
                    break;
            case 1006:
                PBObject.ProductList listProductI6  = o.getProductList();
                PBE_ProductsList prodList6= new PBE_ProductsList(getActivity(),
                        PBE_ProductsList.LayoutType.TYPE1,
                        Adp_Product.CELL_TYPE.TYPE6,
                        listProductI6.title,"",
                        listProductI6.getProductFilter());
                    llContainer.addView(prodList6);
                    break;
            case 1007:
                PBObject.ProductList listProductI7  = o.getProductList();
                PBE_ProductsList prodList7= new PBE_ProductsList(getActivity(),
                        PBE_ProductsList.LayoutType.TYPE1,
                        Adp_Product.CELL_TYPE.TYPE7,
                        listProductI7.title,"",
                        listProductI7.getProductFilter());
                    llContainer.addView(prodList7);
                    break;
            case 1008:
                PBObject.ProductList listProductI8  = o.getProductList();
                PBE_ProductsList prodList8= new PBE_ProductsList(getActivity(),
                        PBE_ProductsList.LayoutType.TYPE1,
                        Adp_Product.CELL_TYPE.TYPE8,
                        listProductI8.title,"",
                        listProductI8.getProductFilter());
                    llContainer.addView(prodList8);
                    break;
                case 1009:
                PBObject.ProductList listProductI9  = o.getProductList();
                PBE_ProductsList prodList9= new PBE_ProductsList(getActivity(),
                        PBE_ProductsList.LayoutType.TYPE1,
                        Adp_Product.CELL_TYPE.TYPE9,
                        listProductI9.title,"",
                        listProductI9.getProductFilter());
                    llContainer.addView(prodList9);
                    break;
                /*
                    PageBuilder - Postlist
                 */
            case 2001:
                PBObject.PostList postList1 = o.getPostList();
                PBE_PostsList pbePostsList1 = new PBE_PostsList(getActivity());
                // Post-list codes 2001 to 2004 pass the code minus 2000 (1 to 4) as the last Setup
                // argument, along with the title and query value.
                pbePostsList1.Setup(postList1.title,postList1.queryValue,1);
                llContainer.addView(pbePostsList1);
                break;
            case 2002:
                PBObject.PostList postList2 = o.getPostList();
                PBE_PostsList pbePostsList2 = new PBE_PostsList(getActivity());
                pbePostsList2.Setup(postList2.title,postList2.queryValue,2);
                llContainer.addView(pbePostsList2);
                break;
            case 2003:
                PBObject.PostList postList3 = o.getPostList();
                PBE_PostsList pbePostsList3 = new PBE_PostsList(getActivity());
                pbePostsList3.Setup(postList3.title,postList3.queryValue,3);
                llContainer.addView(pbePostsList3);
                break;
            case 2004:
                PBObject.PostList postList4 = o.getPostList();
                PBE_PostsList pbePostsList4 = new PBE_PostsList(getActivity());
                pbePostsList4.Setup(postList4.title,postList4.queryValue,4);
                llContainer.addView(pbePostsList4);
                break;
            default:
                break;
        }
    }
    /**
     * Views are appended in list order, and the container is never cleared, so calling this twice
     * shows every element twice.
     */
    protected void attachElements(List<PBObject> lo){
        for (PBObject o:lo){
            attachElement(o);
        }
    }
    /**
     * Create ActionBar is config by json
     */
    public void initActionBar(LinearLayout llLeft, LinearLayout llCenter, LinearLayout llRight) {
        // The fonts are reloaded on every call and kept in fields, because AddViewAction picks the
        // icon font or the app font per item.
        Iconfont = Pref.GetFontAwesome(getActivity());
        TF = Pref.GetFontApp(getActivity());

        // Parses the JSON stored under "pref_jsonsetting", with an empty string as the default,
        // into an object that yields right, left and center item lists.
        Item_ActionBar ab_page = new Item_ActionBar(pref.GetValue("pref_jsonsetting", ""));
        List<Item_ActionBar> listRight = ab_page.MenuRight();
        List<Item_ActionBar> listLeft = ab_page.MenuLeft();
        List<Item_ActionBar> listCent = ab_page.MenuCenter();
        // Returns before any clearing, so if all three lists are empty, whatever the three layouts
        // already hold is left in place.
        if (listRight.size() == 0 && listCent.size() == 0 && listLeft.size() == 0)
            return;

        // Clearing first keeps repeated calls from stacking duplicate items.
        llLeft.removeAllViews();
        llCenter.removeAllViews();
        llRight.removeAllViews();
        // Within each layout, the items appear in the order of their list.
        for (Item_ActionBar i : listRight) {
            AddViewAction(llRight, i, ABRight);
        }
        for (Item_ActionBar i : listLeft) {
            AddViewAction(llLeft, i, ABLeft);
        }
        for (Item_ActionBar i : listCent) {
            AddViewAction(llCenter, i, ABCenter);
        }
        // With the multi-domain feature on and a non-empty stored subdomain name, the parsed
        // ab_page object is reused as a text item with a null action. It is appended after the
        // other center items, and its null action makes Action_Handler ignore clicks on it.
        if (FeatureValidation.isValid("F-multi-domain")){
            String domain_name = Pref.GetValue(getActivity(), "subdomain_store_name", "");
            if (!domain_name.equals(""))
            {
            ab_page.value=domain_name;
            ab_page.type="text";
            ab_page.action=null;
            AddViewAction(llCenter, ab_page, ABCenter);
            }
        }
    }

    /**
     * Builds one view from the item's type string and adds it to ll; an unknown type returns early
     * and adds nothing.
     */
    private void AddViewAction(LinearLayout ll, Item_ActionBar i, int area) {
        View v;
        switch (i.type) {
            case "button":
                v = getLayoutInflater().inflate(R.layout.layout_item_actbar_txt, null);
                TextView txtLnk_1 = v.findViewById(R.id.layout_item_actbar_txt);
                txtLnk_1.setTypeface(Iconfont);
                // The value is read as a hexadecimal code point and drawn with the icon font; for
                // example, "f0c9" becomes code point 0xF0C9. A value that is not hex makes
                // parseInt throw NumberFormatException.
                txtLnk_1.setText(new String(Character.toChars(Integer.parseInt(i.value, 16))));
                txtLnk_1.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                txtLnk_1.getLayoutParams().height = Convert.dpToPx(getActivity(), 24);

                txtLnk_1.setTextSize(24);
                // The colour is stored without the leading '#', which is prepended here; the
                // default "ffffff" becomes "#ffffff".
                txtLnk_1.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
                // The item rides on the view as its tag, so the click listener recovers it from
                // the clicked view rather than from a captured variable.
                v.setTag(i);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Item_ActionBar i = (Item_ActionBar) v.getTag();
                        Action_Handler(i);
                    }
                });
                break;
            case "text":
                // Text items use the app font and show the value as is, without the fixed size or
                // height used for icon buttons.
                v = getLayoutInflater().inflate(R.layout.layout_item_actbar_txt, null);
                TextView txtLnk_2 = v.findViewById(R.id.layout_item_actbar_txt);
                txtLnk_2.setTypeface(TF);
                txtLnk_2.setText(i.value);
                txtLnk_2.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));

                v.setTag(i);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Item_ActionBar i = (Item_ActionBar) v.getTag();
                        Action_Handler(i);
                    }
                });

                break;
            case "image":
                v = getLayoutInflater().inflate(R.layout.layout_item_actbar_img, null);
                ImageView imageLnk = v.findViewById(R.id.layout_item_actbar_img);
                imageLnk.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                imageLnk.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                // Wrap-content size plus adjustViewBounds lets the view take the loaded image's
                // proportions; Glide loads i.value as the image source.
                imageLnk.setAdjustViewBounds(true);
                Glide.with(getActivity())
                        .load(i.value)
                        .into(imageLnk);
                v.setTag(i);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Item_ActionBar i = (Item_ActionBar) v.getTag();
                        Action_Handler(i);
                    }
                });

                break;
            default:
                return;

        }

        // Left-area items get 15dp of left padding; center and right items get 15dp of right
        // padding, which spaces neighbouring items apart.
        if (area == ABLeft)
            v.setPadding(Convert.dpToPx(getActivity(), 15), 0
                    , 0, 0);
        else
            v.setPadding(0, 0, Convert.dpToPx(getActivity(), 15),0);
        ll.addView(v);

    }

    /**
     * Reads the "type" field of the item's JSON action and dispatches on it; an unrecognised type
     * does nothing.
     */
    private void Action_Handler(Item_ActionBar i) {
        // items without an action (e.g. the store name label) do nothing on click
        if (i.action == null)
            return;
        // If "type" is missing, the JSONException is only printed and the empty string falls
        // through to the default case, so the click is ignored.
        String type_action = "";
        try {
            type_action = i.action.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (type_action) {
            case "open_right_menu":
                //Open Right_Menu
                toogleRightView();
                break;
            case "open_left_menu":
                toogleLeftView();
                break;
            case "open_product_search":
                //open search
                Intent i_act_search = new Intent(getActivity(), ActSearchProduct.class);
                startActivity(i_act_search);
                break;
            case "open_basket":
                //Open Basket
                Intent intent = new Intent(getActivity(), ActBasket.class);
                startActivity(intent);
                break;
            default:
                return;
        }
    }

    /**
     * Stores the drawer layout and its two drawer views for the toggle methods; it has no other
     * effect.
     */
    public void initDrawerViews(DrawerLayout drawerLayout, View _leftDrawerView, View _rightDrawerView) {
            drawerlayout = drawerLayout;
            leftDrawerView = _leftDrawerView;
            rightDrawerView = _rightDrawerView;
    }
    /**
     * Closes the left drawer if it is open, otherwise opens it, so repeated clicks alternate
     * between the two states.
     */
    protected void toogleLeftView() {
        if (drawerlayout.isDrawerOpen(leftDrawerView))
            drawerlayout.closeDrawer(leftDrawerView);
        else
            drawerlayout.openDrawer(leftDrawerView);
    }

    /**
     * Same alternation for the right drawer view.
     */
    protected void toogleRightView() {
        if (drawerlayout.isDrawerOpen(rightDrawerView))
            drawerlayout.closeDrawer(rightDrawerView);
        else
            drawerlayout.openDrawer(rightDrawerView);
    }
}
