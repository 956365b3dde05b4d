/*
 * Shows a dialog for a product review or a reply and posts it in one request. onCreate styles the
 * views, shows the product picture if there is one, and pre-fills name and email from the saved
 * login. The submit button sends the form; when its result animation ends, the dialog closes only
 * on success, and the button is reset so another try is possible. The server answer decides
 * success through result.status, and any message in it is shown as a toast.
 */
package com.mivanix.FeaturesZone.Product.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SubmitButton;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;
import com.mivanix.Helper.HelperClass;
import com.mivanix.aftab8.R;

import org.json.JSONException;
import org.json.JSONObject;

// writes a review of a product (or a reply to a comment): name, email, text and a star rating
public class DlgSendProductComment extends Dialog {
    private final Context context;
    private final Pref pref;
    private final Typeface TF;
    private final int postId, replyId;
    private final String postTitle, postImage;
    private EditText edtName, edtEmail, edtText;
    private RatingBar rating;
    private SubmitButton btn;
    private int userId = 0;

    public DlgSendProductComment(Context c, int postId, String postTitle, String postImage, int replyId) {
        super(c);
        // context comes from MyDirection.Init and is used for strings, the request and toasts,
        // while the dialog itself is built on c.
        context = new MyDirection(c).Init();
        pref = new Pref(c);
        TF = Pref.GetFontApp(c);
        this.postId = postId;
        this.postTitle = postTitle;
        this.postImage = postImage;
        this.replyId = replyId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_send_comment);
        TextView title = findViewById(R.id.dlg_send_comment_txt_title);
        ImageView img = findViewById(R.id.dlg_send_comment_img);
        edtName = findViewById(R.id.dlg_send_comment_edt_name);
        edtEmail = findViewById(R.id.dlg_send_comment_edt_email);
        edtText = findViewById(R.id.dlg_send_comment_edt_text);
        rating = findViewById(R.id.dlg_send_comment_rating);
        btn = findViewById(R.id.dlg_send_comment_btn);
        title.setTypeface(TF, Typeface.BOLD);
        edtName.setTypeface(TF);
        edtEmail.setTypeface(TF);
        edtText.setTypeface(TF);
        // A reply with no title shows the answer_to text; otherwise the given title is shown, even
        // when it is empty.
        title.setText(replyId != 0 && postTitle.equals("") ? context.getString(R.string.answer_to) : postTitle);
        // An empty image path hides the picture; a non-empty one is URL-encoded before Glide loads
        // it.
        if (postImage.equals("")) img.setVisibility(View.GONE);
        else Glide.with(getContext()).load(HelperClass.Encode_Url(postImage)).into(img);
        // The same COLOR_COMMENT_ADD_BG value is read for both middle color arguments, and "#" is
        // prefixed because parseColor needs it and throws on a malformed value.
        btn.setFontColors(TF, Color.WHITE,
                Color.parseColor("#" + pref.GetValue("COLOR_COMMENT_ADD_BG", "000000")),
                Color.parseColor("#" + pref.GetValue("COLOR_COMMENT_ADD_BG", "000000")),
                Color.RED, Paint.Style.FILL);
        if (pref.GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult)) {
            String info = pref.GetValue("pref_infologin2", "");
            ObjCustomer customer = ObjCustomer.GetCustomer(info);
            // For guests userId stays 0; it is sent with the comment either way.
            userId = customer.GetId();
            edtName.setText(customer.GetFullName());
            try {
                // The email is read from customer.user_email in the stored login JSON; a parse
                // failure leaves the field as it is for the user to fill.
                edtEmail.setText(new JSONObject(info).getJSONObject("customer").optString("user_email"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        btn.setOnClickListener(v -> send());
        btn.setOnResultEndListener(() -> {
            // reset runs in both cases, so after a failure the user can edit the form and press
            // send again.
            if (btn.isSucceed()) dismiss();
            btn.reset();
        });
    }

    private void send() {
        JSONObject meta = new JSONObject();
        try {
            // The star rating is rounded to a whole number; for example, 3.5 stars become 4.
            meta.put("rating", Math.round(rating.getRating()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                try {
                    JSONObject res = new JSONObject(result).getJSONObject("result");
                    // A missing result or status counts as a failure through the catch below and
                    // shows the server-error toast.
                    btn.doResult(res.getBoolean("status"));
                    if (!res.optString("msg").equals(""))
                        ToastAlert.makeText(context, res.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    btn.doResult(false);
                    ToastAlert.makeText(context, context.getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception ex) {
                btn.doResult(false);
                // Any transport failure is reported to the user as no internet.
                ToastAlert.makeText(context, context.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
        fetchData.excute(LinkMaker.sendCommentLINK(context, postId, edtName.getText().toString(), edtEmail.getText().toString(),
                "", edtText.getText().toString(), replyId, userId, "", "Android", meta));
    }
}
