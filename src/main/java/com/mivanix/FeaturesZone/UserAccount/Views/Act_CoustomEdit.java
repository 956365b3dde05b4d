/*
 * Builds an account-editing screen from a form definition fetched from the server, prefilled with
 * the login profile stored in preferences, and sends the edited values back. onCreate parses the
 * stored profile into obj_user, then FindView, Listener, PrePare and SetSetting run in that order.
 * PrePare loads states from the local database, fetches the form and adds one row per field to
 * lnmain. Each row records its starting value in Obj_MetaUser, and text watchers, picker dialogs
 * and map results keep it current. On submit the values are checked against each field's rules and
 * Obj_MetaUser's meta is sent with a PUT; a successful reply replaces the stored profile and
 * closes the screen.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.DB.State;
import com.mivanix.AppSetting.DB.database_states.SQLsource_State;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SubmitButton;
import com.mivanix.CustomViewes.SuperActivity;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.UserAccount.Objects.Obj_RegisterUser;
import com.mivanix.FeaturesZone.UserAccount.Objects.Obj_Registerform;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_CoustomEdit extends SuperActivity {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * Filled from the local database in PrePare before the form fetch starts; it is the choice
     * list offered by Dlg_State.
     */
    private List<State> lst_states=new ArrayList<>();
    private Context context;
    /**
     * Form fields parsed from the server reply; it stays empty until a fetch succeeds, and with an
     * empty list the submit loop checks nothing.
     */
    private List<Obj_Registerform> lst_frm=new ArrayList<>();
    private LinearLayout lnmain;
    private SubmitButton btn_register;
    private ScrollView scroll;
    /**
     * Profile parsed from the "pref_infologin2" preference; it supplies every row's starting value
     * and the user id sent on submit.
     */
    private  Obj_RegisterUser obj_user;
    /**
     * Working values keyed by field name. Every AddView method puts a starting value, and edits,
     * dialogs and map results replace it. Get_Meta() of this object is the payload of the PUT.
     */
    private final Obj_RegisterUser Obj_MetaUser = new Obj_RegisterUser();
    /**
     * Editable address box of each map row, keyed by field name, so onActivityResult can find the
     * row to update.
     */
    private final HashMap<String,EditText> HMap = new HashMap<>();
    /**
     * Last known coordinates per map field; a null entry means the stored value could not be
     * parsed, and check() then opens the map at 0,0.
     */
    private final HashMap<String,LatLng> HLatLng = new HashMap<>();
    /**
     * Map field whose button was tapped last; kept here because the permission callback does not
     * say which row asked.
     */
    private Obj_Registerform obj_map_selected;
    private Pref pref;
    private MyDirection dir;
    private Typeface TF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dir = new MyDirection(getBaseContext());
        // The context returned by dir.Init() is used for toasts, fetches and dialog strings, while
        // the base context is used for preferences and the database.
        context = dir.Init();

        pref = new Pref(getBaseContext());
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Preference colors are stored as hex without '#', so one is prefixed; the second
            // argument is the default when the key is unset, and Color.parseColor throws on
            // malformed text.
            window.setStatusBarColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_STATUSBAR_BG","f53600")));

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if(App_Setting.ColorStatusbarIsLight(context)){
                    // Dark status bar icons are requested only when the configured status bar
                    // color counts as light.
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
        setContentView(R.layout.act_coustomregister);
        // Applied after setContentView so the inflated hierarchy takes the language's direction.
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());


        try {
            // If the stored text is not valid JSON the exception is only printed and obj_user
            // keeps its previous value.
            obj_user=new Obj_RegisterUser(new JSONObject(pref.GetValue("pref_infologin2","")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // FindView must run first: it sets btn_register, lnmain, scroll and TF, which Listener,
        // PrePare and SetSetting use, and it shows the loading view that PrePare's callbacks hide.
        FindView();
        Listener();
        PrePare();
        SetSetting();

        lnmain.setLayoutDirection(dir.GetLayoutDirection());
        lnmain.setTextDirection(dir.GetTextDirection());



    }

    private void SetSetting(){
        RelativeLayout lny = findViewById(R.id.coustomregister_rlmain);
        lny.setBackgroundColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_MAIN_BG","eeeeee")));

        // The same background preference is passed for both background arguments; the text color,
        // typeface and fill style come from the other arguments.
        btn_register.setFontColors(TF,Color.parseColor("#"+pref.GetValue("COLOR_REGISTERBUTTON_TEXT","ffffff")),
                Color.parseColor("#"+pref.GetValue("COLOR_REGISTERBUTTON_BG","1aac1a")),
                Color.parseColor("#"+pref.GetValue("COLOR_REGISTERBUTTON_BG","1aac1a")),
                Color.YELLOW, Paint.Style.FILL);

    }

    private void PrePare() {
        // The state list is loaded synchronously before the fetch, so it is ready whenever a state
        // dialog can be opened.
        SQLsource_State datasource = new SQLsource_State(getBaseContext());
        datasource.open();
        lst_states=datasource.GetState2("");
        datasource.close();
        String URL_register_form = LinkMaker.GetRegister_Form(this);
        FetchData Fetch=new FetchData(context);
        Fetch.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                // Loading is hidden in both onDone and onError, so the spinner never outlives the
                // request.
                hideLoading();
                try {
                    JSONObject obj_main=new JSONObject(result);
                    JSONArray arr_register=obj_main.getJSONArray("register_form");
                    // On a parse failure lst_frm keeps its previous contents, empty on first load,
                    // and the loop below adds no rows.
                    lst_frm=Obj_Registerform.Get_RegisterForm(arr_register);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastAlert.makeText(context,getResources().getString(R.string.issue_happened)+"\n"+getResources().getString(R.string.error_on_server),Toast.LENGTH_SHORT).show();
                }

                // Row choice per field: user_pass gets no row; billing_state always gets a picker
                // whatever its type; user_login and user_email get a disabled single-line box;
                // then "text" gets a single-line box, "paragraph" a multi-line box, and
                // "radio_button", "list", "map" and "chack_box" a picker. Any other type is
                // skipped.
                for(final Obj_Registerform frm:lst_frm){

                    // A failure while building one row is swallowed, so the remaining fields still
                    // get their rows.
                    try {
                        if(frm.GetName().trim().equals("user_pass")){
                            continue;
                        }else if(frm.GetName().trim().equals("billing_state")){
                            AddView_TextView(frm);
                            continue;
                        }else{
                            if(frm.GetName().trim().equals("user_login")||frm.GetName().trim().equals("user_email")){
                                AddView_EditSingleLine(frm,false);
                                continue;
                            }
                            if(frm.GetType().equals("text")){
                                AddView_EditSingleLine(frm,true);
                                continue;
                            }else{
                                if(frm.GetType().equals("paragraph")){
                                    AddView_EditMultiLine(frm);
                                    continue;
                                }else{
                                    if(frm.GetType().equals("radio_button")||frm.GetType().equals("list")||frm.GetType().equals("map")||frm.GetType().equals("chack_box")){
                                        AddView_TextView(frm);
                                        continue;
                                    }else{
                                        //Not Suport
                                        continue;
                                    }
                                }
                            }
                        }

                    }catch (Exception ex){

                    }
                }
                // Scrolls to the top after 100 ms, giving the newly added rows time to lay out
                // first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scroll.fullScroll(ScrollView.FOCUS_UP);
                    }
                }, 100);
            }
            @Override
            public void onError(Exception e) {
                hideLoading();
                ToastAlert.makeText(context,getResources().getString(R.string.issue_happened)+"\n"+getResources().getString(R.string.plugin_is_not_installed),Toast.LENGTH_SHORT).show();
            }
        });
        Fetch.excute(URL_register_form);
    }
    private void Listener(){
        btn_register.setOnClickListener(view -> {
            // Fields with a login, email or password name, and fields whose Dis_Edit is not "1",
            // are never checked. For the rest, checks run in list order and the first failure
            // shows a toast, resets the button and returns before any request. Example: a required
            // field titled "Phone" with value "" shows "Phone" followed by the required text.
            for(Obj_Registerform frm:lst_frm){
                String _value = ValidationMetaData(frm.GetName());
                if(frm.GetName().trim().equals("user_login")||frm.GetName().trim().equals("user_email")||frm.GetName().trim().equals("user_pass")||!frm.GetDis_Edit().trim().equals("1")){
                    continue;
                }else{
                    if(frm.GetName().trim().equals("first_name")){
                        // The first and last names are also copied into the billing name keys, so
                        // the billing values follow the profile names.
                        Obj_MetaUser.Put("billing_first_name",ValidationMetaData("first_name"));
                    }
                    if(frm.GetName().trim().equals("last_name")){
                        Obj_MetaUser.Put("billing_last_name",ValidationMetaData("last_name"));
                    }
                    if(_value.equals("")&&frm.GetRequired().trim().equals("1")){
                        ToastAlert.makeText(context,String.format("%s%s",frm.GetTitle(),(" "+getResources().getString(R.string.required_))),Toast.LENGTH_SHORT).show();
                        btn_register.reset();return;}
                    // Any '#' in this message is replaced with the failing field's title before it
                    // is shown.
                    String Error = getResources().getString(R.string.some_not_correct);
                    // Email and phone formats are checked only on non-empty values, so an optional
                    // field left empty passes.
                    if(frm.GetValidate().trim().equals("email")&&(!_value.equals(""))&&(!Obj_Registerform.EmailValidator(_value))){
                        Error = Error.replace("#",frm.GetTitle());
                        ToastAlert.makeText(context,Error,Toast.LENGTH_SHORT).show();
                        btn_register.reset();
                        return;}
                    if(frm.GetValidate().trim().equals("phone")&&(!_value.equals(""))&&(!Obj_Registerform.PhoneValidator(_value))){
                        Error = Error.replace("#",frm.GetTitle());
                        ToastAlert.makeText(context,Error,Toast.LENGTH_SHORT).show();
                        btn_register.reset();
                        return;}
                }
            }
            // Reached only after every checked field passed.
            FetchData fd=new FetchData(context);
            fd.setCallBack(new FetchData.onComplete() {
                @Override
                public void onDone(String result) {
                    btn_register.reset();
                    try {
                        JSONObject obj=new JSONObject(result);
                        JSONObject jsonResult=obj.getJSONObject("result");
                        ToastAlert.makeText(Act_CoustomEdit.this,jsonResult.getString("msg"),Toast.LENGTH_SHORT).show();
                        // Only a true status saves the returned result object as the new stored
                        // profile and closes the screen; on false the server message is shown and
                        // the screen stays open.
                        if(jsonResult.getBoolean("status")){
                            pref.SetValue("pref_infologin2",jsonResult.toString());
                            onBackPressed();
                        }
                    } catch (Exception e) {
                        ToastAlert.makeText(Act_CoustomEdit.this,getResources().getString(R.string.error_on_server),Toast.LENGTH_SHORT).show();
                        btn_register.reset();
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(Exception e) {
                    ToastAlert.makeText(Act_CoustomEdit.this,getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
                    btn_register.reset();
                    e.printStackTrace();
                }
            });
            // Sends the user id, the saved password preference and the whole meta object, which
            // also holds values of rows that were not shown, because each AddView method records a
            // value before its Dis_Edit check.
            fd.excute(LinkMaker.Link_PUT_Customer(context),LinkMaker.ValuePair_PUT_customer_cf(String.valueOf(obj_user.Get_Id()),pref.GetValue("pref_passlogin",""),Obj_MetaUser.Get_Meta()));
        });
    }
    /**
     * Builds a copy of the stored profile in which each meta key replaces a non-null value of the
     * same key in the "customer" and "meta" sections, and first and last names also set the
     * billing name keys in "meta". The merged result is only logged.
     */
    private void ChangeValueInfoUser(){
        try {
            JSONObject objuser=new JSONObject();
            JSONObject objmeta=new JSONObject();
            JSONObject objbefor=new JSONObject(pref.GetValue("pref_infologin2",""));
            objuser=objbefor.getJSONObject("customer");
            objmeta=objbefor.getJSONObject("meta");

            Iterator<?> keys = Obj_MetaUser.Get_Meta().keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object value = Obj_MetaUser.Get_Meta().get(key);
                // Only keys that already hold a non-null value are replaced; other keys are not
                // added to "customer" or "meta".
                if(!objuser.isNull(key)){
                    objuser.remove(key);
                    objuser.put(key, value);
                }
                if(!objmeta.isNull(key)){
                    objmeta.remove(key);
                    objmeta.put(key, value);
                }
                if(key.equals("first_name")){
                    objmeta.put("billing_first_name",value);
                }
                if(key.equals("last_name")){
                    objmeta.put("billing_last_name",value);
                }
            }
            objbefor.remove("customer");
            objbefor.put("customer",objuser);
            objbefor.remove("meta");
            objbefor.put("meta",objmeta);
            Log.i("Place", "jsoninfo<>" + objbefor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String ValidationMetaData(String _index){
        // Reads the current working value for the key from Obj_MetaUser; it performs no checks
        // itself.
        return Obj_MetaUser.GetString(_index);
    }
    private void FindView(){
        // TF is set here because SetSetting and every AddView method apply it to their views.
        TF = Pref.GetFontApp(getBaseContext());
        Pref.GetFontAwesome(this);
        // Stays visible until PrePare's fetch reports success or failure.
        showLoading();
        lnmain=findViewById(R.id.coustomregister_lnmain);
        btn_register = findViewById(R.id.coustomregister_btn);
        btn_register.setText(String.format("%s", getResources().getString(R.string.edit_info)));
        scroll = findViewById(R.id.scroll);
    }
    private void AddView_EditSingleLine(final Obj_Registerform obj,Boolean _edit){
        // Recorded before the Dis_Edit check, so a field that gets no row still sends its stored
        // value unchanged.
        Obj_MetaUser.Put(obj.GetName(),obj_user.GetString(obj.GetName()));
        // Dis_Edit "1" means the field is shown; anything else stops here after the value is
        // recorded.
        if (!obj.GetDis_Edit().trim().equals("1")){return;}
        View ln = getLayoutInflater().inflate(R.layout.lay_edittext_singleline, null);
        ln.setTextDirection(dir.GetTextDirection());
        TextView txt_title = ln.findViewById(R.id.title);
        txt_title.setTypeface(TF);
        txt_title.setText(obj.GetTitle());
        EditText Edt = ln.findViewById(R.id.edt);
        Edt.setTypeface(TF);
        TextView txtreq = ln.findViewById(R.id.txtreq);
        // The required marker is shown only when Required is exactly "1".
        if(obj.GetRequired().equals("1")){txtreq.setVisibility(View.VISIBLE);}else{txtreq.setVisibility(View.GONE); }
        Edt.setText(obj_user.GetString(obj.GetName()));
        // The keyboard type follows the field's validate rule.
        Edt.setInputType(Obj_Registerform.GetInputType(obj.GetValidate()));
        Edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
            }
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Each change replaces the stored value with the full text. The prefill above runs
                // before the watcher is added, so it does not fire this callback.
                Obj_MetaUser.Remove(obj.GetName());
                Obj_MetaUser.Put(obj.GetName(),arg0.toString());
            }
            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        // Enabled only when Active is "1"; a false _edit, used for login and email, disables the
        // box in every case.
        Edt.setEnabled(obj.GetActive().trim().equals("1"));
        if(!_edit){
            Edt.setEnabled(false);
        }
        Edt.setTextDirection(dir.GetTextDirection());
        Edt.setLayoutDirection(dir.GetLayoutDirection());
        lnmain.addView(ln);
    }
    private void AddView_EditMultiLine(final Obj_Registerform obj){
        // Same flow as the single-line row, with no flag to force the box disabled.
        Obj_MetaUser.Put(obj.GetName(),obj_user.GetString(obj.GetName()));
        if (!obj.GetDis_Edit().trim().equals("1")){return;}
        View ln = getLayoutInflater().inflate(R.layout.lay_edittext_multiline, null);
        ln.setLayoutDirection(dir.GetLayoutDirection());
        ln.setTextDirection(dir.GetTextDirection());
        TextView txt_title = ln.findViewById(R.id.title);
        txt_title.setTypeface(TF);
        txt_title.setText(obj.GetTitle());
        EditText Edt = ln.findViewById(R.id.edt);
        Edt.setTypeface(TF);
        TextView txtreq = ln.findViewById(R.id.txtreq);
        if(obj.GetRequired().equals("1")){txtreq.setVisibility(View.VISIBLE);}else{txtreq.setVisibility(View.GONE); }
        Edt.setText(obj_user.GetString(obj.GetName()));
        Edt.setInputType(Obj_Registerform.GetInputType(obj.GetValidate()));
        Edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
            }
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                Obj_MetaUser.Remove(obj.GetName());
                Obj_MetaUser.Put(obj.GetName(),arg0.toString());
            }
            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        Edt.setEnabled(obj.GetActive().trim().equals("1"));
        Edt.setTextDirection(dir.GetTextDirection());
        Edt.setLayoutDirection(dir.GetLayoutDirection());
        lnmain.addView(ln);
    }
    /**
     * The current label is passed as the preselection. An empty choice resets the label to the
     * field title and stores "" as the value.
     */
    private void Dlg_RadioButton(final Obj_Registerform obj_form,final View view){
        Dlg_Fragment_RadioButton df=new Dlg_Fragment_RadioButton(Act_CoustomEdit.this,obj_form.GetTitle(),context.getResources().getString(R.string.select),context.getResources().getString(R.string.cancel),
                Obj_Registerform.GetValueList(obj_form.GetValues()),new Dlg_Fragment_RadioButton.ondo() {
            @Override
            public void Click_Ok(String result) {
                if(result.equals("")){
                    ((TextView)view).setText(obj_form.GetTitle());
                }else{
                    ((TextView)view).setText(result); }
                Obj_MetaUser.Remove(obj_form.GetName());
                Obj_MetaUser.Put(obj_form.GetName(),result);
            }

            @Override
            public void Click_Cancle() {
            }
        },((TextView)view).getText().toString());
        df.show(getFragmentManager(), ((TextView)view).getText().toString());}

    /**
     * Stores the chosen state's name, not another identifier, as the field value.
     */
    private void Dlg_State(final Obj_Registerform obj_form, final View view){
        Dlg_Fragment_State df=new Dlg_Fragment_State(Act_CoustomEdit.this,obj_form.GetTitle(),context.getResources().getString(R.string.select),context.getResources().getString(R.string.cancel),
                lst_states,new Dlg_Fragment_State.ondo() {

            @Override
            public void Click_Ok(State result) {
                ((TextView)view).setText(result.Get_Name());
                Obj_MetaUser.Remove(obj_form.GetName());
                Obj_MetaUser.Put(obj_form.GetName(),result.Get_Name());

            }

            @Override
            public void Click_Cancle() {

            }
        },((TextView)view).getText().toString());df.show(getFragmentManager(), ((TextView)view).getText().toString());}

    /**
     * Shows the picked labels joined by commas and stores them as a JSON array. Example: picking A
     * and B shows "A,B" and stores ["A","B"]; picking nothing shows the select text and stores [].
     */
    private void Dlg_ChackBox(final Obj_Registerform obj_form,final View view){
        Dlg_Fragment_ChackBox df=new Dlg_Fragment_ChackBox(Act_CoustomEdit.this,obj_form.GetTitle(),context.getResources().getString(R.string.select),context.getResources().getString(R.string.cancel),
                Obj_Registerform.GetValueList(obj_form.GetValues()),new Dlg_Fragment_ChackBox.ondo() {
            @Override
            public void Click_Ok(List<String> result) {
                String sep = "";
                JSONArray arr=new JSONArray();
                for(String s:result){
                    sep=sep+s+",";
                    arr.put(s);
                }
                Obj_MetaUser.Remove(obj_form.GetName());

                if(sep.length()>0){
                    // Drops the trailing comma left by the join loop above.
                    sep=sep.substring(0, sep.length()-1);
                    ((TextView)view).setText(sep);
                }else{
                    ((TextView)view).setText(context.getResources().getString(R.string.select));
                }

                Obj_MetaUser.Put(obj_form.GetName(),arr);

            }

            @Override
            public void Click_Cancle() {

            }
        },((TextView)view).getText().toString());df.show(getFragmentManager(), null);}

    /**
     * Picker row: the label shows the stored value, or the field title when that is blank, and the
     * row carries its form object as a tag so the click handler can read it back.
     */
    private void AddView_TextView(final Obj_Registerform obj){
        View ln=getLayoutInflater().inflate(R.layout.lay_textview, null);
        TextView txt=ln.findViewById(R.id.txt_value);
        // In right-to-left layouts the drop-down arrow goes on the left; otherwise it goes on the
        // right.
        if(dir.GetLayoutDirection()== View.LAYOUT_DIRECTION_RTL){
            txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_drop_down_black_24dp, 0, 0, 0);
        }else{
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_black_24dp, 0);
        }
        txt.setTypeface(TF);
        txt.setTextColor(Color.BLACK);
        txt.setTag(obj);
        txt.setTextDirection(dir.GetTextDirection());
        // A blank stored value shows the title as a placeholder and records "" rather than
        // whitespace.
        if(obj_user.GetString(obj.GetName()).trim().equals("")){
            txt.setText(obj.GetTitle());
            Obj_MetaUser.Put(obj.GetName(), "");
        }else{
            txt.setText(obj_user.GetString(obj.GetName()));
            Obj_MetaUser.Put(obj.GetName(), obj_user.GetString(obj.GetName()));
        }
        // Hidden fields still have their value recorded above but get no row or click handler.
        if (!obj.GetDis_Edit().trim().equals("1")){
                return;
            }
        TextView txtreq = ln.findViewById(R.id.txtreq);
        if(obj.GetRequired().equals("1")){txtreq.setVisibility(View.VISIBLE);}else{txtreq.setVisibility(View.GONE); }
        txt.setEnabled(obj.GetActive().trim().equals("1"));
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Obj_Registerform obj_frm=(Obj_Registerform)v.getTag();
                String Type=obj_frm.GetType();
                // Both "radio_button" and "list" open the state dialog for billing_state and the
                // radio dialog for anything else, and "chack_box" opens the checkbox dialog. Any
                // other type, "map" included, opens the state dialog only for billing_state and
                // otherwise does nothing.
                switch(Type){
                    case "radio_button":
                        if(obj_frm.GetName().equals("billing_state")){
                            Dlg_State(obj_frm,v);
                        }else{
                            Dlg_RadioButton(obj_frm,v); }
                        break;
                    case "chack_box":
                        Dlg_ChackBox(obj_frm,v);
                        break;
                    case "list":
                        if(obj_frm.GetName().equals("billing_state")){
                            Dlg_State(obj_frm,v);
                        }else{
                            Dlg_RadioButton(obj_frm,v); }
                        break;
                    default:
                        if(obj_frm.GetName().equals("billing_state")){
                            Dlg_State(obj_frm,v);
                        }
                }
            }
        });
        lnmain.addView(ln);
    }
    //************************************************************************************************************************** <<- - - Map Section - - ->> <<-------
    private void AddView_Map(final Obj_Registerform obj){
        View ln=getLayoutInflater().inflate(R.layout.lay_location, null);
        TextInputLayout txtinp = ln.findViewById(R.id.lay_location_inp_map);
        txtinp.setTypeface(TF);
        txtinp.setHint(obj.GetTitle());

        EditText edt=ln.findViewById(R.id.lay_location_edt_map);
        edt.setTypeface(TF);
        // The address box is never typed into; only a map result changes it.
        edt.setEnabled(false);
        txtinp.setTextDirection(dir.GetTextDirection());
        txtinp.setLayoutDirection(dir.GetLayoutDirection());
        edt.setTextDirection(dir.GetTextDirection());
        edt.setLayoutDirection(dir.GetLayoutDirection());

        if(obj_user.GetString(obj.GetName()).trim().equals("")){
            Obj_MetaUser.Put(obj.GetName(), "");
        }else{
            Obj_MetaUser.Put(obj.GetName(), obj_user.GetString(obj.GetName()));
        }
        if (!obj.GetDis_Edit().trim().equals("1")){
            return;
        }
        TextView txtreq = ln.findViewById(R.id.txtreq_map);
        if(obj.GetRequired().equals("1")){txtreq.setVisibility(View.VISIBLE);}else{txtreq.setVisibility(View.GONE); }
        Button btn=ln.findViewById(R.id.lay_location_btn_map);
        btn.setTypeface(TF);
        // The button background is cast to GradientDrawable so its fill can take the preference
        // color; another drawable type would throw here.
        GradientDrawable shapeDrawable = (GradientDrawable) btn.getBackground().getCurrent();
        shapeDrawable .setColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG","f5363e")));
        btn.setTextColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT","ffffff")));
        try{
            String latlng = obj_user.GetString(obj.GetName());
            String[] arr=latlng.split(",");
            double lat= Double.parseDouble(arr[0].trim());
            double lng=Double.parseDouble(arr[1].trim());
            edt.setText(Act_Map.getAddress(Act_CoustomEdit.this,lat,lng));
            HLatLng.put(obj.GetName(), new LatLng(lat,lng));
        }catch(Exception ex){
            HLatLng.put(obj.GetName(), null);
        }
        // Only editable map rows are registered, because hidden rows returned before this point.
        HMap.put(obj.GetName(),edt);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saved before the permission request, because the permission result does not say
                // which row asked.
                obj_map_selected=obj;
                checkMultiplePermissions(obj);
            }
        });
        // Inactive rows hide the map button, leaving the address read-only.
        if(obj.GetActive().trim().equals("1")){
            btn.setVisibility(View.VISIBLE);
        }else{
            btn.setVisibility(View.GONE);
        }
        lnmain.addView(ln);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation also plays after a successful save, since that path calls
        // onBackPressed.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // Only result code 2 is handled; its extras must carry name_meta, name_street, lat and
        // lng.
        switch (resultCode) {
            case 2:
                // Finds the row by the name_meta extra; that name was put into the request Intent
                // by check().
                EditText edttxtcheck= HMap.get(intent.getExtras().getString("name_meta"));
                edttxtcheck.setText(String.valueOf(intent.getExtras().getString("name_street")));
                HLatLng.put(intent.getExtras().getString("name_meta"), new LatLng(intent.getExtras().getDouble("lat"),intent.getExtras().getDouble("lng")));

                Obj_MetaUser.Remove(intent.getExtras().getString("name_meta"));
                // Stored as "lat , lng". Example: lat 35.7 and lng 51.4 give "35.7 , 51.4", which
                // AddView_Map's split and trim read back.
                Obj_MetaUser.Put(intent.getExtras().getString("name_meta"),String.format("%s , %s" ,intent.getExtras().getDouble("lat"),intent.getExtras().getDouble("lng")));
                break;
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                Map<String, Integer> perms = new HashMap<>();
                // Fine location is preset as granted and then overwritten by the actual results,
                // so a result array that leaves it out is treated as granted.
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Opens the map for the row remembered when its button was tapped.
                    check(obj_map_selected);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Shown only when permission is refused on Marshmallow or later; the map
                        // is not opened.
                        ToastAlert.makeText(getApplicationContext(),"Map cannot run without ACCESS_FINE_LOCATION" + "Permissions.\n" + "Relaunch My App" + " or allow permissions in Applications Settings",Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    private void checkMultiplePermissions(Obj_Registerform obj) {
        // On Marshmallow and later the permission is requested only when not yet granted; on older
        // versions permissions are granted at install, so the map opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<>();

            final List<String> permissionsList = new ArrayList<>();
            if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
                permissionsNeeded.add("ACCESS_FINE_LOCATION");

            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }else{
                // You can use the API that requires the permission.
                check(obj);
            }
        }else{
            // You can use the API that requires the permission.
            check(obj);
        }
    }
    /**
     * Opens the map at the row's last coordinates, or at 0,0 when none are known. Request code 2
     * and the name_meta extra let onActivityResult find the row again.
     */
    private void check(Obj_Registerform obj){
        if(HLatLng.get(obj.GetName())!=null){
            startActivityForResult(new Intent(Act_CoustomEdit.this, Act_Map.class).putExtra("lat",HLatLng.get(obj.GetName()).latitude).putExtra("lng",HLatLng.get(obj.GetName()).longitude).putExtra("name_meta", obj.GetName()), 2);
        }else{
            startActivityForResult(new Intent(Act_CoustomEdit.this, Act_Map.class).putExtra("lat",Double.valueOf(0)).putExtra("lng",Double.valueOf(0)).putExtra("name_meta", obj.GetName()), 2);
        }
    }
    /**
     * Returns true when the permission is already granted or the device is older than Marshmallow.
     * Otherwise the permission is added to the list and the rationale flag is returned.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {

                permissionsList.add(permission);
                // Check for Rationale Option
                return shouldShowRequestPermissionRationale(permission);
            }
        }
        return true;
    }
}
