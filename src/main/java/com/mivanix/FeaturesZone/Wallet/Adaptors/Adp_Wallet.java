/*
 * Binds each transaction to a row of the given layout: the sign and colour come from type,
 * followed by the formatted amount, the details, a date in the chosen calendar, and the balance
 * after the transaction. The font and calendar choice are read once in the constructor, so later
 * changes to the setting affect only new adapters. Amounts are rounded to whole units before
 * ObjProduct formats them.
 */
package com.mivanix.FeaturesZone.Wallet.Adaptors;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Order.Objects.ObjOrder_2Remove;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Wallet.Objects.ObjWalletTransaction;
import com.mivanix.aftab8.R;

import java.util.List;

// wallet transactions: credit (+, green) or debit (-, red), details, date and the balance after it
public class Adp_Wallet extends RecyclerView.Adapter<Adp_Wallet.ViewHolder> {
    private final Context context;
    private final int layout;
    private final List<ObjWalletTransaction> lst;
    private final Typeface tf;
    /**
     * True when the "calendar" pref is "solar" or unset. Any other value uses Gregorian dates.
     */
    private final boolean solar;

    public Adp_Wallet(Context context, int layout, List<ObjWalletTransaction> lst) {
        this.context = context;
        this.layout = layout;
        this.lst = lst;
        tf = Pref.GetFontApp(context);
        solar = new Pref(context).GetValue("calendar", "solar").equals("solar");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder h, int position) {
        ObjWalletTransaction t = lst.get(position);
        // Any type other than exactly "credit", including "", is shown as a debit with "-" in red.
        boolean credit = t.type.equals("credit");
        h.amount.setText(String.format("%s %s", credit ? "+" : "-", amount(t.amount)));
        h.amount.setTextColor(credit ? Color.parseColor("#1aac1a") : Color.RED);
        h.details.setText(t.details);
        // Solar dates go through getShortDate and the rest through getDate_Gregorain, both taking
        // the raw date text.
        h.date.setText(solar ? ObjOrder_2Remove.getShortDate(t.date) : ObjOrder_2Remove.getDate_Gregorain(t.date));
        h.balance.setText(String.format("%s: %s", context.getString(R.string.wallet_credit), amount(t.balance)));
    }

    private String amount(String s) {
        try {
            // For example, "1234.6" rounds to 1235 before formatting. Text that does not parse,
            // such as "", is returned unchanged.
            return ObjProduct.getFormatedAmount(Math.round(Double.parseDouble(s)), context);
        } catch (NumberFormatException e) {
            return s;
        }
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }

    /**
     * Fonts are set once when the holder is created, not on every bind. The holder reads the
     * adapter's tf, which is why it is an inner class.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView amount;
        final TextView details;
        final TextView date;
        final TextView balance;

        ViewHolder(View v) {
            super(v);
            amount = v.findViewById(R.id.cell_wallet_ta_txt_amount);
            details = v.findViewById(R.id.cell_wallet_ta_txt_details);
            date = v.findViewById(R.id.cell_wallet_ta_txt_date);
            balance = v.findViewById(R.id.cell_wallet_ta_txt_balance);
            amount.setTypeface(tf);
            details.setTypeface(tf);
            date.setTypeface(tf);
            balance.setTypeface(tf);
        }
    }
}
