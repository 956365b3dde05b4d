/*
 * Lets the user choose product filter values and returns them to the caller. onCreate reads an
 * optional slug and taxonomy and the earlier selection from the intent, then downloads the
 * features available for that slug and taxonomy. One list shows features and the other shows the
 * options of the chosen feature. Each ObjFilter's lst_select_item holds its ticked options and is
 * shared by both adapters and this activity. The filter button gathers features with at least one
 * ticked option, serialises them with the switch state into a "data" extra and finishes with
 * result code 1.
 */
package com.mivanix.FeaturesZone.Product.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Product.Adaptors.Adp_Feature;
import com.mivanix.FeaturesZone.Product.Adaptors.Adp_Option;
import com.mivanix.FeaturesZone.Product.Objects.ObjFilter;
import com.mivanix.FeaturesZone.Product.Objects.Obj_Option;
import com.mivanix.aftab8.R;
import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Switch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This Class is for,user search selector
 */

public class ActProductFilter extends AppCompatActivity implements Serializable {
    public static final String Taxonomy_Product_Category = "product_cat";
    public static String Taxonomy_Product_Tax = "product_tax";
    public static final String Ext_Slug = "ext_slug";

    public static final String Ext_Taxonomy = "ext_taxonomy";
    public static final String Ext_Selected = "ext_selected";
    /**
     * Defaults used when the intent carries no slug or taxonomy extra.
     */
    private String Str_Slug = "";
    private String Str_taxonomy = Taxonomy_Product_Category;
    /**
     * Replaced by the parsed server response in Prepare; the adapters and the click handlers read
     * it from then on.
     */
    private List<ObjFilter> lst_filter = new ArrayList<>();
    private LinearLayout btn_back;
    private TextView img_back, txt_back, txt_title, img_title, txt_del;
    private RecyclerView Recy_Feature;
    private Adp_Feature Adp_feature;
    private Adp_Option Adp_option;
    private RecyclerView Recy_Item;
    private RelativeLayout Rlbar,bar;
    private ProgressView pview;
    private Button btn_filter;
    private Switch Switch;

    private Context mycontext;
    private Pref pref;
    /**
     * The selection from an earlier visit, parsed from Ext_Selected; only each entry's slug and
     * options are read, to pre-tick matching features.
     */
    private List<ObjFilter> lst_selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection dir = new MyDirection(getBaseContext());
        mycontext=dir.Init();
        // The preferences here come from the base context, while the context from Init is kept for
        // toasts and the light status bar check.
        pref = new Pref(getBaseContext());
        Window w = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (App_Setting.ColorStatusbarIsLight(mycontext)) {
                    w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
        setContentView(R.layout.act_modulfilter);
        getWindow().getDecorView().setLayoutDirection(new MyDirection(getBaseContext()).GetLayoutDirection());
        if (getIntent().hasExtra(Ext_Slug))
            Str_Slug = getIntent().getExtras().getString(Ext_Slug);
        if (getIntent().hasExtra(Ext_Taxonomy))
            Str_taxonomy = getIntent().getExtras().getString(Ext_Taxonomy);

        // Ext_Selected is read without a presence check, so the intent must carry an extras
        // bundle, and findview reads the same key again for the switch.
        lst_selected = ObjFilter.getFilter(getIntent().getExtras().getString(Ext_Selected));
        findview();
        // Prepare runs after findview because its callback uses pview, Rlbar, txt_del and both
        // recycler views.
        Prepare();
        Lestiner();
    }

    private void Prepare() {
        FetchData fc = new FetchData(ActProductFilter.this);
        fc.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
                // The spinner started in findview is stopped in both callbacks.
                pview.stop();
                try {
                    lst_filter = ObjFilter.getFilter(output);
                    // The empty-state bar is shown only when the server returned no features.
                    if (lst_filter.size()>0){
                        Rlbar.setVisibility(View.GONE);
                    }else Rlbar.setVisibility(View.VISIBLE);
                    // init runs before GoSelected, which then replaces lst_select_item on the same
                    // ObjFilter objects the adapters hold; no notify call follows.
                    init();
                    GoSelected();
                } catch (Exception ex) {
                    ToastAlert.makeText(mycontext, getResources().getString(R.string.issue_happened) + "\n" + getResources().getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception ex) {
                pview.stop();
                ToastAlert.makeText(mycontext, getResources().getString(R.string.issue_happened) + "\n" + getResources().getString(R.string.plugin_is_not_installed), Toast.LENGTH_SHORT).show();
            }
        });
        fc.excute(LinkMaker.Getfeature(ActProductFilter.this, Str_Slug, Str_taxonomy));
    }

    /**
     * Matches earlier choices to loaded features by slug. For example, a saved "color" entry
     * replaces the selection of the loaded "color" feature with its parsed options. Saved slugs
     * without a match are dropped. An exception stops the matching silently, and features already
     * matched keep their new selection.
     */
    private void GoSelected() {

        try {
            for (ObjFilter objFilter : lst_selected
            ) {
                for (ObjFilter itemFilter : lst_filter
                ) {
                    if (objFilter.getSlug().equals(itemFilter.getSlug()))
                        itemFilter.lst_select_item = Obj_Option.GET_Option(objFilter.getOptions());
                }
            }

        } catch (Exception ex) {

        }
    }


    private void init() {
        // txt_del's tag records the index of the feature whose options are shown; it starts at 0
        // to match the first feature bound below.
        txt_del.setTag(0);
        Adp_feature = new Adp_Feature(ActProductFilter.this, R.layout.cell_feature, lst_filter, new Adp_Feature.OnClick() {
            @Override
            public void OnRef(int position) {
                // Tapping a feature marks its slug in the feature adapter, stores its index in the
                // tag and builds a fresh option adapter for it. Ondo refreshes the feature list
                // whenever an option changes.
                Adp_feature.select_slug = lst_filter.get(position).getSlug();
                Adp_feature.notifyDataSetChanged();
                txt_del.setTag(position);
                Adp_option = new Adp_Option(ActProductFilter.this, R.layout.cell_option, Obj_Option.GET_Option(lst_filter.get(position).getOptions()), lst_filter.get(position), new Adp_Option.Ondo() {
                    @Override
                    public void Ondo() {
                        Adp_feature.notifyDataSetChanged();
                    }
                });
                Recy_Item.setAdapter(Adp_option);
                Adp_option.notifyDataSetChanged();
            }
        });
        Recy_Feature.setAdapter(Adp_feature);
        // With no features, the option list gets no adapter; the clear handler guards the same
        // case.
        if (lst_filter.size() == 0) return;
        Adp_option = new Adp_Option(ActProductFilter.this, R.layout.cell_option, Obj_Option.GET_Option(lst_filter.get(0).getOptions()), lst_filter.get(0), new Adp_Option.Ondo() {
            @Override
            public void Ondo() {
                Adp_feature.notifyDataSetChanged();
            }
        });
        Recy_Item.setAdapter(Adp_option);
    }


    private void Lestiner() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only features with at least one ticked option are sent back.
                List<ObjFilter> lst = new ArrayList<>();
                for (ObjFilter of : lst_filter
                ) {
                    if (of.lst_select_item.size() > 0) {
                        lst.add(of);
                    }
                }
                // Result code 1 and the serialised selection are put on this activity's own intent
                // under "data", then the screen closes.
                setResult(1, getIntent().putExtra("data", ObjFilter.getSelected_Filter(lst, Switch.isChecked()).toString()));
                onBackPressed();
            }
        });
        txt_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lst_filter.size() == 0) return; // no options loaded: nothing to clear
                // The tag holds the index set by init or by the last feature tap.
                int pos = (int) v.getTag();
                // Every feature's selection is cleared, not only the one on screen. The option
                // list is then rebuilt for the feature shown so its ticks disappear.
                for (int i = 0; i < lst_filter.size(); i++) {
                    // Removing a list's own contents from itself leaves it empty.
                    lst_filter.get(i).lst_select_item.removeAll(lst_filter.get(i).lst_select_item);
                }
                Adp_feature.notifyDataSetChanged();
                Adp_option = new Adp_Option(ActProductFilter.this, R.layout.cell_option, Obj_Option.GET_Option(lst_filter.get(pos).getOptions()), lst_filter.get(pos), new Adp_Option.Ondo() {
                    @Override
                    public void Ondo() {
                        Adp_feature.notifyDataSetChanged();
                    }
                });
                Recy_Item.setAdapter(Adp_option);
                Adp_option.notifyDataSetChanged();
            }
        });
    }


    private void findview() {

        Typeface fontApp = Pref.GetFontApp(ActProductFilter.this);
        Typeface fontAwesomeFont = Pref.GetFontAwesome(ActProductFilter.this);
        btn_back = findViewById(R.id.m_filter_bar_rl_back);
        txt_back = findViewById(R.id.m_filter_bar_txt_back);
        img_back = findViewById(R.id.m_filter_bar_img_back);
        txt_back.setTypeface(fontApp);
        img_back.setTypeface(fontAwesomeFont);

        txt_title = findViewById(R.id.m_filter_bar_txt_filter);
        img_title = findViewById(R.id.m_filter_bar_img_filter);
        txt_title.setTypeface(fontApp);
        img_title.setTypeface(fontAwesomeFont);

        bar=findViewById(R.id.m_filter_bar);

        Recy_Feature = findViewById(R.id.m_filter_recy_feature);
        LinearLayoutManager llm = new LinearLayoutManager(ActProductFilter.this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        Recy_Feature.setLayoutManager(llm);
        Recy_Item = findViewById(R.id.m_filter_recy_items);
        LinearLayoutManager llm2 = new LinearLayoutManager(ActProductFilter.this);
        llm2.setOrientation(LinearLayoutManager.VERTICAL);
        Recy_Item.setLayoutManager(llm2);
        pview = findViewById(R.id.m_filter_pview);
        // The spinner runs from here until one of the fetch callbacks stops it.
        pview.start();
        Rlbar=findViewById(R.id.m_filter_rlbar);


        btn_filter = findViewById(R.id.m_filter_btn_filter);
        btn_filter.setTypeface(fontApp);

        txt_del = findViewById(R.id.m_filter_recy_items_txtdel);
        txt_del.setTypeface(fontApp);
        TextView txt_switch = findViewById(R.id.m_filter_recy_items_txtSwitch);
        txt_switch.setTypeface(fontApp);
        Switch = findViewById(R.id.m_filter_recy_items_Switch);
        // The switch's starting state comes from getexist applied to the same earlier-selection
        // string.
        Switch.setChecked(ObjFilter.getexist(getIntent().getExtras().getString(Ext_Selected)));
        setsetting();
    }

    /**
     * Themes the title bar and its back and title texts from stored hex colours, falling back to
     * the given defaults.
     */
    private void setsetting() {
        bar.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        txt_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        img_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txt_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        img_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
