/*
 * A plain holder filled by GetList, which turns a JSON array into a list in array order. Every
 * field is read with opt, so a missing key gives 0 or "" instead of failing. Only an element that
 * is not a JSON object throws.
 */
package com.mivanix.FeaturesZone.Wallet.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// A wallet transaction (get_transaction_woo_wallet item); type is "credit" or "debit".
public class ObjWalletTransaction {

    public int transaction_id;
    /**
     * Amount, balance and date are kept as text. Adp_Wallet parses amount and balance when
     * binding.
     */
    public String type, amount, balance, currency, details, date;

    public static List<ObjWalletTransaction> GetList(JSONArray arr) throws JSONException {
        List<ObjWalletTransaction> lst = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            ObjWalletTransaction t = new ObjWalletTransaction();
            t.transaction_id = o.optInt("transaction_id");
            t.type = o.optString("type");
            t.amount = o.optString("amount");
            t.balance = o.optString("balance");
            t.currency = o.optString("currency");
            t.details = o.optString("details");
            t.date = o.optString("date");
            lst.add(t);
        }
        return lst;
    }
}
