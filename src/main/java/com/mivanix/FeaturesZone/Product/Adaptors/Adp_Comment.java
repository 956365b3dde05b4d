/*
 * Shows product comments in one of two row layouts selected by the type passed to the constructor.
 * Type 1 rows show an avatar, author, date, content and rating. The avatar is a Gravatar image
 * when the comment has an email, otherwise a round letter badge. Replies also quote the parent
 * comment, found by scanning the same list, and a reply button opens DlgSendProductComment for the
 * row. Type 2 rows show one line of date and author above the content. The font and preferences
 * are loaded in the constructor and reused by every bind.
 */
package com.mivanix.FeaturesZone.Product.Adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.TextDrawer.TextDrawable;
import com.mivanix.CustomViewes.TextDrawer.util.ColorGenerator;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Objects.ObjOrder_2Remove;
import com.mivanix.FeaturesZone.Product.Objects.ObjComment;
import com.mivanix.FeaturesZone.Product.Views.DlgSendProductComment;
import com.mivanix.aftab8.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class Adp_Comment extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int ADP_VIEW_TYPE1 = 1;
    public static final int ADP_VIEW_TYPE2 = 2;
    /**
     * Read by both onCreateViewHolder and onBindViewHolder in place of getItemViewType, so every
     * row in one adapter uses the same layout.
     */
    public int type = -1;
    private final ColorGenerator generator = ColorGenerator.MATERIAL;

    private final List<ObjComment> lst;
    private Context context;
    private final Pref pref;
    /**
     * Static, so every adapter instance shares the font last loaded by any constructor.
     */
    private static Typeface FontApp;
    private MyDirection dir;

    public Adp_Comment(Context c, List<ObjComment> _lst, int type) {
        lst = _lst;
        context = c;
        pref = new Pref(context);
        FontApp = Pref.GetFontApp(context);
        dir = new MyDirection(context);
        this.type = type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (type == ADP_VIEW_TYPE1) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.list_comment_type1, parent, false);
            return new ViewHolderProductCommentType1(itemView, context);
        } else if (type == ADP_VIEW_TYPE2) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.list_comment_type2, parent, false);
            return new ViewHolderProductCommentType2(itemView, context);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (type == ADP_VIEW_TYPE1) {
            onBindViewHolderType1(holder, position);
        } else if (type == ADP_VIEW_TYPE2) {
            onBindViewHolderType2(holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return this.lst.size();
    }


    /**
     * Appends the MD5 hex digest of the email, used exactly as given, to the Gravatar avatar base
     * address.
     */
    private static String setGravatar(String email) {
        return "http://www.gravatar.com/avatar/" + md5(email);
    }

    private static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns the signed byte into 0..255, and the loop pads values
                // below 16 to two digits. For example, byte 0x0A gives "a" and then "0a", so the
                // 16-byte digest always becomes 32 hex characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable; the empty result then yields the bare base
        // address.
        return "";
    }

    /**
     * Builds an excerpt from the first six space-separated words, each followed by a space, and
     * appends "..." once a sixth word is reached. "a b c d e f g" gives "a b c d e f ...", while
     * "a b" gives "a b ". Consecutive spaces produce empty words that still count toward the six.
     */
    private String getWords(String content) {
        String result = "";
        String[] words = content.split(" ");
        for (int i = 0; i < words.length; i++) {
            result = result + words[i] + " ";
            if (i == 5) {
                result = result + "...";
                break;
            }
        }
        return result;
    }

    /**
     * Opens the reply dialog for the comment at the tapped position, passing its post id, two
     * empty strings and its own id as the comment being answered.
     */
    private void NewRepalyComment(int locate) {
        ObjComment temp = lst.get(locate);
        DlgSendProductComment dlg = new DlgSendProductComment(context, temp.getComment_post_id(), "", "", temp.getComment_id());
        dlg.show();
    }

    private void onBindViewHolderType1(RecyclerView.ViewHolder holder, int position) {
        ViewHolderProductCommentType1 vholder = (ViewHolderProductCommentType1) holder;
        String Ch = "";
        // The badge shows the author's first character, or no letter when the author is blank. A
        // fresh random colour is drawn on each bind, so a rebound row can change colour.
        if (lst.get(position).getComment_author().length() > 0)
            Ch = "" + lst.get(position).getComment_author().charAt(0);
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig().useFont(FontApp).width(100).height(100)
                .endConfig()
                .buildRound(Ch, generator.getRandomColor());
        // A non-empty email loads the Gravatar image, and load errors are only logged. An empty
        // email uses the letter badge.
        if (!lst.get(position).email.equals("")) {
            try {
                Glide.with(context).load(setGravatar(lst.get(position).email)).into(vholder.iv_letter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            vholder.iv_letter.setImageDrawable(drawable);
        }

        if (lst.get(position).getComment_author().length() > 0)
            vholder.author.setText(lst.get(position).getComment_author());
        else
            vholder.author.setText(context.getResources().getString(R.string.unknown));


        String pre = "";
        // The stored calendar value decides the format. "solar" uses getShortDate, while any other
        // value, including an empty one, uses the Gregorian formatter with a trailing space.
        if (!pref.GetValue("calendar", "solar").equals("")) {
            pre = pref.GetValue("calendar", "solar");
        }
        if (!pre.equals("solar"))
            vholder.date.setText(String.format("%s ", ObjOrder_2Remove.getDate_Gregorain(lst.get(position).getComment_date())));
        else
            vholder.date.setText(String.format("%s", ObjOrder_2Remove.getShortDate(lst.get(position).getComment_date())));

        vholder.content.setText(lst.get(position).getComment_content());
        vholder.ratingBar.setRating(lst.get(position).getRate());

        // A parent id of 0 marks a top-level comment, so the quote block is hidden. Otherwise the
        // parent is looked up by id in this same list.
        if (lst.get(position).getComment_parent() == 0) {
            vholder.replayContent_layout.setVisibility(View.GONE);
            vholder.content.setText(lst.get(position).getComment_content());
        } else {
            vholder.replayContent_layout.setVisibility(View.VISIBLE);
            int id = lst.get(position).getComment_parent();

            // Linear scan of the whole list on every bind, and only the first match is quoted. A
            // parent that is not in the loaded list is shown as removed.
            List<ObjComment> parents = new ArrayList<>();
            for (ObjComment temp : lst) {
                if (temp.getComment_id() == id)
                    parents.add(temp);
            }
            if (parents.size() > 0) {
                String label = getWords(parents.get(0).getComment_content());
                // The quote is stored in the item's replay field as "<answer_to> : <author or
                // unknown>" on one line, with the six-word excerpt on the next.
                if (parents.get(0).getComment_author().length() > 0)
                    lst.get(position).replay = context.getResources().getString(R.string.answer_to) + " : " + parents.get(0).getComment_author() + "\n" + label;
                else
                    lst.get(position).replay = context.getResources().getString(R.string.answer_to) + " : " + context.getResources().getString(R.string.unknown) + "\n" + label;
                vholder.replayContent.setText(lst.get(position).replay);
            } else {
                // With no matching parent, the removed-message text is shown instead.
                lst.get(position).replay = context.getResources().getString(R.string.msg_removed) + "\n";
                vholder.replayContent.setText(lst.get(position).replay);
            }
        }
        // Tagged with the position so the click opens the reply for the row this view was last
        // bound to.
        vholder.replayIcon.setTag(position);
        vholder.replayIcon.setOnClickListener(v -> {
            int locate = (int) v.getTag();
            NewRepalyComment(locate);
        });
    }


    private void onBindViewHolderType2(RecyclerView.ViewHolder holder, int position) {
        ViewHolderProductCommentType2 vholder = (ViewHolderProductCommentType2) holder;
        // Same calendar rule as the type 1 binder.
        String preCal = "";
        if (!pref.GetValue("calendar", "solar").equals("")) {
            preCal = pref.GetValue("calendar", "solar");
        }
        String date = "";
        if (!preCal.equals("solar"))
            date = String.format("%s ", ObjOrder_2Remove.getDate_Gregorain(lst.get(position).getComment_date()));
        else
            date = String.format("%s", ObjOrder_2Remove.getShortDate(lst.get(position).getComment_date()));

        String authorName = "";
        if (lst.get(position).getComment_author().length() > 0)
            authorName = lst.get(position).getComment_author();
        else
            authorName = context.getResources().getString(R.string.unknown);

        // Date and author are joined on one line, so date D and author A give "D , A"; a Gregorian
        // date carries its trailing space into the middle.
        vholder.author.setText(String.format("%s , %s", date, authorName));
        vholder.content.setText(lst.get(position).getComment_content());
    }

}
