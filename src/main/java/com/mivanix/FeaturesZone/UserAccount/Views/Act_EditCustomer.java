/*
 * Shows the logged-in customer's stored profile in editable fields and sends the edited values to
 * the server. onCreate colours the status bar, inflates the layout, then calls FindView, Intealiz
 * and Lestiner in that order, because the last two use the views FindView assigns. Intealiz parses
 * the login JSON kept under "pref_infologin2" into objCustomer, fills the fields and loads the
 * state spinner from the local state database. The submit listener checks the fields and posts the
 * update through FetchData. When the reply's "error" is 1 it copies the edited values into
 * objCustomer and the stored login JSON, then closes the screen.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.DB.State;
import com.mivanix.AppSetting.DB.database_states.SQLsource_State;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SubmitButton;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.UserAccount.Adaptors.Adp_Spinner;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;
import com.mivanix.FeaturesZone.UserAccount.Objects.Obj_RegisterUser;
import com.mivanix.aftab8.R;
import com.rey.material.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_EditCustomer extends AppCompatActivity
{
    /**
     * Context returned by dir.Init(); it is used for preferences, string resources, toasts and the
     * state database.
     */
    private Context context;
    private Pref pref;
    private MyDirection dir;

    private EditText edt_fname, edt_lname, edt_mobile, edt_codposti, edt_addres, edt_city;
    private SubmitButton btn_EditRegister;
    private LinearLayout btn_back;
    private TextView txt_back,ico_back;
    private TextView ico_title, txt_title;

    private Spinner spn_ostan;
    /**
     * State names shown in the spinner, replaced in Intealiz; the spinner's selected position
     * indexes into this list at submit time.
     */
    private List<String> lst_ostan = new ArrayList<>();
    /**
     * Chosen state name, set only at submit when lst_ostan is non-empty; it is sent in the request
     * and saved into objCustomer on success.
     */
    private String Ostan = "";

    /**
     * Customer loaded in Intealiz; its id goes into the update request and its fields are
     * overwritten only after the server answers 1.
     */
    private ObjCustomer objCustomer;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        dir = new MyDirection(this);
        context = dir.Init();
        pref = new Pref(context);
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Stored colours are hex without "#", so "#" is prefixed before parsing; the default
            // gives "#f53600". Color.parseColor throws IllegalArgumentException for a value that
            // is not valid hex.
            window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Dark status bar icons are requested only on API 23 and up, and only when the
                // configured bar colour counts as light.
                if (App_Setting.ColorStatusbarIsLight(context))
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        setContentView(R.layout.act_editcustomer);
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        FindView();
        Intealiz();
        Lestiner();
    }
    private void Intealiz()
    {
        // An empty string is the default when no login JSON is stored; ObjCustomer.GetCustomer
        // decides what that yields.
        objCustomer = ObjCustomer.GetCustomer(pref.GetValue("pref_infologin2", ""));
        edt_fname.setText(objCustomer.GetFirst_Name());
        edt_lname.setText(objCustomer.GetLast_Name());
        edt_mobile.setText(objCustomer.GetPhone());
        edt_codposti.setText(objCustomer.GetPostcode());
        edt_addres.setText(objCustomer.GetAddress());
        // Stays 0 when no state matches, so the spinner then shows the first state.
        int selected = 0;
        try {
            SQLsource_State dataSource_state;
            dataSource_state = new SQLsource_State(context);
            dataSource_state.open();
            lst_ostan = dataSource_state.GetState("");
            // The loop below counts stateList but reads lst_ostan, so it relies on both queries
            // returning the same states in the same order; if lst_ostan is shorter, get(i) throws
            // and control moves to the catch block.
            List<State> stateList = dataSource_state.GetState2("");
            dataSource_state.close();

            this.edt_city.setText(objCustomer.GetCity());

            // Names are compared after trimming both sides, and a later match overwrites an
            // earlier one. For example, a stored state " X " that equals item 3 gives selected =
            // 3. A null state from GetState() throws here and ends in the catch.
            for (int i=0; i<stateList.size();i++) {
                if(lst_ostan.get(i).trim().equals(objCustomer.GetState().trim()))
                    selected=i;
            }

            Adp_Spinner adp_spinner = new Adp_Spinner(context,R.layout.cell_spn, lst_ostan);
            this.spn_ostan.setAdapter(adp_spinner);
            this.spn_ostan.setSelection(selected);

        }
        catch (Exception ex) {
            // Fall back to the plain state list without preselecting the customer's state
            SQLsource_State dataSource_state;
            // Reached when any step in the try throws. The name list is loaded again and no saved
            // state is preselected, so the spinner keeps its first position. An exception raised
            // by this second load is not caught.
            dataSource_state = new SQLsource_State(context);
            dataSource_state.open();
            lst_ostan = dataSource_state.GetState("");
            dataSource_state.close();

            // With no states the spinner gets no adapter; lst_ostan is then empty, so submit
            // leaves Ostan as "".
            if (lst_ostan.size() == 0) {
                return;
            } else {
                Adp_Spinner adp_spinner = new Adp_Spinner(context, R.layout.cell_spn, lst_ostan);
                this.spn_ostan.setAdapter(adp_spinner);
            }

        }

    }

    private void Lestiner()
    {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes the screen; nothing typed is kept.
                Act_EditCustomer.this.finish();
            }
        });
        btn_EditRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The checks run in order: first name, last name, mobile, address, city. The first
                // empty field shows its message, resets the button and returns before any request
                // is sent. The postcode and state are not checked, so either may be empty.
                if (edt_fname.getText().toString().equals("")) {
                    ToastAlert.makeText(context, context.getResources().getString(R.string.enter_first_name), Toast.LENGTH_SHORT).show();
                    btn_EditRegister.reset();
                    return;
                }
                if (edt_lname.getText().toString().equals("")) {
                    ToastAlert.makeText(context, context.getResources().getString(R.string.enter_last_name), Toast.LENGTH_SHORT).show();
                    btn_EditRegister.reset();
                    return;
                }
                // The mobile number is required only when "pref_islogin2" is false.
                if(!pref.GetValue("pref_islogin2",false))
                {
                    if (edt_mobile.getText().toString().equals("")) {
                        ToastAlert.makeText(context, context.getResources().getString(R.string.enter_phone), Toast.LENGTH_SHORT).show();
                        btn_EditRegister.reset();
                        return;
                    }
                }
                if (edt_addres.getText().toString().equals("")) {
                    ToastAlert.makeText(context, context.getResources().getString(R.string.enter_address), Toast.LENGTH_SHORT).show();
                    btn_EditRegister.reset();
                    return;
                }
                if (edt_city.getText().toString().equals("")) {
                    ToastAlert.makeText(context, context.getResources().getString(R.string.enter_city), Toast.LENGTH_SHORT).show();
                    btn_EditRegister.reset();
                    return;
                }

                // Reads the name at the spinner's current position. With an empty list this is
                // skipped, and Ostan keeps its earlier value, which is "" on first use.
                if (lst_ostan.size()>0) {
                    Ostan = lst_ostan.get(spn_ostan.getSelectedItemPosition());
                }
                // The request completes through the callback below; onDone receives the raw reply
                // text and onError receives a failure.
                FetchData fetchPlace = new FetchData(context);
                fetchPlace.setCallBack(new FetchData.onComplete() {
                    @Override
                    public void onDone(String result) {
                        // The button is reset before the reply is parsed, so the reset happens on
                        // every reply branch.
                        btn_EditRegister.reset();
                        Log.i("Place", "result:" + result);
                        try {
                            JSONObject jsonRootObject = new JSONObject(result);
                            // In this reply, 1 means the update succeeded, -2 and -3 have their
                            // own messages, and any other value shows the generic server error. A
                            // reply that is not JSON or has no "error" integer throws and reaches
                            // the catch below.
                            if (jsonRootObject.getInt("error") == 1) {
                                // objCustomer is updated only here, after success, from the field
                                // texts as they are at reply time.
                                objCustomer.First_Name = edt_fname.getText().toString();
                                objCustomer.Last_Name = edt_lname.getText().toString();
                                objCustomer.Phone = edt_mobile.getText().toString();
                                objCustomer.Address = edt_addres.getText().toString();
                                objCustomer.City = edt_city.getText().toString();
                                objCustomer.State = Ostan;
                                objCustomer.Postcode = edt_codposti.getText().toString();

                                // Rebuilds the stored login record. If the saved JSON cannot be
                                // parsed, it starts from an empty Obj_RegisterUser, so only the
                                // customer data put below is kept.
                                Obj_RegisterUser user = null;
                                try {
                                    user = new Obj_RegisterUser(new JSONObject(pref.GetValue("pref_infologin2", "")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    user = new Obj_RegisterUser();
                                }
                                // The same edited customer, converted by ObjCustomer.GetCustomer,
                                // is written both as customer data and as meta.
                                user.PUT_Customer(ObjCustomer.GetCustomer(objCustomer));
                                user.PUT_Meta(ObjCustomer.GetCustomer(objCustomer));
                                // Writing the record back under the key Intealiz reads means the
                                // next time this screen opens it shows the edited values.
                                pref.SetValue("pref_infologin2", user.json.toString());
                                ToastAlert.makeText(context, context.getResources().getString(R.string.edit_info_succ), Toast.LENGTH_SHORT).show();
                                btn_EditRegister.isSucceed();
                                finish();
                            } else if (jsonRootObject.getInt("error") == -2) {
                                ToastAlert.makeText(context, context.getResources().getString(R.string.customer_id_invalid), Toast.LENGTH_SHORT).show();
                            } else if (jsonRootObject.getInt("error") == -3) {
                                ToastAlert.makeText(context, context.getResources().getString(R.string.password_is_not_correct), Toast.LENGTH_SHORT).show();
                            } else {
                                ToastAlert.makeText(context, context.getResources().getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception ex) {
                            ToastAlert.makeText(context, context.getResources().getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Any request failure resets the button and shows the no-internet message,
                        // whatever the cause.
                        btn_EditRegister.reset();
                        ToastAlert.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                });
                // The customer id, the password stored under "pref_passlogin", the current field
                // texts and Ostan are sent; the postcode is sent even when empty.
                fetchPlace.excute(LinkMaker.Link_PUT_Customer_Update(context)
                        , LinkMaker.ValuePair_PUT_Customer_Update(objCustomer.GetId(),
                                pref.GetValue("pref_passlogin", ""),
                                edt_fname.getText().toString(),
                                edt_lname.getText().toString(),
                                edt_mobile.getText().toString(),
                                edt_addres.getText().toString(),
                                edt_city.getText().toString(),
                                Ostan,
                                edt_codposti.getText().toString()));
            }
        });
    }
    private void FindView()
    {
        // The app font is used for text, and the icon font is used for the two bar glyphs below.
        Typeface typeface= Pref.GetFontApp(context);
        Typeface typeface_fontawsome=Pref.GetFontAwesome(Act_EditCustomer.this);

        // Each input layout and its EditText get the app font and the text direction of the
        // current language.
        TextInputLayout edit_register_input_layout_f_name = findViewById(R.id.editregister_input_layout_fname);
        edit_register_input_layout_f_name.setTypeface(typeface);
        edit_register_input_layout_f_name.setTextDirection(dir.GetTextDirection());

        edt_fname= findViewById(R.id.editregister_edt_fname);
        edt_fname.setTypeface(typeface);
        edt_fname.setTextDirection(dir.GetTextDirection());

        TextInputLayout edit_register_input_layout_l_name = findViewById(R.id.editregister_input_layout_lname);
        edit_register_input_layout_l_name.setTypeface(typeface);
        edit_register_input_layout_l_name.setTextDirection(dir.GetTextDirection());
        edt_lname= findViewById(R.id.editregister_edt_lname);
        edt_lname.setTypeface(typeface);
        edt_lname.setTextDirection(dir.GetTextDirection());

        TextInputLayout edit_register_input_layout_mobile = findViewById(R.id.editregister_input_layout_mobile);
        edit_register_input_layout_mobile.setTypeface(typeface);
        edit_register_input_layout_mobile.setTextDirection(dir.GetTextDirection());
        edt_mobile= findViewById(R.id.editregister_edt_mobile);
        edt_mobile.setTypeface(typeface);
        edt_mobile.setTextDirection(dir.GetTextDirection());


        TextInputLayout edit_register_input_layout_codposti = findViewById(R.id.editregister_input_layout_codeposti);
        edit_register_input_layout_codposti.setTypeface(typeface);
        edit_register_input_layout_codposti.setTextDirection(dir.GetTextDirection());
        edt_codposti= findViewById(R.id.editregister_edt_codposti);
        edt_codposti.setTypeface(typeface);
        edt_codposti.setTextDirection(dir.GetTextDirection());

        TextInputLayout edit_register_input_layout_addres = findViewById(R.id.editregister_input_layout_addres);
        edit_register_input_layout_addres.setTypeface(typeface);
        edit_register_input_layout_addres.setTextDirection(dir.GetTextDirection());
        edt_addres= findViewById(R.id.editregister_edt_addres);
        edt_addres.setTypeface(typeface);
        edt_addres.setTextDirection(dir.GetTextDirection());

        this.btn_EditRegister = findViewById(R.id.editregister_btn_register);
        this.btn_back = findViewById(R.id.bar_rl_back);
        this.txt_back=findViewById(R.id.bar_txt_back);
        txt_back.setTypeface(typeface);


        // The spinner gets no styling here; its adapter and selection are set in Intealiz.
        this.spn_ostan= findViewById(R.id.editregister_spn_ostan);

        TextInputLayout edit_register_input_layout_city = findViewById(R.id.editregister_input_layout_city);
        edit_register_input_layout_city.setTypeface(typeface);
        edit_register_input_layout_city.setTextDirection(dir.GetTextDirection());
        edt_city= findViewById(R.id.editregister_edt_city);
        edt_city.setTypeface(typeface);
        edt_city.setTextDirection(dir.GetTextDirection());

        txt_title=findViewById(R.id.bar_txt_title);
        ico_title=findViewById(R.id.bar_img_title);
        ico_back=findViewById(R.id.bar_img_back);
        txt_title.setTypeface(typeface);
        ico_title.setTypeface(typeface_fontawsome);
        ico_back.setTypeface(typeface_fontawsome);

        RelativeLayout rtlbar=findViewById(R.id.bar);
        rtlbar.setBackgroundColor(Color.parseColor("#" +pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG","f5363e")));
        // The background colour preference is read twice and passed in two argument slots, with
        // yellow and FILL as the remaining settings.
        btn_EditRegister.setFontColors(typeface, Color.parseColor("#" + pref.GetValue("COLOR_EDITUSERBUTTON_TEXT", "ffffff")),
                Color.parseColor("#" + pref.GetValue("COLOR_EDITUSERBUTTON_BG", "1aac1a")),
                Color.parseColor("#" + pref.GetValue("COLOR_EDITUSERBUTTON_BG", "1aac1a")),
                Color.YELLOW, Paint.Style.FILL);
        txt_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txt_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        ico_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));

        RelativeLayout rtlmain = findViewById(R.id.act_editcustomer);
        // The root layout takes the main background colour, with default "#eeeeee".
        rtlmain.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));
    }
}
