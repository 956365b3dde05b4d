/*
 * Shows a profile screen with a login-aware header, a score, a wallet credit and a vertical menu
 * list built from stored settings JSON. onCreateView builds a localized context through
 * MyDirection, then runs findview, Prepare, Listiner and fillData in that order, because each step
 * uses views or the list set up by the one before it. fillData reads login state and customer data
 * from Pref, refills the shared Lst_RMenu, moves the action-19 item onto the invite text, and
 * starts the score and wallet requests. A receiver for "Login-Changed" reruns fillData, and
 * onDestroyView unregisters it.
 */
package com.mivanix.FeaturesZone.MainPage.Views.Frg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.DrawableHelper;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Adp.Adp_ItemMenu;
import com.mivanix.FeaturesZone.PageBuilder.Menu.MenuActionManager;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenu;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenuItem;
import com.mivanix.FeaturesZone.UserAccount.Helper.AgentCode;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;
import com.mivanix.Helper.RecyclerItemLestiner.RecyclerItemClickListener;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

public class Frg_Main_Pfile extends Fragment {
    /**
     * Hex color passed to Color.parseColor and DrawableHelper, so it must stay in "#RRGGBB" form;
     * it tints the user icon, the edit-info text and its chevron.
     */
    public static String Color_info = "#124297";
    View view;
    TextView txt_score,
            txt_scorevalue,
            txt_invite,
            txt_editinfo,
            txt_username,
            txt_credit,
            txt_creditvalue;
    ImageView img_user;
    Typeface TF;
    RecyclerView rvMenu;
    List<ObjSlideMenuItem> Lst_RMenu;
    Adp_ItemMenu Adp_Imenu;
    MyDirection dir;
    Pref pref;
    Context context;
    ObjCustomer Objcustomer;
    RelativeLayout Rl_Userinfo;
    /**
     * Set by each fillData pass from the stored login flag; the header click uses it to choose
     * between login and profile editing.
     */
    Boolean FlagUserLogin = false;
    /**
     * Reruns fillData on each login-change broadcast, so the header, menu and balances follow the
     * new state without rebuilding the fragment.
     */
    BroadcastReceiver brcLoginStateChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fillData();
        }
    };
    /**
     * Holds the first menu item with action 19 that fillData found; it is kept out of the list and
     * fired from txt_invite, and it is null until such an item is found.
     */
    ObjSlideMenuItem item_inviter = null;
    Activity act;

    public Frg_Main_Pfile() {
    }

    /**
     * Keeps the activity given by newInstance; it is used for the localized context, the receiver
     * and ActionManager.
     */
    public Frg_Main_Pfile(Activity act) {
        this.act = act;
    }

    public static Frg_Main_Pfile newInstance(Activity act) {
        return new Frg_Main_Pfile(act);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_pfile, container, false);
        if (act == null) act = getActivity(); // recreated by the system through the no-arg constructor
        dir = new MyDirection(act);
        // Init returns the context used for resources and fonts; findview reads both context and
        // dir, so they must be set first.
        context = dir.Init();
        pref = new Pref(context);
        findview();
        Prepare();
        // Listiner needs the views from findview and the list from Prepare; fillData needs the
        // adapter from Prepare to notify it.
        Listiner();
        fillData();

        // Registered after the first fillData; broadcasts with the action "Login-Changed" trigger
        // later refills.
        act.registerReceiver(brcLoginStateChanged, new IntentFilter("Login-Changed"));
        return view;
    }

    private void Listiner() {
        // The touched position indexes Lst_RMenu, which no longer holds the inviter item, so rows
        // and list entries stay aligned.
        rvMenu.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),
                (view, position) ->
                        new MenuActionManager(getContext()).action(Lst_RMenu.get(position))));

        txt_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the invite text does nothing until a fillData pass has found an
                // action-19 item.
                if (item_inviter != null) {
                    MenuActionManager mm = new MenuActionManager(context);
                    mm.action(item_inviter);
                }
            }
        });

        Rl_Userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionManager manager = new ActionManager(act);
                // Uses the flag from the latest fillData, so a logged-out user goes to login and a
                // logged-in one goes to profile editing.
                if (!FlagUserLogin)
                    manager.goCustomerLogin();
                else
                    manager.goCustomerEditProfile();

            }
        });
    }

    private void Prepare() {
        Lst_RMenu = new ArrayList<>();
        // The adapter keeps this same list instance, so fillData clears and refills it in place
        // and then calls notifyDataSetChanged.
        Adp_Imenu = new Adp_ItemMenu(getContext(), Adp_ItemMenu.MENU_CELL_TYPE.CELL_ITEMS_PROFILE, Lst_RMenu);
        MyDirection dir = new MyDirection(getContext());
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        rvMenu.setLayoutManager(llm);
        // Rows follow the direction from MyDirection, so they mirror under right-to-left layouts.
        rvMenu.setLayoutDirection(dir.GetLayoutDirection());
        rvMenu.setAdapter(Adp_Imenu);


    }

    private void fillData() {
        // Resets to the logged-out state first, so a logout broadcast leads to guest text and zero
        // balances.
        FlagUserLogin = false;
        Objcustomer = null;

        String txtLogin = getContext().getResources().getString(R.string.login_or_register);
        String txtGuest = getResources().getString(R.string.guest_user);
        Pref pref = new Pref(getContext());
        // When logged in, the customer is parsed from the stored "pref_infologin2" JSON, and the
        // header shows the edit-info label and username instead of login/register and guest.
        if (pref.GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult)) {
            FlagUserLogin = true;

            Objcustomer = ObjCustomer.GetCustomer(pref.GetValue("pref_infologin2", ""));
            txtLogin = context.getResources().getString(R.string.frg_pfile_edit_info);
            txtGuest = Objcustomer.GetUsername();
        }
        txt_editinfo.setText(txtLogin);
        txt_username.setText(txtGuest);


        // Menu items come from the profile part of the stored "pref_jsonsetting" JSON.
        ObjSlideMenu m = ObjSlideMenu.GetItemsProfile(pref.GetValue("pref_jsonsetting", ""));
        Lst_RMenu.clear();
        Lst_RMenu.addAll(m.GetItems(context));
        // the inviter item is reached through txt_invite, not through the list
        for (ObjSlideMenuItem i : Lst_RMenu) {
            // Stops at the first match, so if two items have action 19, only the first moves to
            // the invite text and the second stays in the list.
            if (i.GetAction() == 19) {
                item_inviter = i;
                break;
            }
        }
        // Removing the item avoids showing it twice; if it is not in the list, ArrayList.remove
        // returns false and changes nothing.
        Lst_RMenu.remove(item_inviter);

        Adp_Imenu.notifyDataSetChanged();

        // Both calls check Objcustomer as set above, so a logged-out pass shows zeros instead of
        // starting requests.
        FillInfoInviter();
        getWalletBalance();

    }

    private void findview() {
        // Runs before rvMenu and the other views are used, and relies on context and dir already
        // set in onCreateView.
        TF = Pref.GetFontApp(context);

        Rl_Userinfo = view.findViewById(R.id.frg_pfile_rl_infouser);

        txt_score = view.findViewById(R.id.frg_pfile_txt_score);
        txt_score.setTypeface(TF, Typeface.BOLD);
        txt_score.setTextColor(context.getResources().getColor(R.color.bblack_25));

        txt_scorevalue = view.findViewById(R.id.frg_pfile_txt_scorevalue);
        txt_scorevalue.setTypeface(TF, Typeface.BOLD);

        txt_invite = view.findViewById(R.id.frg_pfile_txt_invite);
        txt_invite.setTypeface(TF, Typeface.BOLD);

        img_user = view.findViewById(R.id.frg_pfile_roundview_info_rvimage_img);
        img_user.setImageDrawable(DrawableHelper.withContext(context).withColor(Color_info).withDrawable(R.drawable.ic_person24_new).tint().get());

        txt_editinfo = view.findViewById(R.id.frg_pfile_txt_editinfo);
        txt_editinfo.setTypeface(TF, Typeface.BOLD);
        txt_editinfo.setTextColor(Color.parseColor(Color_info));

        txt_username = view.findViewById(R.id.frg_pfile_txt_username);
        txt_username.setTypeface(TF);

        txt_credit = view.findViewById(R.id.frg_pfile_txt_credit);
        txt_credit.setTypeface(TF);
        txt_credit.setTextColor(Color.WHITE);

        txt_creditvalue = view.findViewById(R.id.frg_pfile_txt_creditvalue);
        txt_creditvalue.setTypeface(TF, Typeface.BOLD);
        txt_creditvalue.setTextColor(Color.WHITE);

        // The chevron is always set as the left compound drawable; only its direction changes,
        // pointing left under RTL and right otherwise.
        if (dir.GetLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            txt_editinfo.setCompoundDrawablesWithIntrinsicBounds(DrawableHelper.withContext(context).withColor(Color_info).withDrawable(R.drawable.ic_baseline_chevron_left_20).tint().get(), null, null, null);
            txt_creditvalue.setCompoundDrawablesWithIntrinsicBounds(DrawableHelper.withContext(context).withColor("#ffffff").withDrawable(R.drawable.ic_baseline_chevron_left_20).tint().get(), null, null, null);
            // Integer.toHexString gives the ARGB digits of the color int, so for example
            // 0xFF123456 becomes "#ff123456" for DrawableHelper.
            txt_scorevalue.setCompoundDrawablesWithIntrinsicBounds(DrawableHelper.withContext(context).withColor("#" + Integer.toHexString(context.getResources().getColor(R.color.bblack_25))).withDrawable(R.drawable.ic_baseline_chevron_left_20).tint().get(), null, null, null);
        } else {
            txt_editinfo.setCompoundDrawablesWithIntrinsicBounds(DrawableHelper.withContext(context).withColor(Color_info).withDrawable(R.drawable.ic_baseline_chevron_right_20).tint().get(), null, null, null);
            txt_creditvalue.setCompoundDrawablesWithIntrinsicBounds(DrawableHelper.withContext(context).withColor("#ffffff").withDrawable(R.drawable.ic_baseline_chevron_right_20).tint().get(), null, null, null);
            txt_scorevalue.setCompoundDrawablesWithIntrinsicBounds(DrawableHelper.withContext(context).withColor("#" + Integer.toHexString(context.getResources().getColor(R.color.bblack_25))).withDrawable(R.drawable.ic_baseline_chevron_right_20).tint().get(), null, null, null);
        }

        ConstraintLayout cll=view.findViewById(R.id.frg_pfile_clmain);
        // The stored background color has no "#", so one is prefixed before parsing; "eeeeee" is
        // the fallback when the key is missing.
        cll.setBackgroundColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_MAIN_BG","eeeeee")));
        // Looked up here so Prepare can attach the layout manager and adapter.
        rvMenu = view.findViewById(R.id.frg_pfile_recycler);

    }

    private void FillInfoInviter() {
        if (Objcustomer != null) {
            // The score is fetched only when the "F-woo-affiliate" feature is valid and the stored
            // login flag, which defaults to false here, is set.
            if (FeatureValidation.isValid("F-woo-affiliate") && pref.GetValue("pref_islogin2", false)) {
                // On success, inviter settings are read from the settings JSON and the user's
                // score from "pref_info_inviter".
                AgentCode ag = new AgentCode(getContext(), new AgentCode.ondo() {
                    @Override
                    public void sucs() {
                        AgentCode.ObjInviter objInviter = AgentCode.ObjInviter.GetInviter(pref.GetValue("pref_jsonsetting", ""));
                        if (FeatureValidation.isValid("F-woo-affiliate") && objInviter.display_score_in_menu) {

                            AgentCode.ObjMyScore myScore = AgentCode.ObjMyScore.GetMyscore(pref.GetValue("pref_info_inviter", ""));
                            // The score title and value change only when the inviter settings ask
                            // for the score in the menu.
                            txt_score.setText(objInviter.score_user_title);
                            txt_scorevalue.setText(myScore.score);
                        }
                        if (FeatureValidation.isValid("F-woo-affiliate") && objInviter.display_marketer_code) {
                            AgentCode.ObjMyScore.GetMyscore(pref.GetValue("pref_info_inviter", ""));
                        }

                    }

                    @Override
                    public void fail(Exception error) {
                    }
                });
                // The request is keyed by the customer id as a string.
                ag.getMyCode(String.valueOf(Objcustomer.GetId()));
            }
        } else {
            // A logged-out pass shows a zero score.
            txt_scorevalue.setText("0");

        }

    }

    private void getWalletBalance() {
        if (Objcustomer != null) {
            FetchData fd = new FetchData(context);
            fd.setCallBack(new FetchData.onComplete() {
                @Override
                public void onDone(String response) {

                    try {
                        // Whitespace and quotes are stripped first, so a body of "\"1250.6\""
                        // parses to 1250.6, rounds to 1251 and shows with the stored unit.
                        float myFloat = Float.valueOf(response.trim().replace("\"", ""));
                        int myInt = Math.round(myFloat);
                        txt_creditvalue.setText(String.format("%s %s", myInt, pref.GetValue("DEFAULT_UNIT_APP", " تومان")));

                    } catch (Exception e) {
                        // Any parse failure shows the raw response text instead.
                        txt_creditvalue.setText(response);
                    }

                }

                @Override
                public void onError(Exception e) {

                }
            });
            // LinkMaker builds the wallet URL from the customer id.
            fd.excute(LinkMaker.Get_Stock_Wallet(context, String.valueOf(Objcustomer.GetId())));
        } else {
            // A logged-out pass shows zero with the stored unit.
            txt_creditvalue.setText(String.format("%s %s", "0", pref.GetValue("DEFAULT_UNIT_APP", " تومان")));
        }

    }

    @Override
    public void onDestroyView() {
        try {
            // unregisterReceiver throws when the receiver is not registered, so the catch lets
            // super.onDestroyView still run.
            act.unregisterReceiver(brcLoginStateChanged);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        super.onDestroyView();
    }
}
