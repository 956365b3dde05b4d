/*
 * Holds the author and content text views of one comment row, looked up once when the holder is
 * built. The constructor gives both views the text and layout direction from MyDirection and the
 * app font, bold for the author.
 */
package com.mivanix.FeaturesZone.Product.Adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.aftab8.R;

public class ViewHolderProductCommentType2 extends RecyclerView.ViewHolder {
    final TextView author;
    final TextView content;


    private Typeface FontApp;
    /**
     * Static, so each new holder replaces the one instance shared by every holder of this class.
     */
    private static MyDirection dir;

    public ViewHolderProductCommentType2(View v, Context context) {
        super(v);
        dir = new MyDirection(context);
        FontApp = Pref.GetFontApp(dir.Init());
        author= v.findViewById(R.id.textView_comment_fother);
        content = v.findViewById(R.id.textView_CommentContent);
        content.setTextDirection(dir.GetTextDirection());
        content.setLayoutDirection(dir.GetLayoutDirection());
        author.setTextDirection(dir.GetTextDirection());
        author.setLayoutDirection(dir.GetLayoutDirection());
        author.setTypeface(FontApp, Typeface.BOLD);
        content.setTypeface(FontApp);

    }

}
