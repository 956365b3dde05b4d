/*
 * Shows the user's saved favourite products in a grid. onCreate applies direction and status bar
 * and action bar colours, finds the views and installs listeners. Each onResume rebuilds the list
 * from the favourites JSON in preferences, so changes made while another screen was in front
 * appear on return. The saved entries feed a ProductFilter, a FetchProduct request loads the
 * products, and its callback replaces lstProducts and sets a new adapter. The click listener reads
 * lstProducts by position, so that field must stay the list the adapter shows.
 */
package com.mivanix.FeaturesZone.Product.Views;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.Adaptors.Adp_Product;
import com.mivanix.FeaturesZone.Product.Helper.FetchProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.Helper.RecyclerItemLestiner.RecyclerItemClickListener_Product;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ActFavoriteProducts extends AppCompatActivity {

    private LinearLayout ln_back;
    private RecyclerView lstview;
    private TextView txt_err;

    private Context context;
    private Pref pref;
    private App_Setting setting;
    /**
     * First holds the entries parsed from preferences, then is replaced by the fetched products;
     * item clicks index into it by adapter position.
     */
    private List<ObjProduct> lstProducts;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

            MyDirection dir=new MyDirection(getBaseContext());
            // The context returned by dir.Init() is used below for preferences, fonts and the
            // adapter in place of the activity itself.
            context= dir.Init();
            pref=new Pref(context);
            // Settings are parsed from a JSON string stored in preferences, with an empty string
            // passed as the default.
            setting=new App_Setting(pref.GetValue("pref_jsonsetting",""));
        //status bar color
            Window window = this.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_STATUSBAR_BG","f53600")));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Dark status bar icons are requested only from API 23 up, where the
                    // light-status-bar flag exists, and only when the stored bar colour counts as
                    // light.
                    if(App_Setting.ColorStatusbarIsLight(context)){
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
            }
            setContentView(R.layout.act_pfav);
            // Set on the decor view so the whole window, action bar included, follows the language
            // direction.
            getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());

            // FindView must run first: Lestiner uses lstview and ln_back, and onResume, which
            // comes after onCreate, uses lstview and txt_err.
            FindView();
            Lestiner();



    }

    @Override
    protected void onResume() {
        // Runs on every resume, not just once, so the favourites are reloaded each time the screen
        // comes back.
        PrePare();
        super.onResume();
    }

    private void PrePare(){
        // Starts empty so a parse failure below leaves an empty list and falls through to the
        // empty-state message.
        lstProducts=new ArrayList<>();

            try {
                String pref_jsonfav = pref.GetValue("pref_jsonfav","");

                lstProducts=ObjProduct.GetProducts(pref_jsonfav);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        // Empty case: show the message, hide the grid and make no network request.
        if (lstProducts.size()==0){
            txt_err.setVisibility(View.VISIBLE);
            lstview.setVisibility(View.GONE);
        }else {
            lstview.setVisibility(View.VISIBLE);
            txt_err.setVisibility(View.GONE);
            ProductFilter productFilter = new ProductFilter();
            productFilter.set_pids_withProducts(lstProducts);
            FetchProduct fetchProduct = new FetchProduct(this);
            fetchProduct.setProductFilter(productFilter);
            fetchProduct.setCallback(new FetchProduct.FetchProductCallback() {
                @Override
                public void onComplete(List<ObjProduct> lstProducts) {
                    // The fetched list is what the adapter shows, so the field is replaced for
                    // clicks to index the same items.
                    ActFavoriteProducts.this.lstProducts = lstProducts;
                    fillAdaptor();
                }

                @Override
                public void onError(Exception e) {
                    // On failure only a toast appears; the grid keeps the adapter it had, which on
                    // a first visit is none.
                    ToastAlert.makeText(ActFavoriteProducts.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            });
            fetchProduct.fetch(0);

        }


    }


    private void fillAdaptor(){

        // A new adapter with the TYPE1 cell and the direction-aware context is built on each
        // successful fetch.
        Adp_Product adp_List = new Adp_Product(context, Adp_Product.CELL_TYPE.TYPE1, lstProducts);
        lstview.setAdapter(adp_List);

    }

    private void FindView() {
        Typeface FontApp = Pref.GetFontApp(getBaseContext());
        Typeface FontAwe = Pref.GetFontAwesome(this);

        lstview= findViewById(R.id.act_pfav_lstview);

        // This value is passed as the four spacing arguments of the decoration, not as the column
        // count, which comes from GetWidthPager.
        int spancount = 4;
        lstview.addItemDecoration(new SpacesItemDecoration(spancount, spancount, spancount, spancount));
        RecyclerView.LayoutManager manager = new GridLayoutManager(this, GetWidthPager());

        lstview.setLayoutManager(manager);

        TextView txt_actionBar= findViewById(R.id.bar_txt_back);
        TextView txt_fav   = findViewById(R.id.bar_txt_fav);
        txt_err   = findViewById(R.id.act_pfav_txtalarm);

        txt_actionBar.setTypeface(FontApp);
        txt_fav.setTypeface(FontApp);
        txt_err.setTypeface(FontApp);


        ln_back = findViewById(R.id.bar_rl_back);
        TextView bar_img_back = findViewById(R.id.bar_img_back);
        bar_img_back.setTypeface(FontAwe);
        TextView bar_img_fav    = findViewById(R.id.bar_img_fav);
        bar_img_fav.setTypeface(FontAwe);

        // Colours are stored as hex digits without the hash; the same action-bar text colour is
        // read for the label and icon views.
        txt_actionBar.setTextColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT","ffffff")));
        bar_img_back.setTextColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT","ffffff")));
        txt_fav.setTextColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT","ffffff")));
        bar_img_fav.setTextColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT","ffffff")));
        RelativeLayout bar= findViewById(R.id.bar);
        bar.setBackgroundColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG","f5363e")));

    }


    private void Lestiner() {
        // The item click listener is installed only when DEFAULT_PRODUCT_CELL is 1, which is also
        // the default; with any other value tapping an item does nothing here.
        if (setting.GetValue("DEFAULT_PRODUCT_CELL", 1) == 1) {
            lstview.addOnItemTouchListener(new RecyclerItemClickListener_Product(this, new RecyclerItemClickListener_Product.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Reads the field at click time, so it sees the fetched list set in
                    // onComplete.
                    ObjProduct product = lstProducts.get(position);
                    ActionManager manager = new ActionManager(ActFavoriteProducts.this);
                    manager.goProductPageWithPID(product.getProductId());
                }

                @Override
                public void onItemClick(View view, int position, List<ObjProduct> lstP) {

                }
            }));
        }


        ln_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActFavoriteProducts.this.finish();
            }
        });

    }

    /**
     * Picks the grid column count from the screen size class: 3 for LARGE and 2 for NORMAL, SMALL,
     * XLARGE and any other value. For example, a phone whose masked size is
     * SCREENLAYOUT_SIZE_NORMAL gets a 2-column grid.
     */
    private int GetWidthPager(){
        // The mask keeps only the size bits of screenLayout and drops the other flags packed into
        // it.
        int screenSize = getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK;

            switch(screenSize) {
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                        return  3;
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                        return  2;
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                        return  2;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    return  2;

                default:
                    return  2;
            }
    }
}
