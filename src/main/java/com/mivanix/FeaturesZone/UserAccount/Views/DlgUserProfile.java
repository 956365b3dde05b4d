/*
 * Shows the signed-in customer's name, username and avatar in a dialog whose header uses stored
 * colours, and offers logout, profile edit and password change actions. onCreate inflates the
 * layout, then findViews binds and styles the widgets, setListeners wires the actions and
 * fillUserData fills them from the stored customer. When the affiliate feature is enabled and the
 * login flag is set, it also requests the customer's agent data and, once that request succeeds,
 * appends score and marketer lines to the info text.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.UserAccount.Helper.AgentCode;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;
import com.mivanix.aftab8.R;

public class DlgUserProfile extends Dialog {
    RelativeLayout rlHeader;
    ImageView imgAvatar;
    TextView txtAvatar, txtFullname, txtUsername, txtChangePass, txtLogout, txtEdit, txtInfo;

    public DlgUserProfile(Context context) {
        super(context);
    }

    private void findViews() {
        rlHeader = findViewById(R.id.dlg_user_menu_rl_header);
        imgAvatar = findViewById(R.id.dlg_user_menu_img_avatar);
        txtAvatar = findViewById(R.id.dlg_user_menu_txt_avatar);
        txtChangePass = findViewById(R.id.dlg_user_menu_txt_change_pass);
        txtEdit = findViewById(R.id.dlg_user_menu_txt_edit);
        txtFullname = findViewById(R.id.dlg_user_menu_txt_name);
        txtInfo = findViewById(R.id.dlg_user_menu_txt_info);
        txtLogout = findViewById(R.id.dlg_user_menu_txt_logout);
        txtUsername = findViewById(R.id.dlg_user_menu_txt_username);
        Pref pref = new Pref(getContext());
        // Stored colours are bare hex digits, so "#" is prepended before parsing. Color.parseColor
        // throws IllegalArgumentException if a stored value is not a valid 6- or 8-digit hex
        // string.
        int textColor = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));
        int bgColor = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e"));
        Typeface F = Pref.GetFontApp(getContext());
        Typeface F_awesome = Pref.GetFontAwesome(getContext());
        rlHeader.setBackgroundColor(bgColor);
        txtFullname.setTextColor(textColor);
        txtUsername.setTextColor(textColor);
        // Action labels and the avatar placeholder use the icon font, while the name, username and
        // info lines use the app font.
        txtChangePass.setTypeface(F_awesome);
        txtEdit.setTypeface(F_awesome);
        txtLogout.setTypeface(F_awesome);
        txtAvatar.setTypeface(F_awesome);
        txtFullname.setTypeface(F);
        txtUsername.setTypeface(F);
        txtInfo.setTypeface(F);
    }

    private void setListeners() {
        // Each action starts its dialog or screen through ActionManager first and then dismisses
        // this dialog, so the menu does not stay open behind it.
        txtLogout.setOnClickListener(v -> {
            new ActionManager(v.getContext()).showLogoutDialog();
            dismiss();
        });
        txtEdit.setOnClickListener(v -> {
            new ActionManager(getContext()).goCustomerEditProfile();
            dismiss();
        });
        txtChangePass.setOnClickListener(v -> {
            new ActionManager(getContext()).goChangePassword();
            dismiss();
        });
    }

    private void fillUserData() {
        Pref pref = new Pref(getContext());
        // The customer record is rebuilt from the JSON string stored at login, and the name,
        // username, avatar and id below all come from this one object.
        ObjCustomer objCustomer = ObjCustomer.GetCustomer(pref.GetValue("pref_infologin2", ""));
        this.txtFullname.setText(objCustomer.GetFullName());
        this.txtUsername.setText(objCustomer.GetUsername());
        // The Google-login flag picks the avatar source: the Google avatar when set, otherwise a
        // Gravatar image. Glide loads it asynchronously into imgAvatar.
        if (pref.GetValue("pref_is_logingoogle", false)) {
            Glide.with(getContext()).load(objCustomer.GetAvatarGoogle(getContext())).into(imgAvatar);
        } else {
            Glide.with(getContext()).load(objCustomer.GetAvatarGravatar()).into(imgAvatar);
        }
        // The agent lookup runs only when the affiliate feature is enabled and the second login
        // flag is true; otherwise txtInfo keeps its layout text.
        if (FeatureValidation.isValid("F-woo-affiliate") && pref.GetValue("pref_islogin2", false)) {
            AgentCode.ondo agentListener = new AgentCode.ondo() {
                @Override
                public void sucs() {
                    // The callback appends to whatever txtInfo already shows rather than replacing
                    // it. For example, a score title of Score and a score of 12 adds a new line
                    // reading Score:12.
                    String text = txtInfo.getText().toString();
                    AgentCode.ObjInviter objInviter = AgentCode.ObjInviter.GetInviter(pref.GetValue("pref_jsonsetting", ""));
                    if (FeatureValidation.isValid("F-woo-affiliate") && objInviter.display_score_in_menu) {
                        AgentCode.ObjMyScore objMyScore = AgentCode.ObjMyScore.GetMyscore(pref.GetValue("pref_info_inviter", ""));
                        text += "\n" + String.format("%s:%s", objInviter.score_user_title, objMyScore.score);
                    }
                    // The marketer line is independent of the score line, so zero, one or both
                    // lines may be added. Both lines read the same stored inviter info.
                    if (FeatureValidation.isValid("F-woo-affiliate") && objInviter.display_marketer_code) {
                        AgentCode.ObjMyScore objMyScore = AgentCode.ObjMyScore.GetMyscore(pref.GetValue("pref_info_inviter", ""));
                        text += "\n" + String.format("%s:%s", objInviter.marketer_title, objMyScore.myinviter);
                    }
                    txtInfo.setText(text);
                }

                @Override
                public void fail(Exception ex) {

                }
            };
            AgentCode agentCode = new AgentCode(getContext(), agentListener);
            // The request is keyed by the customer id as a string, and its result arrives through
            // agentListener.
            agentCode.getMyCode(String.valueOf(objCustomer.GetId()));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before findViews, because findViewById searches the inflated
        // layout. The transparent window background replaces the default dialog background, so
        // only the layout's own drawing is visible.
        setContentView(R.layout.dlg_user_menu);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findViews();
        setListeners();
        fillUserData();
    }
}
