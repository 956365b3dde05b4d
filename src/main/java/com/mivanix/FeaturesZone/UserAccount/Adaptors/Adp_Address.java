/*
 * Binds each saved address row (an ObjSB whose value is address JSON) to a single TextView cell.
 * The cell shows state, city, street and phone, and a tap passes the row's raw JSON, id and key to
 * Act_UserAddress.
 */
package com.mivanix.FeaturesZone.UserAccount.Adaptors;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.DB.database.sb.ObjSB;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Order.Objects.ObjAddress;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_ListAddress;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_UserAddress;
import com.mivanix.aftab8.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

// the saved addresses of Act_ListAddress (DataBase rows of "user-address"); a tap opens the address in Act_UserAddress to edit or delete it
public class Adp_Address extends RecyclerView.Adapter<Adp_Address.VH> {
    /**
     * Used both to inflate cells and to start the edit screen.
     */
    private final Context context;
    /**
     * Kept by reference, so the caller must call the adapter's notify methods after changing the
     * list.
     */
    private final List<ObjSB> list;

    public Adp_Address(Context context, List<ObjSB> list) {
        this.context = context;
        this.list = list;
    }

    static class VH extends RecyclerView.ViewHolder {
        final TextView txt;

        VH(View v) {
            super(v);
            // The cell_spn layout's root must itself be a TextView, or this cast fails.
            txt = (TextView) v;
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH h = new VH(LayoutInflater.from(context).inflate(R.layout.cell_spn, parent, false));
        // The font is set once per holder at creation and is not set again on rebinding.
        h.txt.setTypeface(Pref.GetFontApp(context));
        return h;
    }

    @Override
    public void onBindViewHolder(VH h, int position) {
        final ObjSB row = list.get(position);
        try {
            // Parses the stored JSON into an ObjAddress through its ConvertJSONtoString method.
            ObjAddress a = new ObjAddress().ConvertJSONtoString(new JSONObject(row.getValue()));
            // Produces two lines, for example state "A", city "B", address "C" and phone "1" give
            // "A - B - C" followed by "1".
            h.txt.setText(a.getState() + " - " + a.getCity() + " - " + a.getAddress() + "\n" + a.getPhone());
        } catch (JSONException e) {
            // Clearing the text keeps a recycled cell from showing the previous row's address when
            // this row's JSON is invalid.
            h.txt.setText("");
        }
        // Set on every bind so the listener captures this position's row and not one left over
        // from recycling.
        h.txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises the static ObjAddress.Is_Editable flag before opening the screen; being
                // static, it stays true for any later reader until it is reset.
                ObjAddress.Is_Editable = true;
                // The extra names come from Act_ListAddress constants, so both screens must keep
                // using those same keys.
                context.startActivity(new Intent(context, Act_UserAddress.class).putExtra(Act_ListAddress.intent_value, row.getValue())
                        .putExtra(Act_ListAddress.id, row.getId()).putExtra(Act_ListAddress.key, row.getKey()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
