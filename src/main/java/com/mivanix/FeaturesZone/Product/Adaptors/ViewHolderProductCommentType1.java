/*
 * Holds the views of the detailed comment row and styles them once at creation with the app font
 * and the locale's text and layout direction. Adp_Comment's type 1 binder then only fills in text,
 * images, rating and visibility.
 */
package com.mivanix.FeaturesZone.Product.Adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.fab_pro.FloatingActionButton;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.aftab8.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ViewHolderProductCommentType1 extends RecyclerView.ViewHolder {
    final TextView author;
    final TextView date;
    final TextView content;
    final TextView replayContent;
    final FloatingActionButton replayIcon;
    final CircleImageView iv_letter;
    final RelativeLayout replayContent_layout;
    final RelativeLayout Rl_body;
    final RelativeLayout Rl_header;
    final RatingBar ratingBar;
    private Typeface FontApp;
    /**
     * Static, so one direction helper is shared by all holders and replaced each time a new holder
     * is built.
     */
    private static MyDirection dir;

    public ViewHolderProductCommentType1(View vw, Context c) {
        super(vw);
        dir = new MyDirection(c);
        // The context returned by Init is the one used to load the font and to build the direction
        // helpers for the header and body.
        Context context = dir.Init();
        FontApp = Pref.GetFontApp(context);

        author = vw.findViewById(R.id.textView_comment_author);
        date = vw.findViewById(R.id.textView_comment_date);
        content = vw.findViewById(R.id.textView_CommentContent);
        replayContent = vw.findViewById(R.id.textView_ReplayCommentContent);
        replayIcon = vw.findViewById(R.id.fab_replayIcon);
        iv_letter = vw.findViewById(R.id.show_letter_author);
        replayContent_layout = vw.findViewById(R.id.replay_layout_comment);
        Rl_body = vw.findViewById(R.id.rl_body);
        Rl_header = vw.findViewById(R.id.rl_header);
        ratingBar = vw.findViewById(R.id.ratingBar);

        Rl_header.setLayoutDirection(new MyDirection(context).GetLayoutDirection());
        Rl_body.setLayoutDirection(new MyDirection(context).GetLayoutDirection());
        replayContent.setTextDirection(dir.GetTextDirection());
        replayContent.setLayoutDirection(dir.GetLayoutDirection());
        content.setTextDirection(dir.GetTextDirection());
        content.setLayoutDirection(dir.GetLayoutDirection());
        date.setTextDirection(dir.GetTextDirection());
        date.setLayoutDirection(dir.GetLayoutDirection());
        author.setTextDirection(dir.GetTextDirection());
        author.setLayoutDirection(dir.GetLayoutDirection());
        author.setTypeface(FontApp);
        date.setTypeface(FontApp);
        content.setTypeface(FontApp);
        replayContent.setTypeface(FontApp);
        // The reply button is forced visible whatever the layout declares, so every row offers a
        // reply.
        replayIcon.setVisibility(View.VISIBLE);
    }
}
