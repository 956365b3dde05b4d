/*
 * Collects an 11-character phone number, prefilled with the value given to the constructor, and
 * hands it back through IFace_DisposablePass.ondo_phone when the login button is tapped.
 * onCreateView inflates the layout, then FindView binds views and fills in the site name, Listiner
 * wires validation and SetSetting applies the stored button colours. This order matters because
 * each later step uses fields the earlier ones assign.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.aftab8.R;

public class Frg_Phone extends Fragment {
    Context context;
    MyDirection dir;
    IFace_DisposablePass ondo;
    View view;
    Typeface TF;
    TextView txt_btn;
    EditText edt_phone;
    CardView cv_btn;
    Pref pref;
    String phone;

    public Frg_Phone(IFace_DisposablePass ondo, String phone) {
        this.ondo = ondo;
        this.phone = phone;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dir = new MyDirection(getActivity());
        // Fonts and strings below are read through the Context returned by Init rather than from
        // the activity directly.
        context = dir.Init();
        view = inflater.inflate(R.layout.frg_phone, container, false);
        FindView();
        Listiner();
        SetSetting();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Hides the soft keyboard once the view exists, so the screen does not open with the
        // keyboard covering it.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
    }

    private void SetSetting() {
        cv_btn.setCardBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_LOGINBUTTON_BG", "1aac1a")));
        txt_btn.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_LOGINBUTTON_TEXT", "ffffff")));
    }

    private void FindView() {
        pref = new Pref(getActivity());
        TF = Pref.GetFontApp(context);
        edt_phone = view.findViewById(R.id.edt_phone);
        InputFilter[] inputFilters = new InputFilter[1]; // create an array that can hold 1 filter
        // The length filter stops input past 11 characters, which matches the exact length the
        // click handler requires.
        inputFilters[0] = new InputFilter.LengthFilter(11);// add the max length filter to the array
        edt_phone.setFilters(inputFilters);
        edt_phone.setTypeface(TF);
        edt_phone.setText(phone);

        // The stored subdomain store name is used only under the multi-domain feature. If that
        // name is absent or blank, the app name is used instead, and every # in the button and
        // rule strings is replaced with the chosen name.
        String site_name = "";
        if (FeatureValidation.isValid("F-multi-domain")) {
            site_name = pref.GetValue("subdomain_store_name", "");
        }
        if (site_name.trim().equals("")) {
            site_name = context.getResources().getString(R.string.app_name);
        }
        cv_btn = view.findViewById(R.id.frg_phone_cv_btn);
        txt_btn = view.findViewById(R.id.frg_phone_txt_btn);
        txt_btn.setTypeface(TF, Typeface.BOLD);
        txt_btn.setText(context.getResources().getString(R.string.login_into_account).replace("#", site_name));
        TextView txtRule = view.findViewById(R.id.frg_phone_txt_rule);
        txtRule.setText(context.getResources().getString(R.string.frg_phone_des_rule).replaceAll("#", site_name));
        txtRule.setTypeface(TF);
    }

    private void Listiner() {
        cv_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a trimmed length of exactly 11 passes. Because the filter caps input at 11
                // characters, any leading or trailing space makes the trimmed text shorter and
                // fails. The untrimmed text is then passed on with step value 2.
                if (edt_phone.getText().toString().trim().length() == 11) {
                    ondo.ondo_phone(2, edt_phone.getText().toString());
                } else
                    ToastAlert.makeText(context, context.getResources().getString(R.string.mobile_number_is_not_correct), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
