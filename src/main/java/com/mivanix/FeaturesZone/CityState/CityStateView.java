/*
 * Stacks the two spinners vertically and fills the province list once, in the constructor, from a
 * database read, so later table changes are not shown. Both spinners display items through
 * toString, i.e. the name, and the getters map the selected position back to the list, answering
 * with an empty-string placeholder when nothing is selected.
 */
package com.mivanix.FeaturesZone.CityState;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.mivanix.AppSetting.DB.State;
import com.mivanix.AppSetting.DB.database_states.SQLsource_State;

import java.util.ArrayList;
import java.util.List;

// province + city picker: two spinners; the provinces come from the local states table (SQLsource_State)
public class CityStateView extends LinearLayout {
    private final List<Province> provinces = new ArrayList<>();
    private final List<City> cities = new ArrayList<>();
    private final Spinner spnState, spnCity;

    public CityStateView(Context c) {
        this(c, null);
    }

    public CityStateView(Context c, AttributeSet a) {
        super(c, a);
        setOrientation(VERTICAL);
        spnState = new Spinner(c);
        spnCity = new Spinner(c);
        addView(spnState);
        addView(spnCity);
        // The database is open only for this read and closed right after, within the constructor.
        SQLsource_State db = new SQLsource_State(c);
        db.open();
        // The state's id becomes the province code and its name the shown text.
        for (State s : db.GetState2("")) provinces.add(new Province(s.Get_Id(), s.Get_Name()));
        db.close();
        spnState.setAdapter(new ArrayAdapter<>(c, android.R.layout.simple_spinner_dropdown_item, provinces));
        // SQLsource_State has no city table: the city spinner stays empty until such a source exists
        spnCity.setAdapter(new ArrayAdapter<>(c, android.R.layout.simple_spinner_dropdown_item, cities));
    }

    public City getSelectedCity() {
        // With an empty adapter there is no selection (position -1), which the range check turns
        // into a placeholder with empty code and name.
        int i = spnCity.getSelectedItemPosition();
        return i >= 0 && i < cities.size() ? cities.get(i) : new City("", "");
    }

    public Province getSelectedState() {
        int i = spnState.getSelectedItemPosition();
        return i >= 0 && i < provinces.size() ? provinces.get(i) : new Province("", "");
    }

    /**
     * A code/name pair; toString returns the name so ArrayAdapter shows it in the spinner.
     */
    public static class City {
        public String code, name;

        public City(String code, String name) {
            this.code = code;
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Same shape as City, used by the province spinner.
     */
    public static class Province {
        public String code, name;

        public Province(String code, String name) {
            this.code = code;
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
