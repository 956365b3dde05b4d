/*
 * Shows one store product and lets the user add it to the basket, mark it as a favourite, share
 * it, open its QR code, and read its descriptions and comments. onCreate styles the window,
 * registers a basket-change receiver and works out from the intent how the product arrives. It
 * then binds views (FindView), wires handlers (Listener), applies colours (SetSetting) and finally
 * obtains the product (setObject). The product is either parsed from a JSON extra or fetched by id
 * from the server; once a product is in hand, PrePare fills the page and AddViewSimilar appends
 * related products. Objproduct is the state that nearly every handler reads, lstfav mirrors the
 * favourites stored in preferences, and page together with timer drives the gallery's auto-advance
 * until onDestroy cancels it.
 */
package com.mivanix.FeaturesZone.Product.Views;

import android.animation.Animator;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.appolica.flubber.Flubber;
import com.bumptech.glide.Glide;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.dhims.timerview.TimerTextView;
import com.google.android.material.snackbar.Snackbar;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.DB.database.SqlSourceCnt;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.CircleAnimationUtil;
import com.mivanix.CustomViewes.CircularTextView;
import com.mivanix.CustomViewes.FragmentCreator;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.CustomViewes.SubmitButton;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.CustomViewes.indicator.CirclePageIndicator;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderItem;
import com.mivanix.FeaturesZone.Order.Views.ActBasket;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.Adaptors.Adp_Product;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.PBE_ProductsList;
import com.mivanix.FeaturesZone.PageBuilder.Elements.Slider.Adp_GalleryPager;
import com.mivanix.FeaturesZone.Product.AD.AD_Builder;
import com.mivanix.FeaturesZone.Product.Adaptors.AdpProductCategory;
import com.mivanix.FeaturesZone.Product.Adaptors.Adp_Comment;
import com.mivanix.FeaturesZone.Product.Adaptors.Adp_Variation;
import com.mivanix.FeaturesZone.Product.Helper.FetchProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjComment;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjProductCategory;
import com.mivanix.FeaturesZone.Product.Objects.ObjVProduct;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.FeaturesZone.QR.Helper.QRCodeHelper;
import com.mivanix.FeaturesZone.QR.Views.Dialog_QR;
import com.mivanix.FeaturesZone.WebBrowser.Helper.CustomTabActivityHelper;
import com.mivanix.Helper.HTMLBuilder;
import com.mivanix.Helper.Sharing.FileSharing;
import com.mivanix.Helper.VideoEnabledWebView.VideoEnabledWebChromeClient;
import com.mivanix.Helper.VideoEnabledWebView.VideoEnabledWebView;
import com.mivanix.Helper.VideoEnabledWebView.WebAppInterface;
import com.mivanix.aftab8.R;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONException;
import org.json.JSONObject;

public class ActViewProduct extends AppCompatActivity {
    /**
     * Intent extra key holding an int that tells setObject how the product is supplied. A missing
     * value reads as 0, which matches no branch, so the page stays empty.
     */
    public static final String Ext_Call_Activity = "ext_call";
    public static final String Ext_Id_Product = "ext_id";
    public static final String Ext_Product = "ext_product";
    /**
     * The caller passes the whole product as a JSON string under Ext_Product; it is parsed locally
     * and no fetch by id happens.
     */
    public static final int Ext_Call_With_Json = 2;
    /**
     * The caller passes only the product id, as a string under Ext_Id_Product; the product is then
     * fetched from the server in GetLoadProduct.
     */
    public static final int Ext_Call_With_PID = 1;
    /**
     * Never read from the intent extras. onCreate sets it itself when the activity is opened by an
     * ACTION_VIEW link whose id it has already extracted into IdProduct.
     */
    private static final int Ext_Call_ShareLink = 3;
    public Adp_Comment Adp_CommentProduct;
    public AdpProductCategory Adp_CatsProduct;
    public ShimmerRecyclerView RcCatsProducts;
    public ShimmerRecyclerView RcCommentProducts;
    /**
     * Handed to Adp_CatsProduct in FindView. PrePare clears and refills this same list instance
     * and then notifies the adapter, so the field must not be reassigned.
     */
    public List<ObjProductCategory> Lst_CatsProduct = new ArrayList<>();
    /**
     * Same pattern for comments: Adp_CommentProduct receives this list in FindView, and
     * fillComments refills it in place.
     */
    public List<ObjComment> Lst_commentProduct = new ArrayList<>();
    /**
     * Null until setObject parses it or the fetch callback assigns it. Every handler wired in
     * Listener reads it when fired.
     */
    public ObjProduct Objproduct = null;
    /**
     * Built in PrePare for every product type. addToBasket returns early while it is still null.
     */
    PB_VaribleProduct view_varibleproduct;
    /**
     * Sale end time taken from the product. PrePare compares it directly against
     * System.currentTimeMillis and gives it to the countdown as its end time.
     */
    Long remainExpCounterTime;
    TextView txt_add_comment;
    private VideoEnabledWebChromeClient webChromeClient;
    private RelativeLayout btn_addbuy;
    private RelativeLayout ln_attr;
    private RelativeLayout ln_sku;
    private RelativeLayout ln_qr;
    private RelativeLayout bar_rl_buy;
    private RelativeLayout Rl_desProduct;
    private RelativeLayout btn_buy;
    private RelativeLayout rl_pager;
    private RelativeLayout ln_comment_add;
    private RelativeLayout ln_store_name;
    private TextView txt_comment_count;
    private TextView txt_comment_title;
    private TextView txt_category;
    private TextView ico_down;
    private TextView txt_desProduct;
    private TextView img_desProduct;
    private TextView img_qr;
    private TextView img_share;
    private TextView img_fav;
    private TextView txt_title;
    private TextView img_details;
    private TextView ico_back;
    private TextView ico_buy;
    private TextView ico_search;
    private TextView txtFotterPrice;
    private TextView txt_price_middle;
    private TextView discount;
    private TextView txt_subject_counter;
    private TextView txt_sku;
    private TextView txt_store;
    private TextView txt_store_title;
    private TextView txt_rating;
    private LinearLayout lnmain;
    private LinearLayout ln_title;
    private LinearLayout ln_varible_product;
    private LinearLayout ln_WebView_full;
    private LinearLayout ln_more;
    private LinearLayout ln_comments;
    private LinearLayout Ln_AdBanner;
    private LinearLayout ln_price_middle;
    /**
     * Tracks whether the full description WebView is expanded. The ico_down handler flips it
     * together with that button's label.
     */
    private boolean Is_Expanded = false;
    private CircularTextView txt_countbuy;
    private ViewPager pager;
    private CirclePageIndicator ViewPagerIndicator;
    private MaterialRatingBar rating;
    private CardView cv_discount;
    private CardView cv_short_des;
    private Timer timer;
    private Context context;
    private Typeface TF;
    private VideoEnabledWebView WebView;
    /**
     * Copy of the product's index image that flies to the cart icon after a successful add; it is
     * visible only while the animation runs.
     */
    private ImageView img_anim=null;
    private AdvancedWebView WebView_short_content;
    /**
     * Favourites loaded from the preference key pref_jsonfav in FindView. The whole list is
     * written back after each toggle of img_fav.
     */
    private List<ObjProduct> lstfav = new ArrayList<>();
    /**
     * Gallery URLs set by headerGallery. RemindTask reads its size to decide when to wrap the
     * auto-advance.
     */
    private List<String> images;
    private App_Setting setting;
    private Pref pref;
    private Intent intent;
    private MyDirection dir;
    private String IdProduct;
    /**
     * One of Ext_Call_With_PID, Ext_Call_With_Json or Ext_Call_ShareLink, or 0 when the extra is
     * absent.
     */
    private int CallAction;
    private String action;
    private SubmitButton btnFotterAdd2cart;
    private Snackbar snackBar;
    private TimerTextView timeCounter;
    private RelativeLayout Rl_timecounter;
    /**
     * Whenever a page becomes selected, whether by swipe or by RemindTask moving the pager, the
     * next page to show is set to that position and the timer is restarted. Auto-advance therefore
     * continues from the visible page with a fresh five-second period.
     */
    private final ViewPager.OnPageChangeListener Listener_ChengePage = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            page = position;
            pageSwitcher(5);
        }

    };
    /**
     * Index of the page RemindTask will show next. It is only touched on the UI thread: here in
     * the page listener and inside RemindTask's runOnUiThread block.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context first refers to this activity and is then replaced by whatever MyDirection.Init
        // returns. String lookups, setting checks and the receiver registration below all go
        // through that returned context.
        context = ActViewProduct.this;
        dir = new MyDirection(context);
        context = dir.Init();
        pref = new Pref(getBaseContext());
        // App-wide settings come from the JSON stored under pref_jsonsetting, or from an empty
        // string when nothing is stored.
        setting = new App_Setting(pref.GetValue("pref_jsonsetting", ""));
        Window window = ActViewProduct.this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Colour preferences are stored as hex digits without the leading hash, so "#" is
            // added before parsing. The default f53600 applies when the key is absent.
            window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On Android 6 and later, a light status bar background gets dark icons so they
                // stay visible.
                boolean isLight = App_Setting.ColorStatusbarIsLight(context);
                if (isLight) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
        // The layout must be inflated before FindView looks up views and before the decor view's
        // layout direction is set.
        setContentView(R.layout.act_pview);
        window.getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        // Lets other screens tell this page that the basket changed, so the cart badge refreshes
        // while the page is open; onDestroy unregisters it.
        context.registerReceiver(brcBasketChanged, new IntentFilter("basket-was-changed"));
        // Any failure while reading the intent leaves CallAction at 0 and action null. That skips
        // the deep-link branch and every setObject branch.
        try {
            intent = getIntent();
            CallAction = intent.getIntExtra(ActViewProduct.Ext_Call_Activity, 0);
            action = intent.getAction();
        } catch (Exception ignored) {
        }
        // Deep-link case: the link is split on every "=" and must yield exactly two parts with an
        // all-digit tail. For example, a link ending in "/?p=123" with no other "=" gives the id
        // "123", while one ending in "?p=12&x=3" yields three parts and the activity finishes.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            String link = data.toString();
            String[] sub = link.split("=");
            if (sub.length != 2 || !sub[1].matches("\\d+")) {
                finish();
                return;
            }
            IdProduct = sub[1];
            // The id is already known here, so setObject only has to fetch it.
            CallAction = Ext_Call_ShareLink;
        }
        // Order matters: FindView assigns the views that Listener and SetSetting use, and
        // setObject runs last because PrePare writes into all of them.
        FindView();
        Listener();
        SetSetting();
        setObject();
    }

    /**
     * Dispatches on CallAction. The JSON path builds the product locally and fills the page at
     * once, while the id and share-link paths hand off to GetLoadProduct, which fills the page
     * when the server answers. A value of 0, or any other value, leaves the page unfilled.
     */
    private void setObject() {
        if (CallAction == Ext_Call_With_Json) {
            // If the JSON cannot be parsed, the exception is only printed and Objproduct keeps its
            // previous value while the page is prepared.
            try {
                Objproduct = ObjProduct.GetProduct(new JSONObject
                        (this.getIntent().getExtras().getString(Ext_Product)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The same JSON string is also passed to Parse.getProductOne, together with this
            // activity.
            Parse.getProductOne(ActViewProduct.this, this.getIntent().getExtras().getString(Ext_Product));
            AddViewSimilar();
            PrePare();
        } else if (CallAction == Ext_Call_With_PID) {
            // The id arrives as a string extra and is only converted to an int later, in
            // GetLoadProduct.
            IdProduct = this.getIntent().getExtras().getString(Ext_Id_Product);
            GetLoadProduct();
        } else if (CallAction == Ext_Call_ShareLink) {
            GetLoadProduct();
        }
    }

    /**
     * Adds one unit of Objproduct according to its type string. A type other than variable, simple
     * or external adds nothing.
     */
    private void addToBasket() {
        // A variable product needs the variation view, a choice for every attribute and a matching
        // variation. The basket then receives the chosen variation's product id instead of 0.
        if (Objproduct.getType().equals("variable")) {
            if (view_varibleproduct == null) return;
            if (!CheckSelectFuters()) return;
            if (!view_varibleproduct.getFoundVariable()) return;
            BasketManager basketManager = new BasketManager(ActViewProduct.this);
            basketManager.addOneUnitBasket(Objproduct, view_varibleproduct.getObj_vproduct().getProductId());
        } else if (Objproduct.getType().equals("simple")) {
            BasketManager basketManager = new BasketManager(ActViewProduct.this);
            // Only simple products check the add result, and only a successful add plays the
            // fly-to-cart animation and the success state of the footer button.
            boolean status = basketManager.addOneUnitBasket(Objproduct, 0);
            if (status) addtoCardAnim();
        } else if (Objproduct.getType().equals("external")) {
            // External products are added with no result check and no animation.
            BasketManager basketManager = new BasketManager(context);
            basketManager.addOneUnitBasket(Objproduct, 0);
        }
    }

    /**
     * Returns false at the first variation adapter whose selected value is still "-2", after a
     * toast asks the user to choose an option. With no adapters at all it returns true.
     */
    private Boolean CheckSelectFuters() {
        for (Adp_Variation ad : view_varibleproduct.getLst_adp_variation()) {
            if (ad.selected.equals("-2")) {
                ToastAlert.makeText(context, context.getString(R.string.select_variable), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Flies img_anim from its place to the cart icon in 300 ms and hides it again when the
     * animation ends. The early return for a missing index image also skips doResult, so such a
     * product gets no success state on the footer button.
     */
    private void addtoCardAnim() {
        if (img_anim == null || Objproduct.IndexImg.equals("")) return;
        img_anim.setVisibility(View.VISIBLE);
        new CircleAnimationUtil().attachActivity(ActViewProduct.this)
                .setTargetView(img_anim)
                .setMoveDuration(300)
                .setDestView(ico_buy)
                .setAnimationListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        img_anim.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).startAnimation();
        // Marks the footer button's result as a success. Its result-end listener, set in Listener,
        // resets the button afterwards.
        btnFotterAdd2cart.doResult(true);
    }

    /**
     * Applies preference colours after the views are bound. Each hex value gets a leading hash,
     * and eeeeee or 000000 is used when a key is absent.
     */
    private void SetSetting() {

        // Semi-transparent black outline for the cart count badge.
        this.txt_countbuy.setStrokeColor("#40000000");
        this.txt_countbuy.setTypeface(TF);
        RelativeLayout act_product = findViewById(R.id.act_product);
        act_product.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));
        LinearLayout act_lnmain = findViewById(R.id.product_lnmain);
        act_lnmain.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));
        txt_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_PRODUC_TTITLE_TEXT", "000000")));
        discount.setTypeface(TF);
    }

    /**
     * Fetches one product by IdProduct and fills the page when it arrives, showing an indefinite
     * loading snackbar in the meantime.
     */
    private void GetLoadProduct() {
        // The snackbar stays up until one of the callbacks dismisses it.
        snackBar = Snackbar.make(findViewById(R.id.act_product), getResources().getString(R.string.loading), Snackbar.LENGTH_INDEFINITE);
        TextView tv = snackBar.getView().findViewById(R.id.snackbar_text);
        tv.setTypeface(TF);
        tv.setLayoutDirection(dir.GetLayoutDirection());
        tv.setTextDirection(dir.GetTextDirection());
        snackBar.show();
        FetchProduct fetchProduct = new FetchProduct(this);
        ProductFilter filter = new ProductFilter();
        // IdProduct must be a decimal string within int range, or parseInt throws here. Share
        // links have already been checked for digits in onCreate.
        filter.set_pid(Integer.parseInt(IdProduct));
        fetchProduct.setProductFilter(filter);
        fetchProduct.setCallback(new FetchProduct.FetchProductCallback() {
            @Override
            public void onComplete(List<ObjProduct> products) {
                try {
                    snackBar.dismiss();
                    // An empty result dismisses the snackbar and leaves the page unfilled, with no
                    // message to the user.
                    if (products.size() == 0) return;
                    // Main Obj Product
                    Objproduct = products.get(0);
                    // Caches the fetched product in the local database, opening and closing the
                    // source around the single insert.
                    SqlSourceCnt cs = new SqlSourceCnt(ActViewProduct.this);
                    cs.open();
                    cs.InsProduct(Objproduct);
                    cs.close();
                    //add Similar Product
                    AddViewSimilar();
                    //Prepar current page
                    PrePare();
                } catch (Exception ex) {
                    // Any exception while caching or preparing the page shows a server-error toast
                    // but keeps the activity open, possibly with a partly filled page.
                    ex.printStackTrace();
                    ToastAlert.makeText(ActViewProduct.this, getResources().getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception ex) {
                // A network failure shows the no-internet toast and closes the page.
                snackBar.dismiss();
                ToastAlert.makeText(ActViewProduct.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        fetchProduct.fetch(0);
    }

    @Override
    protected void onResume() {
        // Refreshes the cart badge each time the page returns to the foreground, in addition to
        // the broadcast-driven refresh.
        RefCountBuy();
        super.onResume();
    }

    /**
     * Fills every section from Objproduct. It expects FindView to have bound the views and
     * Objproduct to be non-null. Later steps override earlier ones: the purchase-state switch
     * replaces the cart button label set just before it, and the external-type check at the end
     * overrides both that label and the switch's hiding of btn_addbuy.
     */
    private void PrePare() {
        txt_category.setText(Objproduct.getAllCategory());
        // The countdown shows only while now lies between the sale start and end, both inclusive.
        // For example, with start 1000, end 5000 and now 3000 it shows and counts to 5000; with
        // now at 6000 or 500 it is hidden.
        remainExpCounterTime = Objproduct.get_date_on_sale_to();
        long currentTimeMillis = System.currentTimeMillis();

        boolean isEnable = remainExpCounterTime>=currentTimeMillis
                && Objproduct.get_date_on_sale_from()<=currentTimeMillis;
        if (!isEnable) Rl_timecounter.setVisibility(View.GONE);
        else {
            Rl_timecounter.setVisibility(View.VISIBLE);
            timeCounter.setEndTime(remainExpCounterTime);
        }

        // Shows the rating count in parentheses, for example "(12)", next to the bar that shows
        // the average.
        txt_rating.setText("(" + Objproduct.get_RatingCount() + ")");
        rating.setRating((float) Objproduct.get_Average_Rating());

        //Prepar page on type variable product
        view_varibleproduct = new PB_VaribleProduct(context, Objproduct, new PB_VaribleProduct.SetOnRefresh_Adb() {
            @Override
            public void ondo(ObjVProduct obj_vproduct) {
                obj_vproduct.ConvertToProduct()
                        .setHTMLPriceLabel(context, txtFotterPrice, ObjProduct.Show_Under_Price);
                obj_vproduct.ConvertToProduct()
                        .setHTMLPriceLabel(context, txt_price_middle, ObjProduct.Show_linear_Price);
            }

            @Override
            public void notfoundvarible(String msg) {
                txtFotterPrice.setText(msg);
            }
        });
        ln_varible_product.addView(view_varibleproduct);

        //Category List
        Lst_CatsProduct.removeAll(Lst_CatsProduct);
        // Each category name becomes a category object with only its name set.
        for (String catstr : Objproduct.getCategoriesList()) {
            ObjProductCategory objProductCategory = new ObjProductCategory();
            objProductCategory.setName(catstr);
            Lst_CatsProduct.add(objProductCategory);
        }
        Adp_CatsProduct.notifyDataSetChanged();

        //Comment List
        fillComments();

        // ALert AD
        if (setting.GetDisplayAd()) {
            AD_Builder ad = new AD_Builder(this);
            Ln_AdBanner.addView(ad);
        }

        // Button TitleAdd 2 cart
        if (Objproduct.getType().trim().equals("variable"))
            btnFotterAdd2cart.setText(getString(R.string.select_option));
        else btnFotterAdd2cart.setText(getString(R.string.add_to_cart));

        // Show or Hide Attribute
        if (Objproduct.Attributes.equals("") || Objproduct.Attributes.equals(null) || Objproduct.Attributes.equals("null") || Objproduct.Attributes.equals("[]")) {
            ln_attr.setVisibility(View.GONE);
        }

        // title
        txt_title.setText(Objproduct.getTitle());

        // store or outhor
        if (!Objproduct.getStore().equals(""))
            txt_store.setText(Objproduct.getStore());
        else ln_store_name.setVisibility(View.GONE);

        //sku
        if (!Objproduct.getSku().equals(""))
            txt_sku.setText(Objproduct.getSku());
        else ln_sku.setVisibility(View.GONE);

        //price
        Objproduct.setHTMLPriceLabel(context, txtFotterPrice, ObjProduct.Show_Under_Price);

        Objproduct.setHTMLPriceLabel(context, txt_price_middle, ObjProduct.Show_linear_Price);

        //star fav
        if (GetFavProduct(Objproduct))
            img_fav.setTextColor(getResources().getColor(R.color.fav_selected));
        else
            img_fav.setTextColor(getResources().getColor(R.color.fav_unselected));

        //post
        showPost();

        // The call-for-price setting is passed to the product, which picks one of four states.
        // Unavailable and out-of-stock hide the inline add button; available and call-for-price
        // make its background fully opaque.
        String CallToPricePrice = setting.GetValue("calltoprice_price", "");
        switch (Objproduct.getPurchaseState(CallToPricePrice)) {
            case ObjProduct.PURCHASE_STATE_AVILABLE:
                this.btn_addbuy.getBackground().setAlpha(255);
                this.btnFotterAdd2cart.setText(getString(R.string.add_to_cart));
                break;
            case ObjProduct.PURCHASE_STATE_UNAVILABLE:
                this.btn_addbuy.setVisibility(View.GONE);
                this.btnFotterAdd2cart.setText(context.getResources().getString(R.string.not_for_sale));
                break;
            case ObjProduct.PURCHASE_STATE_OUTOFSTOCK:
                this.btn_addbuy.setVisibility(View.GONE);
                this.btnFotterAdd2cart.setText(context.getResources().getString(R.string.notexist));
                break;
            case ObjProduct.PURCHASE_STATE_CALL2PRICE:
                this.btn_addbuy.getBackground().setAlpha(255);
                this.btnFotterAdd2cart.setText(context.getResources().getString(R.string.call));
                break;
        }


        // Preloads the index image into img_anim for the fly-to-cart animation, using the
        // application context for the load.
        if (!Objproduct.IndexImg.equals("")) {
            Glide.with(getApplicationContext())
                    .load(Objproduct.IndexImg)
                    .into(img_anim);
        }
        // The discount badge needs all four conditions: purchasable, on sale, discount labels
        // enabled (default "1") and not a variable product.
        String discountEnable = setting.GetValue("discount_label_list", "1");
        if (Objproduct.getPurchaseState(CallToPricePrice) == ObjProduct.PURCHASE_STATE_AVILABLE && Objproduct.get_OnSale() && discountEnable.equals("1")&&!Objproduct.getType().trim().equals("variable")) {
            discount.setText(Objproduct.percent());
            cv_discount.setVisibility(View.VISIBLE);
        } else {
            cv_discount.setVisibility(View.GONE);
        }

        // External products take their button text from the product and always show the inline
        // button, even if the switch above hid it.
        if (Objproduct.getType().trim().equals("external")) {
            btnFotterAdd2cart.setText(Objproduct.GetButton_Text_External());
            btn_addbuy.setVisibility(View.VISIBLE);
        }
    }

    /////////////Listener/////////
    private void Listener() {
        pager.addOnPageChangeListener(Listener_ChengePage);


        // The touch listener plays a short rotation and returns false, so the touch still reaches
        // click handling.
        img_qr.setOnTouchListener((view, motionEvent) -> {
            Flubber.with()
                    .animation(Flubber.AnimationPreset.ROTATION)
                    .interpolator(Flubber.Curve.BZR_EASE_IN_OUT)
                    .duration(150)
                    .autoStart(true)                            // Auto start the animation after create
                    .createFor(img_qr);
            return false;
        });

        // Opens a dialog with a QR code of the product URL. The worker thread only posts the QR
        // generation and the dialog back to the UI thread, so both of them run there.
        ln_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Thread tt = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (this) {
                            ActViewProduct.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    QRCodeHelper qrh = new QRCodeHelper();
                                    qrh.setContent(Objproduct.GetUrlProduct(context));
                                    Bitmap bt = qrh.generate();
                                    Dialog_QR dc = new Dialog_QR(ActViewProduct.this, bt);
                                    dc.show();
                                }
                            });
                        }
                    }
                });
                tt.start();
            }
        });


        // Toggles the full description between its clipped and full height with a 2000 ms
        // animation, and swaps the label between close and continue_content.
        ico_down.setOnClickListener(view -> {
            if (!Is_Expanded) {
                ActViewProduct.ExpandAnimation anim = new ActViewProduct.ExpandAnimation(WebView, true);
                anim.setDuration(2000);
                WebView.startAnimation(anim);
                ico_down.setText(context.getResources().getString(R.string.close));
                Is_Expanded = true;
            } else {
                ActViewProduct.ExpandAnimation anim = new ActViewProduct.ExpandAnimation(WebView, false);
                anim.setDuration(2000);
                WebView.startAnimation(anim);
                ico_down.setText(context.getResources().getString(R.string.continue_content));
                Is_Expanded = false;
            }
        });


        img_fav.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Flubber.with()
                        .animation(Flubber.AnimationPreset.ROTATION)
                        .interpolator(Flubber.Curve.BZR_EASE_IN_OUT)
                        .duration(150)
                        .autoStart(true)                            // Auto start the animation after create
                        .createFor(img_fav);
                return false;
            }
        });
        // Toggles the favourite state of this product by id, then serialises the whole list to
        // pref_jsonfav. On a JSON error the stored value stays as it was, although the star colour
        // has already changed.
        img_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GetFavProduct(Objproduct)) {
                    DelFav();
                    img_fav.setTextColor(getResources().getColor(R.color.fav_unselected));
                } else {
                    lstfav.add(Objproduct);
                    img_fav.setTextColor(getResources().getColor(R.color.fav_selected));
                }

                try {
                    pref.SetValue("pref_jsonfav", ObjProduct.GetProducts(lstfav).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        img_share.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Flubber.with()
                        .animation(Flubber.AnimationPreset.ROTATION)
                        .interpolator(Flubber.Curve.BZR_EASE_IN_BACK)
                        .duration(150)
                        .autoStart(true)                            // Auto start the animation after create
                        .createFor(img_share);
                return false;
            }
        });
        // The shared link is the site base followed by "/?p=" and the id; for example, id 57 gives
        // a link ending in "/?p=57". That is the same shape onCreate parses from a deep link.
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage(Objproduct.getTitle(), LinkMaker.GetUrlBase(context) + "/?p=" + Objproduct.getProductId());
            }
        });
        img_details.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Flubber.with()
                        .animation(Flubber.AnimationPreset.ROTATION)
                        .interpolator(Flubber.Curve.BZR_EASE_IN_BACK)
                        .duration(100)
                        .autoStart(true)                            // Auto start the animation after create
                        .createFor(img_details);
                return false;
            }
        });
        // Opens the description dialog on tab 1; Rl_desProduct opens tab 0.
        ln_attr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Aleart_Show_Attibute(1);
            }
        });
        ico_back.setOnClickListener(view -> onBackPressed());
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ib = new Intent(ActViewProduct.this, ActBasket.class);
                startActivity(ib);
            }

        });
        // Opens the comments screen with the product id, title and index image.
        ln_comment_add.setOnClickListener(view ->
                new ActionManager(ActViewProduct.this).goComments(Objproduct.id, Objproduct.title, Objproduct.getIndexImg()));
        ico_search.setOnClickListener(view -> startActivity(new Intent(ActViewProduct.this, ActSearchProduct.class)));
        // Both add buttons share this handler. reset runs straight after addToBasket returns,
        // which is after any doResult(true) issued by addtoCardAnim.
        View.OnClickListener listenerAdd = view -> {
            addToBasket();
            btnFotterAdd2cart.reset();
        };
        btn_addbuy.setOnClickListener(listenerAdd);
        btnFotterAdd2cart.setOnClickListener(listenerAdd);
        // Resets the footer button again when its result display ends.
        btnFotterAdd2cart.setOnResultEndListener(() -> btnFotterAdd2cart.reset());
        Rl_desProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Aleart_Show_Attibute(0);
            }
        });
    }


    /**
     * Removes one entry with the current product's id. The loop keeps the last matching index, so
     * with duplicates only the last one is removed, and nothing is removed when the id is absent.
     */
    private void DelFav() {
        int index = -1;
        for (int i = 0; i < lstfav.size(); i++) {
            if (lstfav.get(i).getProductId() == Objproduct.getProductId()) {
                index = i;
            }
        }

        if (index != -1)
            lstfav.remove(index);
    }

    /**
     * Appends a related-products list below the page when the settings show that section.
     */
    private void AddViewSimilar() {
        App_Setting app_s = new App_Setting(ActViewProduct.this);
        if (!app_s.productPageVisibility("related_product"))
            return;
        List<Integer> productIds = Objproduct.getRelated_IdsList();
        // An odd number of related ids is trimmed to an even number by dropping the last one; for
        // example, 5 ids become 4. An empty list passes through unchanged.
        if (Objproduct.getRelated_IdsList().size() % 2 != 0) {
            productIds.remove(productIds.size() - 1);
        }
        ProductFilter filter = new ProductFilter();
        filter.set_pids(productIds);
        // Built with the similar_products title and the id filter. Its more button is hidden and
        // it is added at the end of lnmain.
        PBE_ProductsList pb_p_list = new PBE_ProductsList(this
                ,PBE_ProductsList.LayoutType.TYPE1
                , Adp_Product.CELL_TYPE.TYPE2
                , getString(R.string.similar_products)
                , ""
                , filter);
        pb_p_list.setMoreButtonVisibility(View.GONE);
        lnmain.addView(pb_p_list);
    }

    /**
     * Binds every view, sets fonts and text direction, loads favourites and configures both
     * WebViews. It also calls show_view, which must run after every field its case refers to has
     * been assigned.
     */
    private void FindView() {
        // TF is the app text font; TFA is the icon font used by the icon TextViews.
        TF = Pref.GetFontApp(this.getBaseContext());
        Typeface TFA = Pref.GetFontAwesome(this);
        this.Rl_timecounter = findViewById(R.id.act_pview_rl_wonderful);
        this.timeCounter = findViewById(R.id.act_pview_txt_wonderful_val);
        timeCounter.setTypeface(Pref.GetFontApp(context), Typeface.BOLD);
        this.txt_subject_counter = findViewById(R.id.act_pview_txt_wonderful);
        txt_subject_counter.setTypeface(TF, Typeface.BOLD);

        this.ln_varible_product = findViewById(R.id.rl_variable_product);
        this.ln_more = findViewById(R.id.ln_more);
        // The fly-to-cart image is centred in its parent at full width.
        this.img_anim=findViewById(R.id.img_anim);
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_anim.setLayoutParams(layoutParams);
        this.discount = findViewById(R.id._discount);
        this.ln_WebView_full = findViewById(R.id.ln_WebView_full);
        this.cv_discount = findViewById(R.id.act_pview_cv_discount);
        this.ico_down = findViewById(R.id.ico_down);
        ico_down.setTypeface(TF);
        // Matches the collapsed state that Is_Expanded starts with.
        ico_down.setText(context.getResources().getString(R.string.continue_content));
        // On a JSON error, lstfav keeps the empty list from the field initialiser.
        try {
            lstfav = ObjProduct.GetProducts(pref.GetValue("pref_jsonfav", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        lnmain = findViewById(R.id.product_lnmain);
        // Title list
        ln_title = findViewById(R.id.ln_title);
        ln_title.setLayoutDirection(dir.GetLayoutDirection());
        show_view(ln_title);
        // End Title List
        // Image pager
        rl_pager = findViewById(R.id.product_rl_pager);
        ViewGroup.LayoutParams params = rl_pager.getLayoutParams();
        // The gallery takes half the screen height.
        params.height = GetHeightPager();
        show_view(rl_pager);
        // End Image pager
        TextView txtqr = findViewById(R.id.product_txt_qr);
        txtqr.setTypeface(TF);
        TextView txtdetails = findViewById(R.id.product_txt_details);
        txtdetails.setTypeface(TF);

        this.txt_countbuy = findViewById(R.id.bar_txt_countbuy);
        txt_countbuy.setStrokeWidth(2);
        txt_countbuy.setSolidColor("#ffffff");
        pager = findViewById(R.id.product_pager);
        ViewPagerIndicator = findViewById(R.id.product_indicator);
        btn_buy = findViewById(R.id.bar_rl_buy_);
        // bar_rl_buy must be assigned before show_view(ico_buy), whose case toggles this container
        // rather than the icon.
        bar_rl_buy = findViewById(R.id.bar_rl_buy);
        btn_addbuy = findViewById(R.id.product_addbuy);
        show_view(btn_addbuy);
        // Header List
        ico_back = findViewById(R.id.bar_img_back);
        ico_back.setTypeface(TFA);
        ico_buy = findViewById(R.id.bar_img_buy);
        ico_buy.setTypeface(TFA);
        show_view(ico_buy);
        ico_search = findViewById(R.id.bar_img_search);
        ico_search.setTypeface(TFA);
        show_view(ico_search);
        // End Header List
        // Head List
        txt_title = findViewById(R.id.product_txt_title);
        txt_title.setTypeface(TF, Typeface.BOLD);
        show_view(txt_title);
        // End Head List
        // category list
        txt_category = findViewById(R.id.product_txt_category);
        txt_category.setTypeface(TF, Typeface.BOLD);
        // End category list
        // Buy list

        btnFotterAdd2cart = findViewById(R.id.act_pview_btn_add2cart_bottom);
        // Footer add-to-cart colours come from preferences, with defaults ffffff for the text and
        // 1aac1a for the background.
        btnFotterAdd2cart.setFontColors(
                TF,
                Color.parseColor("#" + pref.GetValue("COLOR_ADDCARD_TEXT", "ffffff")),
                Color.parseColor("#" + pref.GetValue("COLOR_ADDCARD_BG", "1aac1a")),
                Color.parseColor("#" + pref.GetValue("COLOR_ADDCARD_BG", "1aac1a")),
                Color.RED,
                Paint.Style.FILL);
        txtFotterPrice = findViewById(R.id.act_pview_txt_price_bottom);
        txtFotterPrice.setTypeface(TF, Typeface.NORMAL);
        // End Buy list
        // Header list
        txt_title.setLayoutDirection(dir.GetLayoutDirection()); // Layout Derection RTL LRT
        txt_title.setTextDirection(dir.GetTextDirection());

        txt_category.setLayoutDirection(dir.GetLayoutDirection()); // Layout Derection RTL LRT
        txt_category.setTextDirection(dir.GetTextDirection());

        img_share = findViewById(R.id.product_img_share);
        img_share.setTypeface(TFA);
        show_view(img_share);

        img_fav = findViewById(R.id.product_img_fav);
        img_fav.setTypeface(TFA);
        show_view(img_fav);
        // End Header list
        // Qr list
        TextView img_qrarrowleft = findViewById(R.id.product_img_arrowleft_qr);
        img_qrarrowleft.setTypeface(TFA);
        img_qr = findViewById(R.id.product_img_qr);
        img_qr.setTypeface(TFA);
        ln_qr = findViewById(R.id.ln_qr);
        show_view(ln_qr);
        // This feature gate runs after show_view, so a disabled F-qr feature hides the row even
        // when the page setting shows it.
        if (!FeatureValidation.isValid("F-qr")){
            ln_qr.setVisibility(View.GONE);
        }
        // End Qr list
        // Des Product list

        img_desProduct = findViewById(R.id.product_img_des_product);
        img_desProduct.setTypeface(TFA);
        txt_desProduct = findViewById(R.id.product_txt_des_product);
        txt_desProduct.setTypeface(TF);
        TextView arrl_des_product = findViewById(R.id.product_img_arrowleft_des_product);
        arrl_des_product.setTypeface(TFA);
        Rl_desProduct = findViewById(R.id.ln_description_product);

        //Details list
        // teachnical list

        this.img_details = findViewById(R.id.product_img_details);
        img_details.setTypeface(TFA);
        TextView Details_technical = findViewById(R.id.product_img_arrowleft_details);
        Details_technical.setTypeface(TFA);
        //End Deail list
        ln_attr = findViewById(R.id.ln_properties);
        show_view(ln_attr);
        //Technic list
        TextView top = findViewById(R.id.product_img_store_top);
        top.setTypeface(TFA);
        TextView img_sku = findViewById(R.id.product_img_sku);
        img_sku.setTypeface(TFA);
        TextView arrl_sku = findViewById(R.id.product_img_arrowleft_sku);
        arrl_sku.setTypeface(TFA);
        ln_sku = findViewById(R.id.ln_sku);
        show_view(ln_sku);
        ln_qr = findViewById(R.id.ln_qr);

        ln_attr = findViewById(R.id.ln_properties);

        ln_store_name = findViewById(R.id.ln_store_name);
        show_view(ln_store_name);
        // Same order for the store row: a disabled F-dokan feature hides it after show_view.
        if (!FeatureValidation.isValid("F-dokan")){
            ln_store_name.setVisibility(View.GONE);
        }
        txt_store = findViewById(R.id.txt_store);
        txt_store.setTypeface(TF);
        txt_store_title = findViewById(R.id.product_txt_store_subject);
        txt_store_title.setTypeface(TF, Typeface.BOLD);
        txt_store.setLayoutDirection(dir.GetLayoutDirection()); // Layout Derection RTL LRT
        txt_store.setTextDirection(dir.GetTextDirection());

        txt_sku = findViewById(R.id.txt_sku);
        txt_sku.setTypeface(TF);
        txt_sku.setLayoutDirection(dir.GetLayoutDirection()); // Layout Derection RTL LRT
        txt_sku.setTextDirection(dir.GetTextDirection());

        //End Technic list
        //WebView
        WebView = findViewById(R.id.act_product_content);
        // Must follow the WebView lookup, because the chrome client is built around that WebView.
        InitVideoEnable();
        show_view(WebView);
        WebView_short_content = findViewById(R.id.act_product_short_content);
        show_view(WebView_short_content);
        //End Post

        WebSettings webSettings = WebView.getSettings();
        // Full description settings: JavaScript, DOM storage, file and content access,
        // script-opened windows, saved form data and database storage. On Android 4.2 and later,
        // media may also play without a user gesture.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);

        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);

        }

        webSettings.setSaveFormData(true);
        webSettings.setDatabaseEnabled(true);


        WebView.setHorizontalScrollBarEnabled(false);
        WebView.setVerticalScrollBarEnabled(false);
        // Links are routed through BuildBrowser, and the height is clamped after loading.
        WebView.setWebViewClient(new MyWebViewClient());

        // short description setting
        WebSettings shortWebSettings = WebView_short_content.getSettings();

        // The short description gets a smaller subset, without content access, form data or
        // database storage.
        shortWebSettings.setJavaScriptEnabled(true);
        shortWebSettings.setDomStorageEnabled(true);
        shortWebSettings.setLoadWithOverviewMode(true);
        shortWebSettings.setPluginState(WebSettings.PluginState.ON);
        shortWebSettings.setAllowFileAccess(true);

        //show JavaScript for Confirm Dialog
        shortWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);


        shortWebSettings.setDefaultTextEncodingName("utf-8");


        WebView_short_content.setHorizontalScrollBarEnabled(false);
        WebView_short_content.setVerticalScrollBarEnabled(false);

        WebView_short_content.setWebViewClient(new MyWebViewClient());

        // end short description
        cv_short_des = findViewById(R.id.cv_short_details);

        // Rating

        rating = findViewById(R.id.vendor_ratingBar);
        rating.setLayoutDirection(dir.GetLayoutDirection()); // Layout Derection RTL LRT
        rating.setTextDirection(dir.GetTextDirection());
        this.txt_rating = findViewById(R.id.vendor_txt_ratingBar);
        txt_rating.setTypeface(TF, Typeface.BOLD);
        // End Rating

        // category list
        RcCatsProducts = findViewById(R.id.pview_recycler_cats);
        // 10-pixel spacing on each side. Categories scroll horizontally, and their click callback
        // does nothing.
        RcCatsProducts.addItemDecoration(new SpacesItemDecoration(10, 10, 10, 10));
        final LinearLayoutManager lLayoutManager = new LinearLayoutManager(context);
        lLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RcCatsProducts.setLayoutManager(lLayoutManager);
        Adp_CatsProduct = new AdpProductCategory(ActViewProduct.this, AdpProductCategory.CELL_HORIZONTAL, Lst_CatsProduct, new AdpProductCategory.OnClickCallback() {
            @Override
            public void onClick(int position) {
            }
        });
        RcCatsProducts.setAdapter(Adp_CatsProduct);
        // End category List

        // Comment list
        ln_comments = findViewById(R.id.pview_ln_recyclerview_comments);
        show_view(ln_comments);
        txt_comment_title = findViewById(R.id.pview_txt_comments_title);
        txt_comment_title.setTypeface(TF, Typeface.BOLD);
        txt_comment_count = findViewById(R.id.pview_txt_comments_value);
        txt_comment_count.setTypeface(TF);
        RcCommentProducts = findViewById(R.id.pview_recycler_comments);
        // Comments likewise use a horizontal list with the same spacing and the adapter's second
        // view type.
        RcCommentProducts.addItemDecoration(new SpacesItemDecoration(10, 10, 10, 10));
        final LinearLayoutManager lLayoutManagerr = new LinearLayoutManager(context);
        lLayoutManagerr.setOrientation(LinearLayoutManager.HORIZONTAL);
        RcCommentProducts.setLayoutManager(lLayoutManagerr);
        Adp_CommentProduct = new Adp_Comment(context, Lst_commentProduct, Adp_Comment.ADP_VIEW_TYPE2);
        RcCommentProducts.setAdapter(Adp_CommentProduct);

        this.txt_add_comment = findViewById(R.id.product_txt_comment_add);
        txt_add_comment.setTypeface(TF);
        TextView img_comment_arrowadd = findViewById(R.id.product_img_arrowleft_commentadd);
        img_comment_arrowadd.setTypeface(TFA);
        TextView img_comment_add = findViewById(R.id.product_img_comment_add);
        img_comment_add.setTypeface(TFA);
        ln_comment_add = findViewById(R.id.ln_comment_add);
        // End Comment list

        Ln_AdBanner = findViewById(R.id.pview_ln_adbanner);

        txt_price_middle = findViewById(R.id.act_pview_txt_price_middle);
        txt_price_middle.setTypeface(TF);
        ln_price_middle = findViewById(R.id.act_pview_ln_price_middle);
        show_view(ln_price_middle);

    }

    /**
     * Gives the full description WebView a chrome client that can move video into videoLayout for
     * full screen. It also opens downloads in another app and exposes a JavaScript bridge.
     */
    private void InitVideoEnable() {
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = findViewById(R.id.videoLayout);
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, WebView)
        {
            // Progress updates are overridden to do nothing.
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        };

        // A download request hands the URL to whichever app handles ACTION_VIEW.
        WebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        // Leaving full screen forces portrait rather than returning to any earlier orientation.
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Switch orientation, window flags and system UI with the video full-screen state
                if (fullscreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        //noinspection all
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        //noinspection all
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }

            }
        });
        WebView.setWebChromeClient(webChromeClient);
        // Page scripts reach WebAppInterface as the global object named Android.
        WebView.addJavascriptInterface(new WebAppInterface(this), "Android");

    }

    /**
     * Sets visibility from the product page settings, keyed by view id; ids not listed leave the
     * view unchanged. Some cases toggle a related field instead of v: the cart icon toggles its
     * bar_rl_buy container, and the full description WebView toggles its ln_WebView_full wrapper.
     */
    private void show_view(View v) {
        // This local variable shadows the field, so the discount case reaches the JSON-based field
        // through this.setting.
        App_Setting setting = new App_Setting(context);
        switch (v.getId()) {
            case R.id.ln_qr:
                if (setting.productPageVisibility("btn_barcode")) {
                    v.setVisibility(View.VISIBLE);
                    return;
                } else v.setVisibility(View.GONE);
                return;
            case R.id.product_img_share:
                if (setting.productPageVisibility("btn_share")) {
                    v.setVisibility(View.VISIBLE);
                    return;
                } else v.setVisibility(View.GONE);
                return;
            case R.id.product_img_fav:
                if (setting.productPageVisibility("fav")) {
                    v.setVisibility(View.VISIBLE);
                    return;
                } else v.setVisibility(View.GONE);
                return;
            case R.id.bar_img_buy:
                if (setting.productPageVisibility("cart")) {
                    bar_rl_buy.setVisibility(View.VISIBLE);
                    return;
                } else bar_rl_buy.setVisibility(View.GONE);
                return;
            case R.id.bar_img_search:
                if (setting.productPageVisibility("search")) {
                    ico_search.setVisibility(View.VISIBLE);
                    return;
                } else ico_search.setVisibility(View.GONE);
                return;
            case R.id.product_addbuy:
                if (setting.productPageVisibility("add_cart")) {
                    btn_addbuy.setVisibility(View.VISIBLE);
                    return;
                } else btn_addbuy.setVisibility(View.GONE);
                return;
            case R.id.product_rl_pager:
                if (setting.productPageVisibility("image")) {
                    rl_pager.setVisibility(View.VISIBLE);
                    return;
                } else rl_pager.setVisibility(View.GONE);
                return;
            case R.id.product_txt_title:
                if (setting.productPageVisibility("title")) {
                    txt_title.setVisibility(View.VISIBLE);
                    return;
                } else txt_title.setVisibility(View.GONE);
                return;
            case R.id.ln_properties:
                if (setting.productPageVisibility("attribute")) {
                    v.setVisibility(View.VISIBLE);
                    return;
                } else v.setVisibility(View.GONE);
                return;
            case R.id.ln_cooments:
                if (setting.productPageVisibility("comment")) {
                    v.setVisibility(View.VISIBLE);
                    return;
                } else v.setVisibility(View.GONE);
                return;
            case R.id.act_product_content:
                if (setting.productPageVisibility("full_description")) {
                    ln_WebView_full.setVisibility(View.VISIBLE);
                    return;
                } else ln_WebView_full.setVisibility(View.GONE);
                return;
            case R.id.act_product_short_content:
                if (setting.productPageVisibility("short_description")) {
                    WebView_short_content.setVisibility(View.VISIBLE);
                    return;
                } else WebView_short_content.setVisibility(View.GONE);
                return;
            case R.id.ln_sku:
                if (setting.productPageVisibility("sku")) {
                    ln_sku.setVisibility(View.VISIBLE);
                    return;
                } else ln_sku.setVisibility(View.GONE);
                return;
            case R.id.ln_off:
                String discountEnable = this.setting.GetValue("discount_label_list", "1");
                if (discountEnable.equals("1")) {
                    cv_discount.setVisibility(View.VISIBLE);
                    return;
                } else cv_discount.setVisibility(View.GONE);
                return;
            case R.id.ln_title:
                // The title row stays visible while at least one of title, comment, btn_barcode,
                // fav, btn_share or attribute is enabled.
                boolean isv = setting.productPageVisibility("title") || setting.productPageVisibility("comment") || setting.productPageVisibility("btn_barcode") || setting.productPageVisibility("fav") || setting.productPageVisibility("btn_share") || setting.productPageVisibility("attribute");
                if (isv) {
                    ln_title.setVisibility(View.VISIBLE);
                    return;
                } else ln_title.setVisibility(View.GONE);
                return;
            case R.id.act_pview_ln_price_middle:
                // The middle price row follows the price setting.
                if (!setting.productPageVisibility("price")) ln_price_middle.setVisibility(View.GONE);
                else ln_price_middle.setVisibility(View.VISIBLE);
                return;
            case R.id.ln_store_name:
                if (setting.productPageVisibility("author")) {
                    ln_store_name.setVisibility(View.VISIBLE);
                    return;
                } else ln_store_name.setVisibility(View.GONE);
                return;
            case R.id.ln_rating:
                if (setting.productPageVisibility("score"))
                    v.setVisibility(View.VISIBLE);
                else v.setVisibility(View.GONE);
                return;
        }
    }

    ///////////Special Function/////////
    private void headerGallery() {
        // Fills the image pager with one fragment per gallery URL; each fragment gets the full
        // list and its own index.
        images = Objproduct.getGalleryProduct(this);
        Adp_GalleryPager adapter = new Adp_GalleryPager(getSupportFragmentManager());
        // A missing index image hides the pager area even when gallery images exist.
        if (Objproduct.IndexImg == null || Objproduct.IndexImg.equals("")) {
            rl_pager.setVisibility(View.GONE);
        }
        for (int i = 0; i < images.size(); i++)
            adapter.addFragment(FragmentCreator.newInstance(Objproduct.getTitle(),
                    images.get(i),
                    0,
                    "",
                    images,
                    R.layout.fragment_main, i));
        pager.setAdapter(adapter);
        ViewPagerIndicator.setViewPager(pager);
        // Auto-advance starts only with two or more images. With fewer, the indicator is hidden
        // but keeps its space.
        if (images.size() < 2)
            ViewPagerIndicator.setVisibility(View.INVISIBLE);
        else pageSwitcher(5);

        // An empty gallery also hides the pager itself.
        if (images.size() == 0)
            pager.setVisibility(View.GONE);
    }

    /**
     * Opens a URL in a Custom Tab with a white toolbar and a back-arrow close icon. The fallback
     * callback opens it with a plain ACTION_VIEW intent.
     */
    private void BuildBrowser(String targetUrl) {
        // Create or retrieve a CustomTabsIntent
        Uri uri = Uri.parse(targetUrl);
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        int colorInt = Color.parseColor("#ffffff");
        builder.setToolbarColor(colorInt);
        prepareActionButton(builder, uri.toString());

        builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_back));

        CustomTabActivityHelper.openCustomTab(this, builder.build(), uri, new CustomTabActivityHelper.CustomTabFallback() {
            @Override
            public void openUri(Activity activity, Uri uri) {
                // Fallback open uri with a normal intent using the Uri
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Its effect on the builder is to show the page title in the toolbar.
     */
    private void prepareActionButton(CustomTabsIntent.Builder builder, String message) {
        Intent actionIntent = new Intent(Intent.ACTION_SEND);
        actionIntent.setType("text/plain");
        actionIntent.putExtra(Intent.EXTRA_TEXT, message);
        PendingIntent.getActivity(this, 0,
                actionIntent, 0);
        BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_arrow_back);

        builder.setShowTitle(true);
    }

    /**
     * Loads the short and full descriptions as HTML wrapped with the page direction, the app font
     * and size 15, then builds the gallery.
     */
    private void showPost() {
        String product_content = Objproduct.getDescription();
        String short_content = Objproduct.getShort_Description();
        if (!short_content.equals("")) {
            String summary = HTMLBuilder.SetFontHtml(dir.GetLayoutDirection(), Pref.GetNameFontApp(getBaseContext()), short_content, "15");
            // Empty base URL and UTF-8 encoding for the wrapped HTML.
            WebView_short_content.loadDataWithBaseURL("", summary,
                    "text/html", "utf-8", "");
        } else {
            cv_short_des.setVisibility(View.GONE);
        }
        // Unlike the short description, this text is trimmed before the check. Whitespace alone
        // therefore counts as empty, and the WebView and its more row are hidden.
        if (!product_content.trim().equals("")) {
            String summary = HTMLBuilder.SetFontHtml(dir.GetLayoutDirection(), Pref.GetNameFontApp(getBaseContext()), product_content, "15");
            WebView.loadDataWithBaseURL("", summary,
                    "text/html", "utf-8", "");
        } else {
            ln_more.setVisibility(View.GONE);
            WebView.setVisibility(View.GONE);
        }
        headerGallery();
    }

    /**
     * Shows the number of entries in the basket's item list on the cart badge. An empty list hides
     * the badge but keeps its space.
     */
    private void RefCountBuy() {
        BasketManager bm = new BasketManager(ActViewProduct.this);
        List<ObjOrderItem> items = bm.getOrder().items;


        if (items.size() == 0) {
            txt_countbuy.setVisibility(View.INVISIBLE);
            return;
        }
        txt_countbuy.setVisibility(View.VISIBLE);
        // For example, 3 entries show "3".
        txt_countbuy.setText(String.format("%d", items.size()));
    }

    private int GetHeightPager() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // For example, a display 1920 pixels tall gives 960.
        return (displaymetrics.heightPixels / 2);
    }

    /**
     * True when any favourite has the same product id. The loop checks every entry and does not
     * stop at the first match.
     */
    private Boolean GetFavProduct(ObjProduct product) {
        boolean is = false;
        for (ObjProduct op : lstfav) {
            if (op.getProductId() == product.getProductId()) {
                is = true;
            }
        }
        return is;
    }

    /**
     * Tab index as the callers use it: 0 from the description row, 1 from the properties row.
     */
    private void Aleart_Show_Attibute(int tab) {
        Dialog_description_product mdf = new Dialog_description_product(Objproduct, tab);
        mdf.show(getSupportFragmentManager(), mdf.getTag());
    }

    /**
     * Refreshes the badge when "basket-was-changed" is broadcast; it is registered in onCreate.
     */
    private final BroadcastReceiver brcBasketChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RefCountBuy();
        }
    };

    /**
     * Timer task for gallery auto-advance. It runs on the Timer's thread and posts each page
     * change to the UI thread.
     */
    class RemindTask extends TimerTask {
        @Override
        public void run() {
            // Shows the current page and then advances it, resetting to 0 only once page exceeds
            // the image count. With 3 images and no swipes, the ticks ask for items 0, 1, 2 and 3;
            // then one tick only resets, and the next asks for item 0. onPageSelected also
            // rewrites page whenever the shown item changes.
            runOnUiThread(new Runnable() {
                public void run() {
                    // As the TimerTask run on a seprate thread from UI thread we have
                    // to call runOnUiThread to do work on UI thread.
                    if (page > images.size())
                        page = 0;
                    else
                        pager.setCurrentItem(page++);
                }
            });
        }
    }

    /**
     * Expands or collapses the full description WebView. Each frame replaces the layout params
     * with the final size, wrap content going down and 450 pixels going up, so the height jumps on
     * the first frame whatever interpolatedTime is.
     */
    class ExpandAnimation extends Animation {
        final View view;
        final boolean down;

        ExpandAnimation(View view, boolean down) {
            this.view = view;
            this.down = down;
        }

        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (down)
                WebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            else
                WebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 450));
            WebView.requestLayout();
        }

        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        /**
         * Tells the framework that the animation changes the view's bounds.
         */
        public boolean willChangeBounds() {
            return true;
        }
    }
    ///////////Special Sub class/////////

    private void pageSwitcher(int seconds) {

        // Cancelling the old timer keeps only one RemindTask schedule alive.
        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer(); // At this line a new Thread will be created

        // The first run is immediate, then it repeats every seconds times 1000 ms; for example, 5
        // gives 5000.
        timer.schedule(new RemindTask(), 0, seconds * 1000); // period in milliseconds
    }

    @Override
    protected void onDestroy() {
        // Stops the gallery timer first, so no more page changes are posted to views being
        // destroyed.
        if (timer != null) timer.cancel();
        // Exceptions are swallowed so that super.onDestroy always runs. Each WebView is destroyed
        // and its field cleared.
        try {
            unregisterReceiver(brcBasketChanged);
            if (WebView != null) {
                WebView.destroy();
                WebView = null;
            }
        } catch (Exception ex) {
        }

        try {
            if (WebView_short_content != null) {
                WebView_short_content.destroy();
                WebView_short_content = null;
            }
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    /**
     * Used by both description WebViews.
     */
    private class MyWebViewClient extends WebViewClient {

        /**
         * Returning true keeps the WebView from navigating; the URL opens in a Custom Tab instead.
         */
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            BuildBrowser(url);
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Reads and resizes the full description WebView, whichever of the two WebViews
            // finished loading. Content taller than 450 is clipped to 450 and the more row
            // appears: 800 is clipped, while 300 wraps and the row is hidden.
            if (WebView.getContentHeight() > 450) {
                WebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 450));
                ln_more.setVisibility(View.VISIBLE);
            } else {
                WebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                ln_more.setVisibility(View.GONE);
            }

        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Delegates sharing of the link and title to FileSharing.
     */
    private void shareImage(String postTitle, String link) {
        FileSharing imageSharing = new FileSharing(this);
        imageSharing.shareLinkWithPath(link, postTitle);

    }

    /**
     * Reloads the product's comments: it clears the list, shows shimmer placeholders and requests
     * up to 100 comments.
     */
    private void fillComments() {
        Lst_commentProduct.removeAll(Lst_commentProduct);
        RcCommentProducts.showShimmerAdapter();
        // Read after the clear, so the offset is always 0 and the request starts from the first
        // comment.
        int offset = Lst_commentProduct.size();
        int count = 100;
        FetchData ft = new FetchData(context);
        ft.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
                RcCommentProducts.hideShimmerAdapter();
                try {
                    // Comments are parsed for this product id and appended. The count label then
                    // reads, for example, "4" followed by the comment string.
                    List<ObjComment> comments = Parse.getCommentPost(output, Objproduct.getProductId());
                    Lst_commentProduct.addAll(comments);

                    Adp_CommentProduct.notifyDataSetChanged();
                    txt_comment_count.setText(String.format("%s %s", Lst_commentProduct.size(), getResources().getString(R.string.comment)));

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Runs even when parsing failed, so the section is hidden whenever the list stays
                // empty.
                if (Lst_commentProduct.size() == 0) {
                    ln_comments.setVisibility(View.GONE);
                } else ln_comments.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Exception ex) {
                // On a network error only the shimmer is removed; the section keeps its current
                // visibility.
                RcCommentProducts.hideShimmerAdapter();
            }
        });
        ft.excute(LinkMaker.getCommentLINK(getBaseContext(), count, offset, Objproduct.getProductId()));
    }
}
