/*
 * Shows the comments posted under one product and lets the user add a new one. onCreate reads the
 * post id, title and image from the launching intent, themes the window and views from stored
 * preferences, and then starts one comment download and wires the listeners. The list starts empty
 * behind a shimmer placeholder. The fetch callback fills lstComment, which the adapter already
 * holds, and shows an error text when nothing arrived. A floating button opens a dialog for a new
 * comment; it slides away while the user scrolls down and returns when they scroll up.
 */
package com.mivanix.FeaturesZone.Product.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SpacingItemDecoration;
import com.mivanix.CustomViewes.fab_pro.FloatingActionButton;
import com.mivanix.CustomViewes.fab_pro.TextDrawer;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Product.Adaptors.Adp_Comment;
import com.mivanix.FeaturesZone.Product.Objects.ObjComment;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Add all Comments That have Under Post -Product
 */

public class ActProductComments extends AppCompatActivity {

    /**
     * Intent extra keys under which the caller passes the post id, title and image; onCreate reads
     * each once.
     */
    public final static String EXTRA_ID = "ext-post-id";
    public final static String EXTRA_TITLE = "ext-post-title";
    public final static String EXTRA_IMAGE = "ext-post-image";
    LinearLayout ln_back;
    private Context context;

    private Typeface TF;

    private Pref pref;

    private Typeface fontApp;
    private ShimmerRecyclerView list;
    private List<ObjComment> lstComment;
    private Adp_Comment adpComment;
    private FloatingActionButton fab_send;
    private TextView txt_error;
    private int postID;
    private String postTitle;
    private String postImage;
    private MyDirection dir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dir = new MyDirection(getBaseContext());
        // The context returned by Init is the one used for preferences, fonts, the adapter and the
        // fetch, rather than the activity itself.
        context = dir.Init();
        pref = new Pref(context);
        Window w = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Stored colours are hex strings without the leading '#', with f53600 as the fallback;
            // Color.parseColor throws IllegalArgumentException if the stored text is not a valid
            // colour.
            w.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The light-status-bar flag is only available from API 23, so it is applied only
                // inside this nested check.
                if (App_Setting.ColorStatusbarIsLight(context)) {
                    w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
        setContentView(R.layout.act_pcomment);
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        fontApp = Pref.GetFontApp(context);
        // When no id was passed, the value is -1, and it still goes unchanged to the link builder
        // and the parser.
        postID = getIntent().getIntExtra(EXTRA_ID, -1);
        postTitle = getIntent().getStringExtra(EXTRA_TITLE);
        postImage = getIntent().getStringExtra(EXTRA_IMAGE);
        // Order matters: fillComments and listener both use list, fab_send, txt_error and ln_back,
        // which stay null until findView has run.
        findView();
        fillComments();
        listener();

    }

    private void listener() {
        ln_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fab_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewComment();
            }
        });

        list.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Worked example: controls are visible and each scroll event has dy=8. Before the
                // three checks, the distance reads 0, 8 and 16, and it grows to 24. On the fourth
                // event 24 > 20, so the button hides and the counter resets, and that event's dy
                // is not added.
                if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
                    hideViews();
                    controlsVisible = false;
                    scrolledDistance = 0;
                } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
                    showViews();
                    controlsVisible = true;
                    scrolledDistance = 0;
                }
                // Only movement toward the opposite state accumulates. Scrolling down while the
                // button is hidden, or up while it is shown, leaves the distance unchanged.
                if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                    scrolledDistance += dy;
                }
            }
        });

    }

    /**
     * The scroll listener and the hide/show pair share this state; the threshold is in the same
     * pixel units as dy.
     */
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;
    private static final int HIDE_THRESHOLD = 20;

    private void hideViews() {
        // Pushes the button below its resting place by its own height plus 50 pixels, accelerating
        // as it leaves.
        fab_send.animate().translationY(fab_send.getHeight() + 50).setInterpolator(new AccelerateInterpolator(2));
    }

    private void showViews() {
        // Translation 0 restores the position from the layout, decelerating as it arrives.
        fab_send.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }


    private void findView() {
        TF = Pref.GetFontApp(context);
        Typeface fontAwesomeFont = Pref.GetFontAwesome(this);
        list = findViewById(R.id.recyclerview_comment);
        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        list.setHasFixedSize(true);
        list.setLayoutManager(llm);
        SpacingItemDecoration decoration = new SpacingItemDecoration(20);
        list.addItemDecoration(decoration);

        // The comment list is forced left-to-right even when the window uses the other direction.
        list.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        list.setTextDirection(View.TEXT_DIRECTION_LTR);

        fab_send = findViewById(R.id.fab_sendcomment_act_comment);
        fab_send.setImageDrawable(getResources().getDrawable(R.drawable.ic_comment_outline));
        // Normal and pressed use the same stored colour, so a press shows no tint change.
        fab_send.setColorNormal(Color.parseColor("#" + pref.GetValue("COLOR_COMMENT_ADD_BG", "000000")));
        fab_send.setColorPressed(Color.parseColor("#" + pref.GetValue("COLOR_COMMENT_ADD_BG", "000000")));

        txt_error = findViewById(R.id.txterror_comment);
        txt_error.setTypeface(TF);


        final TextView txt_bar_back_icon = findViewById(R.id.bar_back_ic);
        final TextView txt_bar_back_text = findViewById(R.id.bar_back_txt);
        TextView txt_bar_title_icon = findViewById(R.id.bar_title_ic);
        TextView txt_bar_title_text = findViewById(R.id.bar_title_txt);
        ln_back = findViewById(R.id.bar_ll_back);

        txt_bar_back_text.setTypeface(TF);
        txt_bar_back_icon.setTypeface(fontAwesomeFont);

        txt_bar_title_text.setTypeface(TF);
        txt_bar_title_icon.setTypeface(fontAwesomeFont);

        RelativeLayout bar = findViewById(R.id.bar);
        bar.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));

        txt_bar_back_text.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txt_bar_back_icon.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));

        txt_bar_title_text.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txt_bar_title_icon.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));

        findViewById(R.id.act_comment_main_layout).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));


    }


    private void fillComments() {
        // The adapter is bound to this exact list before the fetch, so the callback only needs
        // addAll plus notifyDataSetChanged to show the results.
        lstComment = new ArrayList<>();
        adpComment = new Adp_Comment(ActProductComments.this, lstComment, Adp_Comment.ADP_VIEW_TYPE1);
        list.setAdapter(adpComment);
        list.showShimmerAdapter();

        // The list was just created, so this is always 0 here; it goes to getCommentLINK with 100
        // and the post id.
        int itemcount = lstComment.size();
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
                list.hideShimmerAdapter();
                // A parse failure is only logged. The list stays as it was, so the empty check
                // below still reveals the error text.
                try {
                    lstComment.addAll(Parse.getCommentPost(output, postID));
                    adpComment.notifyDataSetChanged();
                } catch (Exception Ex) {
                    Ex.printStackTrace();
                }
                if (lstComment.size() == 0) {
                    txt_error.setVisibility(View.VISIBLE);
                } else {
                    txt_error.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception ex) {
                // On a network error only the shimmer is hidden; txt_error keeps whatever
                // visibility the layout gave it.
                list.hideShimmerAdapter();
            }
        });
        fetchData.excute(LinkMaker.getCommentLINK(getBaseContext(), 100, itemcount, postID));
    }

    private void NewComment() {
        // The dialog receives the post data read from the intent in onCreate.
        DlgSendProductComment dlg = new DlgSendProductComment(ActProductComments.this, postID, postTitle, postImage, 0);
        dlg.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_back, menu);
        Typeface fontAwesomeFont = Pref.GetFontAwesome(this);
        TextDrawer iconBack = new TextDrawer(context);
        iconBack.setTypeface(fontAwesomeFont);
        iconBack.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        iconBack.setTextSize(25);
        iconBack.setText(context.getResources().getString(R.string.font_awesome_back));
        // The first item of menu_back gets a text-drawn icon, so that menu needs at least one
        // item.
        menu.getItem(0).setIcon(iconBack);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_back) {
            // The back action goes through onBackPressed, and the superclass still receives the
            // event afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
