/*
 * Shows a paged list of blog posts, optionally filtered by a category id or a tag passed as intent
 * extras. onCreate applies the stored colors, reads the extras, then calls findView, Listener,
 * setupRecycler and GetPost in that order, because GetPost and its callback use the views and
 * adapter the earlier calls create. GetPost builds a URL whose offset is the current list size,
 * fetches it, parses the reply and appends the posts to listPost. The adapter shares listPost, so
 * a range-insert notification is enough to show the new rows. The scroll listener requests the
 * next page only when the last page came back full and no request is in flight.
 */
package com.mivanix.FeaturesZone.Wordpress.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.CustomViewes.SuperActivity;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Wordpress.Adaptors.AdpPostListPage;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

public class ActPostsList extends SuperActivity {
    private Context context;
    /**
     * Page size for every request, also compared with sizeChecker to decide whether another page
     * may exist.
     */
    private static final int COUNT_POST = 10;
    private final List<ObjPost> listPost = new ArrayList<>();
    private AdpPostListPage adpPost;
    private ImageView emptyList;
    /**
     * Values expected under the "postsState" setting; each picks a column count, spacing and
     * adapter cell style in setupRecycler.
     */
    private static final int CELL_TYPE_1 = 2001;
    private static final int CELL_TYPE_2 = 2002;
    private static final int CELL_TYPE_3 = 2003;
    private static final int CELL_TYPE_4 = 2004;
    /**
     * Static, so this flag is shared by every instance of the activity in the process; it guards
     * against overlapping page requests.
     */
    private static Boolean Loading = false;
    /**
     * Size of the last parsed page; starting at 0 means no scroll-triggered load happens until a
     * full page has arrived.
     */
    private int sizeChecker = 0;
    private Pref pref;
    private ShimmerRecyclerView recyclerViewPost;
    private String parent = "", tag = "";

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection direction = new MyDirection(getBaseContext());
        context = direction.Init();
        pref = new Pref(context);
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_STATUSBAR_BG","f53600")));
            // On API 23 and up, a light status bar color switches the bar's icons to the dark
            // variant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                if (App_Setting.ColorStatusbarIsLight(context))
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.act_posts_list);

        getWindow().getDecorView().
                setLayoutDirection(direction.GetLayoutDirection());
        // Both filters default to the empty string, which GetPost treats as no filter.
        if (getIntent().hasExtra("tag")) {
            tag = getIntent().getExtras().getString("tag");
        }
        if (getIntent().hasExtra("cat_id")) {
            parent = getIntent().getExtras().getString("cat_id");
        }
        findView();
        Listener();
        setupRecycler();
        GetPost();


    }

    private void Listener() {
        recyclerViewPost.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int LastVisible = layoutManager.findLastVisibleItemPosition();
                    // Loads more only when the last item is visible and the previous page was
                    // full. For example, 10 returned gives 10-10=0 and allows a load, while 7
                    // returned gives 3 and stops paging. The cast works because GridLayoutManager
                    // extends LinearLayoutManager.
                    if (LastVisible >= adpPost.getItemCount() - 1 && (COUNT_POST - sizeChecker) == 0 && !Loading) {
                        Loading = true;
                        GetPost();
                    }
                }
            }
        });
    }

    private void findView() {
        RelativeLayout main = findViewById(R.id.actFilter_drawer_layout);
        main.setBackgroundColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_MAIN_BG","eeeeee")));
        recyclerViewPost = findViewById(R.id.recyclerview_act_filter);
        emptyList = findViewById(R.id.empty_list);
        Toolbar toolbar = findViewById(R.id.toolbar_act_f);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT","ffffff")));
        toolbar.setBackgroundColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG","f5363e")));

        TextView txtTitle = findViewById(R.id.toolbar_title_act_f);
        if (getIntent().hasExtra("title"))
            txtTitle.setText(getIntent().getExtras().getString("title"));
        // Falls back to the generic blog title when no title extra was given or it was empty.
        if (txtTitle.getText().equals(""))
            txtTitle.setText(getString(R.string.blog));
        txtTitle.setTextColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT","ffffff")));
        Typeface myfont = Pref.GetFontApp(context);
        txtTitle.setTypeface(myfont);

    }

    private void GetPost() {
        String Link = "";
        // A category id of "0" is treated the same as having no category.
        if (parent.trim().equals("0"))
            parent = "";

        // The shimmer placeholder only covers the first load; later pages append below the
        // existing rows.
        if (listPost.size() == 0) {
            recyclerViewPost.showShimmerAdapter();
        }
        showLoading();
        // The offset is the number of posts already held, e.g. 20 after two full pages. When both
        // a category and a tag are set, no branch matches and Link stays empty.
        if (parent.trim().equals("") && tag.trim().equals("")) {
            Link = LinkMaker.getPostLINK(context, COUNT_POST, listPost.size());
        } else if (!parent.trim().equals("") && tag.trim().equals("")) {
            Link = LinkMaker.getPostCatLINK(context, COUNT_POST, listPost.size(), parent);
        } else if (parent.trim().equals("") && !tag.trim().equals("")) {
            Link = LinkMaker.getPostTagLINK(context, COUNT_POST, listPost.size(), tag);
        }
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String data) {
                if (listPost.size() == 0) {
                    recyclerViewPost.hideShimmerAdapter();
                }
                try {
                    List<ObjPost> tempPost = Parse.getPost(ActPostsList.this, data);

                    // The start position is taken before appending, so with 10 rows and 10 new
                    // posts rows 10 to 19 are announced as inserted.
                    int fromPos = adpPost.getItemCount();
                    listPost.addAll(tempPost);
                    adpPost.notifyItemRangeInserted(fromPos, tempPost.size());
                    // Records the page size for the scroll listener's full-page check.
                    sizeChecker = tempPost.size();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Cleared whether or not parsing succeeded, so a later scroll can start another
                // request.
                Loading = false;
                if (listPost.size() == 0) {
                    recyclerViewPost.setVisibility(View.GONE);
                    emptyList.setVisibility(View.VISIBLE);
                } else {
                    recyclerViewPost.setVisibility(View.VISIBLE);
                    emptyList.setVisibility(View.GONE);
                }
                hideLoading();
            }

            @Override
            public void onError(Exception e) {
                // sizeChecker keeps its previous value, so scrolling retries the request only if
                // the last successful page was full.
                if (listPost.size() == 0) {
                    recyclerViewPost.hideShimmerAdapter();
                }
                Loading = false;
                hideLoading();
                ToastAlert.makeText(ActPostsList.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
        fetchData.excute(Link);

    }

    private void setupRecycler() {
        GridLayoutManager manager;
        App_Setting app_setting = new App_Setting(this);
        // A value outside the four constants matches no case, so no layout manager or adapter is
        // created here.
        int state = app_setting.getInt("AppListState", "postsState");
        switch (state) {
            case CELL_TYPE_1:
                // Type 1 uses two columns with 1-pixel spacing and cell style 1. Types 2 and 3
                // both use style 2, with one and two columns. Type 4 uses one column and style 3.
                manager = new GridLayoutManager(context, 2);
                recyclerViewPost.setLayoutManager(manager);
                recyclerViewPost.addItemDecoration(new SpacesItemDecoration(1, 1, 1, 1));
                adpPost = new AdpPostListPage(context, listPost, 1);
                break;
            case CELL_TYPE_2:
                manager = new GridLayoutManager(context, 1);
                recyclerViewPost.setLayoutManager(manager);
                recyclerViewPost.addItemDecoration(new SpacesItemDecoration(0, 0, 0, 0));
                adpPost = new AdpPostListPage(context, listPost, 2);
                break;
            case CELL_TYPE_3:
                manager = new GridLayoutManager(context, 2);
                recyclerViewPost.setLayoutManager(manager);
                recyclerViewPost.addItemDecoration(new SpacesItemDecoration(0, 0, 0, 0));
                adpPost = new AdpPostListPage(context, listPost, 2);
                break;
            case CELL_TYPE_4:
                manager = new GridLayoutManager(context, 1);
                recyclerViewPost.setLayoutManager(manager);
                recyclerViewPost.addItemDecoration(new SpacesItemDecoration(0, 0, 0, 0));
                adpPost = new AdpPostListPage(context, listPost, 3);
                break;
        }
        recyclerViewPost.setAdapter(adpPost);

    }
}
