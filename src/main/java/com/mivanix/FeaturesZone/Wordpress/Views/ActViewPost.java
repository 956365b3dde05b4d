/*
 * Activity that fetches one post by the id in its intent and fills in a title, an optional picture
 * and a WebView with the post HTML. onCreate styles the bar from colour preferences and the layout
 * direction, then starts the request. The result callback parses the reply with ObjPost.fromJson
 * and hands it to show(), while failures end in a toast. txtTitle, img and web are looked up
 * before load() is called, because show() writes to them.
 */
package com.mivanix.FeaturesZone.Wordpress.Views;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SuperActivity;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.PictureGallery.Views.Act_ZoomImage;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;
import com.mivanix.Helper.HTMLBuilder;
import com.mivanix.Helper.HelperClass;
import com.mivanix.aftab8.R;

import org.json.JSONException;
import org.json.JSONObject;

// one blog post (extra Ext_Post_Id): title, picture and the html content
public class ActViewPost extends SuperActivity {
    public static final String Ext_Post_Id = "ext_post_id";
    private MyDirection dir;
    private TextView txtTitle;
    private ImageView img;
    private WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dir = new MyDirection(getBaseContext());
        Pref pref = new Pref(dir.Init());
        setContentView(R.layout.act_view_post);
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        Typeface tf = Pref.GetFontApp(this);
        // Preference colours are stored as hex without '#', so one is prefixed; the defaults apply
        // when no value is saved.
        int barTxt = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));
        findViewById(R.id.bar).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        TextView icBack = findViewById(R.id.bar_img_back), txtBack = findViewById(R.id.bar_txt_back);
        icBack.setTypeface(Pref.GetFontAwesome(this));
        txtBack.setTypeface(tf);
        icBack.setTextColor(barTxt);
        txtBack.setTextColor(barTxt);
        findViewById(R.id.bar_rl_back).setOnClickListener(v -> onBackPressed());
        txtTitle = findViewById(R.id.act_view_post_txt_title);
        txtTitle.setTypeface(tf, Typeface.BOLD);
        img = findViewById(R.id.act_view_post_img);
        web = findViewById(R.id.act_view_post_web);
        // Without the extra, the id defaults to 0 and that id is still requested.
        load(getIntent().getIntExtra(Ext_Post_Id, 0));
    }

    private void load(int id) {
        showLoading();
        FetchData f = new FetchData(this);
        f.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                // The loading state is dropped before parsing, so it ends whether the reply parses
                // or not.
                hideLoading();
                try {
                    show(ObjPost.fromJson(new JSONObject(result)));
                } catch (JSONException e) {
                    // A reply that is not a JSON object, or that has no post_id, ends here and
                    // leaves the views empty.
                    ToastAlert.makeText(ActViewPost.this, getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception ex) {
                hideLoading();
                ToastAlert.makeText(ActViewPost.this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
        f.excute(LinkMaker.getPostByID(this, id));
    }

    private void show(ObjPost post) {
        txtTitle.setText(post.title);
        if (post.pic.equals(""))
            img.setVisibility(View.GONE);
        else {
            Glide.with(this).load(HelperClass.Encode_Url(post.pic)).into(img);
            // The zoom screen gets the raw pic URL, while Glide above gets the encoded one.
            img.setOnClickListener(v -> startActivity(new Intent(this, Act_ZoomImage.class).putExtra("url", post.pic)));
        }
        // The content is wrapped with the app font, the current layout direction and a 15 px size;
        // the empty base URL is passed as given.
        web.loadDataWithBaseURL("", HTMLBuilder.SetFontHtml(dir.GetLayoutDirection(), Pref.GetNameFontApp(this), post.content, "15"),
                "text/html", "utf-8", "");
    }
}
