/*
 * Shows a store's profile screen, built from a vendor JSON passed in the starting Intent: header
 * bar, rating, an HTML "about" block, a category strip, image gallery, newest and best-selling
 * product rows. onCreate parses the vendor and closes the screen if that fails, then binds views
 * before anything reads them and starts three network fetches (categories, newest, best selling)
 * whose callbacks add their sections. The gallery auto-advances through a Timer whose task posts
 * back to the UI thread, and it shares the page index with the swipe listener. Links tapped inside
 * the HTML block open in a Chrome custom tab rather than in the WebView.
 */
package com.mivanix.FeaturesZone.Dokan.Views;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.Fragment_SliderVendor;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.CustomViewes.StyleShape;
import com.mivanix.CustomViewes.indicator.CirclePageIndicator;
import com.mivanix.FeaturesZone.Dokan.Adaptors.Adp_listCatVendor_Horiz;
import com.mivanix.FeaturesZone.Dokan.Objects.ObjVendor;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.Adaptors.Adp_Product;
import com.mivanix.FeaturesZone.PageBuilder.Elements.Slider.Adp_GalleryPager;
import com.mivanix.FeaturesZone.PageBuilder.ObjMainPage;
import com.mivanix.FeaturesZone.PageBuilder.Obj_Slider;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjProductCategory;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.FeaturesZone.WebBrowser.Helper.CustomTabActivityHelper;
import com.mivanix.Helper.Convert;
import com.mivanix.Helper.HTMLBuilder;
import com.mivanix.Helper.RecyclerItemLestiner.RecyclerItemClickListener;
import com.mivanix.Helper.RecyclerItemLestiner.RecyclerItemClickListener_Product;
import com.mivanix.aftab8.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActVendorProfile extends AppCompatActivity {
    private CirclePageIndicator ViewPagerIndicator;
    /**
     * Intent extra key that carries the vendor as a JSON string; the same key forwards that JSON
     * to ActVendorComments.
     */
    public static final String StoreId = "store_Id";
    public static final String Ext_Vendor = "ext_vendor";
    public static String Author = "author";
    private TextView txt_nazar, txt_back, ico_back;
    private LinearLayout lnmain;
    private RecyclerView list_cat_store;
    private Adp_Product adp_newproduct;
    private RatingBar rate_bar;
    private TextView txt_rate;
    private Typeface TF;


    /**
     * Stays null if the extra is missing or cannot be parsed, which makes onCreate finish the
     * screen before any view is touched.
     */
    private ObjVendor Obj_Vendor = null;
    private CardView cv_nazar;
    private LinearLayout Ln_back;

    /**
     * Category items shown in the horizontal strip; created in PrePare before doCat so the fetch
     * callback has a list to fill.
     */
    private ArrayList<ObjProductCategory> list;
    private ProductFilter pFilter;

    private Pref pref;
    private App_Setting setting;
    private MyDirection dir;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dir.Init() returns the Context that FindView and the category code use for fonts, dp
        // conversion and Glide.
        dir = new MyDirection(getBaseContext());
        context = dir.Init();

        pref = new Pref(getBaseContext());
        setting = new App_Setting(pref.GetValue("pref_jsonsetting", ""));
        Window w = getWindow();
        // Status bar colouring needs Lollipop; the light-icon flag is only set on Marshmallow or
        // newer and only when the configured bar colour counts as light.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (App_Setting.ColorStatusbarIsLight(getBaseContext()))
                    w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        setContentView(R.layout.act_pfile_vendor);
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        // A missing extras bundle throws a NullPointerException here; it is caught like a JSON
        // error and leaves Obj_Vendor null.
        try {
            Obj_Vendor = ObjVendor.GetVendors(new JSONObject(getIntent().getExtras().getString(Ext_Vendor)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (Obj_Vendor == null) {
            finish();
            return;
        }
        // Order matters: FindView assigns every view field that Listener, PrePare and SetSetting
        // read, so it must run first.
        FindView();
        Listener();
        PrePare();
        SetSetting();
        // Each product row is added to lnmain only when its fetch callback runs, and a row with no
        // products adds nothing.
        PreNewProduct();
        PreSellingProduct();
        headerGallery();
    }

    private void SetSetting() {
        RelativeLayout bar_ = findViewById(R.id.bar_);
        // Preference colours are stored without the leading '#', so each one is prefixed before
        // Color.parseColor; a malformed stored value would throw here.
        bar_.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        findViewById(R.id.act_product).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));

        ico_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txt_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
    }

    private void PrePare() {
        //**************************  Score********************************
        DecimalFormat Format = new DecimalFormat("0.00");
        txt_rate.setText(Format.format(Obj_Vendor.get_rating()));
        txt_rate.setTypeface(TF);
        rate_bar.setRating((float) Obj_Vendor.get_rating());
        // Produces the count followed by the localized comment label, e.g. "12 comments".
        txt_nazar.setText(String.format("%s %s", Obj_Vendor.get_count(), getResources().getString(R.string.comment)));

        list = new ArrayList<>();
        doCat();

        // The '#' placeholder is swapped for the localized heading, giving an "about" heading and
        // paragraph followed by an "areas" heading and paragraph with the delivery areas.
        String _Html = "<h2>#</h2><P>";
        _Html = _Html.replace("#", getResources().getString(R.string.about_vendor));
        _Html += Obj_Vendor.get_woo2app_description_state() + "</p>";
        if (_Html.trim().equals(""))
            WebView.setVisibility(View.GONE);
        _Html += "<h2>" + getResources().getString(R.string.areas) + "</h2><P>";
        _Html += Obj_Vendor.get_woo2app_send_state() + "</P>";
        // Wraps the fragment with the app font, layout direction and a size of 15 before it goes
        // into the WebView.
        _Html = HTMLBuilder.SetFontHtml(dir.GetLayoutDirection(), Pref.GetNameFontApp(getBaseContext()), _Html, "15");
        // Empty base URL and no history URL; links in this content are handled by MyWebViewClient.
        WebView.loadDataWithBaseURL("", _Html, "text/html", "utf-8", "");
    }

    private void PreNewProduct() {
        FetchData MainFetchData = new FetchData(ActVendorProfile.this);
        MainFetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String s) {
                List<ObjProduct> products = new ArrayList<>();
                // If parsing fails the empty list survives, and AddView_NewProduct then returns
                // without adding a row.
                try {
                    products = Parse.getProduct(ActVendorProfile.this, s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AddView_NewProduct(products);
            }

            @Override
            public void onError(Exception e) {

            }
        });
        // Asks for this store's products ordered by date, newest first.
        MainFetchData.excute(LinkMaker.getProductLINK(getBaseContext(), 10, 0, "orderby=date&order=DESC", String.valueOf(Obj_Vendor.get_store_id())));

    }

    private void AddView_NewProduct(List<ObjProduct> products) {
        if (products.size() == 0)
            return;
        RecyclerView recyclerView;
        View inflate_liner;
        View inflate_rec;
        inflate_liner = getLayoutInflater().inflate(R.layout.inflate_liner, null);
        TextView txt = inflate_liner.findViewById(R.id.inflate_liner_txt);
        txt.setText(getResources().getString(R.string.newest));
        txt.setTypeface(TF);
        txt.setLayoutDirection(dir.GetLayoutDirection());
        txt.setTextDirection(dir.GetTextDirection());
        txt.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_LIST_TITLE_TEXT", "000000")));


        Button btnmore;
        btnmore = inflate_liner.findViewById(R.id.inflate_liner_btnmore);
        // The stroke colour is the fill colour's packed ARGB int minus 10, which with the default
        // f5363e lowers the blue byte from 0x3e to 0x34.
        btnmore.setBackgroundDrawable(StyleShape.StrockShape(2, 1,
                Color.parseColor("#" + pref.GetValue("COLOR_MOREBUTTON_BG", "f5363e")) - 10,
                Color.parseColor("#" + pref.GetValue("COLOR_MOREBUTTON_BG", "f5363e"))));
        btnmore.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_MOREBUTTON_TEXT", "ffffff")));

        btnmore.setTypeface(TF);
        // "More" opens the full product list filtered to this store only.
        btnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = String.valueOf(Obj_Vendor.store_id);
                ProductFilter pfilter = new ProductFilter();
                pfilter.store_id = id;
                new ActionManager(ActVendorProfile.this).goProductList(pfilter);
            }
        });
        lnmain.addView(inflate_liner);
        // DEFAULT_PRODUCT_CELL picks the row layout: 2 uses the ad-cell layout, any other value
        // the plain one.
        if (setting.GetValue("DEFAULT_PRODUCT_CELL", 1) == 2)
            inflate_rec = getLayoutInflater().inflate(R.layout.inflate_recyclerview_cell_ad_product, null);
        else inflate_rec = getLayoutInflater().inflate(R.layout.inflate_recyclerview, null);

        recyclerView = inflate_rec.findViewById(R.id.inflate_recyclerview_reclist);
        // Nested scrolling is off so the outer page scrolls as one piece while this list scrolls
        // sideways.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new SpacesItemDecoration(4, 4, 4, 4));
        recyclerView.setFocusable(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ActVendorProfile.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The field is reassigned by the best-selling row as well, so it holds whichever row's
        // adapter was built last.
        adp_newproduct = new Adp_Product(ActVendorProfile.this, Adp_Product.CELL_TYPE.TYPE2, products);
        recyclerView.setAdapter(adp_newproduct);

        // Taps open a product page only when the cell setting is 1; with other values this screen
        // adds no tap listener.
        if (setting.GetValue("DEFAULT_PRODUCT_CELL", 1) == 1)
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener_Product(this, new RecyclerItemClickListener_Product.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemClick(View view, int position, List<ObjProduct> list_product) {
                    // list_product is the same list passed to the listener below, so position
                    // indexes straight into it.
                    new ActionManager(ActVendorProfile.this).goProductPageWithObject(list_product.get(position));
                }
            }, products));
        lnmain.addView(inflate_rec);
    }

    private void PreSellingProduct() {
        FetchData MainFetchData = new FetchData(ActVendorProfile.this);
        MainFetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String s) {
                List<ObjProduct> products = new ArrayList<>();
                try {
                    products = Parse.getProduct(ActVendorProfile.this, s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AddView_SellingProduct(products);

            }

            @Override
            public void onError(Exception e) {

            }
        });
        // Same request as the newest row but ordered by sales, highest first.
        MainFetchData.excute(LinkMaker.getProductLINK(getBaseContext(), 10,0,"orderby=selling&order=DESC", String.valueOf(Obj_Vendor.get_store_id())));

    }

    /**
     * Mirrors AddView_NewProduct with the best-selling heading; the list is final because the tap
     * handler reads it directly.
     */
    private void AddView_SellingProduct(final List<ObjProduct> lstProduct) {
        if (lstProduct.size() == 0)
            return;

        RecyclerView recyclerView;
        View inflate_liner;
        View inflate_rec;
        inflate_liner = getLayoutInflater().inflate(R.layout.inflate_liner, null);
        TextView txt = inflate_liner.findViewById(R.id.inflate_liner_txt);
        txt.setText(getResources().getString(R.string.best_selling));
        txt.setTypeface(TF);
        txt.setLayoutDirection(dir.GetLayoutDirection());
        txt.setTextDirection(dir.GetTextDirection());
        txt.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_LIST_TITLE_TEXT", "000000")));

        Button btnmore;
        btnmore = inflate_liner.findViewById(R.id.inflate_liner_btnmore);
        btnmore.setBackgroundDrawable(StyleShape.StrockShape(2, 1,
                Color.parseColor("#" + pref.GetValue("COLOR_MOREBUTTON_BG", "f5363e")) - 10,
                Color.parseColor("#" + pref.GetValue("COLOR_MOREBUTTON_BG", "f5363e"))));
        btnmore.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_MOREBUTTON_TEXT", "ffffff")));
        btnmore.setTypeface(TF);

        btnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = String.valueOf(Obj_Vendor.store_id);
                ProductFilter pfilter = new ProductFilter();
                pfilter.store_id = id;
                new ActionManager(ActVendorProfile.this).goProductList(pfilter);
            }
        });
        lnmain.addView(inflate_liner);

        if (setting.GetValue("DEFAULT_PRODUCT_CELL", 1) == 2)
            inflate_rec = getLayoutInflater().inflate(R.layout.inflate_recyclerview_cell_ad_product, null);
        else inflate_rec = getLayoutInflater().inflate(R.layout.inflate_recyclerview, null);

        recyclerView = inflate_rec.findViewById(R.id.inflate_recyclerview_reclist);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new SpacesItemDecoration(4, 4, 4, 4));
        recyclerView.setFocusable(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ActVendorProfile.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adp_newproduct = new Adp_Product(ActVendorProfile.this, Adp_Product.CELL_TYPE.TYPE2, lstProduct);
        recyclerView.setAdapter(adp_newproduct);

        if (setting.GetValue("DEFAULT_PRODUCT_CELL", 1) == 1)
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener_Product(this, new RecyclerItemClickListener_Product.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemClick(View view, int position, List<ObjProduct> list_product) {
                    new ActionManager(ActVendorProfile.this).goProductPageWithObject(lstProduct.get(position));

                }
            }, lstProduct));
        lnmain.addView(inflate_rec);
    }

    private void Listener() {
        // Lets a manual swipe reset the auto-advance timer so it continues from the page the user
        // chose.
        pager.addOnPageChangeListener(Listener_ChengePage);
        Ln_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cv_nazar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comments screen gets the vendor re-serialized as JSON under the same
                // Ext_Vendor key this screen was started with.
                Intent newintend = new Intent(ActVendorProfile.this, ActVendorComments.class);

                newintend.putExtra(Ext_Vendor, Obj_Vendor.get_Json().toString());
                startActivity(newintend);
            }
        });

    }

    private void FindView() {
        // Font comes from the direction-aware context so text matches the chosen language;
        // ico_font is an icon font used for the back glyph.
        TF = Pref.GetFontApp(context);
        Typeface ico_font = Pref.GetFontAwesome(this);
        list_cat_store = findViewById(R.id.RV_vendors);
        rate_bar = findViewById(R.id.vendor_ratingBar);
        txt_rate = findViewById(R.id.vendor_txt_ratingBar);
        txt_nazar = findViewById(R.id.score_registered);
        TextView ratingUser = findViewById(R.id.txt_ratingUsers);
        ratingUser.setTypeface(TF);

        cv_nazar = findViewById(R.id.cv_nazar);
        rate_bar.setLayoutDirection(dir.GetLayoutDirection());
        rate_bar.setTextDirection(dir.GetTextDirection());
        // Moves the rating bar's pivot to 230dp from its left in right-to-left layouts and to 0 in
        // left-to-right ones, both at 30dp down, so any scaling from the layout anchors on the
        // reading side.
        if (dir.GetLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            rate_bar.setPivotX(Convert.dpToPx(context, 230));
            rate_bar.setPivotY(Convert.dpToPx(context, 30));
        } else {
            rate_bar.setPivotX(Convert.dpToPx(context, 0));
            rate_bar.setPivotY(Convert.dpToPx(context, 30));
        }

        txt_rate.setTypeface(TF);
        txt_nazar.setTypeface(TF);


        txt_back = findViewById(R.id.bar_txt_back);
        txt_back.setTypeface(TF);
        ico_back = findViewById(R.id.bar_img_back);
        ico_back.setTypeface(ico_font);

        TextView title = findViewById(R.id.bar_txt_title);
        title.setTypeface(TF);
        title.setText(Obj_Vendor.get_store_name());
        ImageView img = findViewById(R.id.bar_img_title);
        // If Glide throws for this icon the title image is hidden instead of left blank.
        try {
            Glide.with(context).load(Obj_Vendor.get_Icon()).into(img);
        } catch (Exception ex) {
            img.setVisibility(View.GONE);
        }
        lnmain = findViewById(R.id.vendor_lnmain);

        Ln_back = findViewById(R.id.bar_rl_back);
        rl_pager = findViewById(R.id.vendor_rl_pager);
        // Sets the gallery container to a third of the screen height before the pager inside it is
        // used.
        rl_pager.getLayoutParams().height = GetHeightPager();
        pager = findViewById(R.id.vendor_pager);
        ViewPagerIndicator = findViewById(R.id.vendor_indicator);
        WebView = findViewById(R.id.act_vendor_content);
        WebSettings webSettings = WebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        WebView.setHorizontalScrollBarEnabled(false);
        WebView.setVerticalScrollBarEnabled(false);
        // Routes link taps from the "about" HTML through MyWebViewClient instead of navigating
        // inside the WebView.
        WebView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * *************************Galery************************************
     */
    private RelativeLayout rl_pager;
    private ViewPager pager;

    private List<Obj_Slider> images;
    private Timer timer;
    /**
     * Index of the page the timer moves to on its next tick; written by both the timer task and
     * the swipe listener, always on the UI thread.
     */
    private int page = 0;

    /**
     * Runs on the Timer's background thread, so every pager change is posted to the UI thread.
     */
    class RemindTask extends TimerTask {

        @Override
        public void run() {
            // As the TimerTask run on a seprate thread from UI thread we have
            // to call runOnUiThread to
            // do work on UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    // Advances one page per tick and wraps page to 0 once it passes the image
                    // count; the wrapping tick itself does not move the pager.
                    if (page > images.size()) {
                        page = 0;
                    } else {
                        pager.setCurrentItem(page++);
                    }
                }
            });

        }
    }

    private WebView WebView;

    /**
     * Builds one slider fragment per gallery image; each fragment also receives the full picture
     * list lstImages.
     */
    private void headerGallery() {
        final List<String> lstImages = new ArrayList<>();
        try {
            images = Obj_Vendor.get_Gallery();
            // No gallery images hides the whole gallery area and starts no timer.
            if (images.size() == 0) {
                rl_pager.setVisibility(View.GONE);
                return;
            }
            for (Obj_Slider item : images) {
                lstImages.add(item.getPic());
            }
            Adp_GalleryPager pagerAdapter = new Adp_GalleryPager(getSupportFragmentManager());
            for (Obj_Slider item : images) {
                pagerAdapter.addFragment(Fragment_SliderVendor.newInstance(item.getTitle(), item.getPic(), item.getAction(), item.getValue(), lstImages, R.layout.fragment_main_slider));
            }
            pager.setAdapter(pagerAdapter);
            ViewPagerIndicator.setViewPager(pager);

            // A single image hides the indicator but keeps its space (INVISIBLE); two or more
            // start auto-advance every 5 seconds.
            if (images.size() < 2)
                ViewPagerIndicator.setVisibility(View.INVISIBLE);
            else
                pageSwitcher(5);
            if (images.size() == 0)
                pager.setVisibility(View.GONE);

        } catch (Exception e) {
            rl_pager.setVisibility(View.GONE);
        }
    }

    /**
     * Opens url in a custom tab with a white toolbar and a back-arrow close icon; without custom
     * tab support the fallback hands the Uri to any app for ACTION_VIEW.
     */
    private void BuildBrowser(String url) {
        final String TEST_URL = url;
        Uri uriUrl = Uri.parse(TEST_URL);
        final CustomTabsIntent.Builder Pack_Tab = new CustomTabsIntent.Builder();
        Pack_Tab.setToolbarColor(Color.parseColor("#ffffff"));
        prepareActionButton(Pack_Tab, TEST_URL);
        Pack_Tab.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.search_ic_arrow_back_black_24dp));
        CustomTabActivityHelper.openCustomTab(ActVendorProfile.this, Pack_Tab.build(), uriUrl, new CustomTabActivityHelper.CustomTabFallback() {
            @Override
            public void openUri(Activity activity, Uri uri) {
                Intent newintend = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(newintend);
            }
        });
    }

    /**
     * Called from BuildBrowser before the tab is built; it configures the builder to show the page
     * title.
     */
    private void prepareActionButton(CustomTabsIntent.Builder mCustomTabsIntent, String mURL) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, mURL);
        PendingIntent pendingIntent = PendingIntent.getActivity(ActVendorProfile.this, 0, intent, 0);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.search_ic_arrow_back_black_24dp);
        mCustomTabsIntent.setShowTitle(true);
    }

    /**
     * Returns a third of the display's pixel height, e.g. 640 on a 1920-pixel-tall screen.
     */
    private int GetHeightPager() {
        android.util.DisplayMetrics displaymetrics = new android.util.DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        return (height / 3);
    }

    private void pageSwitcher(int seconds) {
        // Cancels any running timer first so only one auto-advance task exists after a restart.
        if (timer != null)
            timer.cancel();
        timer = new Timer(); // At this line a new Thread will be created
        // Zero delay makes the first tick fire at once, then every seconds*1000 ms, e.g. 5000 ms
        // for 5.
        timer.schedule(new RemindTask(), 0, seconds * 1000);
    }

    @Override
    protected void onDestroy() {
        Log.i("Place", "onDestroy");
        // Stops the timer so no ticks are posted to the pager after the activity is gone.
        if (timer != null)
            timer.cancel();
        try {
            // The WebView is destroyed and its field cleared; any exception during teardown is
            // ignored so super.onDestroy still runs.
            if (WebView != null) {
                WebView.destroy();
                WebView = null;
            }

        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Log.i("Place", "onBackPressed");
        super.onBackPressed();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.indexOf(".png") <= 0 && url.indexOf(".jpg") <= 0) {
                BuildBrowser(url);
            }
            // Returning true for every URL keeps the WebView itself from ever navigating away from
            // the vendor HTML.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    /**
     * Parsed categories from the last fetch; starts empty so a parse failure leaves an empty
     * strip.
     */
    private List<ObjProductCategory> CatList = new ArrayList<>();

    private void doCat() {
        int VendorID = Obj_Vendor.get_store_id();
        FetchData MainFetchData = new FetchData(ActVendorProfile.this);
        MainFetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String s) {
                try {
                    // A "null" body yields an empty list; a JSON error keeps the previous CatList,
                    // which is empty on first load.
                    CatList = getCats(context, s);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Only name and slug are copied into the strip's items; the other parsed fields
                // are dropped.
                for (int i = 0; i < CatList.size(); i++) {
                    ObjProductCategory item = new ObjProductCategory();
                    item.setName(CatList.get(i).getName());
                    item.setSlug(CatList.get(i).getSlug());
                    list.add(item);
                }
                // The strip is built even when no categories arrived, giving an empty list view.
                set_RV();
            }

            @Override
            public void onError(Exception e) {

            }
        });
        MainFetchData.excute(LinkMaker.getProductCats_Vendor(context, VendorID));

    }

    private void set_RV() {
        Adp_listCatVendor_Horiz myAdaptor = new Adp_listCatVendor_Horiz(list, context,
                "#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e"),
                "#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));
        LinearLayoutManager HorizontalLayout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        list_cat_store.setAdapter(myAdaptor);
        list_cat_store.setLayoutManager(HorizontalLayout);
        list_cat_store.addOnItemTouchListener(new RecyclerItemClickListener(ActVendorProfile.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap opens the product list filtered by both this store and the tapped
                // category's slug.
                String slug = list.get(position).getSlug();
                String id = String.valueOf(Obj_Vendor.store_id);
                ProductFilter pfilter = new ProductFilter();
                pfilter.store_id = id;
                pfilter.cat_slug = slug;
                new ActionManager(ActVendorProfile.this).goProductList(pfilter);
            }
        }));
    }

    /**
     * Expects an object whose "product_categories" array holds items with image, id, name, slug,
     * parent, description and display; a missing key throws and loses the whole list.
     */
    private List<ObjProductCategory> getCats(Context context, String Json) throws JSONException {
        List<ObjProductCategory> lst = new ArrayList<>();
        // The literal text "null" is treated as no categories rather than parsed.
        if (Json.equals("null"))
            return lst;
        JSONObject obj = new JSONObject(Json);
        JSONArray Jarray;
        Jarray = obj.getJSONArray("product_categories");
        for (int i = 0; i < Jarray.length(); i++) {
            JSONObject CatItem = Jarray.getJSONObject(i);
            String pic = ObjMainPage.Convert_pic(context, CatItem.getString("image"));
            int CatID = CatItem.getInt("id");
            String CatName = CatItem.getString("name");
            String CatSlug = CatItem.getString("slug");
            int CatParent = CatItem.getInt("parent");
            String CatDis = CatItem.getString("description");
            String CatDisInMenu = CatItem.getString("display");
            // The final argument is always 0 for categories built here.
            ObjProductCategory Obj_pcat = new ObjProductCategory(CatID, CatName, CatSlug, CatParent, CatDis, CatDisInMenu, pic, 0);
            lst.add(Obj_pcat);
        }
        return lst;
    }

    private final ViewPager.OnPageChangeListener Listener_ChengePage = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Makes auto-advance continue from the swiped-to page, and restarting the timer gives
            // the user a fresh interval before the next automatic move.
            page = position;
            pageSwitcher(5);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int pos) {
        }
    };
}
