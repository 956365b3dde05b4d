/*
 * Builds a page section that shows a product list. The constructor inflates one of two layouts by
 * LayoutType, then prepare() styles it, picks a RecyclerView layout manager by cell type, shows
 * shimmer placeholders and requests the first page of products matching pFilter. When FetchProduct
 * reports back, the callback hides the placeholders and then either appends the products to the
 * list the adapter was built with or shows a no-connection toast. The title and "more" button are
 * set up only for LayoutType.TYPE1, while TYPE2 tints its background from the header image.
 */
package com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.Adaptors.Adp_Product;
import com.mivanix.FeaturesZone.Product.Helper.FetchProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.Helper.ColorFinder;
import com.mivanix.Helper.HelperClass;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

public class PBE_ProductsList extends RelativeLayout {

    private Activity context = null;
    private MyDirection Dir;
    private TextView txtTitle;
    private TextView txtMore;
    private ShimmerRecyclerView rcProducts;
    private Adp_Product adp;

    /**
     * Created empty in prepare() and handed to Adp_Product; onComplete appends to this same list
     * object before notifying the adapter.
     */
    private List <ObjProduct> lstProducts;
    private RelativeLayout rlMain;
    private final LayoutType layoutType;
    private final Adp_Product.CELL_TYPE cellType;
    private final String title;
    private ProductFilter pFilter = null;
    private String headerImage = "";

    public PBE_ProductsList(Activity context, LayoutType layoutType, Adp_Product.CELL_TYPE cellType, String title, String headerImage, ProductFilter pFilter) {
        super(context);
        this.context = context;
        this.layoutType = layoutType;
        this.cellType = cellType;
        this.title = title;
        this.pFilter = pFilter;
        this.headerImage = headerImage;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // TYPE2 inflates without looking up title or more views, so txtTitle and txtMore stay null
        // for it and only TYPE1 code paths touch them.
        switch (layoutType) {
            case TYPE1: {
                inflater.inflate(R.layout.pbe_productslist_6, this, true);
                txtTitle = findViewById(R.id.pbe_productslist_6_title);
                txtMore = findViewById(R.id.pbe_productslist_6_more);
                rcProducts = findViewById(R.id.pbe_productslist_6_list);
                rlMain = findViewById(R.id.pbe_productslist_6_rl_main);
                break;
            }
            case TYPE2: {
                inflater.inflate(R.layout.pbe_productslist_3, this, true);
                rcProducts = findViewById(R.id.pbe_productslist_3_list);
                rlMain = findViewById(R.id.pbe_productslist_3_rl_main);
                break;
            }
        }
        // prepare() can pass callback and onClickShowAll here because field initializers run
        // before the constructor body.
        prepare();

    }

    private void prepare() {

        Dir = new MyDirection(context);
        Dir.Init();

        Pref pref = new Pref(context);
        Typeface tf = Pref.GetFontApp(context);

        if (layoutType == LayoutType.TYPE2) {
            // The background color arrives asynchronously through setBackgroundColor, taken from
            // the URL-encoded header image in the ZERO_ZERO_PIX mode.
            new ColorFinder(context).findDominantColorFromURL(
                    HelperClass.Encode_Url(headerImage),
                    ColorFinder.DominantColorMode.ZERO_ZERO_PIX,
                    this::setBackgroundColor
            );
        }

        if (layoutType == LayoutType.TYPE1) {
            txtTitle.setTypeface(tf, Typeface.BOLD);
            // Stored colors are hex without '#', so the prefix is added; the default "000000"
            // becomes "#000000", black. A stored value that is not valid hex makes
            // Color.parseColor throw IllegalArgumentException.
            txtTitle.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_LIST_TITLE_TEXT",
                    "000000")));

            txtMore.setTypeface(tf, Typeface.BOLD);
            txtMore.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_MOREBUTTON_TEXT",
                    "ffffff")));
            txtMore.setBackgroundColor(Color.parseColor("#" + pref.GetValue(
                    "COLOR_MOREBUTTON_BG", "f5363e")));


            txtTitle.setText(this.title);
            txtMore.setOnClickListener(onClickShowAll);
        }


        rcProducts.showShimmerAdapter();
        rlMain.setLayoutDirection(Dir.GetLayoutDirection());
        rlMain.setTextDirection(Dir.GetTextDirection());

        lstProducts = new ArrayList<>();
        // A non-empty header image selects the adapter constructor that also takes the image, a
        // true flag and the filter; otherwise only the cell type and list are passed.
        if (!headerImage.equals("")) {
            adp = new Adp_Product(context, cellType, lstProducts, headerImage, true, pFilter);
        } else {
            adp = new Adp_Product(context, cellType, lstProducts);
        }

        // Each cell type sets the scroll direction and the number of shimmer placeholders: TYPE1
        // is a two-column grid with 6, TYPE5 a three-column grid, TYPE6 a horizontal grid of three
        // rows, TYPE7 and TYPE8 a vertical list, and the other listed types a horizontal list.
        switch (cellType) {
            case TYPE1: {
                SpacesItemDecoration decortion = new SpacesItemDecoration(0, 0, 0, 0);
                rcProducts.addItemDecoration(decortion);
                GridLayoutManager grid1 = new GridLayoutManager(context, 2);
                rcProducts.setLayoutManager(grid1);
                rcProducts.setDemoChildCount(6);
                break;
            }
            case TYPE2:
            case TYPE3:
            case TYPE4:
            case TYPE9: {
                SpacesItemDecoration decortion = new SpacesItemDecoration(0, 0, 0, 0);
                rcProducts.addItemDecoration(decortion);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rcProducts.setLayoutManager(linearLayoutManager);
                rcProducts.setDemoChildCount(2);
                break;
            }
            case TYPE5:
                rcProducts.setLayoutManager(new GridLayoutManager(context, 3));
                rcProducts.setDemoChildCount(4);
                break;
            case TYPE6:
                rcProducts.setLayoutManager(new GridLayoutManager(context,
                        3, GridLayoutManager.HORIZONTAL, false));
                rcProducts.setDemoChildCount(4);
                break;
            case TYPE7:
            case TYPE8: {
                SpacesItemDecoration decortion = new SpacesItemDecoration(0, 0, 0, 0);
                rcProducts.addItemDecoration(decortion);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rcProducts.setLayoutManager(linearLayoutManager);
                rcProducts.setDemoChildCount(2);
                break;
            }
        }

        rcProducts.setAdapter(adp);
        // Called again after setAdapter so the placeholders stay on screen until a callback method
        // calls hideShimmerAdapter.
        rcProducts.showShimmerAdapter();

        FetchProduct fetchProduct = new FetchProduct(context, pFilter, callback);
        // Only page 1 is requested; nothing in this class asks for later pages.
        fetchProduct.fetch(1);

    }

    private final FetchProduct.FetchProductCallback callback = new FetchProduct.FetchProductCallback() {

        @Override
        public void onComplete(List<ObjProduct> products) {

            rcProducts.hideShimmerAdapter();

            // Products are appended after any earlier entries, and notifyDataSetChanged redraws
            // every row.
            lstProducts.addAll(products);
            adp.notifyDataSetChanged();
        }

        @Override
        public void onError(Exception e) {
            rcProducts.hideShimmerAdapter();
            // String.valueOf turns a null message into the text "null", so the log call always
            // gets a string; the toast shows the no-internet message whatever the exception was.
            Log.i("mr2app-debug", String.valueOf(e.getLocalizedMessage()));
            ToastAlert.makeText(context, context.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    };

    View.OnClickListener onClickShowAll = view -> {
        ActionManager action = new ActionManager(context);
        // Opens the full product list with the same filter this section used.
        action.goProductList(pFilter);
    };

    public void setRemainExpTime(long remainExpTime) {
        // Forwarded to the adapter, which prepare() creates during construction.
        adp.setRemainCounterTime(remainExpTime);
    }

    public void setMoreButtonVisibility(int visibility) {
        txtMore.setVisibility(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Lets the adapter release what it holds before the view leaves the window; prepare() runs
        // only from the constructor, so nothing rebuilds the adapter afterwards.
        adp.onDestroy();
        super.onDetachedFromWindow();
    }


    public enum LayoutType {
        TYPE1, TYPE2
    }
}
