/*
 * Lets the user drill down a category tree stored as JSON in preferences. parentStack records the
 * path of opened categories: goForward pushes a category that has children, or opens a product
 * list for one that has none, and goBack pops a level or closes the screen at the top level.
 * PrePare redraws: on the first call it starts from the root id in the intent, and later calls lay
 * out lst_Cats in the configured style and rebuild the newest and best-selling rows for the top of
 * the stack. An update_cat broadcast triggers a redraw.
 */
package com.mivanix.FeaturesZone.Product.Views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.Adaptors.Adp_Product;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.PBE_ProductsList;
import com.mivanix.FeaturesZone.Product.Adaptors.AdpProductCategory;
import com.mivanix.FeaturesZone.Product.Objects.ObjProductCategory;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

public class ActProductCategoryList extends AppCompatActivity {
    /**
     * Intent extra with the id of the category to start from; when absent, 0 is used.
     */
    public static final String EXTERA_PARENT_ID="paretn-id";
    private RecyclerView LstView;
    private LinearLayout Rl_Back;
    private LinearLayout llProductsList;
    /**
     * Children of the category on top of parentStack, passed to the adapter; goForward swaps in a
     * new list and goBack refills this one in place.
     */
    private List<ObjProductCategory> lst_Cats;
    private AdpProductCategory Adp_Cats;
    private AdpProductCategory.OnClickCallback onClickItem;
    private Context context;
    private Pref pref;
    /**
     * Path from the starting category to the one shown; the top is the current level and its size
     * is the depth loadProducts uses. It holds at least one entry whenever lst_Cats is set.
     */
    private final List<ObjProductCategory> parentStack = new ArrayList<>();
    /**
     * Every category, loaded once by getCatsByParent and then reused for each level.
     */
    private List<ObjProductCategory> lstAll = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection dir=new MyDirection(this);
        context= dir.Init();
        pref = new Pref(context);

        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_STATUSBAR_BG","f53600")));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (App_Setting.ColorStatusbarIsLight(context)) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
        setContentView(R.layout.act_pcat);
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());

        // Each update_cat broadcast re-runs PrePare; the receiver is unregistered in onDestroy.
        registerReceiver(brc, new IntentFilter("update_cat"));

        // FindView must come first since the others use its views, and Listener must precede
        // PrePare because PrePare hands onClickItem to the adapter and would pass null otherwise.
        FindView();
        Listener();
        PrePare();

    }

    /**
     * Returns the categories whose parent equals parentId, in stored order. The full list is read
     * from pref_custome_cat first and from pref_product_cat only if that yields nothing; parse
     * errors are swallowed and leave lstAll empty. If both are empty, the load is retried on every
     * call and the result is empty.
     */
    private List<ObjProductCategory> getCatsByParent(int parentId){
        List<ObjProductCategory> list = new ArrayList<>();
        if (lstAll.size() == 0){

            String pref_cat="";
            pref_cat=pref.GetValue("pref_custome_cat","");
            try {
                lstAll= ObjProductCategory.initFromJsonArray(pref_cat);
            }catch (Exception e){

            }
            if (lstAll.size() == 0){

                String pref_cat_jsn_all= pref.GetValue("pref_product_cat","");
                try {
                    lstAll= ObjProductCategory.initFromJsonArray(pref_cat_jsn_all);
                }catch (Exception e){

                }

            }

        }
        // For example, with parentId 0 only entries whose getParent() is 0 are kept.
        for (ObjProductCategory objProductCategory :
                lstAll) {
            if (objProductCategory.getParent() == parentId){
                list.add(objProductCategory);
            }
        }
        return list;
    }


    private void PrePare(){

        // lst_Cats is null until a goForward finds children. If the starting category has none,
        // goForward opens a product list instead and lst_Cats stays null, so a later broadcast
        // takes this branch again.
        if (lst_Cats==null){
            int parentId = 0;
            if (getIntent().hasExtra(EXTERA_PARENT_ID)){
                parentId = getIntent().getIntExtra(EXTERA_PARENT_ID, 0);
            }
            // A root entry built from the id alone, with an empty slug and parent -1; loadProducts
            // filters by this slug at depth 1.
            ObjProductCategory parent= new ObjProductCategory();
            parent.setId(parentId);
            parent.setSlug("");
            parent.setParent(-1);
            goForward(parent);
        }else {
            App_Setting setting = new App_Setting(this);
            int style = setting.getInt("AppListState","CategoryState");
            while (LstView.getItemDecorationCount() > 0) LstView.removeItemDecorationAt(0); // each case below adds its own

            switch (style) {
                case AdpProductCategory.CELL_GRID:
                    GridLayoutManager manager = new GridLayoutManager(context, 2);
                    LstView.addItemDecoration(new SpacesItemDecoration(2, 2, 2, 2));
                    LstView.setLayoutManager(manager);
                    break;
                case AdpProductCategory.CELL_LINEAR:
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    LstView.addItemDecoration(new SpacesItemDecoration(0, 0, 0, 0));
                    LstView.setLayoutManager(layoutManager);
                    break;
                case AdpProductCategory.CELL_BIG:
                    LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
                    layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
                    LstView.addItemDecoration(new SpacesItemDecoration(0, 0, 0, 0));
                    LstView.setLayoutManager(layoutManager2);
                    break;
                default:
                    // Reassigned so the adapter below receives CELL_BIG instead of the
                    // unrecognised stored value.
                    style = AdpProductCategory.CELL_BIG;
                    LinearLayoutManager layoutManager3 = new LinearLayoutManager(context);
                    layoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
                    LstView.addItemDecoration(new SpacesItemDecoration(0, 0, 0, 0));
                    LstView.setLayoutManager(layoutManager3);
                    break;
            }
            // Product rows are rebuilt on every redraw so they follow the category now on top of
            // the stack.
            loadProducts();
            Adp_Cats = new AdpProductCategory(context, style, lst_Cats, onClickItem);
            LstView.setAdapter(Adp_Cats);
        }

    }

    private void Listener() {
        Rl_Back.setOnClickListener(v -> goBack());
        // position indexes lst_Cats, the same list handed to the adapter.
        onClickItem = position -> goForward(lst_Cats.get(position));
    }

    private void FindView() {
        Typeface FontApp = Pref.GetFontApp(context);
        Typeface FontAwe = Pref.GetFontAwesome(context);
        TextView txtAlarm = findViewById(R.id.cats_txtalarm);
        txtAlarm.setTypeface(FontApp);
        TextView txt_actionBar= findViewById(R.id.bar_txt_back);
        txt_actionBar.setTypeface(FontApp);
        TextView txt_cat   = findViewById(R.id.bar_txt_cat);
        txt_cat.setTypeface(FontApp);

        Rl_Back = findViewById(R.id.bar_rl_back);
        // The back control is hidden when this activity is embedded as a child of another
        // activity, that is, when getParent() is not null.
        if(getParent() != null){
            Rl_Back.setVisibility(View.GONE);
        }else {
            Rl_Back.setVisibility(View.VISIBLE);

        }

        LstView = findViewById(R.id.act_cat_lstview);
        LstView.setNestedScrollingEnabled(false);
        TextView bar_img_cat = findViewById(R.id.bar_img_cat);
        bar_img_cat.setTypeface(FontAwe);
        TextView bar_img_back    = findViewById(R.id.bar_img_back);
        bar_img_back.setTypeface(FontAwe);

        txt_actionBar.setTextColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT","ffffff")));
        bar_img_back.setTextColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT","ffffff")));
        txt_cat.setTextColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT","ffffff")));
        bar_img_cat.setTextColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT","ffffff")));
        RelativeLayout bar= findViewById(R.id.bar);
        bar.setBackgroundColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG","f5363e")));

        RelativeLayout act= findViewById(R.id.act_pcat);
        act.setBackgroundColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_MAIN_BG","eeeeee")));
        CardView act_cv= findViewById(R.id.act_cat_cv_list);
        act_cv.setBackgroundColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_MAIN_BG","eeeeee")));

        llProductsList = findViewById(R.id.act_pcat_ll_product_list);
    }

    private final BroadcastReceiver brc=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PrePare();
        }
    };
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(brc);
        super.onDestroy();
    }

    /**
     * Rebuilds the product rows under the category list for the category on top of parentStack.
     * index is the stack depth, 1 at the starting level and 2 after opening one child, and
     * settings decide per depth whether a newest and a best-selling row appear, each asking for 10
     * products by category slug. parentStack must not be empty here.
     */
    private void loadProducts(){
        llProductsList.removeAllViews();
        ObjProductCategory recentCategory = parentStack.get(parentStack.size()-1);
        int index = parentStack.size();

        App_Setting setting = new App_Setting(this);

        if (setting.getCategoryLevelNew(index)) {
            ProductFilter productFilter = new ProductFilter();
            productFilter.cat_slug = recentCategory.getSlug();
            productFilter.sort = "orderby=date&order=DESC";
            productFilter.count = 10;

            PBE_ProductsList newest = new PBE_ProductsList(this
                    , PBE_ProductsList.LayoutType.TYPE1
                    , Adp_Product.CELL_TYPE.TYPE2, getString(R.string.newest), "", productFilter);
            llProductsList.addView(newest);
        }
        if (setting.getCategoryLevelSelling(index)) {
            ProductFilter productFilter = new ProductFilter();
            productFilter.cat_slug = recentCategory.getSlug();
            productFilter.sort = "orderby=selling&order=DESC";
            productFilter.count = 10;

            PBE_ProductsList bestSelling = new PBE_ProductsList(this
                    , PBE_ProductsList.LayoutType.TYPE1
                    , Adp_Product.CELL_TYPE.TYPE2, getString(R.string.best_selling), "", productFilter);
            llProductsList.addView(bestSelling);
        }

    }

    /**
     * A category without children opens the product list filtered by its slug and leaves the stack
     * and screen unchanged. Otherwise it becomes the new top, lst_Cats is replaced with a new list
     * of its children, and PrePare redraws with a new adapter.
     */
    private void goForward(ObjProductCategory objProductCategory){
        List<ObjProductCategory> children = getCatsByParent(objProductCategory.getId());
        if (children.size() == 0){

            ProductFilter productFilter = new ProductFilter();
            productFilter.cat_slug = objProductCategory.getSlug();

            ActionManager actionManager = new ActionManager(this);
            actionManager.goProductList(productFilter);

        }else {
            parentStack.add(objProductCategory);
            lst_Cats = new ArrayList<>();
            lst_Cats.addAll(children);
            PrePare();
        }
    }

    /**
     * At depth 1 or less the screen closes, or, when started with call-from-tabhost set to true,
     * the back press goes to the parent activity. Deeper, the top is popped and lst_Cats is
     * refilled in place with the new top's children. For example, with stack root, A, B, going
     * back shows A's children at depth 2.
     */
    private void goBack(){
        if (parentStack.size() <= 1){
            if (getIntent().hasExtra("call-from-tabhost")){
                if (getIntent().getBooleanExtra("call-from-tabhost", false)) {
                    getParent().onBackPressed();
                } else {
                    finish();
                }
            }else {
                finish();
            }
        }else {
            parentStack.remove(parentStack.size()-1);
            lst_Cats.clear();
            lst_Cats.addAll(getCatsByParent(parentStack.get(parentStack.size()-1).getId()));
            PrePare();
        }
    }
}
