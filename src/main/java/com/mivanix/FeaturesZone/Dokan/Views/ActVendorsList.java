/*
 * Lists vendors, optionally narrowed to one city, and opens a vendor's profile when a row is
 * tapped. PrePare shows a shimmer placeholder while all vendors are fetched into all_vendors.
 * setFilter then derives filtered_vendors through ObjVendor.FilterVendors and installs a fresh
 * adapter for it. The filter label opens a city picker only when the vendors span more than one
 * city, and a choice there runs setFilter again. Row clicks index filtered_vendors, which
 * setFilter always replaces together with the adapter.
 */
package com.mivanix.FeaturesZone.Dokan.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Dokan.Adaptors.Adp_listVendor;
import com.mivanix.FeaturesZone.Dokan.Objects.ObjVendor;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.Helper.RecyclerItemLestiner.RecyclerItemClickListener_Product;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

public class ActVendorsList extends AppCompatActivity {
    private Pref pref;
    private Context context;
    private TextView ico_back, txt_back;
    private LinearLayout Ln_back;
    private ShimmerRecyclerView recyclerView;
    private TextView txtFilter;
    /**
     * Holds the full result of the last successful fetch; it stays empty until then and keeps its
     * contents if a fetch fails.
     */
    private List<ObjVendor> all_vendors = new ArrayList<>();
    /**
     * Holds exactly what the current adapter shows; tap positions index into it.
     */
    private List<ObjVendor> filtered_vendors = new ArrayList<>();
    public ActVendorsList() {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Set Language
        MyDirection direction = new MyDirection(getBaseContext());
        context = direction.Init();
        //Set Pref And App_Setting
        pref = new Pref(getBaseContext());
        App_Setting appsetting = new App_Setting(pref.GetValue("pref_jsonsetting", ""));
        //Set Status Bar
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (App_Setting.ColorStatusbarIsLight(getBaseContext())) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
        setContentView(R.layout.act_listvendor);
        // Set Language Direction
        getWindow().getDecorView().setLayoutDirection(direction.GetLayoutDirection());
        // FindView runs first, because Listener and SetSetting use the views it assigns.
        FindView();
        Listener();
        SetSetting();
        // PrePare is called only from onCreate, so vendors load once per activity instance.
        PrePare();
    }

    private void SetSetting() {
        findViewById(R.id.bar).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        findViewById(R.id.act_vendor).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));
        ico_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txt_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
    }

    private void PrePare() {
        // Runs before the data arrives, with all_vendors empty. The adapter starts empty, and the
        // label already reflects the current city filter.
        setFilter();
        FetchData fd = new FetchData(ActVendorsList.this);
        fd.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String rst) {
                // The fetched list replaces all_vendors entirely, and then the filter is applied
                // again before the shimmer is hidden.
                all_vendors = ObjVendor.GetList(rst);
                setFilter();
                recyclerView.hideShimmerAdapter();
            }

            @Override
            public void onError(Exception e) {
                ToastAlert.makeText(context, getResources().getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
                recyclerView.hideShimmerAdapter();
            }
        });
        fd.excute(LinkMaker.getVendor(this));
        // The shimmer is shown after the request is started; both callbacks hide it.
        recyclerView.showShimmerAdapter();
    }

    private void Listener() {
        Ln_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only the position-based callback acts; the product-list variant has an empty body.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener_Product(context, new RecyclerItemClickListener_Product.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, List<ObjProduct> objPro) {

            }

            @Override
            public void onItemClick(View view, int position) {
                ActionManager manager = new ActionManager(context);
                // The position is looked up in filtered_vendors, which matches the adapter
                // installed by the latest setFilter.
                manager.goDokanVendorProfile(filtered_vendors.get(position));
            }
        }));
        txtFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city list is derived from all vendors, not the filtered ones. With one city
                // or none, no dialog opens and the filter is simply applied again.
                if (ObjVendor.GetCityList(all_vendors).size() > 1) {
                    DlgDokanCityFilter dlgDokanCityFilter = new DlgDokanCityFilter(ActVendorsList.this, ObjVendor.GetCityList(all_vendors), new DlgDokanCityFilter.onSelectFilter() {
                        @Override
                        public void setOnDone() {
                            setFilter();
                        }
                    });
                    dlgDokanCityFilter.show();
                } else {
                    setFilter();
                }
            }
        });
    }

    private void FindView() {
        Typeface tf = Pref.GetFontApp(getBaseContext());
        Typeface fa = Pref.GetFontAwesome(ActVendorsList.this);
        txt_back = findViewById(R.id.bar_txt_back);
        txt_back.setTypeface(tf);

        ico_back = findViewById(R.id.bar_img_back);
        ico_back.setTypeface(fa);

        ((TextView) findViewById(R.id.bar_txt_title)).setTypeface(tf);
        ((TextView) findViewById(R.id.bar_img_title)).setTypeface(fa);

        txtFilter = findViewById(R.id.act_vendorlist_txt);
        txtFilter.setTypeface(tf);

        Ln_back = findViewById(R.id.bar_rl_back);
        recyclerView = findViewById(R.id.recyclerview_vendor);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacesItemDecoration(4, 4, 4, 4));
        // Uses the language-aware context from onCreate, the same one passed to the adapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void setFilter() {
        // Each call builds a new adapter rather than notifying the old one, so filtered_vendors
        // and the adapter always change together.
        filtered_vendors = ObjVendor.FilterVendors(ActVendorsList.this, all_vendors);
        Adp_listVendor adp_listVendor = new Adp_listVendor(context, R.layout.cell_adp_list_vendor, filtered_vendors);
        recyclerView.setAdapter(adp_listVendor);

        String cityTitle = ObjVendor.getCurrentCityFilter(ActVendorsList.this);

        // The label is only ever made visible here, never hidden again, so its starting visibility
        // comes from the layout.
        if (ObjVendor.GetCityList(all_vendors).size() > 1) {
            txtFilter.setVisibility(View.VISIBLE);
        }
        // An empty title means no city is selected, so the "all" text is shown. Otherwise, for a
        // city "X", the label reads the select_city string, a space, then "X".
        if (cityTitle.equals(""))
            txtFilter.setText(getResources().getString(R.string.select_city_all));
        else
            txtFilter.setText(getResources().getString(R.string.select_city) + " " + cityTitle);

    }

}
