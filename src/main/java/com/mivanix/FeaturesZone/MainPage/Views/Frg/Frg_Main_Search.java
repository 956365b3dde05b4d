/*
 * Shows a product search screen inside a fragment. It opens a persistent search bar with the
 * microphone already triggered. A submitted term is saved to search history and sent through
 * FetchData to the URL built by LinkMaker. The reply is parsed into ObjProduct items and shown in
 * a grid through Adp_Product. An empty or unparsable reply shows an alert text instead, and a
 * failed request shows a snackbar. Voice input returns through onActivityResult under
 * SPEECH_REQUEST_CODE. onPause, onBackPressed and onDestroy all use pSearch, so they depend on
 * setPsearch having run in onCreateView.
 */
package com.mivanix.FeaturesZone.MainPage.Views.Frg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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

public class Frg_Main_Search extends Fragment {
    View view;

    private Context context;
    private App_Setting setting;
    private Pref pref;

    private Typeface Iconfont;
    private Typeface FontApp;

    private TextView txt_alert;

    private PersistentSearchView pSearch;

    private ProgressView pview;
    private RecyclerView recyclerViewSearch;

    private TextView txtback, txttitle, ico_back, ico_title;

    /**
     * Replaced with a new list on every search and again when the reply arrives; the item click
     * listener indexes into it by position, so it must be the same list the current adapter was
     * built from.
     */
    private List<ObjProduct> listProduct;

    /**
     * Handed to SetVoiceSetting and matched again in onActivityResult, so both sides must use this
     * same value.
     */
    private final int SPEECH_REQUEST_CODE = 90;

    private ImageView img_search_middle;

    public static Frg_Main_Search newInstance() {
        return new Frg_Main_Search();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.act_psearch, container, false);
        // Pref, the fonts, parsing, search history and the snackbar direction all use this
        // returned context rather than getActivity() directly.
        context = new MyDirection(getActivity()).Init();
        pref = new Pref(context);
        // Settings are parsed from a JSON string kept in preferences under pref_jsonsetting, with
        // an empty string when nothing is stored.
        setting = new App_Setting(pref.GetValue("pref_jsonsetting", ""));
        Iconfont = Pref.GetFontAwesome(getActivity());
        FontApp = Pref.GetFontApp(context);

        // findView must run first because the next three calls use the views it looks up;
        // setPsearch assigns pSearch last, and later lifecycle callbacks depend on it.
        findView();
        PrepareList();
        listener();
        SetSetting();
        setPsearch();
        return view;
    }

    //set Searchview
    private void setPsearch() {
        pSearch = view.findViewById(R.id.searchview);
        // The root view is the whole window hierarchy, so FontApp is applied to every text view
        // under it, not only the search bar.
        ViewGroup vg = getParentView(pSearch);
        applyTypeface(vg, FontApp);
        // The walk above also reached the two icon views and gave them FontApp, so the icon font
        // is set on them again here.
        ico_back.setTypeface(Iconfont);
        ico_title.setTypeface(Iconfont);

        pSearch.openSearch();
        // Triggers the microphone right away, so the screen opens ready for voice input as well as
        // typing.
        pSearch.micClick();
        pSearch.setSearchListener(new PersistentSearchView.SearchListener() {
            @Override
            public void onSearchTermChanged(String term) {
            }

            @Override
            public void onSearch(String string) {
                getData(string, 0);
            }

            @Override
            public void onSearchCleared() {
                pSearch.clearSuggestions();
                pSearch.closeSearch();

                // Editing is cancelled only when it is active, after the suggestions are cleared
                // and the search is closed.
                if (pSearch.isEditing()) {
                    pSearch.cancelEditing();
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
            public void onSearchEditOpened() {
                // A fresh suggestions builder is attached each time editing opens.
                pSearch.setSuggestionBuilder(new SampleSuggestionsBuilder(getActivity()));

                // Opening the editor hides any earlier "no results" alert and brings back the
                // middle placeholder image that getData hid.
                if (txt_alert.getVisibility() == View.VISIBLE) {
                    txt_alert.setVisibility(View.GONE);
                    img_search_middle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean onSearchEditBackPressed() {
                return false;
            }

            @Override
            public void onSearchExit() {
                pSearch.closeSearch();
            }
        });

        SetVoiceSetting voiceSetting = new SetVoiceSetting(getActivity(), SPEECH_REQUEST_CODE, pref);
        // The delegate is attached only when recognition is available; otherwise the bar gets no
        // voice delegate from this fragment.
        if (voiceSetting.isVoiceRecognitionAvailable()) {
            pSearch.setVoiceRecognitionDelegate(voiceSetting);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden only when an edit was actually in progress.
        if (pSearch.isEditing()) {
            pSearch.cancelEditing();
            hideSoftKeyboard(); // Hide keyboard when cancelling edit mode
        }

    }
    //set setting
    private void SetSetting() {
        RelativeLayout rl_bg = view.findViewById(R.id.bar);
        // Colors are stored as hex without a leading '#', so "f5363e" becomes "#f5363e";
        // Color.parseColor throws IllegalArgumentException on a malformed stored value.
        rl_bg.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));

        RelativeLayout rltSearch = view.findViewById(R.id.relativeLayout_search);
        rltSearch.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));

        txtback.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txttitle.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
    }

    // root view of the given view
    private static ViewGroup getParentView(View v) {
        if (v != null) {
            // Returns the root of the view's hierarchy cast to ViewGroup; a null view gives null,
            // which applyTypeface ignores.
            return (ViewGroup) v.getRootView();
        }
        return null;
    }

    private static void applyTypeface(ViewGroup parentView, Typeface typeface) {
        // set typeface for Main layout and subviews
        if (parentView != null) {
            // Recurses depth first: child groups are walked the same way, and leaf TextViews get
            // the typeface. EditText and Button extend TextView, so the first branch matches them
            // too.
            int childCount = parentView.getChildCount();
            for (int index = 0; index < childCount; ++index) {
                if (parentView.getChildAt(index) == null) {
                    continue;
                }
                if (parentView.getChildAt(index) instanceof ViewGroup) {
                    applyTypeface((ViewGroup) parentView.getChildAt(index), typeface);
                } else {
                    View v = parentView.getChildAt(index);
                    if (v instanceof TextView) {
                        TextView tv = (TextView) v;
                        tv.setTypeface(typeface);
                    } else if (v instanceof EditText) {
                        EditText et = (EditText) v;
                        et.setTypeface(typeface);
                    } else if (v instanceof Button) {
                        Button bt = (Button) v;
                        bt.setTypeface(typeface);
                    }
                }
            }
        }
    }

    //Listener
    private void listener() {
        // The click listener is attached only when DEFAULT_PRODUCT_CELL is 1, which is also the
        // value used when the key is missing; any other value leaves grid taps unhandled here.
        if (this.setting.GetValue("DEFAULT_PRODUCT_CELL", 1) == 1) {
            recyclerViewSearch
                    .addOnItemTouchListener(new RecyclerItemClickListener_Product(context, new RecyclerItemClickListener_Product.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position, List<ObjProduct> listProductSelect) {
                        }

                        @Override
                        public void onItemClick(View view, int position) {
                            ActionManager act = new ActionManager(context);
                            // The tapped position indexes listProduct, which SetupPost passed to
                            // the adapter, so positions line up with the shown cells.
                            act.goProductPageWithObject(listProduct.get(position));
                        }
                    }));
        }
    }

    //Search
    private void search(String search) {
        // Before each request the alert and the old results are hidden, and the progress view
        // starts spinning.
        txt_alert.setVisibility(View.GONE);
        listProduct = new ArrayList<>();
        recyclerViewSearch.setVisibility(View.GONE);
        pview.start();
        FetchData data_fetch = new FetchData(getActivity());
        data_fetch.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                pview.stop();
                // A new list is created again, so results from an earlier search never mix with
                // this reply.
                listProduct = new ArrayList<>();
                try {
                    listProduct.addAll(Parse.getProduct(context, result));
                    // The adapter is replaced only when products came back; on an empty reply the
                    // grid stays hidden from the reset above.
                    if (listProduct.size() != 0) {
                        recyclerViewSearch.setVisibility(View.VISIBLE);
                        SetupPost();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pview.stop();
                }

                // Runs after both success and a parse failure, so the alert mirrors whether any
                // product is in the list.
                if (listProduct.size() == 0) {
                    txt_alert.setVisibility(View.VISIBLE);
                } else {
                    txt_alert.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception e) {

                pview.stop();
                OfflineError();
            }
        });

        // The request is sent only after the callback is in place; the URL comes from LinkMaker
        // for the given term.
        data_fetch.excute(LinkMaker.getSearch(getActivity(), search));
    }

    //init
    private void findView() {
        img_search_middle = view.findViewById(R.id.img_search_middle);

        txt_alert = view.findViewById(R.id.searchView_txtalarm);
        txt_alert.setTypeface(FontApp);

        txtback = view.findViewById(R.id.bar_txt_back);
        txtback.setTypeface(FontApp);
        txttitle = view.findViewById(R.id.bar_txt_title);
        txttitle.setTypeface(FontApp);
        ico_back = view.findViewById(R.id.bar_img_back);
        ico_back.setTypeface(Iconfont);
        ico_title = view.findViewById(R.id.bar_img_title);
        ico_title.setTypeface(Iconfont);

        LinearLayout mLiaBack = view.findViewById(R.id.bar_rl_back);

        mLiaBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The back bar starts hidden; its click listener only takes effect if the bar is shown
        // again.
        mLiaBack.setVisibility(View.GONE);
        //init progress
        pview = view.findViewById(R.id.searchView_pview);

        recyclerViewSearch = view.findViewById(R.id.recyclerview_search);
        // Adds four on each side between grid cells, in whatever unit SpacesItemDecoration
        // applies.
        SpacesItemDecoration decoration = new SpacesItemDecoration(4, 4, 4, 4);
        recyclerViewSearch.addItemDecoration(decoration);

        listProduct = new ArrayList<>();
    }

    private void PrepareList() {
        // The column count follows the screen size bucket from GetWidthPager.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), GetWidthPager());
        recyclerViewSearch.setLayoutManager(mLayoutManager);
    }

    //set Product
    private void SetupPost() {
        Adp_Product adapter = new Adp_Product(getActivity(), Adp_Product.CELL_TYPE.TYPE1, listProduct);
        recyclerViewSearch.setAdapter(adapter);
    }

    // saves the term to search history, then searches
    private void getData(String search, int offset) {
        img_search_middle.setVisibility(View.GONE);
        // The SearchItem only carries the term as its title; history stores that title, which
        // equals the raw term.
        SearchItem item = new SearchItem(search, search);
        SearchHistoryTable historyTable = new SearchHistoryTable(context);
        item.setTitle(search);
        historyTable.addItem(item.getTitle());
        search(search);
    }

    // error snackbar
    private void OfflineError() {
        // The snackbar is anchored to the search layout, and its text view is restyled with the
        // app font and MyDirection's layout and text direction before showing.
        Snackbar snackbar = Snackbar.make(view.findViewById(R.id.relativeLayout_search),
                getResources().getString(R.string.issue_happened), Snackbar.LENGTH_SHORT);

        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);

        textView.setTypeface(FontApp);
        MyDirection dir = new MyDirection(context);
        textView.setLayoutDirection(dir.GetLayoutDirection());
        textView.setTextDirection(dir.GetTextDirection());
        snackbar.show();
    }

    // grid column count
    private int GetWidthPager() {
        // Masking keeps only the size bucket of screenLayout. A screen reporting
        // SCREENLAYOUT_SIZE_LARGE gives 3 columns, while small, normal, xlarge or undefined all
        // fall to 2.
        int value = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (value) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return 2;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return 2;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return 3;
            default:
                return 2;
        }
    }

    /**
     * Closes an active search and hides the result grid; the keyboard is hidden in either case.
     */
    public void onBackPressed() {
        if (pSearch.isSearching()) {
            pSearch.closeSearch();
            recyclerViewSearch.setVisibility(View.GONE);
        }
        hideSoftKeyboard();
    }

    private void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search bar's window token, so pSearch must already be set.
        inputMethodManager.hideSoftInputFromWindow(pSearch.getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case SPEECH_REQUEST_CODE: {
                if (resultCode == Activity.RESULT_OK) {
                    // The recognizer returns a list of candidate transcriptions, which the search
                    // bar fills into its edit text.
                    final ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    // Any text already typed makes the search close before the voice results are
                    // populated.
                    if (!pSearch.getSearchText().equals("")) {
                        pSearch.closeSearch();
                    }
                    pSearch.populateEditText(results);
                }
            }
            // The speech case has no break, so it falls through and super.onActivityResult runs
            // for every request code, this one included.
            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard when the fragment is destroyed, through the same search bar token as
        // onPause.
        hideSoftKeyboard();
    }
}
