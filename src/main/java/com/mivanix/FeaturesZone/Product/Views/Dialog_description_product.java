/*
 * Shows one product's details in a bottom sheet with two pager tabs: the HTML description in a
 * video-capable WebView, and the product's visible attributes as label/value rows. setupDialog
 * inflates and binds the layout, builds the pager, then styles the tabs and toolbar with the app
 * font and colours read from Pref. The adapter calls back into the fragment to fill each page, and
 * those page builders read dir, TF and objProduct, so the constructor and setupDialog must have
 * run first. Links tapped inside the description are not followed in the WebView; they open in a
 * Custom Tab.
 */
package com.mivanix.FeaturesZone.Product.Views;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import biz.laenger.android.vpbs.BottomSheetUtils;
import biz.laenger.android.vpbs.ViewPagerBottomSheetDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjProductAttributes;
import com.mivanix.FeaturesZone.WebBrowser.Helper.CustomTabActivityHelper;
import com.mivanix.Helper.HTMLBuilder;
import com.mivanix.Helper.VideoEnabledWebView.VideoEnabledWebChromeClient;
import com.mivanix.Helper.VideoEnabledWebView.VideoEnabledWebView;
import com.mivanix.Helper.VideoEnabledWebView.WebAppInterface;
import com.mivanix.aftab8.R;

public class Dialog_description_product extends ViewPagerBottomSheetDialogFragment {
    /**
     * Static, so every instance shares it; each constructor call replaces it, and the pages read
     * it when the adapter builds them.
     */
    static ObjProduct objProduct;
    /**
     * Index of the page shown first: 0 is the description, any other value in range is the
     * attributes page.
     */
    int pos;

    public Dialog_description_product(ObjProduct objProduct, int pos) {
        this.objProduct = objProduct;
        this.pos = pos;
    }

    /**
     * TF and dir are set in setupDialog; AddViewParent and contentview_description read them, so
     * pages cannot be built earlier.
     */
    Typeface TF;
    MyDirection dir;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Used only for the toolbar colour lookups below.
        Pref p = new Pref(getContext());
        dir = new MyDirection(getContext());
        TF = Pref.GetFontApp(getContext());
        //Create the dialog view
        View view = View.inflate(getContext(), R.layout.dlg_description_product, null);
        // Binding has to come before setupViewPager, which uses the bound toolbar, tabs and pager.
        ButterKnife.bind(this, view);
        dialog.setContentView(view);


        setupViewPager();
        // Runs after setupViewPager because the tab views it restyles are created by
        // setupWithViewPager.
        changeTabsFont(getContext(), bottomSheetTabLayout);
        Pref.SetFontView(getContext(), bottomSheetViewPager);

        // Pref stores colours as hex without the '#', so the default "1aac1a" becomes "#1aac1a"
        // before parsing.
        bottomSheetToolbar.setBackgroundColor(Color.parseColor("#" + p.GetValue("COLOR_ADDCARD_BG", "1aac1a")));
        // The title set in setupViewPager lives in a TextView child of the toolbar; every TextView
        // child gets the bold app font, the stored text colour and 14sp.
        for (int i = 0; i < bottomSheetToolbar.getChildCount(); i++) {
            View v = bottomSheetToolbar.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(Pref.GetFontApp(getContext()), Typeface.BOLD);
                ((TextView) v).setTextColor(Color.parseColor("#" + p.GetValue("COLOR_ADDCARD_TEXT", "ffffff")));
                ((TextView) v).setTextSize(14f);
            }
        }
    }

    @BindView(R.id.bottom_sheet_tabs)
    TabLayout bottomSheetTabLayout;

    @BindView(R.id.bottom_sheet_toolbar)
    Toolbar bottomSheetToolbar;

    @BindView(R.id.bottom_sheet_viewpager)
    ViewPager bottomSheetViewPager;

    private void setupViewPager() {

        bottomSheetToolbar.setTitle(R.string.product_info);


        // With only two pages, a limit of 1 keeps both pages alive while either is shown.
        bottomSheetViewPager.setOffscreenPageLimit(1);
        bottomSheetViewPager.setAdapter(new SimplePagerAdapter(getContext()));
        // The page is selected before the tabs are linked, so the tab selection follows the
        // pager's current item.
        bottomSheetViewPager.setCurrentItem(pos);

        bottomSheetTabLayout.setupWithViewPager(bottomSheetViewPager);

        // Lets the bottom sheet's drag handling follow the scrolling view of whichever page is
        // current.
        BottomSheetUtils.setupViewPager(bottomSheetViewPager);
        bottomSheetTabLayout.setTabTextColors(Color.RED, Color.GRAY);
        bottomSheetTabLayout.setSelectedTabIndicatorColor(Color.RED);
        // This call replaces the colours set two lines above, so unselected tabs are dark gray and
        // the selected tab is red.
        bottomSheetTabLayout.setTabTextColors(
                getContext().getResources().getColor(R.color.dark_gray),
                Color.RED
        );


    }


    /**
     * Fixed two-page adapter whose page object is the inflated view itself; each page is filled by
     * a method of the enclosing fragment.
     */
    class SimplePagerAdapter extends PagerAdapter {

        private final Context context;

        SimplePagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            if (position == 0) {
                return context.getResources().getString(R.string.product_title_des);
            } else {
                return context.getResources().getString(R.string.product_attribute);
            }

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view it added, so identity is the whole match test.
            return (object == view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Position 0 builds the description page; any other position builds the attributes
            // page.
            if (position == 0) {
                View view = LayoutInflater.from(container.getContext()).inflate(
                        R.layout.fragment_description, container, false);
                contentview_description(view);
                container.addView(view);
                return view;
            } else {
                View view = LayoutInflater.from(container.getContext()).inflate(
                        R.layout.fragment_attribute, container, false);
                contentview_attribute(view);
                container.addView(view);
                return view;
            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removes the same view that instantiateItem added and returned.
            container.removeView((View) view);
        }
    }

    /**
     * Expects the TabLayout's first child to be the tab strip whose children are tab ViewGroups;
     * each TextView directly inside a tab gets the app font. It also sets the tab bar background
     * to light gray.
     */
    public static void changeTabsFont(Context context, TabLayout tabLayout) {

        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        tabLayout.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Pref.GetFontApp(context));
                }
            }
        }
    }

    //------------------------------------------------------- Page1 ----------------------------

    //------------------------Webview part

    private VideoEnabledWebView WebView;
    private VideoEnabledWebChromeClient webChromeClient;

    /**
     * Looks up the WebView, wires its chrome client and listeners, configures it, then loads the
     * description wrapped by HTMLBuilder with the layout direction, the app font name and a size
     * of "13".
     */
    void contentview_description(View view) {
        WebView = view.findViewById(R.id.act_product_content);
        // The WebView field must be assigned before this call, since InitVideoEnable passes it to
        // the chrome client and attaches listeners to it.
        InitVideoEnable(view);
        WebSettings webSettings = WebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setSaveFormData(true);
        webSettings.setDatabaseEnabled(true);

        // Every link the description tries to load is redirected to BuildBrowser.
        WebView.setWebViewClient(new MyWebViewClient());
        String temp = HTMLBuilder.SetFontHtml(dir.GetLayoutDirection(), Pref.GetNameFontApp(getContext()),
                objProduct.description, "13");
        // The HTML is loaded as a string with an empty base URL and an empty history URL.
        WebView.loadDataWithBaseURL("", temp, "text/html", "utf-8", "");
    }

    /**
     * Builds the full-screen video chrome client from the page's normal and video layouts plus a
     * loading view, and attaches download handling and the JavaScript bridge.
     */
    private void InitVideoEnable(View view) {
        View nonVideoLayout = view.findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = view.findViewById(R.id.videoLayout);
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);   // shown while a video loads
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, WebView)
        {
            // Overridden with an empty body, so load progress is ignored.
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        };
        // Downloads are handed to the system as an ACTION_VIEW intent on the file URL instead of
        // being fetched by the WebView.
        WebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        // Entering full screen allows sensor rotation, hides the status bar, keeps the screen on
        // and dims system UI; leaving restores portrait and clears those flags.
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Adjust orientation and window flags when the video enters or leaves full screen
                if (fullscreen) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }

            }
        });
        WebView.setWebChromeClient(webChromeClient);
        WebView.setNestedScrollingEnabled(true);
        // Page scripts can reach WebAppInterface through the global object named Android.
        WebView.addJavascriptInterface(new WebAppInterface(getContext()), "Android");
    }

    /**
     * Opens the URL in a Custom Tab with a white toolbar and a back-arrow close icon; if
     * CustomTabActivityHelper uses the fallback, a plain ACTION_VIEW intent opens it instead.
     */
    private void BuildBrowser(String url) {
        Uri uri = Uri.parse(url);
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(Color.parseColor("#ffffff"));
        prepareActionButton(builder,uri.toString());
        builder.setCloseButtonIcon(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_arrow_back));
        CustomTabsIntent customTabsIntent = builder.build();
        CustomTabActivityHelper.openCustomTab(getActivity(), customTabsIntent, uri, new CustomTabActivityHelper.CustomTabFallback() {
            @Override
            public void openUri(Activity activity, Uri uri) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * The builder change made here is setShowTitle(true), so the Custom Tab shows the page title.
     */
    private void prepareActionButton(CustomTabsIntent.Builder builder
            , String uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, uri);
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(),
                0, intent, 0);
        BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_back);
        builder.setShowTitle(true);
    }

    /**
     * Returning true from shouldOverrideUrlLoading keeps the WebView on the description while the
     * link opens in BuildBrowser.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            BuildBrowser(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }


    }

    //------------------------End---------------------------------------------------

    //------------------------------------------------------- Page2 ----------------------------
    void contentview_attribute(View view) {
        // Adds one row per attribute whose visibility flag equals 1; attributes with any other
        // flag value are skipped.
        lnmain = view.findViewById(R.id.lnmain);
        for (ObjProductAttributes att : objProduct.getAttributes(objProduct.Attributes)) {
            if (att.Get_AttVisible() == 1)
                AddViewParent(att, lnmain);
        }

    }

    /**
     * Inflates one attribute row, applies the language's layout and text direction, and shows the
     * attribute name in bold with its option names as the value.
     */
    private void AddViewParent(ObjProductAttributes att, LinearLayout lnmain) {
        final View view = getLayoutInflater().inflate(R.layout.cell_spici_child, null);

        view.findViewById(R.id.ln).setLayoutDirection(dir.GetLayoutDirection());


        TextView cell_spici_child_txt = view.findViewById(R.id.cell_spici_child_txt);
        TextView cell_spici_child_txtval = view.findViewById(R.id.cell_spici_child_txtval);
        cell_spici_child_txt.setText(att.Get_AttName());
        cell_spici_child_txt.setTypeface(TF, Typeface.BOLD);
        cell_spici_child_txt.setTextDirection(dir.GetTextDirection());
        cell_spici_child_txtval.setTextDirection(dir.GetTextDirection());
        cell_spici_child_txtval.setText(att.Get_AttOptionNames());
        cell_spici_child_txtval.setTypeface(TF);
        lnmain.addView(view);
    }

    /**
     * Reassigned each time the attributes page is built; rows are added to it.
     */
    LinearLayout lnmain;
}
