/*
 * Shows a drill-down browser over the blog post category tree, listing the children of one
 * category at a time. goForward asks PostCategoryHelper for the children of the chosen term id,
 * while goBack filters a cached list of all categories. Each move ends in PrePare, which rebuilds
 * a vertical list and its adapter from lst_Cats. A category with no children, or a tap on an
 * item's show-posts action, opens that category's post list. An "update_blog" broadcast re-runs
 * PrePare, and onDestroy releases the receiver.
 */
package com.mivanix.FeaturesZone.MainPage.Views.Frg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Wordpress.Adaptors.AdpPostCategory;
import com.mivanix.FeaturesZone.Wordpress.Helper.PostCategoryHelper;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPostCategory;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

public class Frg_Main_CategoryBlog extends Fragment {

    Activity act;
    /**
     * Path from the root at index 0 to the category whose children are listed. Leaf categories are
     * never pushed.
     */
    public  final List<ObjPostCategory> parentStack = new ArrayList<>();
    View view;
    /**
     * Null until the first goForward that finds children, which is how PrePare tells a first run
     * from a redraw.
     */
    private List<ObjPostCategory> lst_Cats;
    private AdpPostCategory.OnClickCallback onClickItem;
    private AdpPostCategory Adp_Cats;
    private RecyclerView LstView;
    private LinearLayout Rl_Back;
    private Pref pref;
    private Context context;
    /**
     * Cache read only through getCatsByParent, which goBack uses. It is loaded on first use and
     * reloaded while it is still empty.
     */
    private List<ObjPostCategory> lstAll = new ArrayList<>();
    private LinearLayout llProductsList;

    public Frg_Main_CategoryBlog() {
    }

    public Frg_Main_CategoryBlog(Activity act) {
        this.act = act;
    }

    public static Frg_Main_CategoryBlog newInstance(Activity act) {
        return new Frg_Main_CategoryBlog(act);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.act_pcat, container, false);
        if (act == null) act = getActivity(); // recreated by the system through the no-arg constructor
        this.context = new MyDirection(act).Init();
        pref = new Pref(context);
        // Paired with unregisterReceiver in onDestroy; a broadcast redraws the current level.
        act.registerReceiver(brc, new IntentFilter("update_blog"));
        FindView();
        // Listener must run before PrePare, because the adapter built there takes onClickItem.
        Listener();
        PrePare();
        return view;
    }

    /**
     * Returns the categories whose parent equals the given term id. A failure from the helper is
     * swallowed and leaves lstAll empty, so this call returns nothing and the next call retries.
     */
    private List<ObjPostCategory> getCatsByParent(int parent) {
        List<ObjPostCategory> lstRes = new ArrayList<>();

        if (lstAll.size() == 0) {
            if (lstAll.size() == 0) {
                try {
                    PostCategoryHelper pchelper = new PostCategoryHelper(context);
                    lstAll = pchelper.getAllCategory();
                } catch (Exception ignored) {
                }
            }
        }
        for (ObjPostCategory oCat : lstAll) {
            if (oCat.getParent() == parent)
                lstRes.add(oCat);
        }
        return lstRes;
    }

    private void PrePare() {
        if (lst_Cats == null) {

            // Start from the virtual root category (term id 0)
            ObjPostCategory parent = new ObjPostCategory(0,"",0,0,"");
            goForward(parent);
        } else {
            new App_Setting(act).getInt("AppListState", "CategoryState");
            // A single vertical column with no spacing on every redraw.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            LstView.addItemDecoration(new SpacesItemDecoration(0, 0, 0, 0));
            LstView.setLayoutManager(layoutManager);

            // A new adapter is built on every redraw, which keeps item positions in step with
            // lst_Cats.
            Adp_Cats = new AdpPostCategory(context, 3002, lst_Cats, onClickItem);

            LstView.setAdapter(Adp_Cats);
        }
    }

    private void Listener() {
        Rl_Back.setOnClickListener(view -> goBack());

        // Both callbacks read lst_Cats at click time. onClick descends as with any choice, while
        // onClickShowPost opens the posts of the tapped category even when it has children.
        onClickItem = new AdpPostCategory.OnClickCallback() {
            @Override
            public void onClick(int position) {
                goForward(lst_Cats.get(position));
            }

            @Override
            public void onClickShowPost(int position) {

                ActionManager am = new ActionManager(context);
                am.goPostsListWithCatID(lst_Cats.get(position).getTerm_id(), lst_Cats.get(position).getName());
            }
        };
    }

    private void FindView() {
        Typeface typeface = Pref.GetFontApp(context);
        Typeface typeface_font_awesome = Pref.GetFontAwesome(context);
        TextView tv_alarm = view.findViewById(R.id.cats_txtalarm);
        tv_alarm.setTypeface(typeface);
        TextView txt_back = view.findViewById(R.id.bar_txt_back);
        txt_back.setTypeface(typeface);

        TextView txt_cat = view.findViewById(R.id.bar_txt_cat);
        txt_cat.setTypeface(typeface);

        Rl_Back = view.findViewById(R.id.bar_rl_back);

        Rl_Back.setVisibility(View.GONE);
        LstView = view.findViewById(R.id.act_cat_lstview);
        LstView.setNestedScrollingEnabled(false);
        TextView ico_cat = view.findViewById(R.id.bar_img_cat);
        ico_cat.setTypeface(typeface_font_awesome);
        TextView ico_back = view.findViewById(R.id.bar_img_back);
        ico_back.setTypeface(typeface_font_awesome);

        txt_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));

        txt_cat.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_cat.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));

        RelativeLayout rl_Bar = view.findViewById(R.id.bar);
        rl_Bar.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));

        RelativeLayout rl_cat_item = view.findViewById(R.id.act_pcat);
        rl_cat_item.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));
        CardView cv_cat_list = view.findViewById(R.id.act_cat_cv_list);
        cv_cat_list.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));
        llProductsList = view.findViewById(R.id.act_pcat_ll_product_list);
    }

    /**
     * Delegates to goBack, so it does nothing at the top level.
     */
    public void onBackPressed() {
        goBack();
    }



    /**
     * Children come straight from PostCategoryHelper rather than from lstAll. If there are none,
     * the post list opens for this category's term id and name, and the stack and list stay
     * unchanged. Otherwise the category is pushed and its children are redrawn.
     */
    private void goForward(ObjPostCategory catSelected) {
        PostCategoryHelper mPostCategoryHelper = new PostCategoryHelper(context);
        List<ObjPostCategory> objsChildenByParent = mPostCategoryHelper.getCategoryByParent(catSelected.getTerm_id());
        if (objsChildenByParent.size() == 0) {
            // Leaf category: open its post list
            ActionManager am = new ActionManager(context);
            am.goPostsListWithCatID(catSelected.getTerm_id(), catSelected.getName());
            return;
        }
        parentStack.add(catSelected);
        lst_Cats = new ArrayList<>();
        lst_Cats.addAll(objsChildenByParent);
        PrePare();
    }

    private void goBack() {
        // Example: [root, A, B] pops B and relists A's children from lstAll; [root, A] relists the
        // top level.
        if (parentStack.size() < 2) return; // already at the top-level categories
        parentStack.remove(parentStack.size() - 1);
        lst_Cats.clear();
        lst_Cats.addAll(getCatsByParent(parentStack.get(parentStack.size() - 1).getTerm_id()));
        PrePare();
    }

    private final BroadcastReceiver brc = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Redraws from the current lst_Cats; lstAll is not reloaded while it is non-empty.
            PrePare();
        }
    };

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException if brc is not registered, for example
        // when onCreateView never ran. The catch lets super.onDestroy still run.
        try {
            act.unregisterReceiver(brc);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }
}
