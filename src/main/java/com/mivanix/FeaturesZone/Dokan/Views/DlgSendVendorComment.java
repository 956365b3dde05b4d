/*
 * Shows a dialog where the user rates a vendor and writes a title and text, then posts them with
 * the stored login and the vendor's store id. The three-argument constructor supplies the
 * activity, vendor and refresh callback, and onCreateView wires the button to send. On any reply
 * send re-enables the button and toasts the server's message; on a true status it calls refresh
 * and then dismisses.
 */
package com.mivanix.FeaturesZone.Dokan.Views;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Dokan.Objects.ObjVendor;
import com.mivanix.aftab8.R;

import org.json.JSONException;
import org.json.JSONObject;

// the logged-in user's review of a vendor: rating, title and text
public class DlgSendVendorComment extends DialogFragment {
    /**
     * act, vendor and onDo are set only by the three-argument constructor and stay null with the
     * no-argument one, which onCreateView detects through act.
     */
    private Activity act;
    private ObjVendor vendor;
    private ondo onDo;
    private RatingBar rating;
    private EditText edtTitle;
    private EditText edtText;
    private Button btn;

    public interface ondo {
        void refresh();
    }

    public DlgSendVendorComment() {
    }

    public DlgSendVendorComment(Activity act, ObjVendor vendor, ondo onDo) {
        this.act = act;
        this.vendor = vendor;
        this.onDo = onDo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (act == null) { // recreated by the framework (e.g. rotation): the vendor and the callback are gone
            // Dialog mode is turned off before dismissing, so the fragment is handled as a plain
            // one with no dialog to build around the null view returned below.
            setShowsDialog(false);
            dismiss();
            return null;
        }
        // A window feature must be requested before the dialog's content is set, and that happens
        // only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dlg_send_vendor_comment, container, false);
        Typeface tf = Pref.GetFontApp(act);
        rating = v.findViewById(R.id.dlg_send_vendor_comment_rating);
        edtTitle = v.findViewById(R.id.dlg_send_vendor_comment_edt_title);
        edtText = v.findViewById(R.id.dlg_send_vendor_comment_edt_text);
        btn = v.findViewById(R.id.dlg_send_vendor_comment_btn);
        ((TextView) v.findViewById(R.id.dlg_send_vendor_comment_txt_title)).setTypeface(tf);
        edtTitle.setTypeface(tf);
        edtText.setTypeface(tf);
        btn.setTypeface(tf);
        btn.setOnClickListener(view -> send());
        return v;
    }

    private void send() {
        // The button stays disabled until onDone or onError runs, so a second tap cannot post a
        // duplicate review while one is pending.
        btn.setEnabled(false);
        FetchData f = new FetchData(act);
        f.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                btn.setEnabled(true);
                try {
                    // The reply must carry a "result" object. A missing one, a missing "status" or
                    // unparsable text all land in the JSONException branch and show the
                    // server-error toast.
                    JSONObject res = new JSONObject(result).getJSONObject("result");
                    // An absent or empty msg shows no toast. Status is checked separately, so a
                    // failed reply can show its message and leave the dialog open for another try.
                    if (!res.optString("msg").equals(""))
                        ToastAlert.makeText(act, res.getString("msg"), Toast.LENGTH_SHORT).show();
                    if (res.getBoolean("status")) {
                        // The host's refresh runs while the dialog is still attached, then the
                        // dialog closes.
                        onDo.refresh();
                        dismiss();
                    }
                } catch (JSONException e) {
                    ToastAlert.makeText(act, act.getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception ex) {
                btn.setEnabled(true);
                ToastAlert.makeText(act, act.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
        // The rating is rounded to a whole number, so 3.5 stars is sent as "4" because Math.round
        // rounds halves up. The user comes from the "pref_userlogin" preference, which is empty
        // when nobody is logged in.
        f.excute(LinkMaker.Post_Send_CntVendor(act), LinkMaker.ValuePair_Send_CntVendor(new Pref(act).GetValue("pref_userlogin", ""),
                String.valueOf(Math.round(rating.getRating())), edtTitle.getText().toString(), edtText.getText().toString(),
                String.valueOf(vendor.get_store_id())));
    }
}
