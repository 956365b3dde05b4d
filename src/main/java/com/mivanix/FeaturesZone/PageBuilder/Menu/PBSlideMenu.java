/*
 * Builds the content of a navigation drawer: the constructor inflates one of three layouts chosen
 * by menu.mode, then findViews binds and colors the views, setListeners wires clicks, and fillData
 * fills the account header and the menu list. Login state is read from Pref both when filling the
 * header and on each header click. A guest sees the guest texts and is sent to login, while a
 * logged-in customer sees name, username and avatar and gets the profile dialog. Menu item clicks
 * hand the tapped ObjSlideMenuItem to MenuActionManager and then close the drawer.
 */
package com.mivanix.FeaturesZone.PageBuilder.Menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.LangSetting;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Language.Objects.ObjLanguage;
import com.mivanix.FeaturesZone.Language.Views.Act_LangSetting;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Adp.Adp_ItemMenu;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenu;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenuItem;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;
import com.mivanix.Helper.RecyclerItemLestiner.RecyclerItemClickListener;
import com.mivanix.aftab8.R;

import java.util.List;

public class PBSlideMenu extends LinearLayout {

    private final ObjSlideMenu menu;

    RelativeLayout rlHeader;
    ImageView imgHeaderBg;
    ImageView imgAvatar;
    TextView txtAvatarIcon;
    TextView txtUser;
    TextView txtUserInfo;

    LinearLayout llLang;
    TextView txtLangTitle;
    ImageView imgLang;

    RecyclerView rvMenu;
    List<ObjSlideMenuItem> Lst_RMenu;

    TextView txtLogout;
    TextView txtEdit;
    TextView txtOrders;

    private final View parent;
    private final DrawerLayout drawerLayout;

    public PBSlideMenu(Context context, ObjSlideMenu menu,
                       DrawerLayout drawerLayout, View parent) {
        super(context);
        this.menu = menu;
        this.parent = parent;
        this.drawerLayout = drawerLayout;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Modes 5003 and 5002 choose their own layouts; any other mode falls back to layout 1.
        switch (menu.mode) {
            case 5003:
                inflater.inflate(R.layout.pb_slide_menu_layout_3, this, true);
                break;
            case 5002:
                inflater.inflate(R.layout.pb_slide_menu_layout_2, this, true);
                break;
            default:
                inflater.inflate(R.layout.pb_slide_menu_layout_1, this, true);
                break;

        }

        findViews();
        // setListeners runs before fillData, which works because the item-click lambda reads
        // Lst_RMenu only when a click happens, after fillData has assigned it.
        setListeners();
        fillData();


    }

    private void findViews() {

        rlHeader = findViewById(R.id.pb_slide_menu_rl_header);
        imgHeaderBg = findViewById(R.id.pb_slide_menu_img_header_bg);
        imgAvatar = findViewById(R.id.pb_slide_menu_img_avatar);
        txtAvatarIcon = findViewById(R.id.pb_slide_menu_txt_avatar);
        txtUser = findViewById(R.id.pb_slide_menu_txt_user_title);
        txtUserInfo = findViewById(R.id.pb_slide_menu_txt_user_info);
        llLang = findViewById(R.id.pb_slide_menu_ll_lang);
        txtLangTitle = findViewById(R.id.pb_slide_menu_txt_lang);
        imgLang = findViewById(R.id.pb_slide_menu_img_lang_icon);
        rvMenu = findViewById(R.id.pb_slide_menu_rcv);
        txtLogout = findViewById(R.id.pb_slide_menu_txt_logout);
        txtEdit = findViewById(R.id.pb_slide_menu_txt_edit);
        txtOrders = findViewById(R.id.pb_slide_menu_txt_orders);


        // Stored colors are hex strings without '#'; with the defaults the header text is
        // "#ffffff" on "#f5363e" and the menu background is "#eeeeee". Invalid stored hex makes
        // Color.parseColor throw IllegalArgumentException.
        Pref pref = new Pref(getContext());
        int fontColor = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT",
                "ffffff"));
        int bgColorHeader = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG",
                "f5363e"));
        int bgColorMenu = Color.parseColor("#" + pref.GetValue("COLOR_MENU_BG",
                "eeeeee"));

        Typeface tfFa = Pref.GetFontAwesome(getContext());

        txtAvatarIcon.setTypeface(Pref.GetFontAwesome(getContext()));

        txtLangTitle.setTypeface(Pref.GetFontApp(getContext()));

        // The user title, info, orders, logout and edit views are optional: layouts without them
        // give null here and are skipped. The header, avatar icon, language row and menu list are
        // used without checks, so every layout must define them.
        if (txtUserInfo != null) {
            txtUserInfo.setTypeface(Pref.GetFontApp(getContext()));
            txtUserInfo.setTextColor(fontColor);
        }

        if (txtUser != null) {
            txtUser.setTypeface(Pref.GetFontApp(getContext()));
            txtUser.setTextColor(fontColor);
        }

        if (txtOrders != null) {
            txtOrders.setTextColor(fontColor);
            txtOrders.setTypeface(tfFa);
        }

        if (txtLogout != null) {
            txtLogout.setTextColor(fontColor);
            txtLogout.setTypeface(tfFa);
        }

        if (txtEdit != null) {
            txtEdit.setTextColor(fontColor);
            txtEdit.setTypeface(tfFa);
        }

        rlHeader.setBackgroundColor(bgColorHeader);
        rvMenu.setBackgroundColor(bgColorMenu);
        txtLangTitle.setTextColor(fontColor);
        txtAvatarIcon.setTextColor(fontColor);


        LangSetting lang = new LangSetting(getContext());

        ObjLanguage objLang = lang.getCurrentLang();
        txtLangTitle.setText(objLang.lang.toUpperCase());

        imgLang.setImageResource(objLang.getImg_lang());
        // The language switcher is hidden when only one language is configured, since there is
        // nothing to switch to.
        if (lang.getLangList().size() == 1) {
            llLang.setVisibility(GONE);
        }

    }

    private void fillData() {

        // The guest texts are the defaults and are replaced only when the stored login flag is
        // true.
        String userName = getResources().getString(R.string.guest_user);
        String userDescription = getContext().getResources().getString(R.string.login_or_register);
        String avatar = "";

        Pref pref = new Pref(getContext());

        if (pref.GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult)) {
            // The logged-in customer is rebuilt from the stored login string, and the avatar
            // source depends on whether the login was through Google.
            ObjCustomer customer = ObjCustomer.GetCustomer(
                    pref.GetValue("pref_infologin2", ""));
            userName = customer.GetFullName();
            userDescription = customer.GetUsername();

            if (pref.GetValue("pref_is_logingoogle", false)) {
                avatar = customer.GetAvatarGoogle(getContext());
            } else {
                avatar = customer.GetAvatarGravatar();
            }
            // Visibility is set on the orders view's parent so the whole orders row, not just its
            // text, appears for customers and disappears for guests.
            if (txtOrders != null)
                ((View) txtOrders.getParent()).setVisibility(View.VISIBLE);
        } else {
            if (txtOrders != null)
                ((View) txtOrders.getParent()).setVisibility(View.GONE);

        }
        if (txtUser != null)
            txtUser.setText(userName);
        if (txtUserInfo != null)
            txtUserInfo.setText(userDescription);
        if (imgAvatar != null)
            Glide.with(this).load(avatar).into(imgAvatar);

        // Flag_Show_MAcount alone decides whether the account header shows, regardless of login
        // state.
        if (menu.Flag_Show_MAcount())
            rlHeader.setVisibility(VISIBLE);
        else
            rlHeader.setVisibility(GONE);

        Glide.with(this).load(menu.accountBg).into(imgHeaderBg);

        // Kept in a field because the click listener maps a clicked position back to its item
        // through this list.
        Lst_RMenu = menu.GetItems(getContext());

        Adp_ItemMenu adp_rcvMenu = new Adp_ItemMenu(getContext(),
                menu.getCellType(), Lst_RMenu);

        MyDirection Dir = new MyDirection(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMenu.setLayoutManager(manager);
        // The menu list's layout direction follows the current language direction.
        rvMenu.setLayoutDirection(Dir.GetLayoutDirection());
        rvMenu.setAdapter(adp_rcvMenu);

    }

    private void setListeners() {

        rvMenu.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), (view, position) -> {
            new MenuActionManager(getContext()).action(Lst_RMenu.get(position));
            // The drawer is closed on the view passed in as parent, after the action has been
            // started.
            drawerLayout.closeDrawer(parent);
        }));

        rlHeader.setOnClickListener(v -> {

            Pref pref = new Pref(getContext());

            // Login state is read again at click time, so the header reacts to a login or logout
            // made after the menu was built; only the login path closes the drawer, and the
            // profile dialog opens over it.
            if (!pref.GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult)) {
                ActionManager actionManager = new ActionManager(getContext());
                actionManager.goCustomerLogin();
                drawerLayout.closeDrawer(parent);
            } else {
                new ActionManager(getContext()).showUserProfileDialog();
            }

        });

        llLang.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), Act_LangSetting.class);
            getContext().startActivity(intent);
            // Unlike the other handlers, this one closes the drawer by the START gravity, and only
            // if it is open there.
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });


        // These listeners are attached only when the inflated layout has the matching view.
        if (txtEdit != null) {
            txtEdit.setOnClickListener(v -> new ActionManager(getContext()).goCustomerEditProfile());
        }

        if (txtLogout != null) {
            txtLogout.setOnClickListener(v -> new ActionManager(getContext()).showLogoutDialog());
        }

        if (txtOrders != null) {
            txtOrders.setOnClickListener(v -> new ActionManager(getContext()).goCustomerOrders());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
