/*
 * Shows a paged list of products that match a filter passed in the intent as a JSON string, and
 * keeps a cart-count badge in the action bar up to date. onCreate builds a locale-aware context
 * and applies colours, then finds views, wires listeners, and calls prepare. prepare picks a
 * layout manager and adapter from the stored list style, parses the filter and requests the first
 * page. Paging shares page, Loading and lastItemFetchedCount between getMoreProducts, the fetch
 * callback and the scroll listener. Picking a sort or getting a filter back clears the list in
 * place and reloads from page one.
 */
package com.mivanix.FeaturesZone.Product.Views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.CircularTextView;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderItem;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.Adaptors.Adp_Product;
import com.mivanix.FeaturesZone.PageBuilder.ObjMainPage;
import com.mivanix.FeaturesZone.Product.Helper.FetchProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.aftab8.R;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ActProductsList extends AppCompatActivity {

    /**
     * Intent extra key for the filter JSON; if it is absent, prepare creates neither pFilter nor
     * fetch, so no products are loaded.
     */
    public final static String Ext_PRODUCT_FILTER = "ext_pfilter";
    /**
     * Sent as the request code when opening the filter screen; onActivityResult compares the
     * result code, not the request code, against this value.
     */
    private final static int Result_Filter = 1;
    private CircularTextView txt_countbuy;
    //Cell Types
    private static final int CELL_TYPE_1 = 1001;
    private static final int CELL_TYPE_2 = 1002;
    private static final int CELL_TYPE_3 = 1003;
    private static final int CELL_TYPE_4 = 1004;
    //Control
    private static final int COUNT_POST = 30;
    /**
     * Last page requested; 0 means none yet, and getMoreProducts increments before fetching, so
     * the first request asks for page 1.
     */
    private int page = 1;
    /**
     * True while a fetch is in flight so the scroll listener cannot start a second one; both
     * callback paths reset it.
     */
    private boolean Loading = true;
    private ShimmerRecyclerView rcProducts;
    private Context context;
    private ProgressView progressView;
    private TextView txt_back, ico_back, ico_buy, ico_search, ico_sort, txt_valsort, txt_alarm;
    private RelativeLayout btn_buy, btn_sort,btn_filter;
    private LinearLayout btn_find, btn_menu,btn_sortdefult;
    private MyDirection dir;
    private ImageView img_setfilter;
    private Adp_Product Adp;
    private Typeface TF;
    private FetchProduct fetch;
    private ProductFilter pFilter;
    /**
     * Size of the most recent batch; it starts at COUNT_POST so the first scroll check does not
     * treat the list as finished.
     */
    private int lastItemFetchedCount = COUNT_POST;
    private Pref pref;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    /**
     * The adapter holds this same list, so it is only cleared and appended in place, never
     * reassigned.
     */
    private final List<ObjProduct> lstProducts = new ArrayList<>();
    private App_Setting setting;
    private final FetchProduct.FetchProductCallback fetchProductListCallBack = new FetchProduct.FetchProductCallback() {
        @Override
        public void onComplete(List<ObjProduct> fetchedProducts) {
            // The shimmer is shown only when page 0 becomes 1, so only the first page's answer
            // hides it.
            if (page == 1) rcProducts.hideShimmerAdapter();
            Loading = false;
            lstProducts.addAll(fetchedProducts);
            Adp.notifyDataSetChanged();
            // Tests the accumulated list, so an empty later page keeps the existing items visible;
            // only a first page with no products shows the alarm text.
            if (lstProducts.size() == 0) {
                rcProducts.setVisibility(View.GONE);
                txt_alarm.setVisibility(View.VISIBLE);
            } else {
                rcProducts.setVisibility(View.VISIBLE);
                txt_alarm.setVisibility(View.GONE);
            }
            // For example, 30 products leaves paging open, while 12 makes every later drag return
            // early.
            lastItemFetchedCount = fetchedProducts.size();
            progressView.stop();
        }

        @Override
        public void onError(Exception error) {
            if (page == 1) rcProducts.hideShimmerAdapter();
            page--; // the next drag asks for this page again
            // Clearing Loading without touching lastItemFetchedCount lets the next drag near the
            // end retry the failed page.
            Loading = false;
            progressView.stop();
            ToastAlert.makeText(ActProductsList.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Registered for the "basket-was-changed" action in prepare and unregistered in onDestroy;
     * each broadcast recounts the cart.
     */
    BroadcastReceiver brcBasketChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            RefCountBuy();
        }
    };

    @Override
    protected void onResume() {
        // Recounts on every return to the screen, such as coming back from the cart, because
        // changes made while paused may not be reflected yet.
        RefCountBuy();
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dir = new MyDirection(this.getBaseContext());
        // The context returned by Init is used for preferences and the layout managers; the
        // activity itself is used for the adapter and dialogs.
        context = dir.Init();
        pref = new Pref(context);
        // The prepare method declares its own local App_Setting built from the activity, so this
        // field is not the one it reads the list style from.
        setting = new App_Setting(pref.GetValue("pref_jsonsetting", ""));

        //StatusBar Color
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Stored colours are hex strings without the leading '#'; Color.parseColor throws
            // IllegalArgumentException if a stored value is malformed.
            window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The light status bar flag exists only from API 23, so it is nested inside the
                // Marshmallow check.
                if (App_Setting.ColorStatusbarIsLight(context))
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            }
        }

        setContentView(R.layout.act_product_list);
        getWindow().getDecorView().setLayoutDirection(new MyDirection(context).GetLayoutDirection());
        // Views must be found before listeners are set and before prepare, which uses rcProducts
        // and txt_valsort and may start a fetch right away.
        findViews();
        setListeners();
        prepare();
        SetSetting();
    }

    /**
     * Applies theme colours from preferences. The badge is inverted: its text and stroke take the
     * bar background colour, and its fill takes the bar text colour.
     */
    private void SetSetting() {
        findViewById(R.id.bar).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        txt_countbuy.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        txt_countbuy.setStrokeColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e"));
        ico_buy.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_search.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txt_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txt_countbuy.setSolidColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));
        ico_sort.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        findViewById(R.id.main_drawer_layout).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));

    }

    private void prepare() {
        // Registered first, so cart changes made while this screen is alive reach the badge.
        registerReceiver(brcBasketChange, new IntentFilter("basket-was-changed"));
        App_Setting setting = new App_Setting(this);
        switch (setting.getInt("AppListState", "productsState")) {
            case CELL_TYPE_1:
                rcProducts.addItemDecoration(new SpacesItemDecoration(0, 0, 0, 0));
                gridLayoutManager = new GridLayoutManager(context, 2);
                this.rcProducts.setLayoutManager(gridLayoutManager);
                // Sets how many placeholder cells the shimmer shows: six for two-column grids and
                // two for vertical lists.
                rcProducts.setDemoChildCount(6);
                Adp = new Adp_Product(this, Adp_Product.CELL_TYPE.TYPE1, lstProducts);
                break;
            case CELL_TYPE_2:
                rcProducts.addItemDecoration(new SpacesItemDecoration(0, 0, 0, 0));
                linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                this.rcProducts.setLayoutManager(linearLayoutManager);
                rcProducts.setDemoChildCount(2);
                Adp = new Adp_Product(this, Adp_Product.CELL_TYPE.TYPE8, lstProducts);
                break;
            case CELL_TYPE_3:
                rcProducts.addItemDecoration(new SpacesItemDecoration(0, 0, 0, 0));
                linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                this.rcProducts.setLayoutManager(linearLayoutManager);
                rcProducts.setDemoChildCount(2);
                Adp = new Adp_Product(this, Adp_Product.CELL_TYPE.TYPE7, lstProducts);
                break;
            case CELL_TYPE_4:
                rcProducts.addItemDecoration(new SpacesItemDecoration(0, 0, 0, 0));
                gridLayoutManager = new GridLayoutManager(context, 2);
                this.rcProducts.setLayoutManager(gridLayoutManager);
                rcProducts.setDemoChildCount(6);
                Adp = new Adp_Product(this, Adp_Product.CELL_TYPE.TYPE9, lstProducts);
                break;
            default:
                rcProducts.addItemDecoration(new SpacesItemDecoration(0, 0, 0, 0));
                linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                this.rcProducts.setLayoutManager(linearLayoutManager);
                rcProducts.setDemoChildCount(2);
                Adp = new Adp_Product(this, Adp_Product.CELL_TYPE.TYPE7, lstProducts);
                break;
        }
        this.rcProducts.setAdapter(Adp);
        // Resetting to 0 makes the first getMoreProducts show the shimmer and request page 1.
        page = 0;
        if (getIntent().hasExtra(Ext_PRODUCT_FILTER)) {
            try {
                pFilter = new ProductFilter(getIntent().getExtras().getString(Ext_PRODUCT_FILTER));
                // Overrides any count in the filter JSON, so each server page has COUNT_POST
                // items, which the end-of-list check depends on.
                pFilter.count = COUNT_POST;
                txt_valsort.setText(ObjMainPage.GetNameSort(ActProductsList.this, pFilter.sort));
                fetch = new FetchProduct(ActProductsList.this, pFilter, fetchProductListCallBack);
                getMoreProducts();
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

    private void setListeners() {
        btn_sortdefult.setOnClickListener((View view) -> showSortDialog());
        btn_sort.setOnClickListener((View view) -> showSortDialog());

        rcProducts.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the moment the user starts dragging is checked; settling and idle states
                // return early.
                if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    return;
                }
                // The previous batch came back short, so there are no more pages to ask for.
                if (lastItemFetchedCount < COUNT_POST) {
                    return;
                }
                int lastVisibleItemPosition;
                // prepare sets exactly one of the two managers, so whichever is non-null is the
                // one attached to the list.
                if(linearLayoutManager!=null)
                lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                else
                    lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                // For example, with 30 items loaded and last visible position 26, 26 > 25 is true,
                // so page 2 is requested.
                if (!Loading && ((lastVisibleItemPosition) > lstProducts.size() - 5)) {
                    //Load next page
                    getMoreProducts();
                }

            }
        });

        btn_menu.setOnClickListener((View view) -> ActProductsList.this.finish());
        btn_buy.setOnClickListener((View view) -> new ActionManager(ActProductsList.this).goShoppingCard());
        btn_find.setOnClickListener((View view) -> new ActionManager(ActProductsList.this).goSearchProduct());
        btn_filter.setOnClickListener((View view)->{
            Intent myIntent = new Intent(ActProductsList.this, ActProductFilter.class);
            // The filter screen gets the category slug and the current filter string so it can
            // show the present selection.
            myIntent.putExtra("ext_slug",pFilter.cat_slug);
            myIntent.putExtra("ext_taxonomy","product_cat");
            myIntent.putExtra("ext_selected",pFilter.filter);
            startActivityForResult(myIntent, Result_Filter);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        });
    }

    private void showSortDialog() {
        DialogProductSort d = new DialogProductSort(new DialogProductSort.OnClick() {
            @Override
            public void OnClick(String sort) {
                // A new sort discards the loaded pages: the list is emptied and refetched from
                // page 1 with the updated filter.
                pFilter.sort = sort;
                txt_valsort.setText(ObjMainPage.GetNameSort(ActProductsList.this, sort));
                page = 0;
                // Removing the list's own contents empties it in place, keeping the adapter's
                // reference valid.
                lstProducts.removeAll(lstProducts);
                Adp.notifyDataSetChanged();
                getMoreProducts();
            }

            @Override
            public void OnCancle() {

            }
        }, pFilter.sort);
        d.show(getSupportFragmentManager(), null);
    }

    private void findViews() {
        TF = Pref.GetFontApp(getBaseContext());
        Typeface TF_awsome = Pref.GetFontAwesome(this);

        txt_countbuy = findViewById(R.id.bar_txt_countbuy);
        txt_countbuy.setStrokeWidth(2);
        txt_countbuy.setSolidColor("#ffffff");
        txt_countbuy.setTypeface(TF);
        btn_buy = findViewById(R.id.bar_rl_buy);
        btn_find = findViewById(R.id.bar_rl_search);
        btn_menu = findViewById(R.id.bar_rl_back);

        btn_sort = findViewById(R.id.list_product_rl_sort);
        btn_sort.setLayoutDirection(dir.GetLayoutDirection());
        btn_filter = findViewById(R.id.list_product_rl_filter);
        btn_filter.setLayoutDirection(dir.GetLayoutDirection());
        txt_back = findViewById(R.id.bar_txt_back);
        txt_back.setTypeface(TF);
        ico_back = findViewById(R.id.bar_img_back);
        ico_back.setTypeface(TF_awsome);
        ico_buy = findViewById(R.id.bar_img_buy);
        ico_buy.setTypeface(TF_awsome);
        ico_search = findViewById(R.id.bar_img_search);
        ico_search.setTypeface(TF_awsome);

        ico_sort = findViewById(R.id.bar_img_sort);
        ico_sort.setTypeface(TF_awsome);
        progressView = findViewById(R.id.act_list_product_progressview);
        btn_sortdefult = findViewById(R.id.bar_rl_sort);
        txt_alarm = findViewById(R.id.act_list_product_txtalarm);
        txt_alarm.setTypeface(TF);
        rcProducts = findViewById(R.id.act_list_product_lstview);
        CardView cardView = findViewById(R.id.act_list_product_card);

            // With the filter feature enabled, the card with separate sort and filter buttons is
            // shown; otherwise only the plain sort button appears.
            if(!FeatureValidation.isValid("F-woo-product-filter")){
                cardView.setVisibility(View.GONE);
                btn_sortdefult.setVisibility(View.VISIBLE);
            }
            else{
                cardView.setVisibility(View.VISIBLE);
                btn_sortdefult.setVisibility(View.GONE);
            }

        TextView txt_sort = findViewById(R.id.list_product_txt_sort);
        txt_valsort = findViewById(R.id.list_product_txtval_sort);
        TextView txt_filter = findViewById(R.id.list_product_txt_filter);
        TextView txt_filtertotal = findViewById(R.id.list_product_txt_filter2);
        img_setfilter = findViewById(R.id.list_product_img_filter2);
        txt_sort.setTypeface(TF);
        txt_valsort.setTypeface(TF);
        txt_filter.setTypeface(TF);
        txt_filtertotal.setTypeface(TF);


    }

    /**
     * Reads the basket's items on every call and also refreshes the product adapter after updating
     * the badge.
     */
    private void RefCountBuy() {
        List<ObjOrderItem> lst = new ArrayList<ObjOrderItem>();
        BasketManager bManager = new BasketManager(this);
        lst = bManager.getOrder().items;
        // An empty cart hides the badge with INVISIBLE rather than GONE, so the bar layout keeps
        // its space.
        if (lst.size() == 0) {
            txt_countbuy.setVisibility(View.INVISIBLE);
        } else {
            txt_countbuy.setVisibility(View.VISIBLE);
            // For example, three items show "3"; the formatting uses the default locale.
            txt_countbuy.setText(String.format("%d", lst.size()));
        }
        Adp.notifyDataSetChanged();
    }

    /**
     * page is checked before it is incremented, so the shimmer appears only for the first page;
     * Loading is set before the fetch so no drag can trigger a duplicate.
     */
    private void getMoreProducts() {
        progressView.start();
        if (page == 0)
            rcProducts.showShimmerAdapter();
        page++;
        Loading = true;
        fetch.fetch(page);
    }

    /**
     * Maps the screen size class to a column count: 3 for large screens and 2 for small, normal
     * and every other value.
     */
    private int GetWidthPager() {
        int layout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (layout) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return 2;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return 3;
            default:
                return 2;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The filter screen returns the chosen filter in the "data" extra; an empty string hides
        // the active-filter marker, and any other value shows it.
        if(resultCode==Result_Filter){
            pFilter.filter=data.getExtras().getString("data");
            if(!pFilter.filter.equals(""))
                img_setfilter.setVisibility(View.VISIBLE);
            else
                img_setfilter.setVisibility(View.GONE);
            // As with a sort change, the list is cleared in place and reloaded from page 1 with
            // the new filter.
            page = 0;
            lstProducts.removeAll(lstProducts);
            Adp.notifyDataSetChanged();
            getMoreProducts();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering, such as the receiver never having been registered, is
        // ignored so teardown always completes.
        try {
            unregisterReceiver(brcBasketChange);
        } catch (Exception ex) {

        }
    }
}
