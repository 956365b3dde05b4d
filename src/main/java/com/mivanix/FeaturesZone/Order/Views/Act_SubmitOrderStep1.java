/*
 * Builds the first checkout screen, an address and contact form whose fields come from a JSON
 * description. When the order-form feature is enabled the description is fetched from the server;
 * otherwise the built-in DEFAULT_FORM is used. Every field writes its current value into the
 * shared Obj_Shiping store, keyed by the field name. It does so when its row is built and again
 * whenever the user types or picks a value from a dialog, the map screen, or the date or time
 * picker. onCreate loads the saved profile, binds views and listeners, then calls Prepare, which
 * builds the form. On submit, checkFormValidation walks the same field list, and goNextStep copies
 * the collected shipping, billing and meta data into the basket's order before opening
 * Act_SubmitOrderStep2. Picker and map results arrive through activity callbacks, so the maps
 * HMap, HLatLng, object_date and object_time record which field view each pending result belongs
 * to.
 */
package com.mivanix.FeaturesZone.Order.Views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.DB.State;
import com.mivanix.AppSetting.DB.database_states.SQLsource_State;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SubmitButton;
import com.mivanix.CustomViewes.SuperActivity;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.AutoFillFrom.AutoFillForm;
import com.mivanix.FeaturesZone.CityState.CityStateView;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Order.Objects.ObjOrderFormItem;
import com.mivanix.FeaturesZone.Order.Objects.Obj_ShipingInfo;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrder;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderMeta;
import com.mivanix.FeaturesZone.UserAccount.Objects.Obj_RegisterUser;
import com.mivanix.FeaturesZone.UserAccount.Objects.Obj_Registerform;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_Map;
import com.mivanix.FeaturesZone.UserAccount.Views.Dlg_Fragment_ChackBox;
import com.mivanix.FeaturesZone.UserAccount.Views.Dlg_Fragment_RadioButton;
import com.mivanix.FeaturesZone.UserAccount.Views.Dlg_Fragment_State;
import com.mivanix.aftab8.R;
import com.rey.material.widget.CheckBox;
import com.wdullaer.materialdatetimepicker.JalaliCalendar;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.DateRangeLimiter;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the date and time listener, so every picker opened here reports to
 * onDateSet or onTimeSet, and the object_date and object_time maps route each result back to the
 * row that opened the picker.
 */
public class Act_SubmitOrderStep1 extends SuperActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Compared against the result code in onActivityResult to recognise a return from Act_Map;
     * goMap also passes it as the request code.
     */
    private static final int REQUEST_CODE_GO_MAP = 2;
    /**
     * Fallback used when the order-form feature check fails. It has the same "order_form" array
     * shape a server reply must have and defines eight fields: first_name, last_name, state, city,
     * address_1, postcode, phone and customer_note. Only postcode and customer_note have required
     * "0". phone is checked with the "phone" rule and postcode uses the "number" rule.
     * customer_note has an empty relation and type "paragraph", so it becomes a multi-line field.
     */
    private static final String DEFAULT_FORM = "{ \"order_form\": [ { \"title\": \"نام\", \"name\": \"first_name\", \"default\": \"\", \"required\": \"1\", \"active\": \"1\", \"display\": \"1\", \"order\": 1, \"values\": [], \"relation\": \"first_name\", \"type\": \"text\", \"validate\": \"general\" }, { \"title\": \"نام خانوادگی\", \"name\": \"last_name\", \"default\": \"\", \"required\": \"1\", \"active\": \"1\", \"display\": \"1\", \"order\": 2, \"values\": [], \"relation\": \"last_name\", \"type\": \"text\", \"validate\": \"general\" }, { \"title\": \"استان\", \"name\": \"state\", \"default\": \"\", \"required\": \"1\", \"active\": \"1\", \"display\": \"1\", \"order\": 3, \"values\": [], \"relation\": \"state\", \"type\": \"text\", \"validate\": \"general\" }, { \"title\": \"شهر\", \"name\": \"city\", \"default\": \"\", \"required\": \"1\", \"active\": \"1\", \"display\": \"1\", \"order\": 4, \"values\": [], \"relation\": \"city\", \"type\": \"text\", \"validate\": \"general\" }, { \"title\": \"آدرس\", \"name\": \"address_1\", \"default\": \"\", \"required\": \"1\", \"active\": \"1\", \"display\": \"1\", \"order\": 5, \"values\": [], \"relation\": \"billing_address_1\", \"type\": \"paragraph\", \"validate\": \"general\" }, { \"title\": \"کدپستی\", \"name\": \"postcode\", \"default\": \"\", \"required\": \"0\", \"active\": \"1\", \"display\": \"1\", \"order\": 6, \"values\": [], \"relation\": \"postcode\", \"type\": \"text\", \"validate\": \"number\" }, { \"title\": \"تلفن\", \"name\": \"phone\", \"default\": \"\", \"required\": \"1\", \"active\": \"1\", \"display\": \"1\", \"order\": 7, \"values\": [], \"relation\": \"phone\", \"type\": \"text\", \"validate\": \"phone\" }, { \"title\": \"توضیحات\", \"name\": \"customer_note\", \"default\": \"\", \"required\": \"0\", \"active\": \"1\", \"display\": \"1\", \"order\": 8, \"values\": [], \"relation\": \"\", \"type\": \"paragraph\", \"validate\": \"general\" } ] }";
    // Views
    private ScrollView scroll;
    /**
     * Toolbar back area; tapping it behaves like the system back button.
     */
    private LinearLayout ln_back;
    /**
     * Container for the generated field rows; buildForm clears it before every rebuild.
     */
    private LinearLayout ln_main;
    private LinearLayout ln_check;
    /**
     * Footer line showing how many entries the basket's item list holds.
     */
    private TextView txt_order_info;
    private Typeface TF;
    private CheckBox chk_terms;
    private SubmitButton btn_next;
    private TextView txt_has_account;
    private TextView txt_terms;

    // Informations
    private Obj_RegisterUser obj_user;
    /**
     * Single store for every field value, keyed by field name. The row builders, dialogs, map
     * result and picker callbacks all update it with Remove followed by Put. goNextStep reads its
     * shipping, billing and lstMeta parts into the order.
     */
    private final Obj_ShipingInfo Obj_Shiping = new Obj_ShipingInfo();
    CityStateView cview = null;
    // Colors
    private int ColorDateTime = Color.BLACK;
    //obj_form
    private List<ObjOrderFormItem> lst_form_objects = new ArrayList<>();
    // Others
    private MyDirection dir;
    /**
     * Login state seen by the last Prepare call; onResume compares it with the stored preference
     * to decide whether to rebuild the form.
     */
    private Boolean isLoggedin;
    /**
     * Set from the "order_rules" setting in Prepare; while true, goNextStep refuses to continue
     * until the terms box is checked.
     */
    private boolean term_show = true;
    /**
     * Kept in step with the terms checkbox by its change listener; it is the only value goNextStep
     * consults.
     */
    private boolean terms_accept = false;
    /**
     * Opened in a web view when the terms text is tapped; assigned only when the settings supply
     * non-empty button text.
     */
    private String terms_link;
    /**
     * Maps a map field's name to the view showing its address, so onActivityResult can find which
     * view to update after Act_Map returns.
     */
    private final HashMap<String, TextView> HMap = new HashMap<>();
    /**
     * Maps a map field's name to its last known coordinates; goMap opens the map there, or at 0,0
     * when the entry is null or absent.
     */
    private final HashMap<String, LatLng> HLatLng = new HashMap<>();
    private ObjOrderFormItem obj_map_selected;
    /**
     * Context returned by MyDirection.Init in onCreate; preferences, toasts, the states database
     * and network calls all go through it.
     */
    private Context context;
    private Pref pref;
    /**
     * Remembers text typed into editable fields by field name and writes it back when the form is
     * built again.
     */
    AutoFillForm autoFillForm;
    /**
     * Maps each open date picker to the row that opened it, because onDateSet receives only the
     * dialog.
     */
    HashMap<DatePickerDialog, TextView> object_date = new HashMap<>();
    /**
     * Maps each open time picker to its row for onTimeSet, the same way object_date serves date
     * pickers.
     */
    HashMap<TimePickerDialog, TextView> object_time = new HashMap<>();

    /**
     * AutoFillForm is created here, before onCreate runs, with the activity passed as its
     * argument.
     */
    public Act_SubmitOrderStep1() {
        autoFillForm = new AutoFillForm(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The preference helper depends on the context from MyDirection.Init, so direction setup
        // comes first and every later color or value lookup follows it.
        super.onCreate(savedInstanceState);
        dir = new MyDirection(getBaseContext());
        context = dir.Init();
        pref = new Pref(context);
        Window W = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            W.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Stored colors are hex strings without '#', so a stored "f53600" is parsed as
            // "#f53600"; the second argument is the default used when nothing is stored.
            W.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            // On API 23 and later, dark status-bar icons are requested only when the configured
            // status-bar color counts as light; otherwise nothing is changed.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if(!App_Setting.ColorStatusbarIsLight(getBaseContext())){
                }
                else{
                    W.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
        // The window's root view takes the direction of the chosen language, so the layout set
        // next inherits RTL or LTR.
        W.getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        setContentView(R.layout.frg_submitorder);
        try {
            // The profile saved at login supplies prefill values through each field's relation; if
            // that JSON cannot be parsed, an empty user is used and fields fall back to their
            // defaults.
            obj_user = new Obj_RegisterUser(new JSONObject(pref.GetValue("pref_infologin2", "")));
        } catch (JSONException e1) {
            e1.printStackTrace();
            obj_user = new Obj_RegisterUser();
        }
        // FindView must run first, because Listiner attaches handlers to the views it finds and
        // Prepare fills them.
        FindView();
        Listiner();
        Prepare();
    }

    private void FindView() {
        // TF is the app font that every field row and picker reuses; the second typeface supplies
        // the toolbar icon glyphs.
        TF = Pref.GetFontApp(this);
        Typeface typeface = Pref.GetFontAwesome(this);
        TextView txt_back_icon = findViewById(R.id.bar_back_ic);
        TextView txt_back_text = findViewById(R.id.bar_back_txt);
        TextView txt_title_ic = findViewById(R.id.bar_title_ic);
        TextView txt_title_text = findViewById(R.id.bar_title_txt);
        ln_back = findViewById(R.id.bar_ll_back);
        txt_back_text.setTypeface(TF);
        txt_back_icon.setTypeface(typeface);
        txt_title_text.setTypeface(TF);
        txt_title_ic.setTypeface(typeface);
        RelativeLayout bar = findViewById(R.id.bar);
        // Toolbar background and text colors come from preferences, with hex defaults used when
        // nothing is stored.
        bar.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        txt_back_text.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txt_back_icon.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txt_title_text.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txt_title_ic.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        TextView txt_order_info_title = findViewById(R.id.frg_submitorder_txt_foter_order_info_title);
        txt_order_info = findViewById(R.id.frg_submitorder_txt_foter_order_info);
        txt_order_info_title.setTypeface(TF);
        txt_order_info.setTypeface(TF);
        ln_check = findViewById(R.id.ln_check_regular);
        chk_terms = findViewById(R.id.ch_regulation);
        chk_terms.setTypeface(TF);
        txt_terms = findViewById(R.id.txt_regulation);
        txt_terms.setTypeface(TF);
         btn_next = findViewById(R.id.frg_submitorder_btn);
         // Text color and background colors for the submit button are read from preferences; the
         // same background key is used for both background arguments.
         btn_next.setFontColors(TF, Color.parseColor("#"+ pref.GetValue("COLOR_SUBMITORDER_TEXT","ffffff"))
                 ,  Color.parseColor( "#"+ pref.GetValue("COLOR_SUBTMIORDER_BG","1aac1a"))
                 ,   Color.parseColor("#"+pref.GetValue("COLOR_SUBTMIORDER_BG","1aac1a")),
                 Color.RED, Paint.Style.FILL);
        ln_main = findViewById(R.id.frg_submitorder_LnMain);
        scroll = findViewById(R.id.frg_submitorder_scroll);
        // Link to the login screen; onResume hides it once the user is logged in.
        txt_has_account = findViewById(R.id.frg_submitorder_isaccount);
        txt_has_account.setTypeface(TF);
        txt_has_account.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_SUBMITORDER_ACCONT_TEXT", "f5363e")));
    }

    private void Listiner() {
        // Every submit attempt goes through goNextStep, which validates before touching the order.
        btn_next.setOnClickListener(view -> goNextStep());
        // Only mirrors the checkbox into terms_accept; nothing is checked until submit.
        chk_terms.setOnCheckedChangeListener((compoundButton, b) -> terms_accept = b );
        // Opens whatever terms_link Prepare assigned from the settings.
        txt_terms.setOnClickListener(v -> new ActionManager(Act_SubmitOrderStep1.this).goWebViewWithUrl(terms_link));
        ln_back.setOnClickListener(view -> onBackPressed());
        // After returning from login, onResume sees the changed login flag and rebuilds the form
        // with the new profile.
        txt_has_account.setOnClickListener(view -> new ActionManager(Act_SubmitOrderStep1.this).goCustomerLogin());
    }

    private void Prepare() {
        // The loading indicator shown here is hidden by buildForm on both its success and error
        // paths, or by onError when the request fails.
        showLoading();
        // Snapshot of the login state, compared later in onResume.
        isLoggedin = pref.GetValue("pref_islogin2", false);
        // With the feature enabled, the form is fetched and built asynchronously in onDone;
        // otherwise DEFAULT_FORM is built immediately on this call.
        if (FeatureValidation.isValid("F-woo-order")) {
            FetchData reqService = new FetchData(context);
            reqService.setCallBack(new FetchData.onComplete() {

                @Override
                public void onDone(String data) {
                    buildForm(data);
                }

                @Override
                public void onError(Exception er) {
                    hideLoading();
                    // On a network error the form area is not rebuilt; only a toast is shown.
                    ToastAlert.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            });
            String linkreq = LinkMaker.GetOrder_Form(context);
            reqService.excute(linkreq);
        } else {
            buildForm(DEFAULT_FORM);
        }
        App_Setting app_setting = new App_Setting(context);
         // The terms row is shown unless the "order_rules" setting's "enable" value is false; true
         // is the default.
         term_show = app_setting.getPrimaryBoolean("order_rules", "enable", true);
        if (term_show) {
            ln_check.setVisibility(View.VISIBLE);
            String txt_rules = app_setting.getPrimaryString("order_rules", "btn_text", "");
            // The custom label and link apply only when "btn_text" is non-empty; otherwise the
            // layout's own text stays and terms_link is left as it was.
            if (!txt_rules.equals("")) {
                terms_link = app_setting.getPrimaryString("order_rules", "link", "");
                txt_terms.setText(txt_rules);
            }
        } else {
            ln_check.setVisibility(View.GONE);
        }
        BasketManager basketManager = new BasketManager(this);
        // Example: a basket whose item list has 3 entries shows "3 " followed by the localized
        // product word.
        txt_order_info.setText(basketManager.getOrder().items.size() + " " + getString(R.string.product));
    }

    private void goNextStep() {
        // The button is reset before any check, including the checks that return early.
        btn_next.reset();
        // checkFormValidation shows its own toast, so a failure simply stops here.
        if(!checkFormValidation())
            return;
        // When the terms row is shown, an unchecked box blocks submission with a toast.
        if(term_show){
            if(!terms_accept){
                ToastAlert.makeText(context, getResources().getString(R.string.please_enter_verify_code) , Toast.LENGTH_SHORT).show();
                return;
            }
            else{

            }
        }
        ObjOrder order = null;
        BasketManager basketManager = new BasketManager(Act_SubmitOrderStep1.this);
        // The order is reloaded from the basket so its items are kept; only the addresses, meta
        // list and note are overwritten below.
        order = basketManager.getOrder();
        if (cview != null){
            Obj_Shiping.shipping.city = cview.getSelectedCity().name;
            Obj_Shiping.shipping.state = cview.getSelectedState().code;
        }
        // Country falls back to "IR" when no field set it; buildForm seeds a country only when the
        // form contains a country field.
        if (Obj_Shiping.shipping.country.equals("")) {
            Obj_Shiping.shipping.country = "IR";
        }
        // The state value may be a name (from the profile, a default or autofill) or an id (from
        // the state dialog). A non-empty result from GetIDState replaces it; an empty result keeps
        // the original.
        String _statevalue = Obj_Shiping.shipping.state;
        String _code = Obj_ShipingInfo.GetIDState(context, _statevalue);
        if (!_code.equals(""))
            Obj_Shiping.shipping.state = _code;

        // The shipping, billing and meta objects are assigned from Obj_Shiping into the order as
        // they are.
        order.shipping_address = Obj_Shiping.shipping;
        order.billing_address = Obj_Shiping.billing;
        order.meta = Obj_Shiping.lstMeta;
        // The shipping phone is always overwritten with the billing phone.
        order.shipping_address.phone = order.billing_address.phone;
        // The note is collected as a meta entry keyed "customer_note" and copied to the order's
        // own note field; if several entries share that key, the last one wins.
        for (ObjOrderMeta meta : order.meta) {
            if(meta.key.equals("customer_note"))
                order.customer_note = meta.val;
        }
        // The order is saved before Step 2 starts, and this screen finishes so back navigation
        // skips it.
        basketManager.updateOrder(order);
        startActivity(new Intent(Act_SubmitOrderStep1.this, Act_SubmitOrderStep2.class));
        finish();
    }

    @Override
    public void onResume()  {
        super.onResume();
        // The login link is hidden as soon as the user is logged in.
        if (pref.GetValue("pref_islogin2", false))
            txt_has_account.setVisibility(View.GONE);
        // onResume also runs right after onCreate, when both values match and no second build
        // happens; the form is rebuilt only when login changed since the last Prepare.
        if (pref.GetValue("pref_islogin2", false) == isLoggedin) {
            /// ok
        } else
            Prepare();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code equal to REQUEST_CODE_GO_MAP marks a return from Act_Map.
        if (resultCode == REQUEST_CODE_GO_MAP) {
            // The "name_meta" extra names the field, which selects its view in HMap; that view
            // then shows the street text.
            HMap.get(data.getExtras().getString("name_meta")).setText(String.valueOf(data.getExtras().getString("name_street")));
            // The coordinates are kept so reopening the map starts at the chosen point.
            HLatLng.put(data.getExtras().getString("name_meta"), new LatLng(data.getExtras().getDouble("lat"), data.getExtras().getDouble("lng")));
            Obj_Shiping.Remove(data.getExtras().getString("name_meta"));
            // The value is stored as "lat , lng" with %s formatting, so 35.7 and 51.4 become "35.7
            // , 51.4"; AddView_Map splits on the comma and trims, which reads this shape back.
            Obj_Shiping.Put(data.getExtras().getString("name_meta"), String.format("%s , %s", data.getExtras().getDouble("lat"), data.getExtras().getDouble("lng")));
        }
    }

    private void buildForm(String dataform) {
        // Clearing first keeps a rebuild, such as after a login change, from duplicating rows.
        ln_main.removeAllViews();
        JSONObject job = null;
        try {
             // A parse failure or a missing "order_form" array shows an error toast, hides loading
             // and returns with no rows; lst_form_objects keeps its previous content.
             job = new JSONObject(dataform);
            JSONArray arr_order_forms = job.getJSONArray("order_form");
            lst_form_objects = ObjOrderFormItem.Get_OrderForm(arr_order_forms);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastAlert.makeText(context, getResources().getString(R.string.issue_happened) + "\n" + getResources().getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
            hideLoading();
            return;
        }
        BasketManager basketManager = new BasketManager(this);
        // When the basket needs no shipping, address-related fields are dropped: country, state,
        // city, address_1, address_2, postcode and _order_map. Dropped fields are neither shown
        // nor validated.
        if(!basketManager.shippingRequired()){
            List<ObjOrderFormItem> items = new ArrayList<>();
            for(ObjOrderFormItem item:lst_form_objects ){
                if(item.GetName().equals("country"))
                    continue;
                if(item.GetName().equals("state"))
                    continue;
                if(item.GetName().equals("city"))
                    continue;
                if(item.GetName().equals("address_1"))
                    continue;
                if(item.GetName().equals("address_2"))
                    continue;
                if(item.GetName().equals("postcode"))
                    continue;
                if(item.GetName().equals("_order_map"))
                    continue;
                items.add(item);
            }
            lst_form_objects = items;
        }
        for (ObjOrderFormItem item : lst_form_objects) {
            // A country field seeds the store with its default, or with "IR" when the default is
            // blank, and still gets a row from its type below.
            if (item.GetName().trim().equals("country")) {
                if (!item.GetDefault().trim().equals("")) {
                    Obj_Shiping.Put(item.GetName(), item.GetDefault());
                } else {
                    Obj_Shiping.Put(item.GetName(), "IR");
                }
            }
            // The state field always gets a tappable row, whatever its type, so tapping it opens
            // the state dialog.
            if (item.GetName().trim().equals("state")) {
                AddView_TextView(item);
            } else if (item.GetType().equals("text")) {
                AddView_EditSingleLine(item);
            } else if (item.GetType().equals("paragraph")) {
                AddView_EditMultiLine(item);
            } else if (item.GetType().equals("radio_button")) {
                AddView_TextView(item);
            } else if (item.GetType().equals("list")) {
                AddView_TextView(item);
            } else if (item.GetType().equals("map")) {
                AddView_TextView(item);
            } else if (item.GetType().equals("date")) {
                AddView_Date(item);
            } else if (item.GetType().equals("time")) {
                AddView_Time(item);
            }
        }

        // Scrolling to the top is delayed by 100 ms so the new rows are laid out first.
        new Handler().postDelayed(() -> scroll.fullScroll(ScrollView.FOCUS_UP), 100);
        hideLoading();
    }

    private Boolean checkFormValidation() {
        // Fields are checked in form order, and the first failure shows a toast and returns false.
        for (ObjOrderFormItem item : lst_form_objects) {
            String value = Obj_Shiping.GetString(item.GetName());
            // A field counts as missing only when its stored value is exactly "" and its required
            // flag trims to "1".
            if (value.equals("") && item.GetRequired().trim().equals("1")) {
                // The message is the field title, a space, then the localized "required" text.
                ToastAlert.makeText(context, String.format("%s%s", item.GetTitle(), " " + getResources().getString(R.string.required_)), Toast.LENGTH_SHORT).show();
                return false;
            }
            // The localized message contains a '#' that is replaced by the field title.
            String error_msg = getResources().getString(R.string.some_not_correct);
            // Email and phone rules are applied through Obj_Registerform's validators to whatever
            // value is stored.
            if (item.GetValidate().trim().equals("email") && !Obj_Registerform.EmailValidator(value)) {
                error_msg = error_msg.replace("#", item.GetTitle());
                ToastAlert.makeText(context, error_msg, Toast.LENGTH_SHORT).show();
                return false;
            }
            if (item.GetValidate().trim().equals("phone") && !Obj_Registerform.PhoneValidator(value)) {
                error_msg = error_msg.replace("#", item.GetTitle());
                ToastAlert.makeText(context, error_msg, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    private void AddView_TextView(final ObjOrderFormItem obj) {
        View view_textview = getLayoutInflater().inflate(R.layout.lay_textview, null);
        TextView txt = view_textview.findViewById(R.id.txt_value);
        TextView text_required = view_textview.findViewById(R.id.txtreq);
// adding the down caret for RTL view
if(dir.GetLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // The arguments are absolute left, top, right, bottom, so RTL puts the caret on the
            // left and LTR on the right, which is the trailing edge in both cases.
            txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_drop_down_black_24dp, 0, // top
                    0, // right
                    0);
} else {
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, // top
                    R.drawable.ic_arrow_drop_down_black_24dp, // right
                    0);
}
        // The value text uses black text and the app font.
        txt.setTypeface(TF);
        txt.setTextColor(Color.BLACK);
        txt.setTextDirection(dir.GetTextDirection());
        TextView title = view_textview.findViewById(R.id.title);
        title.setTypeface(TF);
        title.setText(obj.GetTitle());
        // The tag carries the form item, so the shared click listener and the dialogs know which
        // field a view belongs to.
        txt.setTag(obj);
        // Value priority is the profile value found through the relation, then the field default;
        // if both are blank, the view shows the localized "select" text and the store gets "".
        String _value = obj_user.GetString(obj.GetRelation());
        if (_value.equals("")) {
            _value = obj.GetDefault();
        }
        if (_value.trim().equals("")) {
            txt.setText(getResources().getString(R.string.select));
            Obj_Shiping.Put(obj.GetName(), "");
        } else {
            txt.setText(_value);
            Obj_Shiping.Put(obj.GetName(), _value);
        }
        // When the state name matches a row in the local states table, the store gets that row's
        // id while the view keeps showing the name.
        if (obj.GetName().equals("state")) {
            SQLsource_State sqLsource_state = new SQLsource_State(context);
            sqLsource_state.open();
            // quotes are doubled so the value stays a single SQL literal
            final List<State> lst_states = sqLsource_state.GetState2("name like '" + Obj_Shiping.GetString(obj.GetName()).replace("'", "''") + "'");
            sqLsource_state.close();
            if (lst_states.size() > 0) {
                Obj_Shiping.Remove("state");
                Obj_Shiping.Put(obj.GetName(), lst_states.get(0).Get_Id());
            }
        }
        // Hidden fields still put their value in the store above but get no row and no click
        // handler.
        if (obj.GetDisplay().trim().equals("1")) {
            if (obj.GetRequired().equals("1")) {
                text_required.setVisibility(View.VISIBLE);
            } else {
                text_required.setVisibility(View.GONE);
            }
            // Inactive fields are shown disabled, which also skips autofill for them.
            txt.setEnabled(obj.GetActive().trim().equals("1"));
            if(txt.isEnabled()){
                // A non-empty autofill value replaces both the text and the store entry; for state
                // it replaces the id looked up above with the saved text.
                String txt_afill = autoFillForm.findValueByKey(obj.GetName());
                if(!txt_afill.equals("")) {
                    txt.setText(txt_afill);
                    Obj_Shiping.Remove(obj.GetName());
                    Obj_Shiping.Put(obj.GetName(), txt_afill);
                }
            }
            // "list" and "radio_button" open the state dialog for the state field and a
            // single-choice dialog otherwise. "map" records the target view and opens Act_Map. Any
            // other type opens a dialog only for the state field.
            txt.setOnClickListener(view -> {
                ObjOrderFormItem selected = (ObjOrderFormItem) view.getTag();
                switch (selected.GetType()) {
                    case "list":
                        if (selected.GetName().equals("state"))
                            Dlg_State(selected, view);
                        else
                            Dlg_RadioButton(selected, view);
                        break;
                    case "radio_button":
                        if (selected.GetName().equals("state"))
                            Dlg_State(selected, view);
                        else
                            Dlg_RadioButton(selected, view);
                        break;
                    case "chack_box":
                        Dlg_ChackBox(selected, view);
                        break;
                    case "map":
                        HMap.put(obj.GetName(), (TextView) view);
                        obj_map_selected = obj;
                        goMap(obj);
                        break;
                    default:
                        if (selected.GetName().equals("state"))
                            Dlg_State(selected, view);
                        break;
                }
            });
            ln_main.addView(view_textview);
        }
    }

    // Add View Edit_SingleLine
    private void AddView_EditSingleLine(final ObjOrderFormItem obj) {
        // The store is seeded before the display check, so hidden fields still carry their profile
        // or default value into the order.
        String _value = obj_user.GetString(obj.GetRelation());
        if (_value.equals("")) {
            _value = obj.GetDefault();
        }
        Obj_Shiping.Put(obj.GetName(), _value);
        if (obj.GetDisplay().trim().equals("1")) {
            View view = getLayoutInflater().inflate(R.layout.lay_edittext_singleline, null);
            TextView text_required = view.findViewById(R.id.txtreq);
            EditText edit = view.findViewById(R.id.edt);
            edit.setTypeface(TF);
            if (obj.GetRequired().equals("1")) {
                text_required.setVisibility(View.VISIBLE);
            } else {
                text_required.setVisibility(View.GONE);
            }
            // The keyboard type follows the field's validate rule.
            edit.setInputType(Obj_Registerform.GetInputType(obj.GetValidate()));
            edit.setEnabled(obj.GetActive().trim().equals("1"));
            // The text is set before the watcher is attached, so this initial value stays the one
            // put in the store above.
            edit.setText(_value);
            TextView title = view.findViewById(R.id.title);
            title.setTypeface(TF);
            title.setText(obj.GetTitle());
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke replaces the stored value and saves it for autofill under
                    // the field name.
                    Obj_Shiping.Remove(obj.GetName());
                    Obj_Shiping.Put(obj.GetName(), s.toString());
                    autoFillForm.saveValueByKey(obj.GetName(), s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Autofill runs after the watcher is attached, so this setText fires onTextChanged and
            // the store follows the restored text.
            if(edit.isEnabled()) {
                String txt_afill = autoFillForm.findValueByKey(obj.GetName());
                if(!txt_afill.equals(""))
                    edit.setText(txt_afill);
            }
            edit.setTextDirection(dir.GetTextDirection());
            edit.setLayoutDirection(dir.GetLayoutDirection());
            ln_main.addView(view);
        }
    }

    // Add View Edit_MultiLine
    private void AddView_EditMultiLine(final ObjOrderFormItem obj) {
        // Same value rules as the single-line field: profile through the relation first, then the
        // default; hidden fields still store it.
        String _value = obj_user.GetString(obj.GetRelation());
        if (_value.equals("")) {
            _value = obj.GetDefault();
        }
        Obj_Shiping.Put(obj.GetName(), _value);
        if (obj.GetDisplay().trim().equals("1")) {
            View view = getLayoutInflater().inflate(R.layout.lay_edittext_multiline, null);
            TextView textviewrequired = view.findViewById(R.id.txtreq);
            EditText edit = view.findViewById(R.id.edt);
            edit.setTypeface(TF);
            if (obj.GetRequired().equals("1")) {
                textviewrequired.setVisibility(View.VISIBLE);
            } else {
                textviewrequired.setVisibility(View.GONE);
            }
            // The multi-line row takes its keyboard type from the validate rule too.
            edit.setInputType(Obj_Registerform.GetInputType(obj.GetValidate()));
            edit.setEnabled(obj.GetActive().trim().equals("1"));
            TextView title = view.findViewById(R.id.title);
            title.setTypeface(TF);
            title.setText(obj.GetTitle());
            // As in the single-line row, the text is set before the watcher, so only later edits
            // go through it.
            edit.setText(_value);
            edit.setTextDirection(dir.GetTextDirection());
            edit.setLayoutDirection(dir.GetLayoutDirection());
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each edit replaces the stored value and saves it for autofill.
                    Obj_Shiping.Remove(obj.GetName());
                    Obj_Shiping.Put(obj.GetName(), s.toString());
                    autoFillForm.saveValueByKey(obj.GetName(), s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Restored autofill text passes through the watcher, so the store receives it.
            if(edit.isEnabled()) {
                String txt_afill = autoFillForm.findValueByKey(obj.GetName());
                if(!txt_afill.equals(""))
                    edit.setText(txt_afill);
            }
            edit.setTextDirection(dir.GetTextDirection());
            edit.setLayoutDirection(dir.GetLayoutDirection());
            ln_main.addView(view);
        }
    }

    // Add View Map
    private void AddView_Map(final ObjOrderFormItem obj) {
        // Builds a location row whose address text cannot be edited directly; it is registered in
        // HMap and HLatLng even when hidden.
        View view = getLayoutInflater().inflate(R.layout.lay_location, null);
        TextInputLayout inp_location = view.findViewById(R.id.lay_location_inp_map);
        inp_location.setTypeface(TF);
        inp_location.setHint(obj.GetTitle());
        EditText edit_location = view.findViewById(R.id.lay_location_edt_map);
        edit_location.setTypeface(TF);
        edit_location.setEnabled(false);
        inp_location.setTextDirection(dir.GetTextDirection());
        inp_location.setLayoutDirection(dir.GetLayoutDirection());
        edit_location.setTextDirection(dir.GetTextDirection());
        edit_location.setLayoutDirection(dir.GetLayoutDirection());
        String _value = obj_user.GetString(obj.GetRelation());
        if (_value.equals("")) {
            _value = obj.GetDefault();
        }
        // The value is expected as "lat,lng": each part is trimmed and parsed, so "35.7 , 51.4"
        // gives 35.7 and 51.4 and the resolved address is shown. Any failure (an empty value, a
        // single part or non-numeric text) records null, so goMap falls back to 0,0.
        try {
            String[] p = _value.split(",");
            double lat = Double.parseDouble(p[0].trim());
            double lng = Double.parseDouble(p[1].trim());
            edit_location.setText(Act_Map.getAddress(context, lat, lng));
            HLatLng.put(obj.GetName(), new LatLng(lat, lng));
        } catch (Exception e) {
            HLatLng.put(obj.GetName(), null);
        }
        // Registered so onActivityResult can write the chosen street into this text box.
        HMap.put(obj.GetName(), edit_location);
        if (_value.equals("")) {
            Obj_Shiping.Put(obj.GetName(), "");
        } else {
            Obj_Shiping.Put(obj.GetName(), _value);
        }
        if (obj.GetDisplay().trim().equals("1")) {
            TextView text_required = view.findViewById(R.id.txtreq_map);
            if (obj.GetRequired().equals("1")) {
                text_required.setVisibility(View.VISIBLE);
            } else {
                text_required.setVisibility(View.GONE);
            }
            Button button = view.findViewById(R.id.lay_location_btn_map);
            button.setTypeface(TF);
            button.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
            button.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
            button.setOnClickListener(v -> {
                obj_map_selected = obj;
                goMap(obj);
            });
            // For an inactive field the row stays visible but its map button is hidden, so the
            // value cannot change.
            if (obj.GetActive().trim().equals("1")) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
            ln_main.addView(view);
        }
    }

    // Add View Date
    public void AddView_Date(final ObjOrderFormItem obj) {
        // Reuses the tappable text row; prefill follows the same profile, default, then "select"
        // order as other tappable rows.
        View view_date = getLayoutInflater().inflate(R.layout.lay_textview, null);
        TextView txt = view_date.findViewById(R.id.txt_value);
        if(dir.GetLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_drop_down_black_24dp, 0, // top
                    0, // right
                    0);
        } else {
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, // top
                    R.drawable.ic_arrow_drop_down_black_24dp, // right
                    0);
        }
        txt.setTypeface(TF);
        txt.setTextColor(Color.BLACK);
        txt.setTag(obj);
        txt.setTextDirection(dir.GetTextDirection());
        String _value = obj_user.GetString(obj.GetRelation());
        if (_value.equals("")) {
            _value = obj.GetDefault();
        }
        if (_value.trim().equals("")) {
            txt.setText(getResources().getString(R.string.select));
            Obj_Shiping.Put(obj.GetName(), "");
        } else {
            txt.setText(_value);
            Obj_Shiping.Put(obj.GetName(), _value);
        }
        TextView title = view_date.findViewById(R.id.title);
        title.setTypeface(TF);
        title.setText(obj.GetTitle());
        // The state-name-to-id lookup is the same as in AddView_TextView.
        if (obj.GetName().equals("state")) {
            SQLsource_State sqLsource_state = new SQLsource_State(context);
            sqLsource_state.open();
            final List<State> lst_states = sqLsource_state.GetState2("name like '" + Obj_Shiping.GetString(obj.GetName()).replace("'", "''") + "'");
            sqLsource_state.close();
            if (lst_states.size() > 0) {
                Obj_Shiping.Remove("state");
                Obj_Shiping.Put(obj.GetName(), lst_states.get(0).Get_Id());
            }
        }
        if (obj.GetDisplay().trim().equals("1")) {
            TextView text_required = view_date.findViewById(R.id.txtreq);
            if (obj.GetRequired().equals("1")) {
                text_required.setVisibility(View.VISIBLE);
            } else {
                text_required.setVisibility(View.GONE);
            }
            // A disabled row ignores taps, so no picker opens for inactive fields.
            txt.setEnabled(obj.GetActive().trim().equals("1"));
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped view is passed along so the picker result can be written back to
                    // it.
                    ViewDatePicker((TextView) view);
                }
            });
            ln_main.addView(view_date);
        }
    }

    // Add View Time
    public void AddView_Time(final ObjOrderFormItem obj) {
        // Time rows reuse the tappable text row and the same prefill order as date rows.
        View view_time = getLayoutInflater().inflate(R.layout.lay_textview, null);
        TextView txt = view_time.findViewById(R.id.txt_value);
        if(dir.GetLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_drop_down_black_24dp, 0, // top
                    0, // right
                    0);
        } else {
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, // top
                    R.drawable.ic_arrow_drop_down_black_24dp, // right
                    0);
        }
        txt.setTypeface(TF);
        txt.setTextColor(Color.BLACK);
        txt.setTag(obj);
        txt.setTextDirection(dir.GetTextDirection());
        String _value = obj_user.GetString(obj.GetRelation());
        if (_value.equals("")) {
            _value = obj.GetDefault();
        }
        if (_value.trim().equals("")) {
            txt.setText(getResources().getString(R.string.select));
            Obj_Shiping.Put(obj.GetName(), "");
        } else {
            txt.setText(_value);
            Obj_Shiping.Put(obj.GetName(), _value);
        }
        TextView title = view_time.findViewById(R.id.title);
        title.setTypeface(TF);
        title.setText(obj.GetTitle());
        if (obj.GetName().equals("state")) {
            SQLsource_State sqLsource_state = new SQLsource_State(context);
            sqLsource_state.open();
            final List<State> lst_states = sqLsource_state.GetState2("name like '" + Obj_Shiping.GetString(obj.GetName()).replace("'", "''") + "'");
            sqLsource_state.close();
            if (lst_states.size() > 0) {
                Obj_Shiping.Remove("state");
                Obj_Shiping.Put(obj.GetName(), lst_states.get(0).Get_Id());
            }
        }
        if (obj.GetDisplay().trim().equals("1")) {
            TextView text_required = view_time.findViewById(R.id.txtreq);
            if (obj.GetRequired().equals("1")) {
                text_required.setVisibility(View.VISIBLE);
            } else {
                text_required.setVisibility(View.GONE);
            }
            // As with dates, an inactive time row is disabled and ignores taps.
            txt.setEnabled(obj.GetActive().trim().equals("1"));
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewTimePicker((TextView) view);
                }
            });
            ln_main.addView(view_time);
        }
    }

    // DialogBox RadioButton
    private void Dlg_RadioButton(final ObjOrderFormItem obj, final View view) {
        // Choices come from the field's values list, and the row's current text is passed as the
        // preselected value.
        Dlg_Fragment_RadioButton dlg_radio = new Dlg_Fragment_RadioButton(Act_SubmitOrderStep1.this, obj.GetTitle(), context.getResources().getString(R.string.select), context.getResources().getString(R.string.cancel), ObjOrderFormItem.GetValueList(obj.GetValues()), new Dlg_Fragment_RadioButton.ondo() {

            @Override
            public void Click_Ok(String Vale) {
                // Confirming an empty choice shows the field title in the row but stores "".
                if (Vale.equals("")) {
                    ((TextView) view).setText(obj.GetTitle());
                } else {
                    ((TextView) view).setText(Vale);
                }
                Obj_Shiping.Remove(obj.GetName());
                Obj_Shiping.Put(obj.GetName(), Vale);
            }

            @Override
            public void Click_Cancle() {

            }
        }, ((TextView) view).getText().toString());
        dlg_radio.show(getFragmentManager(), null);
    }

    // DialogBox ChackBox
    private void Dlg_ChackBox(final ObjOrderFormItem obj, final View view) {
        Dlg_Fragment_ChackBox dlg_checkbox = new Dlg_Fragment_ChackBox(Act_SubmitOrderStep1.this, obj.GetTitle(), context.getResources().getString(R.string.select), context.getResources().getString(R.string.cancel), ObjOrderFormItem.GetValueList(obj.GetValues()), new Dlg_Fragment_ChackBox.ondo() {

            @Override
            public void Click_Ok(List<String> values) {
                // Selected values are joined with commas for display and collected in a JSONArray
                // for the store; for example, a and b show "a,b" and store ["a","b"].
                JSONArray ja = new JSONArray();
                String _items = "";
                for (String tag : values) {
                    _items += tag + ",";
                    ja.put(tag);
                }
                Obj_Shiping.Remove(obj.GetName());
                // The trailing comma is cut off; an empty selection shows the "select" text and
                // stores an empty array.
                if (_items.length() > 0) {
                    _items = _items.substring(0, _items.length() - 1);
                    ((TextView) view).setText(_items);
                } else {
                    ((TextView) view).setText(context.getResources().getString(R.string.select));
                }
                Obj_Shiping.Put(obj.GetName(), ja);
            }

            @Override
            public void Click_Cancle() {

            }
        }, ((TextView) view).getText().toString());
        dlg_checkbox.show(getFragmentManager(), null);
    }

    // DialogBox State
    private void Dlg_State(final ObjOrderFormItem obj, final View view) {
        SQLsource_State sqLsource_state = new SQLsource_State(context);
        sqLsource_state.open();
        // An empty filter loads every state for the list.
        final List<State> lst_states = sqLsource_state.GetState2("");
        sqLsource_state.close();
        Dlg_Fragment_State dlg_state = new Dlg_Fragment_State(Act_SubmitOrderStep1.this, obj.GetTitle(), context.getResources().getString(R.string.select), context.getResources().getString(R.string.cancel), lst_states, new Dlg_Fragment_State.ondo() {
            @Override
            public void Click_Ok(State state) {
                ((TextView) view).setText(state.Get_Name());
                Obj_Shiping.Remove(obj.GetName());
                Obj_Shiping.Put(obj.GetName(), state.Get_Id());
            }

            @Override
            public void Click_Cancle() {

            }
        }, ((TextView) view).getText().toString());
        dlg_state.show(getFragmentManager(), null);
    }

    // GoTo Map
    private void goMap(ObjOrderFormItem obj) {
        // The map opens at the remembered point when one exists, otherwise at 0,0; "name_meta"
        // travels with it so the result can be routed back to the field.
        if (HLatLng.get(obj.GetName()) != null) {
            startActivityForResult(new Intent(context, Act_Map.class).putExtra("lat", HLatLng.get(obj.GetName()).latitude).putExtra("lng", HLatLng.get(obj.GetName()).longitude).putExtra("name_meta", obj.GetName()), REQUEST_CODE_GO_MAP);
        } else {
            startActivityForResult(new Intent(context, Act_Map.class).putExtra("lat", 0.00).putExtra("lng", 0.00).putExtra("name_meta", obj.GetName()), REQUEST_CODE_GO_MAP);
        }
    }

    // Dialog DateTimepicker
    public void ViewDatePicker(TextView txt) {
        ObjOrderFormItem obj = (ObjOrderFormItem) txt.getTag();

        // The picker opens at the current Jalali date advanced by one AM_PM step.
        Calendar min_calendar = JalaliCalendar.getInstance();
        min_calendar.add(Calendar.AM_PM, 1);
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                DatePickerDialog.Type.JALALI,
                Act_SubmitOrderStep1.this,
                min_calendar.get(Calendar.YEAR),
                min_calendar.get(Calendar.MONTH),
                min_calendar.get(Calendar.DAY_OF_MONTH));

        // The mapping is recorded before the dialog shows, so onDateSet can find the row.
        object_date.put(datePickerDialog, txt);
        datePickerDialog.setTitle(obj.GetTitle());
        datePickerDialog.setThemeDark(false);
        datePickerDialog.vibrate(false);
        // The dialog stays open when the activity pauses.
        datePickerDialog.dismissOnPause(false);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_1);
        datePickerDialog.setFont(TF);
        datePickerDialog.setAccentColor(ColorDateTime);

        // Selectable dates run from today to one year ahead, and isOutOfRange further disables
        // early dates.
        DateRangeLimiter rangeLimiter = new DateRangeLimiter() {

            @Override
            public Calendar getStartDate() {
                return JalaliCalendar.getInstance();
            }

            @Override
            public Calendar getEndDate() {
                Calendar c = JalaliCalendar.getInstance();
                c.add(Calendar.YEAR, 1);
                return c;
            }

            @Override
            public boolean isOutOfRange(int year, int month, int day) {
                Calendar c = JalaliCalendar.getInstance();
                // set keeps the current time of day, so each candidate day is compared at this
                // moment's clock time.
                c.set(year, month, day);
                Calendar limit = JalaliCalendar.getInstance();
                limit.add(Calendar.AM_PM, 1);
                // A day is disabled when that moment is at or before now plus one AM_PM step.
                return c.getTimeInMillis() <= limit.getTimeInMillis() ? true : false;
            }

            @Override
            public Calendar setToNearestDate(Calendar day) {
                return JalaliCalendar.getInstance();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            // The limiter is Parcelable only by interface; it writes no state.
            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        };

        datePickerDialog.setDateRangeLimiter(rangeLimiter);
        datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    public void ViewTimePicker(TextView txt) {
        ObjOrderFormItem obj = (ObjOrderFormItem) txt.getTag();
        // The time picker starts at the current hour and minute.
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                TimePickerDialog.Type.JALALI,
                Act_SubmitOrderStep1.this,
                Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                Calendar.getInstance().get(Calendar.MINUTE),
                false
        );
        // The mapping is recorded so onTimeSet can find the row that opened this dialog.
        object_time.put(tpd, txt);
        tpd.setFont(TF);
        tpd.setThemeDark(false);
        tpd.vibrate(false);
        tpd.dismissOnPause(false);
        tpd.enableSeconds(false);
        tpd.setVersion(TimePickerDialog.Version.VERSION_1);
        tpd.setAccentColor(ColorDateTime);
        tpd.setTitle(obj.GetTitle());
        tpd.show(getSupportFragmentManager(), "Timepickerdialog");
    }

    // Events
    @Override
    public void onDateSet(DatePickerDialog view, int yearFinal, int monthOfYear, int dayOfMonth) {
        // The dialog is the lookup key for the row that opened it.
        TextView v = object_date.get(view);
        ObjOrderFormItem obj = (ObjOrderFormItem) v.getTag();
        // monthOfYear is 0-based, so it gets +1, and nothing is zero-padded: year Y, month 0, day
        // 5 gives "Y/1/5".
        String _date = String.format("%d/%d/%d", yearFinal, monthOfYear + 1, dayOfMonth);
        v.setText(_date);
        Obj_Shiping.Remove(obj.GetName());
        Obj_Shiping.Put(obj.GetName(), _date);
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // The time result is routed back through object_time, the same way dates use object_date.
        TextView v = object_time.get(view);
        ObjOrderFormItem obj = (ObjOrderFormItem) v.getTag();
        // Seconds are ignored and nothing is zero-padded, so 9 and 5 give "9:5".
        String _date = String.format("%d:%d", hourOfDay, minute);
        v.setText(_date);
        Obj_Shiping.Remove(obj.GetName());
        Obj_Shiping.Put(obj.GetName(), _date);
    }
}
