/*
 * Shows a swipeable sequence of intro images and lets the user leave once the last one is reached.
 * onCreate colors the status bar from Pref, then binds the views, applies the IntroSetting values
 * (image list, button colors and title, arrow visibility) and finally attaches the click
 * listeners. The ViewPager's adapter inflates one slide per image string and loads it with Glide.
 * The page-change listener redraws the dot row and switches the arrows and the continue button on
 * each page change. Continue tells IntroSetting the first launch is over and opens the main page,
 * while back stores a flag in Pref.
 */
package com.mivanix.FeaturesZone.Intro.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Intro.Helper.IntroSetting;
import com.mivanix.aftab8.R;

import java.util.List;

public class IntroActivity extends AppCompatActivity {

    private RelativeLayout Rl_main;
    private LinearLayout dotsLayout;
    private ViewPager viewPager;
    private TextView btnPrev, btnNext,btn_continue;
    private List<String> list_pic;
    private IntroSetting introSetting;
    private int txtColor;
    private int bgColor;
    private Context context;
    private Pref pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context=getApplicationContext();
        pref = new Pref(context);

        Window window = getWindow();

        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The stored value is a hex string without "#", with f53600 used when the key is
            // absent; a value parseColor cannot read makes it throw IllegalArgumentException.
            window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            // Dark status bar icons are requested only on API 23+, where the flag exists, and only
            // when App_Setting judges the status bar color light.
            if (Build.VERSION.SDK_INT >= 23 && App_Setting.ColorStatusbarIsLight(getBaseContext())) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        // The order matters: FindView must fill the view fields before Set_setting styles them,
        // and Listener comes last because its handlers read introSetting and list_pic.
        setContentView(R.layout.act_intro);
        FindView();
        Set_setting();
        Listener();
    }

    private void FindView() {
        Typeface font_app = Pref.GetFontApp(getApplicationContext());
        Typeface font_icon = Pref.GetFontAwesome(this);

        Rl_main = findViewById(R.id.RL_main);
        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        btnPrev = findViewById(R.id.btn_prev);
        btnPrev.setTypeface(font_icon);

        btnNext = findViewById(R.id.btn_next);
        btnNext.setTypeface(font_icon);
        btn_continue = findViewById(R.id.btn_continue);
        btn_continue.setTypeface(font_app);


    }

    private void Listener() {
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Continue ends the intro for good: introSetting records that the first launch is
                // over, the main page is opened, and finish removes the intro from the back stack.
                introSetting.falseFirstLunch();

                ActionManager actionManager = new ActionManager(IntroActivity.this);
                actionManager.goMainPage();
                finish();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // past the last page the intro is closed
                int current = getItem(+1);
                // Example with 3 images: on page 1, current is 2, which is below 3, so the pager
                // moves; on page 2, current is 3, so finish runs instead.
                if (current < list_pic.size()) {
                    // move to next screen
                    viewPager.setCurrentItem(current);
                } else {
                   finish();
                }
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = getItem(-1);
                // On page 0, current is -1 and fails the lower bound, so the arrow is hidden
                // rather than moving the pager.
                if (current < list_pic.size() && current >= 0) {
                    // move to previous screen
                    viewPager.setCurrentItem(current);
                } else {
                   btnPrev.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // IsBackToSplash is saved before the default handling closes the activity.
        pref.SetValue("IsBackToSplash",true);
        super.onBackPressed();
    }

    private void Set_setting() {

        introSetting= new IntroSetting(IntroActivity.this);

         list_pic=introSetting.lstPics;

        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(list_pic);
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        Rl_main.setBackgroundColor(Color.WHITE);

        // Both colors come from IntroSetting hex strings without "#"; bgColor is shared by the
        // arrows, the inactive dots and the continue background, and txtColor by the continue text
        // and the active dot.
        txtColor=Color.parseColor("#"+introSetting.endBtnTextColor);
        bgColor=Color.parseColor("#"+introSetting.endBtnColor);

        btnNext.setTextColor(bgColor);
        btnPrev.setTextColor(bgColor);

        btn_continue.setTextColor(txtColor);
        btn_continue.setBackgroundColor(bgColor);
        btn_continue.setText(introSetting.endBtnitle);

        // The pager opens on page 0 and the change listener does not run for that first page, so
        // the first-page state is set here.
        btnPrev.setVisibility(View.INVISIBLE);


      if(introSetting.displayNextPrevButtons){
          btnNext.setVisibility(View.VISIBLE);
      }else{
          btnNext.setVisibility(View.INVISIBLE);
      }



        //for one pic
        if(list_pic.size()==1){
            btn_continue.setVisibility(View.VISIBLE);

            btnNext.setVisibility(View.INVISIBLE);
            btnPrev.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Rebuilds the whole dot row on every call: old dots are removed, one bullet per image is
     * added in bgColor, then the dot at currentPage is recolored with txtColor. With an empty list
     * no dot is added and the length check skips the highlight.
     */
    private void addBottomDots(int currentPage) {
        TextView[] dots = new TextView[list_pic.size()];
        dotsLayout.removeAllViews();
        // Forced left-to-right so the dot order matches the page order under right-to-left layouts
        // too.
        dotsLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(bgColor);
            dotsLayout.addView(dots[i]);
        }
        if (dots.length > 0) {
            dots[currentPage].setTextColor(txtColor);
        }
    }

    /**
     * Returns the current page plus an offset, so the result can be -1 or equal to the list size;
     * callers check the bounds.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }
    private final ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Redraws the dots, resets both arrows from displayNextPrevButtons and hides continue,
            // then overrides for the ends. Example with 3 images: position 2 shows continue and
            // hides next; position 0 hides prev.
            addBottomDots(position);
        if(introSetting.displayNextPrevButtons){
            btnPrev.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);

        }else{
            btnPrev.setVisibility(View.INVISIBLE);
            btnNext.setVisibility(View.INVISIBLE);
        }
            btn_continue.setVisibility(View.INVISIBLE);



            if( position == (list_pic.size()-1)) {
                btn_continue.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.INVISIBLE);

            }else if(position == 0){
                btnPrev.setVisibility(View.INVISIBLE);

            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    class MyViewPagerAdapter extends PagerAdapter {

        /**
         * The same list object as the activity's list_pic, which getCount reads directly.
         */
        final List<String> mlist_pic;

        MyViewPagerAdapter(List<String> list_pic) {
            this.mlist_pic = list_pic;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.slide_screen1, container, false);
            ImageView imageView=view.findViewById(R.id.imageView);
            Glide.with(context).load(mlist_pic.get(position)).into(imageView);

            // The view is added to the container and returned as the page key; isViewFromObject
            // matches it by identity, and destroyItem removes it.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return list_pic.size();
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }
    @Override
    protected void onResume() {
        // Draws the dots for the current page on every resume, which also covers the first page
        // that onPageSelected never reports.
        addBottomDots(viewPager.getCurrentItem());
        super.onResume();
    }

}
