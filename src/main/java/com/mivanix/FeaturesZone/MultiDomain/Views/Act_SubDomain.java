/*
 * Shows the list of sub-domains the user can switch to, with category and state filters, a text
 * search and a sort-by-date toggle. onCreate loads the list from one of two sources and hands the
 * same list object to Adp_SubDomain, which filters that list in place. The three filter strings
 * live here and are always passed together to adp.Filter. Sorting reorders both the shown list and
 * the adapter's full copy. Tapping a row's main area saves the chosen sub-domain in Pref and
 * restarts the app; other row taps go to MenuActionManager.
 */
package com.mivanix.FeaturesZone.MultiDomain.Views;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.shapeofview.shapes.CircleView;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.MultiDomain.Objects.Obj_SubDomain;
import com.mivanix.FeaturesZone.PageBuilder.Menu.MenuActionManager;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenuItem;
import com.mivanix.FeaturesZone.UserAccount.Views.Dlg_Fragment_RadioButton;
import com.mivanix.aftab8.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Act_SubDomain extends AppCompatActivity {

    /**
     * Matches the action code the adapter puts on a row's main area, so only that tap switches
     * domain.
     */
    private final int Action_Open_Subdomain=4;
    /**
     * The adapter keeps this same object and clears and refills it when filtering, so a position
     * reported by a row click indexes the filtered, sorted view and lst.get(P) returns the tapped
     * row.
     */
    private List<Obj_SubDomain> lst;
    Adp_SubDomain adp;
    private RecyclerView recyclerView;
    private EditText edt_search;
    private Pref pref;
    private List<String> lst_category;
    private List<String> lst_state;
    private CircleView cv_category;
    private CircleView cv_state;
    private CircleView cv_sort;
    private Boolean EnableMainDomain = false;//اين متغير زماني كه مي خواهېم سابدمين اصلي هم نمايش داده شود به كار مي رود

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new MyDirection(getBaseContext()).Init();
        pref=new Pref(getBaseContext());
        //---------------------------------------------------change color of status bar
        Window window = getWindow();
        // Setting the status bar colour needs API 21 and dark status bar icons need API 23. The
        // colour is "#" plus the stored hex value, or the default; Color.parseColor throws
        // IllegalArgumentException if the stored value is not a valid colour.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#"+ pref.GetValue("COLOR_GENERAL_STATUSBAR_BG","f53600")));
            if (Build.VERSION.SDK_INT >= 23) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        // The layout must be set before findview looks up views, and findview must run before
        // Lestiner, which attaches listeners to those views.
        setContentView(R.layout.act_sub_domain);
        findview();
        Lestiner();

        Obj_SubDomain obj_subDomain = new Obj_SubDomain(getBaseContext());
        App_Setting appSetting=new App_Setting(pref.GetValue("pref_jsonsetting_multidomain",""));
        // The flag read from the stored multi-domain settings picks the list source: true parses
        // the sub-domain array from those same settings, false asks Obj_SubDomain for its own
        // list.
        EnableMainDomain = Obj_SubDomain.IsDomainOriginal(appSetting.getMainJson());
        if (EnableMainDomain)//اگر سابدامين اصلي هم در لود سابدامين هاي سايت مؤثربود
            lst = Obj_SubDomain.GET_Convert(appSetting.Get_SubDomain().toString());
        else
        lst = obj_subDomain.GET_ListDomain();
        // Built from the full loaded list before any filtering, so both choice dialogs offer every
        // category and state.
        lst_category = Obj_SubDomain.ListCategory(lst,getBaseContext());
        lst_state=Obj_SubDomain.ListState(lst,getBaseContext());
        // Row taps arrive as menu items with an action code: code 4 selects the sub-domain at that
        // position, and any other code is run by MenuActionManager.
        adp = new Adp_SubDomain(this, lst, new Adp_SubDomain.OnClickItems() {
            @Override
            public void click(ObjSlideMenuItem item, int P) {
                if (item.GetAction()==Action_Open_Subdomain){
                    Act_SubDomain.this.selectDomain(lst.get(P));
                }else
                    new MenuActionManager(getBaseContext()).action(item);
            }
        });
        recyclerView.setAdapter(adp);

    }

    /**
     * Each filter button keeps its current choice in its view tag, starting at the localized "all"
     * text. The tag is handed to the dialog when the button is opened. Every keystroke stores the
     * new query and reapplies all three filters at once.
     */
    private void Lestiner() {
        cv_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Act_SubDomain.this.ShowCategory((String) v.getTag());
            }
        });
        cv_category.setTag(getResources().getString(R.string.all));

        cv_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Act_SubDomain.this.ShowState((String) v.getTag());
            }
        });
        cv_state.setTag(getResources().getString(R.string.all));

        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                chartext=String.valueOf(s);
                adp.Filter(charstate,charcats,chartext);
            }

            @Override
            public void afterTextChanged(Editable s) {  }
        });

        cv_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag starts as false, so the first tap takes the else branch and sorts by
                // getCreateAt with larger values first. It then stores true, so the next tap sorts
                // with smaller values first, and so on alternately.
                Boolean tag=(Boolean)view.getTag();
                Comparator<Obj_SubDomain> byDate;
                if (tag){
                    Collections.sort(lst, byDate = new Comparator<Obj_SubDomain>() {
                        @Override
                        public int compare(Obj_SubDomain o1, Obj_SubDomain o2) {
                            return o1.getCreateAt().compareTo(o2.getCreateAt());
                        }
                    });
                    tag=false;
                }else{
                    Collections.sort(lst, byDate = new Comparator<Obj_SubDomain>() {
                        @Override
                        public int compare(Obj_SubDomain o1, Obj_SubDomain o2) {
                            return o2.getCreateAt().compareTo(o1.getCreateAt());
                        }
                    });
                    tag=true;
                }
                Collections.sort(adp.LstFilter, byDate); // the search and filters rebuild the list from this copy
                view.setTag(tag);
                // The whole order changed, so a full redraw is needed instead of per-item updates.
                adp.notifyDataSetChanged();
            }
        });
        cv_sort.setTag(false);

    }

    /**
     * Active state, category and search filters; an empty string turns that filter off. Passing
     * all three on every change keeps one filter from dropping the others.
     */
    private String charstate="",charcats="",chartext="";
    /**
     * Picking the "all" entry (compared after trimming) turns the category filter off but keeps
     * "all" as the tag. Any other pick becomes both the tag and the filter. Cancel leaves
     * everything as it was.
     */
    private void ShowCategory(String oldcharge) {

        new Dlg_Fragment_RadioButton(this, getResources().getString(R.string.category), getBaseContext().getResources().getString(R.string.select),
                getBaseContext().getResources().getString(com.pushpole.sdk.R.string.cancel), lst_category, new Dlg_Fragment_RadioButton.ondo() {
            @Override
            public void Click_Ok(String cat) {

                if (cat.trim().equals(getResources().getString(R.string.all))) {
                    cv_category.setTag(getResources().getString(R.string.all));
                    charcats="";
                } else {
                    cv_category.setTag(cat);
                    charcats=cat;
                }
                adp.Filter(charstate,charcats,chartext);

            }

            @Override
            public void Click_Cancle() {

            }
        }, oldcharge).show(getFragmentManager(), null);
    }

    /**
     * Same flow as ShowCategory, applied to the state filter and the state button's tag.
     */
    private void ShowState(String oldcharge) {

        new Dlg_Fragment_RadioButton(this, getResources().getString(R.string.state),
                getBaseContext().getResources().getString(R.string.select),
                getBaseContext().getResources().getString(com.pushpole.sdk.R.string.cancel), lst_state,
                new Dlg_Fragment_RadioButton.ondo() {
                    @Override
                    public void Click_Ok(String state) {

                        if (state.trim().equals(getResources().getString(R.string.all))) {
                            cv_state.setTag(getResources().getString(R.string.all));
                            charstate="";
                        } else {
                            cv_state.setTag(state);
                            charstate=state;
                        }
                        adp.Filter(charstate,charcats,chartext);

                    }

                    @Override
                    public void Click_Cancle() {

                    }
                }, oldcharge).show(getFragmentManager(), null);
    }

    /**
     * Switching to a different sub-domain than the stored one clears the saved login flag, login
     * info, username, password and cached settings JSON. Picking the current one again keeps the
     * login.
     */
    private void selectDomain(Obj_SubDomain obj_subdomain) {
        if (!pref.GetValue("subdomain_url","").equals(obj_subdomain.GetSubDomain())) {
            pref.SetValue("pref_islogin2",false);
            pref.SetValue("pref_infologin2","");
            pref.SetValue("pref_userlogin","");
            pref.SetValue("pref_passlogin","");
            pref.SetValue("pref_jsonsetting","");
        }

        // Written in both cases so the stored URL, id and name always describe the selected entry.
        pref.SetValue("subdomain_url",obj_subdomain.GetSubDomain());
        pref.SetValue("subdomain_store",obj_subdomain.GetUniqid());
        pref.SetValue("subdomain_store_name",obj_subdomain.getName());

        new ActionManager(this).restartApp();
        // Closes this screen after the restart has been requested.
        finish();
    }

    /**
     * Each round button's first child must be a TextView, because it is cast to one and given the
     * icon font.
     */
    private void findview(){
        Typeface FontApp= Pref.GetFontApp(getBaseContext());
        cv_category=findViewById(R.id.act_sub_domain_roundview_cate);
        cv_state=findViewById(R.id.act_sub_domain_roundview_state);
        cv_sort=findViewById(R.id.act_sub_domain_roundview_sort);
        Typeface Iconfont = Pref.GetFontAwesome(getBaseContext());
        ((TextView) cv_category.getChildAt(0)).setTypeface(Iconfont);
        ((TextView) cv_state.getChildAt(0)).setTypeface(Iconfont);
        ((TextView) cv_sort.getChildAt(0)).setTypeface(Iconfont);

        edt_search = findViewById(R.id.act_sub_domain_edt_search);
        edt_search.setTypeface(FontApp);


        TextView Title = findViewById(R.id.bar_txt);
        Title.setTypeface(FontApp);

        recyclerView = findViewById(R.id.recyclerview_act_sdomain);
        recyclerView.setHasFixedSize(true);
        // Adds 2 of spacing on each side of every row.
        recyclerView.addItemDecoration(new SpacesItemDecoration(2, 2, 2, 2));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

}
