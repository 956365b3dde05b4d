/*
 * Hosts a post search screen: the user types or speaks a query into a persistent search view, the
 * query is saved to search history, a search URL is fetched, and the parsed posts fill a recycler
 * whose layout and cell style come from a stored list-state setting. The search listener drives
 * the flow from onSearch to getData and then to search, where the FetchData callback refills
 * listPost and notifies the adapter. listPost is one list instance shared by the adapter and the
 * item click listener, so it is only ever cleared and refilled in place. Colors, fonts and layout
 * direction are read from preferences and applied during onCreate.
 */
package com.mivanix.FeaturesZone.Wordpress.Views;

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
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Wordpress.Adaptors.AdpPostListPage;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;
import com.mivanix.Helper.RecyclerItemLestiner.RecyclerItemClickListener_Product;
import com.mivanix.aftab8.R;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import org.cryse.widget.persistentsearch.PersistentSearchView;
import org.cryse.widget.persistentsearch.SearchItem;

public class ActSearchPost extends AppCompatActivity {

    private RecyclerView recyclerViewSearch;
    private ProgressView pview;
    private TextView txttitle, ico_title, txtback, ico_back, txt_alert;
    private Context context;
    private Pref pref;
    private Typeface fontApp, Iconfont, FontApp;
    private App_Setting setting;
    /**
     * Request code for the speech intent; onActivityResult only acts on results that carry this
     * same value.
     */
    private final int SPEECH_REQUEST_CODE = 90;
    /**
     * Possible values of the stored "postsState" list state; setupRecycler maps each one to a
     * column count, item spacing and adapter cell mode.
     */
    private static final int CELL_TYPE_1 = 2001;
    private static final int CELL_TYPE_2 = 2002;
    private static final int CELL_TYPE_3 = 2003;
    private static final int CELL_TYPE_4 = 2004;
    /**
     * Backing list for adpPost; item positions from the click listener index straight into it.
     */
    private List<ObjPost> listPost;

    private PersistentSearchView pSearch;
    private   AdpPostListPage adpPost;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context carries the app's language direction and is used for parsing, adapters and
        // actions, while pref and setting read the raw base context.
        context = new MyDirection(getBaseContext()).Init();
        pref = new Pref(getBaseContext());
        setting = new App_Setting(pref.GetValue("pref_jsonsetting", ""));
        Window w = getWindow();
        // The status bar color needs API 21; the light-status-bar flag needs API 23, so the nested
        // check keeps it off older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Preferences store hex colors without the leading "#", so "f53600" becomes "#f53600"
            // here; a malformed stored value makes Color.parseColor throw.
            w.setStatusBarColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = w.getDecorView();
                if (App_Setting.ColorStatusbarIsLight(context)) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }

        setContentView(R.layout.act_psearch);
        getWindow().getDecorView().setLayoutDirection(new MyDirection(getBaseContext()).GetLayoutDirection());
        // Fonts must be loaded before findView, which applies them to the bar texts and icons.
        fontApp = Pref.GetFontApp(getBaseContext());
        Iconfont = Pref.GetFontAwesome(ActSearchPost.this);
        FontApp = Pref.GetFontApp(getBaseContext());
        // The order matters: findView creates listPost and the recycler, setupRecycler then binds
        // the adapter to that list, listener and SetSetting use the found views, and setPsearch
        // runs last because it needs ico_back and ico_title.
        findView();
        setupRecycler();
        listener();
        SetSetting();
        setPsearch();


    }


    /**
     * Wires the search view: it opens the field at once, applies the app font to every text view
     * in the window, and routes a submitted keyword to getData.
     */
    private void setPsearch() {
        pSearch = findViewById(R.id.searchview);
        // The root view is the whole window's view tree, so the font reaches the action bar and
        // alert texts as well as the search view.
        ViewGroup root = getParentView(pSearch);
        applyTypeface(root, fontApp);
        // The icon views get the icon font again because applyTypeface has just set the app font
        // on them.
        ico_back.setTypeface(Iconfont);
        ico_title.setTypeface(Iconfont);
        pSearch.openSearch();
        pSearch.setSearchListener(new PersistentSearchView.SearchListener() {

            @Override
            public void onSearchEditOpened() {
                // A fresh suggestion builder is set each time editing opens, and the no-results
                // alert is hidden while the user types.
                pSearch.setSuggestionBuilder(new SampleSuggestionsBuilder(ActSearchPost.this));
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
                // false keeps the default back handling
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
            public void onSearch(String keyword) {
                // The second argument is passed as 0 for every search.
                getData(keyword, 0);
            }


            @Override
            public void onSearchCleared() {
                pSearch.clearSuggestions();
                // Clearing the text also closes the search and drops any edit in progress, so the
                // field returns to its closed state.
                pSearch.closeSearch();
                if (pSearch.isEditing()) {
                    pSearch.cancelEditing();
                }

            }

        });

        // Voice input is enabled only when speech recognition is available
        final SetVoiceSetting delegate = new SetVoiceSetting(ActSearchPost.this, SPEECH_REQUEST_CODE, pref);
        // The mic delegate is attached only when a recognizer is available; micClick is called
        // after this check either way.
        if (delegate.isVoiceRecognitionAvailable()) {
            pSearch.setVoiceRecognitionDelegate(delegate);
        }
        pSearch.micClick();

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen mid-edit cancels the edit and hides the keyboard so they are not left
        // open when the screen comes back.
        if (pSearch.isEditing()) {
            pSearch.cancelEditing();
            hideSoftKeyboard();
        }

    }

    /**
     * Colors the bar, the search area background and the four bar texts from preference hex
     * strings, each with its own fallback.
     */
    private void SetSetting() {
        RelativeLayout bar = findViewById(R.id.bar);
        bar.setBackgroundColor(Color.parseColor("#" + pref.GetValue(
                "COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        RelativeLayout rlSearch = findViewById(R.id.relativeLayout_search);
        rlSearch.setBackgroundColor(Color.parseColor("#" + pref.GetValue(
                "COLOR_GENERAL_MAIN_BG", "eeeeee")));
        txtback.setTextColor(Color.parseColor("#" + pref.GetValue(
                "COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_back.setTextColor(Color.parseColor("#" + pref.GetValue(
                "COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txttitle.setTextColor(Color.parseColor("#" + pref.GetValue(
                "COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_title.setTextColor(Color.parseColor("#" + pref.GetValue(
                "COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));


    }

    /**
     * Returns the topmost view of v's window, or null for a null view, which applyTypeface treats
     * as nothing to do.
     */
    private static ViewGroup getParentView(View v) {
        return v != null ? (ViewGroup) v.getRootView() : null;

    }

    /**
     * Walks the tree depth first: each nested ViewGroup is visited recursively, and each leaf text
     * view, edit text or button gets the typeface.
     */
    private static void applyTypeface(ViewGroup parent, Typeface ts) {
        ViewGroup root = parent;
        if (root != null) {
            for (int i = 0, l = root.getChildCount(); i < l; ++i) {
                if (root.getChildAt(i) != null) {
                    if ((root.getChildAt(i)) instanceof ViewGroup) {
                        applyTypeface((ViewGroup) root.getChildAt(i), ts);
                    } else {
                        View child = root.getChildAt(i);
                        if (child instanceof TextView) {
                            ((TextView) child).setTypeface(ts);
                        } else if (child instanceof EditText) {
                            ((EditText) child).setTypeface(ts);
                        } else if (child instanceof Button) {
                            ((Button) child).setTypeface(ts);
                        }
                    }
                }
            }
        }
    }

    private void listener() {
        // The click handler is installed only when DEFAULT_PRODUCT_CELL is 1, which is also its
        // default when the setting is missing.
        if (setting.GetValue("DEFAULT_PRODUCT_CELL", 1) == 1) {
            recyclerViewSearch.addOnItemTouchListener(
                    new RecyclerItemClickListener_Product(
                            context,
                            new RecyclerItemClickListener_Product.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    ActionManager actionManager = new ActionManager(context);
                                    // Opens the post whose id is stored at the tapped position in
                                    // listPost, the same list the adapter shows.
                                    actionManager.goPostPageWithID(listPost.get(position).post_id);
                                }

                                @Override
                                public void onItemClick(View view, int position, List<ObjProduct> subNodes) {

                                }


                            }
                    )
            );
        }
    }


    /**
     * Resets the screen to a loading state (alert hidden, list emptied, recycler hidden, spinner
     * running) and then requests the search URL built for s.
     */
    private void search(String s) {

        txt_alert.setVisibility(View.GONE);
        // clear in place so the adapter keeps the same list instance
        listPost.clear();
        recyclerViewSearch.setVisibility(View.GONE);
        pview.start();
        FetchData data = new FetchData(ActSearchPost.this);
        data.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                pview.stop();
                try {
                    // If parsing throws, nothing is added, so the list stays empty and the check
                    // below shows the no-results alert.
                    List<ObjPost> temp = Parse.getPost(context, result);
                    listPost.addAll(temp);
                    // The recycler is shown again only when at least one post came back; for zero
                    // results it stays hidden behind the alert.
                    if (listPost.size() != 0) {
                        recyclerViewSearch.setVisibility(View.VISIBLE);
                        adpPost.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    pview.stop();
                }

                if (listPost.size() == 0) {
                    txt_alert.setVisibility(View.VISIBLE);
                } else {
                    txt_alert.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(Exception ex) {
                pview.stop();
                // A failed request keeps the recycler hidden and shows a short snackbar instead of
                // the no-results alert.
                OfflineError();

            }
        });
        data.excute(LinkMaker.getSearchPost(getBaseContext(), s));
    }


    private void findView() {

        txt_alert = findViewById(R.id.searchView_txtalarm);
        txt_alert.setTypeface(fontApp);
        txtback = findViewById(R.id.bar_txt_back);
        txtback.setTypeface(fontApp);

        txttitle = findViewById(R.id.bar_txt_title);
        txttitle.setTypeface(fontApp);

        ico_back = findViewById(R.id.bar_img_back);
        ico_back.setTypeface(Iconfont);

        ico_title = findViewById(R.id.bar_img_title);
        ico_title.setTypeface(Iconfont);


        LinearLayout btnBack = findViewById(R.id.bar_rl_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through this activity's own onBackPressed so the tab-host and
                // search-closing rules there apply before finishing.
                ActSearchPost.this.onBackPressed();
                ActSearchPost.this.finish();
            }
        });
        // A non-null parent means the screen is embedded in another activity, so the bar's back
        // button is hidden and back is left to the parent.
        if (getParent() != null) {
            btnBack.setVisibility(View.GONE);
        } else {
            btnBack.setVisibility(View.VISIBLE);
        }

        pview = findViewById(R.id.searchView_pview);

        recyclerViewSearch = findViewById(R.id.recyclerview_search);
        // This 4-pixel spacing stays on the recycler, and setupRecycler adds a second decoration
        // on top of it.
        recyclerViewSearch.addItemDecoration(new SpacesItemDecoration(4, 4, 4, 4));

        // Created here, before setupRecycler, because the adapter is built around this exact
        // instance.
        listPost=new ArrayList<>();

    }


    /**
     * Chooses the layout from the stored post list state, for example 2001 gives two columns,
     * 1-pixel spacing and cell mode 1, 2002 gives one column and mode 2, 2003 gives two columns
     * and mode 2, and 2004 gives one column and mode 3.
     */
    private void setupRecycler() {
        int state=new App_Setting(ActSearchPost.this).getInt("AppListState","postsState");
        GridLayoutManager mLayoutManager;

        switch (state) {
            case CELL_TYPE_1:

                mLayoutManager =
                        new GridLayoutManager(context, 2);
                recyclerViewSearch.setLayoutManager(mLayoutManager);

                recyclerViewSearch.addItemDecoration(new SpacesItemDecoration(1, 1, 1, 1));
                adpPost=new AdpPostListPage(context,listPost,1  );
                break;
            case CELL_TYPE_2:

                mLayoutManager =
                        new GridLayoutManager(context, 1);
                recyclerViewSearch.setLayoutManager(mLayoutManager);

                recyclerViewSearch.addItemDecoration(new SpacesItemDecoration(0, 0, 0, 0));
                adpPost=new AdpPostListPage(context,listPost,2  );
                break;
            case CELL_TYPE_3:

                mLayoutManager =
                        new GridLayoutManager(context, 2);
                recyclerViewSearch.setLayoutManager(mLayoutManager);

                recyclerViewSearch.addItemDecoration(new SpacesItemDecoration(0, 0, 0, 0));
                adpPost=new AdpPostListPage(context,listPost,2  );
                break;
            case CELL_TYPE_4:
                mLayoutManager =
                        new GridLayoutManager(context, 1);
                recyclerViewSearch.setLayoutManager(mLayoutManager);
                recyclerViewSearch.addItemDecoration(new SpacesItemDecoration(0, 0, 0, 0));
                adpPost=new AdpPostListPage(context,listPost,3  );
                break;
        }
        // Only the four listed states create an adapter; any other stored value leaves adpPost
        // unassigned here.
        recyclerViewSearch.setAdapter(adpPost);



    }


    /**
     * Saves the query to the search history table before searching, so it can show up among later
     * suggestions.
     */
    private void getData(String query, int limit) {
        listPost.removeAll(listPost);
        SearchItem suggestion = new SearchItem(query,query);
        SearchHistoryTable mHistoryDatabase = new SearchHistoryTable(context);
        suggestion.setTitle(query);
        mHistoryDatabase.addItem(suggestion.getTitle());
        search(query);
    }


    private void OfflineError() {
        Snackbar snackbar1 = Snackbar
                .make(findViewById(R.id.relativeLayout_search), getResources().getString(R.string.issue_happened), Snackbar.LENGTH_SHORT);
        View sbView = snackbar1.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTypeface(FontApp);
        // The snackbar's text view is re-fonted and given the app's layout and text direction so
        // right-to-left languages read correctly.
        MyDirection md = new MyDirection(context);
        textView.setLayoutDirection(md.GetLayoutDirection());
        textView.setTextDirection(md.GetTextDirection());
        snackbar1.show();
    }


    /**
     * Masks screenLayout down to its size bucket, so a large screen gives 3 and every other size,
     * extra large included, gives 2.
     */
    private int GetWidthPager() {
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return 3;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return 2;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return 2;
            default:
                return 2;
        }


    }

    @Override
    public void onBackPressed() {
        // When launched from the tab host with the flag set to true, back is handed to the hosting
        // activity and this screen does nothing else.
        if (getIntent().hasExtra("call-from-tabhost") && getIntent().getBooleanExtra("call-from-tabhost", false)) {
            getParent().onBackPressed();
            return;
        }
        if (getParent() != null) {

            getParent().onBackPressed();


            hideSoftKeyboard();

        } else {
            // A standalone screen first closes an open search and hides the results, then falls
            // through to normal back handling, which finishes the activity.
            if (pSearch.isSearching()) {
                pSearch.closeSearch();
                recyclerViewSearch.setVisibility(View.GONE);
            }
            hideSoftKeyboard();

            super.onBackPressed();


        }


    }

    private void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Uses the search view's window token, so pSearch must already be set when this runs.
        inputMethodManager.hideSoftInputFromWindow(pSearch.getWindowToken(), 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
            // The recognizer returns a list of candidate transcriptions, and the whole list is
            // handed to the search view.
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Text already in the field is dropped by closing the search before the spoken
            // candidates are filled in.
            if (!pSearch.getSearchText().equals("")) {
                pSearch.closeSearch();
            }
            pSearch.populateEditText(result);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Hides the keyboard that the search field may have opened, so it does not stay on screen
        // after this activity is gone.
        hideSoftKeyboard();
    }
}
