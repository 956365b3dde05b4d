/*
 * Shows a post search screen inside a fragment. onCreateView builds it in a fixed order: it finds
 * the views and creates the shared result list, picks the list layout and adapter, sets the tap
 * handler and colours, then sets up the search box. A submitted query goes from onSearch to
 * getData, which saves the term to search history, and then to search, which fetches and parses
 * results into listPost and switches between the result list, the "no results" text and the
 * placeholder image. Pausing, pressing back and destroying the fragment all hide the keyboard, and
 * voice results come back through onActivityResult.
 */
package com.mivanix.FeaturesZone.MainPage.Views.Frg;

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

public class Frg_Main_Search_Post extends Fragment {


    /**
     * Root of the inflated layout; every findViewById call and the error snackbar's anchor go
     * through it.
     */
    View view;
    private Context context;
    private Pref pref;
    /**
     * One list instance, created in findView and handed to the adapter in setupRecycler; search
     * changes it in place and then notifies the adapter, so the adapter never needs to be rebuilt.
     */
    private List<ObjPost> listPost;
    private AdpPostListPage adpPost;
    private static int COUNT_POST = 30;
    /**
     * Goes up by one for each response that parses successfully.
     */
    private int Page = 0;
    /**
     * setupRecycler compares the stored "AppListState" value with these four codes to choose the
     * grid span, the spacing and the adapter's cell style.
     */
    private static final int CELL_TYPE_1 = 2001;
    private static final int CELL_TYPE_2 = 2002;
    private static final int CELL_TYPE_3 = 2003;
    private static final int CELL_TYPE_4 = 2004;
    private App_Setting setting;
    /**
     * Number of posts in the most recent parsed response.
     */
    private int sizeChecker = 0;
    /**
     * Static, so its value is shared by every instance of this fragment; search sets it to false
     * after a successful parse.
     */
    private static Boolean Loading = false;
    private TextView txtback, txttitle, ico_back, ico_title, txt_alert;
    private ProgressView pview;
    private PersistentSearchView pSearch;
    private ImageView img_search_middle;
    private RecyclerView recyclerViewSearch;

    private Typeface Iconfont, FontApp;

    /**
     * Handed to SetVoiceSetting and checked again in onActivityResult, so only speech results are
     * handled there.
     */
    private final int SPEECH_REQUEST_CODE = 90;

    public static Frg_Main_Search_Post newInstance() {
        return new Frg_Main_Search_Post();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.act_psearch, container, false);
        // Context wrapped by MyDirection; it is used for preferences, the adapter, the click
        // listener and the history table.
        context = new MyDirection(getActivity()).Init();
        pref = new Pref(context);
        // Settings parsed from the JSON stored under "pref_jsonsetting"; listener reads
        // DEFAULT_PRODUCT_CELL from them.
        setting = new App_Setting(pref.GetValue("pref_jsonsetting", ""));
        Iconfont = Pref.GetFontAwesome(getActivity());
        FontApp = Pref.GetFontApp(context);

        // The order matters: findView creates listPost and finds recyclerViewSearch, setupRecycler
        // needs both, and setPsearch uses the icon views that findView looks up.
        findView();
        setupRecycler();
        listener();
        SetSetting();
        setPsearch();
        return view;
    }

    private void setPsearch() {
        pSearch = view.findViewById(R.id.searchview);
        // getRootView returns the top view of the window, so applyTypeface changes the font of
        // every text view on screen, not just the search box.
        ViewGroup group = getParentView(pSearch);
        applyTypeface(group, FontApp);

        // Sets the icon font again, because the walk above gave these two TextViews the app font.
        ico_back.setTypeface(Iconfont);
        ico_title.setTypeface(Iconfont);

        pSearch.openSearch();

        pSearch.micClick();
        pSearch.setSearchListener(new PersistentSearchView.SearchListener() {
            @Override
            public void onSearchEditOpened() {
                // A new suggestion builder is set each time the edit box opens.
                pSearch.setSuggestionBuilder(new SampleSuggestionsBuilder(getActivity()));

                // Starting a new edit hides the "no results" text and brings the placeholder image
                // back.
                if (txt_alert.getVisibility() == View.VISIBLE) {
                    txt_alert.setVisibility(View.GONE);
                    img_search_middle.setVisibility(View.VISIBLE);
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
            public void onSearch(String searchString) {
                getData(searchString, 0);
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

        // The voice delegate is set only when the device reports that speech recognition is
        // available.
        SetVoiceSetting setVoiceSetting = new SetVoiceSetting(getActivity(),
                SPEECH_REQUEST_CODE, pref);
        if (setVoiceSetting.isVoiceRecognitionAvailable()) {
            pSearch.setVoiceRecognitionDelegate(setVoiceSetting);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Editing is cancelled and the keyboard hidden only when the box was being edited.
        if (pSearch.isEditing()) {
            pSearch.cancelEditing();
            hideSoftKeyboard();
        }

    }

    private void SetSetting() {
        RelativeLayout bar = view.findViewById(R.id.bar);
        // Preferences store colours as hex digits without the '#', so it is added before parsing;
        // for example the default "f5363e" becomes "#f5363e". Color.parseColor throws
        // IllegalArgumentException on a malformed string.
        bar.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));

        RelativeLayout layout = view.findViewById(R.id.relativeLayout_search);
        layout.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));

        txtback.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txttitle.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
    }

    /**
     * Returns null for a null view, and applyTypeface then does nothing.
     */
    private static ViewGroup getParentView(View view) {
        if (view != null)
            return (ViewGroup) view.getRootView();
        else
            return null;
    }


    /**
     * Walks the tree depth first: child ViewGroups are searched recursively and leaf TextViews get
     * the font. EditText and Button are subclasses of TextView, so the first instanceof test
     * already matches them.
     */
    private static void applyTypeface(ViewGroup group, Typeface fontApp) {
        if (group == null)
            return;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            if (group.getChildAt(i) != null) {
                if (group.getChildAt(i) instanceof ViewGroup) {
                    applyTypeface((ViewGroup) group.getChildAt(i), fontApp);
                } else {
                    View v = group.getChildAt(i);
                    if (v instanceof TextView) {
                        ((TextView) v).setTypeface(fontApp);
                        continue;
                    }
                    if (v instanceof EditText) {
                        ((EditText) v).setTypeface(fontApp);
                        continue;
                    }
                    if (v instanceof Button) {
                        ((Button) v).setTypeface(fontApp);
                        continue;
                    }
                }

            }

        }
    }

    private void listener() {
        // Taps are handled only when DEFAULT_PRODUCT_CELL is 1, which is also the default; any
        // other value leaves the list without a tap handler.
        int state = setting.GetValue("DEFAULT_PRODUCT_CELL", 1);
        if (state == 1) {
            recyclerViewSearch.addOnItemTouchListener(
                    new RecyclerItemClickListener_Product(context, new RecyclerItemClickListener_Product.OnItemClickListener() {
                        @Override public void onItemClick(View view, int position) {
                            // The position indexes listPost directly, the same list the adapter
                            // shows.
                            new ActionManager(context).goPostPageWithID(listPost.get(position).post_id);
                        }

                        @Override
                        public void onItemClick(View view, int position, List<ObjProduct> products) {

                        }


                    })
            );
        }
    }

    private void search(String key) {

        // Both the alert and the list are hidden while the request is in progress.
        txt_alert.setVisibility(View.GONE);
        recyclerViewSearch.setVisibility(View.GONE);

        // Empties the shared list before the request; the adapter is notified only after a
        // response that contains posts.
        listPost.removeAll(listPost);
        pview.start();
        String url = LinkMaker.getPostSearch2(context, key);
        FetchData data = new FetchData(getActivity());
        data.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String obj) {
                pview.stop();
                try {
                    // If parsing throws, the catch block stops the spinner and the alert check
                    // below still runs.
                    List<ObjPost> list = Parse.getPostSerach(context, obj);
                    listPost.addAll(list);
                    Page += 1;
                    sizeChecker = list.size();
                    Loading = false;
                    // The list is shown and refreshed only when at least one post is present.
                    if (listPost.size() != 0) {
                        recyclerViewSearch.setVisibility(View.VISIBLE);
                        adpPost.notifyDataSetChanged();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    pview.stop();
                }
                // Runs after both a successful and a failed parse, so an empty list always ends
                // with the alert visible.
                if (listPost.size() == 0) {
                    txt_alert.setVisibility(View.VISIBLE);
                } else {
                    txt_alert.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception ex) {
                // On a network error the alert and the list stay hidden as set at the start, and
                // only the snackbar reports the problem.
                pview.stop();
                OfflineError();
            }
        });
        data.excute(url);
    }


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

        LinearLayout layout_back = view.findViewById(R.id.bar_rl_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The back area is hidden, although its click handler stays attached.
        layout_back.setVisibility(View.GONE);

        pview = view.findViewById(R.id.searchView_pview);

        recyclerViewSearch = view.findViewById(R.id.recyclerview_search);
        // setupRecycler adds a second spacing decoration, and RecyclerView applies every
        // decoration that has been added.
        recyclerViewSearch.addItemDecoration(new SpacesItemDecoration(4, 4, 4, 4));
        // Must exist before setupRecycler passes it to the adapter.
        listPost = new ArrayList<>();

    }


    private void setupRecycler() {
        // Maps the stored list style to a layout: for example 2001 gives a two-column grid with
        // cell style 1, and 2004 gives one column with cell style 3. A value matching no case
        // leaves adpPost null, so the RecyclerView gets no adapter.
        int type_list = new App_Setting(getActivity()).getInt("AppListState", "postsState");
        switch (type_list) {
            case CELL_TYPE_1: {
                GridLayoutManager llm = new GridLayoutManager(context, 2);
                recyclerViewSearch.setLayoutManager(llm);
                recyclerViewSearch.addItemDecoration(new SpacesItemDecoration(1, 1, 1, 1));
                adpPost = new AdpPostListPage(context, listPost, 1);
                break;
            }case CELL_TYPE_2: {
                GridLayoutManager llm = new GridLayoutManager(context, 1);
                recyclerViewSearch.setLayoutManager(llm);
                recyclerViewSearch.addItemDecoration(new SpacesItemDecoration(0, 0, 0, 0));
                adpPost = new AdpPostListPage(context, listPost, 2);
                break;
            }case CELL_TYPE_3: {
                GridLayoutManager llm = new GridLayoutManager(context, 2);
                recyclerViewSearch.setLayoutManager(llm);
                recyclerViewSearch.addItemDecoration(new SpacesItemDecoration(0, 0, 0, 0));
                adpPost = new AdpPostListPage(context, listPost, 2);
                break;
            }case CELL_TYPE_4: {
                GridLayoutManager llm = new GridLayoutManager(context, 1);
                recyclerViewSearch.setLayoutManager(llm);
                recyclerViewSearch.addItemDecoration(new SpacesItemDecoration(0, 0, 0, 0));
                adpPost = new AdpPostListPage(context, listPost, 3);
                break;
            }

        }
        recyclerViewSearch.setAdapter(adpPost);
    }


    /**
     * Clears the old results, hides the placeholder, saves the term to search history and then
     * starts the request.
     */
    private void getData(String Title, int state) {
        listPost.removeAll(listPost);
        img_search_middle.setVisibility(View.GONE);

        SearchItem option = new SearchItem(Title, Title);
        SearchHistoryTable helper = new SearchHistoryTable(context);
        option.setTitle(Title);
        helper.addItem(option.getTitle());

        search(Title);
    }

    private void OfflineError() {
        // Anchored on the main search layout, with the app font applied and text direction taken
        // from MyDirection so it follows the app language.
        Snackbar snackbar = Snackbar
                .make(view.findViewById(R.id.relativeLayout_search), getResources().getString(R.string.issue_happened), Snackbar.LENGTH_SHORT);
        View vi = snackbar.getView();
        TextView tv = vi.findViewById(R.id.snackbar_text);
        tv.setTypeface(FontApp);
        MyDirection dir = new MyDirection(context);
        tv.setLayoutDirection(dir.GetLayoutDirection());
        tv.setTextDirection(dir.GetTextDirection());

        snackbar.show();
    }

    private int GetWidthPager() {
        // The mask keeps only the screen-size bits; LARGE gives 3 and every other size, including
        // XLARGE, falls to 2.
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

    /**
     * Public so the host can forward back presses; it closes the search and restores the
     * placeholder only while a search is active, and hides the keyboard in every case.
     */
    public void onBackPressed() {
        try {
            if (pSearch.isSearching()) {
                pSearch.closeSearch();
                recyclerViewSearch.setVisibility(View.GONE);
                img_search_middle.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        hideSoftKeyboard();

    }

    private void hideSoftKeyboard() {
        // Uses the search view's window token, so pSearch must already be set.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pSearch.getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful speech results are handled; EXTRA_RESULTS holds the recognizer's
        // candidate strings.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == getActivity().RESULT_OK) {
            ArrayList<String> results = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            // Any text already in the box closes the search before the spoken candidates are put
            // into the edit box.
            if (!pSearch.getSearchText().equals("")) {
                pSearch.closeSearch();
            }
            pSearch.populateEditText(results);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard after the fragment is destroyed, so it does not stay on screen.
        hideSoftKeyboard();
    }
}
