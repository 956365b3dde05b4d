/*
 * Feedback screen with a rating bar, an optional message box and send and close buttons, whose
 * behaviour is chosen by static flags set before it is shown. With dlg_rateInMarket the send
 * button opens the market listing for this app's package. Otherwise it sends the rating, message,
 * login, device id, app version and SDK level in a URL request. Both paths end in close, which
 * removes the fragment and finishes its activity, except a failed send, which keeps the screen for
 * another try.
 */
package com.mivanix.FeaturesZone.Feedback.Views;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.aftab8.BuildConfig;
import com.mivanix.aftab8.R;


// Asked on the second exit from the home page: rate in the app's market, or rate and write to the shop.
public class FrgFeedback extends Fragment {

    public static String Market_App = "direct";
    /**
     * Static, so they are shared by every instance and must be set before onCreateView runs.
     * dlg_rateInApp shows the message box, and dlg_rateInMarket sends the user to the market
     * instead of posting.
     */
    public static boolean dlg_rateInMarket, dlg_rateInApp;

    public static FrgFeedback newInstance() {
        return new FrgFeedback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_feedback, container, false);
        RatingBar ratingBar = view.findViewById(R.id.frg_feedback_rating);
        EditText edtMsg = view.findViewById(R.id.frg_feedback_edt_msg);
        TextView btnSend = view.findViewById(R.id.frg_feedback_btn_send);
        TextView btnClose = view.findViewById(R.id.frg_feedback_btn_close);
        btnSend.setTypeface(Pref.GetFontApp(getContext()));
        btnClose.setTypeface(Pref.GetFontApp(getContext()));
        edtMsg.setVisibility(dlg_rateInApp ? View.VISIBLE : View.GONE);
        btnClose.setOnClickListener(v -> close());
        btnSend.setOnClickListener(v -> {
            // dlg_rateInMarket wins when both flags are set, and no rating is sent then. When the
            // message box is hidden, its text is still read and sent.
            if (dlg_rateInMarket)
                openMarket();
            else
                send(ratingBar.getRating(), edtMsg.getText().toString());
        });
        return view;
    }

    private void openMarket() {
        String pkg = BuildConfig.APPLICATION_ID;
        String uri = Market_App.equals("bazar") ? "bazaar://details?id=" + pkg
                : Market_App.equals("myket") ? "myket://comment?id=" + pkg : "market://details?id=" + pkg;
        // startActivity throws when no app handles the URI. The failure is only logged and close
        // still runs, so the screen goes away either way.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        close();
    }

    private void send(float rate, String msg) {
        Pref pref = new Pref(getContext());
        // ANDROID_ID identifies the install on this device; String.valueOf below would send a null
        // as the text "null".
        String installId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // %20 for a space: a query string reads "+" as a plus (the stand-in) or as a space (PHP)
        String url = LinkMaker.getSendFeedbackURL(getContext(), Uri.encode(pref.GetValue("pref_userlogin", "")),
                Uri.encode(msg), rate, String.valueOf(installId), BuildConfig.VERSION_NAME, String.valueOf(Build.VERSION.SDK_INT));
        FetchData fetchData = new FetchData(getContext());
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                // The request can finish after the fragment is detached, and without an activity
                // there is nothing to toast into or close.
                if (getActivity() == null) return;
                // Any reply counts as sent; its body is not examined.
                ToastAlert.makeText(getActivity(), getString(R.string.feedback_sent), Toast.LENGTH_SHORT).show();
                close();
            }

            @Override
            public void onError(Exception ex) {
                if (getActivity() == null) return;
                ToastAlert.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
        fetchData.excute(url);
    }

    private void close() {
        if (getActivity() == null) return;
        // Removes this fragment and also finishes the host activity, so the whole feedback screen
        // closes.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        getActivity().finish();
    }
}
