/*
 * Shows a form for one user address (country, a state chosen from a spinner, city, street address,
 * postal code and phone) and stores it as JSON under the category "user-address" through
 * DataBase's sbHandler. onCreate colors the status bar, binds the views, attaches listeners, fills
 * the state spinner and, when the static ObjAddress.Is_Editable is set, prefills the fields from
 * the intent's "jsonvalue" extra; onResume runs that preparation again. The add and edit buttons
 * both go through validation, which calls save_to_db only when the required fields are filled.
 * save_to_db updates the row named by the intent's "id" extra when Is_Editable is true and inserts
 * a new row otherwise. The delete control asks for confirmation and then removes that same row.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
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
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.DB.database.DataBase;
import com.mivanix.AppSetting.DB.database.sb.ObjSB;
import com.mivanix.AppSetting.DB.database_states.SQLsource_State;
import com.mivanix.AppSetting.TFace;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.Dialog_Alert;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Objects.ObjAddress;
import com.mivanix.FeaturesZone.UserAccount.Adaptors.Adp_Spinner;
import com.mivanix.aftab8.R;
import com.rey.material.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Act_UserAddress extends AppCompatActivity {
    private LinearLayout
            img_back;
    private RelativeLayout Rl_Bar;
    private TextView delete;
    private Spinner spn_ostan;
    /**
     * State names loaded from the state database; set_spn_state replaces the list, and load_data
     * searches it to turn a stored state name into a spinner index.
     */
    private List<String> lst_ostan = new ArrayList<>();
    private EditText
            country, city
            , address, post, phone;
    private LinearLayout btn_add;
    private LinearLayout btn_edit;
    private Context context;
    private Pref pref;
    /**
     * Set only when the spinner reports a selection; save_to_db calls equals on it, so a selection
     * event must have happened before a save.
     */
    private String State_name;
    /**
     * Counts add-button clicks; its text becomes the ObjSB key on insert, so the first insert
     * attempt in this activity instance stores "1" and a second stores "2".
     */
    private int key = 0;
    private TextView txt_back, bar_img_back;
    private MyDirection dir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_address);
        dir = new MyDirection(getBaseContext());
        // The context returned by Init is the one used for resource strings in the delete dialog
        // and for the status bar lightness check.
        context = dir.Init();
        pref = new Pref(getBaseContext());
        new App_Setting(pref.GetValue("pref_jsonsetting", ""));
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Stored colors are hex without a leading '#', so the default "f53600" becomes
            // "#f53600"; a malformed stored value makes parseColor throw here.
            window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));

            // The light status bar flag exists only from API 23, hence the nested version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (App_Setting.ColorStatusbarIsLight(context)) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }

            }
        }
        // FindView must run first because Listener, PrePare and SetSetting all use the fields it
        // assigns.
        FindView();
        Listener();
        PrePare();
        SetSetting();
    }

    private void Listener() {
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validation();
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counter goes up before validation, so it also grows on clicks that fail
                // validation.
                key++;
                validation();
            }
        });
        spn_ostan.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner spinner, View view, int i, long l) {
                // Keeps State_name in step with the spinner, which is the only place the chosen
                // state is read from when saving.
                State_name = spn_ostan.getSelectedItem().toString();
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Only OnOk in the confirmation dialog leads to deletion; OnCancle does nothing and leaves
        // the dialog to close.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = context.getResources().getString(R.string.delete_address_msg);
                String btn_1 = context.getResources().getString(R.string.yes);
                String btn_2 = context.getResources().getString(R.string.no);
                Dialog_Alert dialog_alert = new Dialog_Alert(Act_UserAddress.this,
                        new Dialog_Alert.OnClick() {
                            @Override
                            public void OnOk() {
                                delete_from_db();
                            }

                            @Override
                            public void OnCancle() {

                            }
                        }, content, btn_1, btn_2, dir);
                dialog_alert.show();

            }
        });
    }

    private void delete_from_db() {
        int id = -1;
        // A stored id of -1 means there is no row to delete, so the method returns early;
        // Bundle.getInt gives 0 when the "id" extra is absent, and 0 passes this check.
        if (getIntent()
                .getExtras()
                .getInt("id") != -1) {
            id = getIntent()
                    .getExtras()
                    .getInt("id");
        } else {
            return;
        }
        // Any exception while opening the database or deleting is swallowed, so no toast appears
        // and the activity stays open.
        try {
            DataBase DB = new DataBase(context);
            DB.open();
            DB.sbHandler().Delete(id);
            DB.close();
            ToastAlert.makeText(Act_UserAddress.this, "" + getResources()
                    .getString(R.string.remove), Toast.LENGTH_SHORT).show();
            onBackPressed();
        } catch (Exception e) {
        }
    }

    /**
     * Applies the app font to text views and the icon font to glyph text views, and gives every
     * input field the text direction from MyDirection with its error cleared.
     */
    private void FindView() {
        Typeface TF = Pref.GetFontApp(getBaseContext());
        Typeface Iconfont = Pref.GetFontAwesome(Act_UserAddress.this);
        Rl_Bar = findViewById(R.id.bar);
        txt_back = findViewById(R.id.bar_txt_back);
        txt_back.setTypeface(TF);

        delete = findViewById(R.id.delete);
        delete.setTypeface(TF);

        img_back = findViewById(R.id.bar_rl_back);
        bar_img_back = findViewById(R.id.bar_img_back);
        bar_img_back.setTypeface(Iconfont);

        TextView icon1 = findViewById(R.id.country);
        icon1.setTypeface(Iconfont);

        icon1 = findViewById(R.id.reg_address);
        icon1.setTypeface(Iconfont);

        icon1 = findViewById(R.id.reg_mobile);
        icon1.setTypeface(Iconfont);
        icon1 = findViewById(R.id.reg_potalCode);
        icon1.setTypeface(Iconfont);

        country = findViewById(R.id.edt_country);
        country.setTextDirection(dir.GetTextDirection());
        country.setTypeface(TF);
        country.setError(null);
        city = findViewById(R.id.edt_city);
        city.setTextDirection(dir.GetTextDirection());
        city.setTypeface(TF);
        city.setError(null);


        address = findViewById(R.id.edt_addres);
        address.setTextDirection(dir.GetTextDirection());
        address.setTypeface(TF);
        address.setError(null);


        post = findViewById(R.id.edt_codposti);
        post.setTextDirection(dir.GetTextDirection());
        post.setTypeface(TF);
        post.setError(null);

        phone = findViewById(R.id.edt_mobile);
        phone.setTextDirection(dir.GetTextDirection());
        phone.setTypeface(TF);
        phone.setError(null);
        TextView txt_save = findViewById(R.id.txt_save);
        txt_save.setTextDirection(dir.GetTextDirection());
        txt_save.setTypeface(TF);
        txt_save = findViewById(R.id.txt_edit);
        txt_save.setTypeface(TF);

        btn_add = findViewById(R.id.btn_add);
        btn_add.setLayoutDirection(dir.GetLayoutDirection());

        btn_edit = findViewById(R.id.btn_edit);
        btn_edit.setLayoutDirection(dir.GetLayoutDirection());

        spn_ostan = findViewById(R.id.spn_ostan);

        icon1 = findViewById(R.id.img_save);
        icon1.setTypeface(Iconfont);
        icon1 = findViewById(R.id.img_edit);
        icon1.setTypeface(Iconfont);

        TextInputLayout inputl;
        inputl = findViewById(R.id.input_layout_country);
        inputl.setTypeface(TF);
        inputl.setTextDirection(dir.GetTextDirection());
        inputl = findViewById(R.id.input_layout_city);
        inputl.setTypeface(TF);
        inputl.setTextDirection(dir.GetTextDirection());
        inputl = findViewById(R.id.register_input_layout_addres);
        inputl.setTypeface(TF);
        inputl.setTextDirection(dir.GetTextDirection());
        inputl = findViewById(R.id.input_layout_codposti);
        inputl.setTypeface(TF);
        inputl.setTextDirection(dir.GetTextDirection());
        inputl = findViewById(R.id.input_layout_mobile);
        inputl.setTypeface(TF);
        inputl.setTextDirection(dir.GetTextDirection());

    }

    /**
     * Rebuilds the spinner, then picks the mode from ObjAddress.Is_Editable: edit mode shows the
     * edit button and prefills the fields, add mode hides the edit button and the delete control.
     * It runs from both onCreate and onResume, so it runs twice on first display, and each resume
     * in edit mode reloads the fields from the intent.
     */
    private void PrePare() {
        set_spn_state();
        if (ObjAddress.Is_Editable) {
            btn_edit.setVisibility(View.VISIBLE);
            load_data();
        } else {
            btn_edit.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        PrePare();
    }

    private void load_data() {
        // Returns without changing the fields when "jsonvalue" is missing or empty.
        if (getIntent()
                .getExtras()
                .getString("jsonvalue") == null ||
                getIntent()
                        .getExtras()
                        .getString("jsonvalue")
                        .equals("")) {
            return;
        }
        try {
            String j = getIntent()
                    .getExtras()
                    .getString("jsonvalue");
            JSONObject jsonObject = new JSONObject(j);
            ObjAddress objAddress = new ObjAddress().ConvertJSONtoString(jsonObject);

            String ostan = objAddress.getState();
            int spn_key = 0;
            // The loop keeps the last index whose name matches; with [A, B, C] and stored state
            // "B" it selects 1, and with no match it falls back to 0, the first state.
            for (int i = 0; i < lst_ostan.size(); i++) {
                if (lst_ostan.get(i)
                        .equals(ostan)) {
                    spn_key = i;
                }
            }
            spn_ostan.setSelection(spn_key);
            country.setText(objAddress.getCountry());
            city.setText(objAddress.getCity());
            address.setText(objAddress.getAddress());
            post.setText(objAddress.getPostalCode());
            phone.setText(objAddress.getPhone());
        } catch (Exception ex) {
        }

    }

    private void SetSetting() {
        Rl_Bar.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        txt_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        bar_img_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));

    }

    /**
     * Checks country, city, address and phone in that order and stops at the first empty one, so
     * each click shows at most one error; the postal code is not checked, and text made only of
     * spaces counts as filled.
     */
    private void validation() {
        boolean ok = true;
        View view = null;
        if (country.getText().toString().equals("")) {
            country.setError(getResources()
                    .getString(R.string.enter_country));
            ok = false;
            view = country;
        } else if (city.getText()
                .toString()
                .equals("")) {
            city.setError(getResources()
                    .getString(R.string.enter_city));
            ok = false;
            view = city;
        } else if (address.getText()
                .toString()
                .equals("")) {
            address.setError(getResources()
                    .getString(R.string.address_is_empty));
            ok = false;
            view = address;
        } else if (phone.getText()
                .toString()
                .equals("")) {
            phone.setError(getResources()
                    .getString(R.string.phone_required));
            ok = false;
            view = phone;
        }
        if (!ok) {
            // Moves focus to the field that failed so the user sees its error.
            view.requestFocus();
        } else {
            save_to_db();
        }

    }

    private void save_to_db() {
        // Only non-empty fields are copied into the address object; empty ones keep whatever
        // ObjAddress starts with.
        ObjAddress adrs = new ObjAddress();
        if (!country.getText()
                .toString()
                .equals("")) {
            adrs.country = country.getText()
                    .toString();
        }
        if (!State_name.equals("")) {
            adrs.state = State_name;
        }
        if (!city.getText()
                .toString()
                .equals("")) {
            adrs.city = city.getText()
                    .toString();
        }
        if (!address.getText()
                .toString()
                .equals("")) {
            adrs.address = address.getText()
                    .toString();
        }
        if (!post.getText()
                .toString()
                .equals("")) {
            adrs.postalCode = post.getText()
                    .toString();
        }
        if (!phone.getText()
                .toString()
                .equals("")) {
            adrs.phone = phone.getText()
                    .toString();
        }
        // The edit path is chosen by the same static flag that PrePare used to decide whether to
        // show the edit button.
        if (ObjAddress.Is_Editable) {
            JSONObject jsAddrss = adrs.ConvertStringToJSON(adrs);
            DataBase DB = new DataBase(Act_UserAddress.this);
            DB.open();
            ObjSB os = new ObjSB();
            os.setCat("user-address");
            os.setValue(jsAddrss.toString());
            // An id of -1 leaves nothing to update, so the save stops here with no message and the
            // activity stays open.
            if (getIntent()
                    .getExtras()
                    .getInt("id") == -1) {
                return;
            } else {
                os.setId(getIntent()
                        .getExtras()
                        .getInt("id"));
            }
            // Overwrites the existing row with this id using the new JSON and the same category;
            // there is no try block around this path.
            DB.sbHandler().UpdateWithId(os);
            DB.close();
            ToastAlert.makeText(Act_UserAddress.this, getResources()
                    .getString(R.string.edit_info), Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else {
            try {
                JSONObject jsAddrss = adrs.ConvertStringToJSON(adrs);
                DataBase DB = new DataBase(Act_UserAddress.this);
                DB.open();
                ObjSB os = new ObjSB();
                os.setCat("user-address");
                os.setValue(jsAddrss.toString());
                os.setKey(key + "");
                // Only a result of exactly 1 counts as success and closes the screen; any other
                // value shows the failure toast and keeps the form open.
                int r = (int) DB.sbHandler().Insert(os);
                DB.close();
                if (r == 1) {
                    ObjAddress.Is_Editable = false;
                    ToastAlert.makeText(Act_UserAddress.this, getResources()
                            .getString(R.string.save_address), Toast.LENGTH_SHORT).show();
                    onBackPressed();
                } else {
                    ToastAlert.makeText(Act_UserAddress.this, getResources()
                            .getString(R.string.issue_in_save_address), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Exceptions on the insert path are only printed, with no toast, so the form stays
                // as it is.
                e.printStackTrace();
            }

        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void set_spn_state() {
        try {
            // The state list is read with an empty argument to GetState and held in lst_ostan for
            // later lookups.
            SQLsource_State SDB = new SQLsource_State(getBaseContext());
            SDB.open();
            lst_ostan = SDB.GetState("");
            SDB.GetState2("");
            SDB.close();
            // An empty list leaves the spinner without an adapter, so no selection event fires and
            // State_name stays unset.
            if (lst_ostan.size() == 0) {
                return;
            }
            Adp_Spinner adp_spinner = new Adp_Spinner(Act_UserAddress.this, R.layout.cell_spn, lst_ostan);
            spn_ostan.setAdapter(adp_spinner);
            TFace.overrideFonts(this, spn_ostan);
        } catch (Exception ex) {
        }
    }

}
