/*
 * Shows a vendor's comments in a vertical list and lets a logged-in user post a new one through a
 * dialog. onCreate colors the window and bars from stored preferences, looks up the views, wires
 * the click listeners and binds one adapter to lst_comment. PrePare runs on every onResume and
 * again when the send dialog reports a refresh. It re-reads the vendor from the intent's JSON
 * extra and fetches that store's comments, refilling lst_comment in place so the same adapter
 * shows them. When no vendor is available after the parse, the activity finishes instead of
 * fetching.
 */
package com.mivanix.FeaturesZone.Dokan.Views;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SpacingItemDecoration;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Dokan.Adaptors.Adp_CntVendor;
import com.mivanix.FeaturesZone.Dokan.Objects.ObjVendor;
import com.mivanix.FeaturesZone.Dokan.Objects.ObjVendorComment;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActVendorComments extends AppCompatActivity {
    /**
     * Intent extra key; its value must be the vendor serialized as a JSON string, which PrePare
     * parses on each call.
     */
    public static final String Ext_Vendor = "ext_vendor";
    private Context context;
    private Pref pref;
    /**
     * Shared with the adapter, so results are swapped by clear and addAll rather than by assigning
     * a new list.
     */
    private List<ObjVendorComment> lst_comment;
    private RecyclerView list;
    private Adp_CntVendor Adp;
    private ObjVendor obj_vendor;
    private LinearLayout Ln_back;
    private ProgressBar pbar;
    private TextView ico_back, txt_back;

    /**
     * obj_vendor starts as null so that, if the first parse in PrePare fails, the null check there
     * closes the activity.
     */
    public ActVendorComments() {
        lst_comment = new ArrayList<>();
        obj_vendor = null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Set Language
        MyDirection direction = new MyDirection(getBaseContext());
        // The context returned by Init carries the chosen language and is used for strings, the
        // fetch and the login action; preferences use the base context.
        context = direction.Init();
        //Set Pref And App_Setting
        pref = new Pref(getBaseContext());
        App_Setting appsetting = new App_Setting(pref.GetValue("pref_jsonsetting", ""));
        //Set Status Bar
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Colors are stored as hex digits without '#', for example "f53600", which becomes
            // "#f53600" before parsing.
            window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (App_Setting.ColorStatusbarIsLight(getBaseContext())) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
        setContentView(R.layout.act_comments_vendor);
        // Set Language Direction
        getWindow().getDecorView().setLayoutDirection(direction.GetLayoutDirection());
        // FindView must run first, because SetSetting and Lestiner use the views it assigns, such
        // as ico_back, txt_back and Ln_back.
        FindView();
        SetSetting();
        Lestiner();
        // The list is created before the adapter that wraps it; after this it is only mutated in
        // place, so the adapter keeps seeing the current comments.
        lst_comment = new ArrayList<>();
        Adp = new Adp_CntVendor(ActVendorComments.this, R.layout.cell_adp_cnt_vendor, lst_comment);
        list.setAdapter(Adp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than only in onCreate reloads the comments each time the screen
        // comes back into view.
        PrePare();
    }

    private void Lestiner() {
        Ln_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Tapping the title bar is the entry point for writing a comment. Logged-in users get the
        // send dialog for the vendor from the last PrePare, and its refresh callback reloads the
        // list. Anyone else gets the login prompt.
        findViewById(R.id.bar_rl_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pref.GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult)) {
                    FragmentManager fm = getFragmentManager();
                    DlgSendVendorComment dlg = new DlgSendVendorComment(ActVendorComments.this, obj_vendor, new DlgSendVendorComment.ondo() {
                        @Override
                        public void refresh() {
                            PrePare();
                        }
                    });
                    dlg.show(fm, null);


                } else {
                    AleartDialog();
                }
            }
        });
    }

    /**
     * Offers a login action through ActionManager; the negative button has an empty handler, so it
     * only closes the dialog.
     */
    private void AleartDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ActVendorComments.this);
        // Set the alert dialog message
        builder.setMessage(context.getResources().getString(R.string.please_login));
        // Set a positive button and its click listener on alert dialog
        builder.setPositiveButton(context.getResources().getString(R.string.login), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActionManager manager=new ActionManager(context);
                manager.goCustomerLogin();
            }
        });
        // Set the cancel button click listener
        builder.setNegativeButton(context.getResources().getString(com.pushpole.sdk.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void SetSetting() {
        // Each preference falls back to the shown hex default when no value is stored; the back
        // icon and text share one text color.
        findViewById(R.id.bar_).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        findViewById(R.id.act_product).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));
        ico_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txt_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
    }

    private void PrePare() {
        try {
            // The extra is parsed again on every call. A JSONException is only logged, which
            // leaves obj_vendor at its earlier value, and that value is null on the first call.
            obj_vendor = ObjVendor.GetVendors(new JSONObject(getIntent().getExtras().getString(Ext_Vendor)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (obj_vendor == null) {
            finish();
            return;
        }
        FetchData fd = new FetchData(context);
        fd.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String rst) {
                // Both callbacks hide the spinner. On success the list is emptied before
                // refilling, so a refresh replaces the comments rather than appending duplicates.
                pbar.setVisibility(View.GONE);
                lst_comment.clear();
                lst_comment.addAll(ObjVendorComment.GetList(rst));
                Adp.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
                pbar.setVisibility(View.GONE);
                ToastAlert.makeText(ActVendorComments.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
        // The request URL is built from the vendor's store id, so obj_vendor must be non-null
        // here, which the check above ensures.
        fd.excute(LinkMaker.getVendorComments(context, obj_vendor.get_store_id()));
    }

    private void FindView() {
        Typeface tf = Pref.GetFontApp(getBaseContext());
        Typeface fa = Pref.GetFontAwesome(ActVendorComments.this);
        list = findViewById(R.id.vendor_comment_recy);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        list.setHasFixedSize(true);
        list.setLayoutManager(linearLayoutManager);
        // Adds 10 units of spacing between comment cells.
        list.addItemDecoration(new SpacingItemDecoration(10));
        // The list is forced left-to-right regardless of the window direction set in onCreate.
        list.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        list.setTextDirection(View.TEXT_DIRECTION_LTR);
        txt_back = findViewById(R.id.bar_txt_back);
        txt_back.setTypeface(tf);

        ico_back = findViewById(R.id.bar_img_back);
        ico_back.setTypeface(fa);

        ((TextView) findViewById(R.id.bar_txt_title)).setTypeface(tf);
        ((TextView) findViewById(R.id.bar_img_title)).setTypeface(fa);
        Ln_back = findViewById(R.id.bar_rl_back);

        pbar = findViewById(R.id.vendor_comment_pbar);
        // The spinner is shown only here, once. Later refreshes from onResume or the dialog do not
        // show it again, and each callback hides it.
        pbar.setVisibility(View.VISIBLE);
    }
}
