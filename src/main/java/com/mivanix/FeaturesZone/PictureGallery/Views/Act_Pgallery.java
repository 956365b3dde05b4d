/*
 * Shows a full-screen picture viewer in which a swipeable pager of zoomable images and a
 * horizontal thumbnail strip stay on the same picture. The intent supplies the image list
 * ("images"), a title and a starting index. onCreate builds the views in a fixed order: findView
 * assigns the pager, strip and back button, and only then are the adapters and listeners attached.
 * A selection in either widget goes through updateUI, which posts one runnable that moves both
 * widgets to that index. The custom pager and its adapter share page views through
 * setObjectForPosition and findViewFromObject.
 */
package com.mivanix.FeaturesZone.PictureGallery.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.HamiViewPager.HamiViewPager;
import com.mivanix.CustomViewes.HamiViewPager.OutlineContainer;
import com.mivanix.CustomViewes.TouchView.HamiTouchImageView;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.PictureGallery.Adaptors.AdpGallery;
import com.mivanix.Helper.HelperClass;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

public class Act_Pgallery extends FragmentActivity implements AdapterView.OnItemSelectedListener, ViewPager.OnPageChangeListener {
    /**
     * Intent extra key for the index of the image to open first.
     */
    public static final String Ext_Pos_Img = "pos_img";
    private LinearLayout Rl_Back;
    private Context context;
    private Pref pref;
    private Gallery gallery;
    private HamiViewPager viewPager;
    private ArrayList<String> images = new ArrayList<>();
    private String mTitle = "";
    private Handler handler;
    private int pos = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection mDirection = new MyDirection(getBaseContext());
        this.context = mDirection.Init();
        this.pref = new Pref(this.context);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The stored color has no leading '#', so one is prepended. The default gives
            // "#f53600". Any value that is not 6 or 8 hex digits makes parseColor throw
            // IllegalArgumentException.
            window.setStatusBarColor(Color.parseColor("#" + this.pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The light-status-bar flag only exists from API 23, so it is set inside this
                // nested check.
                if (App_Setting.ColorStatusbarIsLight(this.context))
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        setContentView(R.layout.act_pgallery);
        // Setting the direction on the decor view lets every child inherit the RTL or LTR
        // direction chosen by MyDirection.
        window.getDecorView().setLayoutDirection(mDirection.GetLayoutDirection());
        // If the intent has no extras, getExtras() returns null and the catch keeps pos at 0. A
        // missing key also yields 0 from getInt.
        try {
            this.pos = getIntent().getExtras().getInt(Ext_Pos_Img);
        } catch (Exception ignored) {
        }
        // From here on, the adapters and Glide use the activity as their context. This must happen
        // before mViewPager and mGallery run.
        this.context = this;
        this.images = getIntent().getStringArrayListExtra("images");
        this.mTitle = getIntent().getExtras().getString("title");
        // findView has to come first, because mViewPager, mGallery and listener dereference the
        // fields it assigns.
        findView();
        mViewPager();
        mGallery();
        listener();
        // The Handler binds to the main looper. It must exist before updateUI, which posts to it.
        handler = new Handler();
        updateUI(pos);
    }

    private void listener() {
        this.Rl_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void mGallery() {
        gallery.setAdapter(new AdpGallery(context, images));
        gallery.setOnItemSelectedListener(this);
    }

    private void mViewPager() {
        viewPager.setAdapter(new pagerAdapter(images));
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Looks up the pager and sets its transition effect and a 30-pixel gap between pages. The
     * pager field is assigned here rather than in findView.
     */
    private void setupViewPagerEffect(HamiViewPager.TransitionEffect effect) {
        viewPager = findViewById(R.id.actgallery_view_pager);
        viewPager.setTransitionEffect(effect);
        viewPager.setPageMargin(30);
    }

    private void findView() {
        Typeface font = Pref.GetFontApp(getBaseContext());
        Typeface font_fontAwesome = Pref.GetFontAwesome(this);

        setupViewPagerEffect(HamiViewPager.TransitionEffect.Tablet);
        this.gallery = findViewById(R.id.actgallery_gallery);


        TextView bar_txt_title = findViewById(R.id.bar_txt_gallery);
        bar_txt_title.setTypeface(font);

        TextView bar_txt_back = findViewById(R.id.bar_txt_back);
        bar_txt_back.setTypeface(font);

        TextView bar_img_back = findViewById(R.id.bar_img_back);
        bar_img_back.setTypeface(font_fontAwesome);

        TextView bar_img_gallery = findViewById(R.id.bar_img_gallery);
        bar_img_gallery.setTypeface(font_fontAwesome);

        // All four action-bar labels share one preference color, white by default. Two of them are
        // icon glyphs drawn with the FontAwesome typeface.
        bar_txt_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        bar_img_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        bar_txt_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        bar_img_gallery.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));

        this.Rl_Back = findViewById(R.id.bar_rl_back);

        RelativeLayout mRelativeLayout = findViewById(R.id.actgallery_background);
        mRelativeLayout.setBackgroundColor(Color.parseColor("#" + this.pref.GetValue("COLOR_PRODUCTGALLERY_BG", "eeeeee")));


        RelativeLayout rl_ActionBar = findViewById(R.id.bar);
        rl_ActionBar.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
    }

    /**
     * Posting defers the update until the current selection callback has returned. Example:
     * swiping to page 3 fires onPageSelected(3), which posts setSelection(3) on the strip and
     * setCurrentItem(3) on a pager already at 3.
     */
    private void updateUI(final int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                gallery.setSelection(position);
                viewPager.setCurrentItem(position);
            }
        });
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        updateUI(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateUI(position);
    }

    /**
     * Builds one zoomable image page per entry in the list. Each page is registered with the
     * custom pager by position so that its transition effect and destroyItem can find it.
     */
    private class pagerAdapter extends PagerAdapter {
        final List<String> lst_img;
        final LayoutInflater inflater;
        HamiTouchImageView image;
        View rootView;

        pagerAdapter(List<String> lst) {
            this.lst_img = lst;
            this.inflater = (LayoutInflater) Act_Pgallery.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflating with a null parent drops the layout's own root parameters. That is why
            // addView below passes MATCH_PARENT for both dimensions.
            rootView = inflater.inflate(R.layout.fragment_main_zoom, null);

            image = rootView.findViewById(R.id.imageView_zoomable);
            // The entry is passed through Encode_Url before Glide loads it. Glide loads
            // asynchronously into the view it is given.
            Glide.with(Act_Pgallery.this.context).load(HelperClass.Encode_Url(lst_img.get(position))).into(image);
            container.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewPager.setObjectForPosition(rootView, position);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is looked up by position through the pager's own registry, not through the
            // passed object.
            container.removeView(viewPager.findViewFromObject(position));
        }

        @Override
        public int getCount() {
            return this.lst_img.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The pager may wrap each page in an OutlineContainer. In that case the page itself is
            // the container's first child, so that child is compared with the object.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == object;
            }
            return view == object;
        }
    }
}
