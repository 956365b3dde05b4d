/*
 * Presents a dialog for choosing one of five product sort orders, each a query fragment such as
 * "orderby=price&order=ASC". The caller supplies an OnClick callback and the current sort string.
 * The matching radio button is pre-checked, and each button's listener unchecks the other four so
 * only one stays selected. The select label reports the checked option's string through OnClick
 * and then cancels the dialog. The cancel label cancels it and calls OnCancle.
 */
package com.mivanix.FeaturesZone.Product.Views;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.aftab8.R;
import com.rey.material.widget.RadioButton;

public class DialogProductSort extends DialogFragment {

    /**
     * The five options, kept mutually exclusive by their own click listeners rather than by the
     * group.
     */
    private RadioButton rd_popular, rd_date, rd_upprice, rd_downprice, rd_seling;
    private final OnClick ondo;
    /**
     * Compared against the five known fragments in onCreateView. Any other value, such as the
     * empty string from the no-argument constructor, leaves every option unchecked.
     */
    private final String selected_sort;

    /**
     * Fragments re-created by the system use this constructor, which yields a null callback and an
     * empty sort.
     */
    public DialogProductSort() {
        this(null, "");
    }

    public DialogProductSort(OnClick o, String selected_sort) {
        this.ondo = o;
        this.selected_sort = selected_sort;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedinstance) {
        if (ondo == null) dismiss(); // rebuilt by the system: the caller's callback is gone
        MyDirection myDirection = new MyDirection(getContext());
        myDirection.Init();
        View v = inflater.inflate(R.layout.frg_choice_sort, container, false);
        // Title removal must be requested on the dialog window, and the transparent background
        // leaves only the inflated layout visible.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Typeface fontApp = Pref.GetFontApp(getActivity());
        RadioGroup rd_g = v.findViewById(R.id.rd_g);
        // Radio order follows the language's layout direction.
        rd_g.setLayoutDirection(myDirection.GetLayoutDirection());
        rd_popular = v.findViewById(R.id.frg_choice_sort_rd_popular);
        rd_popular.setTypeface(fontApp);
        // Each option's listener checks itself and unchecks the other four, so at most one is ever
        // checked.
        rd_popular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rd_upprice.setChecked(false);
                rd_date.setChecked(false);
                rd_downprice.setChecked(false);
                rd_seling.setChecked(false);
                rd_popular.setChecked(true);
            }
        });
        rd_date = v.findViewById(R.id.frg_choice_sort_rd_date);
        rd_date.setTypeface(fontApp);
        rd_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rd_upprice.setChecked(false);
                rd_date.setChecked(true);
                rd_downprice.setChecked(false);
                rd_seling.setChecked(false);
                rd_popular.setChecked(false);
            }
        });
        rd_upprice = v.findViewById(R.id.frg_choice_sort_rd_upprice);
        rd_upprice.setTypeface(fontApp);
        rd_upprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rd_upprice.setChecked(true);
                rd_date.setChecked(false);
                rd_downprice.setChecked(false);
                rd_seling.setChecked(false);
                rd_popular.setChecked(false);
            }
        });
        rd_downprice = v.findViewById(R.id.frg_choice_sort_rd_downprice);
        rd_downprice.setTypeface(fontApp);
        rd_downprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rd_upprice.setChecked(false);
                rd_date.setChecked(false);
                rd_downprice.setChecked(true);
                rd_seling.setChecked(false);
                rd_popular.setChecked(false);
            }
        });
        rd_seling = v.findViewById(R.id.frg_choice_sort_rd_selingprice);
        rd_seling.setTypeface(fontApp);
        rd_seling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rd_upprice.setChecked(false);
                rd_date.setChecked(false);
                rd_downprice.setChecked(false);
                rd_seling.setChecked(true);
                rd_popular.setChecked(false);
            }
        });

        // Pre-selects the current sort. For example, "orderby=price&order=DESC" checks rd_upprice
        // and "orderby=price&order=ASC" checks rd_downprice.
        switch (selected_sort) {
            case "orderby=popularity&order=DESC":
                rd_popular.setChecked(true);
                break;
            case "orderby=date&order=DESC":
                rd_date.setChecked(true);
                break;
            case "orderby=price&order=DESC":
                rd_upprice.setChecked(true);
                break;
            case "orderby=price&order=ASC":
                rd_downprice.setChecked(true);
                break;
            case "orderby=selling&order=DESC":
                rd_seling.setChecked(true);
                break;
        }


        TextView txt_title = v.findViewById(R.id.frg_choice_sort_txt_title);
        txt_title.setTypeface(fontApp);
        TextView txt_select = v.findViewById(R.id.frg_choice_sort_txt_select);
        txt_select.setTypeface(fontApp);
        txt_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the listeners keep one option at most checked, this makes at most one
                // callback. If nothing is checked, no callback runs but the dialog still closes.
                if (rd_upprice.isChecked()) {
                    ondo.OnClick("orderby=price&order=DESC");

                }
                if (rd_popular.isChecked()) {
                    ondo.OnClick("orderby=popularity&order=DESC");

                }
                if (rd_date.isChecked()) {
                    ondo.OnClick("orderby=date&order=DESC");

                }
                if (rd_downprice.isChecked()) {
                    ondo.OnClick("orderby=price&order=ASC");

                }
                if (rd_seling.isChecked()) {
                    ondo.OnClick("orderby=selling&order=DESC");

                }

                // Cancelled after the callback, so the caller receives the sort before the dialog
                // goes away.
                getDialog().cancel();
            }
        });
        TextView txt_cancle = v.findViewById(R.id.frg_choice_sort_txt_cancle);
        txt_cancle.setTypeface(fontApp);
        txt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the dialog, then tells the caller no sort was chosen.
                getDialog().cancel();
                ondo.OnCancle();
            }
        });
        return v;
    }


    /**
     * Callback for the caller: OnClick receives the chosen query fragment, and OnCancle signals
     * the cancel label was tapped.
     */
    public interface OnClick {
        void OnClick(String sort_name);

        void OnCancle();
    }
}
