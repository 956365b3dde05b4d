/*
 * Shows a product search screen: a persistent search bar whose submitted term is saved to search
 * history and sent through FetchData to the search URL built by LinkMaker, with the parsed
 * products shown in a grid. onCreate runs findView, PrepareList, listener, SetSetting and
 * setPsearch in that order, and findView must come first because the others use the views it
 * binds. Search results live in the shared listProduct field. Each search replaces that field
 * before the adapter is rebuilt, and the click listener reads it by position at tap time. Voice
 * input returns through onActivityResult under SPEECH_REQUEST_CODE and is fed into the search
 * field.
 */
package com.mivanix.FeaturesZone.Product.Views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SearchHelper.SampleSuggestionsBuilder;
import com.mivanix.CustomViewes.SearchHelper.SearchHistoryTable;
import com.mivanix.CustomViewes.SearchHelper.SetVoiceSetting;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.Adaptors.Adp_Product;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.Helper.RecyclerItemLestiner.RecyclerItemClickListener_Product;
import com.mivanix.aftab8.R;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import org.cryse.widget.persistentsearch.PersistentSearchView;
import org.cryse.widget.persistentsearch.SearchItem;

public class ActSearchProduct extends AppCompatActivity {
    private Context context;
    private PersistentSearchView pSearch;
    private Pref pref;
    private App_Setting setting;
    private TextView ico_back, ico_title, txtback, txttitle;
    private Typeface fontApp, Iconfont;
    private TextView txt_alert;
    private ProgressView pview;
    private RecyclerView recyclerViewSearch;
    private List<ObjProduct> listProduct;
    private Typeface FontApp;
    /**
     * Handed to SetVoiceSetting so the recognizer result comes back under this code, and matched
     * again in onActivityResult; both places must agree.
     */
    private final int SPEECH_REQUEST_CODE = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection myDirection = new MyDirection(getBaseContext());
        // The context returned by Init is kept for ActionManager, parsing, history and the click
        // listener, while preferences are read through getBaseContext.
        context = myDirection.Init();
        pref = new Pref(getBaseContext());
        // Settings are built from a JSON string stored under pref_jsonsetting, with an empty
        // string passed as the default.
        setting = new App_Setting(pref.GetValue("pref_jsonsetting", ""));
        Window window = getWindow();
        // setStatusBarColor needs API 21 and the light status bar flag needs API 23, hence the
        // nested checks. Stored colours are hex without a leading '#', for example "f53600"
        // becomes "#f53600"; a malformed stored value makes Color.parseColor throw
        // IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            if (Build.VERSION.SDK_INT >= 23) {
                if (App_Setting.ColorStatusbarIsLight(context)) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
        setContentView(R.layout.act_psearch);

        getWindow().getDecorView().setLayoutDirection(new MyDirection(getBaseContext()).GetLayoutDirection());
        fontApp = Pref.GetFontApp(getBaseContext());
        Iconfont = Pref.GetFontAwesome(this);
        FontApp = Pref.GetFontApp(getBaseContext());
        // Order matters: findView binds the recycler, bar texts and alert that PrepareList,
        // listener, SetSetting and setPsearch all dereference.
        findView();
        PrepareList();


        listener();
        SetSetting();
        setPsearch();

    }

    private void setPsearch() {
        pSearch = findViewById(R.id.searchview);
        // getParentView returns the window's root, so the whole hierarchy gets the app font, not
        // only the search view. That overwrites the icon fonts, so ico_back and ico_title are set
        // back to Iconfont afterwards.
        applyTypeface(getParentView(pSearch), fontApp);
        ico_back.setTypeface(Iconfont);
        ico_title.setTypeface(Iconfont);

        pSearch.openSearch();

        pSearch.setSearchListener(new PersistentSearchView.SearchListener() {
            @Override
            public void onSearchEditOpened() {
                // A suggestion builder is attached each time editing opens, and any "no results"
                // alert from a previous search is hidden.
                pSearch.setSuggestionBuilder(new SampleSuggestionsBuilder(ActSearchProduct.this));
                if (txt_alert.getVisibility() == View.VISIBLE) {
                    txt_alert.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSearchEditClosed() {
                if (pSearch.isEditing()) {
                    pSearch.cancelEditing();
                }
                pSearch.clearSuggestions();
            }

            @Override
            public boolean onSearchEditBackPressed() {
                return false;
            }

            @Override
            public void onSearchExit() {
                pSearch.closeSearch();
            }

            @Override
            public void onSearchTermChanged(String term) {

            }

            @Override
            public void onSearch(String string) {
                // Every submitted term goes through getData, which records it in history before
                // searching.
                getData(string, 0);
            }

            @Override
            public void onSearchCleared() {
                pSearch.clearSuggestions();
                pSearch.closeSearch();
                if (pSearch.isEditing()) {
                    pSearch.cancelEditing();
                }
            }

        });
        // The voice delegate is set only when recognition is available on the device.
        SetVoiceSetting voiceSetting = new SetVoiceSetting(this, SPEECH_REQUEST_CODE, pref);
        if (voiceSetting.isVoiceRecognitionAvailable()) {
            pSearch.setVoiceRecognitionDelegate(voiceSetting);
        }
        pSearch.micClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen mid-edit cancels editing and hides the keyboard.
        if (pSearch.isEditing()) {
            pSearch.cancelEditing();
            hideSoftKeyboard();
        }
    }

    private void SetSetting() {
        RelativeLayout bar = findViewById(R.id.bar);
        // Colours come from preferences with hard-coded hex defaults, using the same "#" + value
        // form as the status bar.
        bar.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        RelativeLayout rl = findViewById(R.id.relativeLayout_search);
        rl.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));

        txtback.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txttitle.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));


    }

    /**
     * Returns the root view of v's hierarchy cast to ViewGroup, and null for a null view.
     */
    private static ViewGroup getParentView(View v) {
        return v != null ? (ViewGroup) v.getRootView() : null;
    }

    /**
     * Walks the tree depth first: ViewGroups are descended into, and leaf TextViews, including
     * EditText and Button since they extend TextView, get the typeface. A null parent does
     * nothing.
     */
    private static void applyTypeface(ViewGroup parentView, Typeface typeface) {
        if (parentView != null) {
            for (int i = 0; i < parentView.getChildCount(); i++) {
                if (parentView.getChildAt(i) != null) {
                    if (parentView.getChildAt(i) instanceof ViewGroup) {
                        applyTypeface((ViewGroup) parentView.getChildAt(i), typeface);
                    } else {
                        View tmpView = parentView.getChildAt(i);
                        if (tmpView instanceof TextView) {
                            ((TextView) tmpView).setTypeface(typeface);
                        } else if (tmpView instanceof EditText) {
                            ((EditText) tmpView).setTypeface(typeface);
                        } else if (tmpView instanceof Button) {
                            ((Button) tmpView).setTypeface(typeface);
                        }
                    }
                }
            }
        }
    }

    private void listener() {
        // Taps open a product page only when DEFAULT_PRODUCT_CELL is 1, which is also the default
        // when the key is absent. The position indexes listProduct, the same list SetupProducts
        // gives the adapter, so both stay aligned.
        if (setting.GetValue("DEFAULT_PRODUCT_CELL", 1) == 1) {
            recyclerViewSearch.addOnItemTouchListener(
                    new RecyclerItemClickListener_Product(context, new RecyclerItemClickListener_Product.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            new ActionManager(context).goProductPageWithObject(listProduct.get(position));
                        }

                        @Override
                        public void onItemClick(View view, int position, List<ObjProduct> list) {

                        }
                    }));
        }

    }


    /**
     * Clears the alert, list and grid and starts the spinner before the request. Every callback
     * path stops the spinner again.
     */
    private void search(String query) {
        txt_alert.setVisibility(View.GONE);
        listProduct = new ArrayList<>();
        recyclerViewSearch.setVisibility(View.GONE);
        pview.start();
        FetchData f = new FetchData(ActSearchProduct.this);
        f.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String res) {
                pview.stop();
                // The list is replaced on each response, and the listener reads the field at click
                // time, so taps always map onto the latest results.
                listProduct = new ArrayList<>();
                try {
                    listProduct.addAll(Parse.getProduct(context, res));
                    // The grid is shown and re-bound only when something parsed. An exception from
                    // parsing leaves the list empty, so that case also ends with the alert.
                    if (listProduct.size() != 0) {
                        recyclerViewSearch.setVisibility(View.VISIBLE);
                        SetupProducts();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    pview.stop();
                }
                // Example: a response parsing to 0 products leaves the grid hidden and shows the
                // alert, and 5 products show the grid and hide it.
                if (listProduct.size() == 0)
                    txt_alert.setVisibility(View.VISIBLE);
                else txt_alert.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                pview.stop();
                // Network failures do not touch the alert; they only show a snackbar.
                OfflineError();
            }
        });
        // The URL for the query is built by LinkMaker.getSearch.
        f.excute(LinkMaker.getSearch(getBaseContext(), query));
    }

    private void findView() {
        txt_alert = findViewById(R.id.searchView_txtalarm);
        txt_alert.setTypeface(fontApp);
        txtback = this.findViewById(R.id.bar_txt_back);
        txtback.setTypeface(fontApp);
        txttitle = this.findViewById(R.id.bar_txt_title);
        txttitle.setTypeface(fontApp);
        ico_back = this.findViewById(R.id.bar_img_back);
        ico_back.setTypeface(Iconfont);
        ico_title = this.findViewById(R.id.bar_img_title);
        ico_title.setTypeface(Iconfont);

        LinearLayout ll_back = findViewById(R.id.bar_rl_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // finish follows onBackPressed so the activity closes even when onBackPressed only
                // forwards to a parent.
                finish();
            }
        });
        // Inside a parent activity, the parent owns navigation, so the back control is hidden.
        if (this.getParent() != null)
            ll_back.setVisibility(View.GONE);
        else ll_back.setVisibility(View.VISIBLE);

        pview = findViewById(R.id.searchView_pview);
        recyclerViewSearch = findViewById(R.id.recyclerview_search);
        // Adds 4 units of spacing on each side of every grid cell.
        recyclerViewSearch.addItemDecoration(new SpacesItemDecoration(4, 4, 4, 4));
        listProduct = new ArrayList<>();

    }

    private void PrepareList() {
        // The column count is fixed once at creation from the screen size class.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ActSearchProduct.this, GetWidthPager());
        recyclerViewSearch.setLayoutManager(gridLayoutManager);
    }

    private void SetupProducts() {
        // A new TYPE1 adapter is created on each successful search around the current listProduct.
        Adp_Product adp = new Adp_Product(ActSearchProduct.this, Adp_Product.CELL_TYPE.TYPE1, listProduct);
        recyclerViewSearch.setAdapter(adp);
    }


    private void getData(String result, int cell) {


        // The submitted text is stored in the search history table before the search runs.
        SearchItem searchItem = new SearchItem(result, result);
        SearchHistoryTable historyTable = new SearchHistoryTable(context);

        searchItem.setTitle(result);
        historyTable.addItem(searchItem.getTitle());
        search(result);
    }

    private void OfflineError() {
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.relativeLayout_search), getResources().getString(R.string.issue_happened), Snackbar.LENGTH_SHORT);
        // The snackbar's text is restyled with the app font and the language's layout and text
        // direction so it matches the rest of the screen.
        TextView txt = snackbar.getView().findViewById(R.id.snackbar_text);
        txt.setTypeface(FontApp);
        MyDirection myDirection = new MyDirection(context);
        txt.setLayoutDirection(myDirection.GetLayoutDirection());
        txt.setTextDirection(myDirection.GetTextDirection());
        snackbar.show();
    }

    // Grid column count: 3 only on large screens, 2 otherwise
    private int GetWidthPager() {
        // Only an exact LARGE match counts. For example, a NORMAL or XLARGE size class does not
        // equal SCREENLAYOUT_SIZE_LARGE, so it gets 2 columns.
        boolean large = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE);
        if (large) {
            return 3;
        }
        return 2;
    }

    @Override
    public void onBackPressed() {
        // When opened from a tab host, back goes straight to the parent and this activity does
        // nothing else.
        if (getIntent().hasExtra("call-from-tabhost") && getIntent().getBooleanExtra("call-from-tabhost", false) == true) {
            this.getParent().onBackPressed();
            return;
        }
        if (this.getParent() != null) {
            this.getParent().onBackPressed();
            hideSoftKeyboard();
        } else {
            // Standalone, an open search bar is closed and the results hidden before the keyboard
            // is dismissed and the activity finishes through super.
            if (pSearch.isSearching()) {
                pSearch.closeSearch();
                recyclerViewSearch.setVisibility(View.GONE);
            }
            hideSoftKeyboard();
            super.onBackPressed();
        }
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search view's window token, so pSearch must already be bound, which setPsearch
        // does in onCreate.
        imm.hideSoftInputFromWindow(pSearch.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent results) {
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<String> result = results.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // If the field already holds text, the search is closed first, then the recognized
            // phrases are put into the edit text.
            if (!pSearch.getSearchText().equals("")) pSearch.closeSearch();
            pSearch.populateEditText(result);
        }
        super.onActivityResult(requestCode, resultCode, results);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyboard is also dismissed when the activity is destroyed.
        hideSoftKeyboard();
    }
}
