/*
 * Shows product variation options, either colours or images, as selectable cells; each option
 * arrives as one JSON string. The cell type fixed at construction picks the colour or image
 * layout. Each bind parses the row's JSON for name, slug and hexColor or image, then compares the
 * slug with the public selected field to draw the highlight. Callers change selected and rebind to
 * move it. The two constructors differ in argument order and in where the check-mark colour comes
 * from.
 */
package com.mivanix.FeaturesZone.Product.Adaptors;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.Helper.HelperClass;
import com.mivanix.aftab8.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Adp_Variation extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int CELL_Color = 2001;
    public static final int CELL_Image = 2002;

    /**
     * Compared case-insensitively with each option's slug. The initial "-2" matches no option
     * unless a slug is literally "-2", so no cell starts highlighted.
     */
    public String selected = "-2";
    private final int colorSelected, colorCheck;
    private final List<String> lst;
    private int cell_type;
    private Context context;

    public Adp_Variation(Context _context, int type, List<String> _lst) {
        cell_type = type;
        lst = _lst;
        context = _context;
        Pref pref = new Pref(context);
        // Preference colours are stored without the leading #, which is added here. A stored value
        // that is not a hex colour makes Color.parseColor throw from the constructor.
        colorSelected = Color.parseColor("#" + pref.GetValue("COLOR_ADDCARD_BG", "1aac1a"));
        colorCheck = Color.parseColor("#" + pref.GetValue("COLOR_ADDCARD_TEXT", "ffffff"));
    }

    /**
     * Same as the other constructor, except that the check mark uses the light_gray resource
     * instead of a preference colour.
     */
    public Adp_Variation(Context context, List<String> Lst, int type) {
        cell_type = type;
        lst = Lst;
        this.context = context;
        Pref pref = new Pref(this.context);
        colorSelected = Color.parseColor("#" + pref.GetValue("COLOR_ADDCARD_BG", "1aac1a"));
        colorCheck = context.getResources().getColor(R.color.light_gray);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;
        if (cell_type == CELL_Color) {
            itemView = LayoutInflater.from(context).inflate(R.layout.cell_adp_variation_color, parent, false);
            return new ViewHolderProductVariathonColor(itemView, context);
        } else if (cell_type == CELL_Image) {
            itemView = LayoutInflater.from(context).inflate(R.layout.cell_adp_variation_image, parent, false);
            return new ViewHolderProductVariathonImage(itemView, context);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, matching the layout chosen from cell_type.
        if (holder instanceof ViewHolderProductVariathonColor) {
            bindViewHolderColor(position, holder);
        }
        if (holder instanceof ViewHolderProductVariathonImage) {
            bindViewHolderPicture(position, holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }

    private void bindViewHolderPicture(int position,
                                       RecyclerView.ViewHolder holder) {
        ViewHolderProductVariathonImage vwHolder = (ViewHolderProductVariathonImage) holder;
        try {
            // Each entry must be a JSON object string. A parse failure, or a missing name or slug
            // key, throws JSONException, which is logged and ends the bind.
            JSONObject jObj = new JSONObject(lst.get(position));
            String name = jObj.getString("name");
            // A blank name, or the literal text "null", falls back to the slug.
            if (!name.trim().equals("") && !name.trim().equals("null"))
                vwHolder.txt.setText(name);
            else
                vwHolder.txt.setText(jObj.getString("slug"));
            String img = "";
            // A missing or JSON-null image leaves an empty URL for Glide; exceptions from encoding
            // or loading hide the image.
            if (!jObj.isNull("image"))
                img = jObj.getString("image");
            try {
                Glide.with(context).load(HelperClass.Encode_Url(img)).into(vwHolder.img);
            } catch (Exception e) {
                vwHolder.img.setVisibility(View.GONE);
            }
            // The selected cell is bordered in the add-to-cart background colour, and all others
            // in the faint bblack_15 colour.
            if (selected.toUpperCase().equals(jObj.getString("slug").toUpperCase())) {
                vwHolder.rview.setBorderColor(colorSelected);
            } else {
                vwHolder.rview.setBorderColor(context.getResources().getColor(R.color.bblack_15));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindViewHolderColor(int position, RecyclerView.ViewHolder holder) {
        ViewHolderProductVariathonColor vwHolder = (ViewHolderProductVariathonColor) holder;
        try {
            JSONObject jObj = new JSONObject(lst.get(position));
            String name = jObj.getString("name");
            if (!name.trim().equals("") && !name.trim().equals("null"))
                vwHolder.txt.setText(name);
            else
                vwHolder.txt.setText(jObj.getString("slug"));
            // White is used when hexColor is absent or JSON null.
            int hexColor = Color.WHITE;
            if (!jObj.isNull("hexColor"))
                try {
                    hexColor = Color.parseColor(jObj.getString("hexColor"));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace(); // not a colour: stays white
                }
            vwHolder.txtIcon.setBackgroundColor(hexColor);
            // Selection draws the check glyph in the check colour and borders the cell in the
            // option's own colour. Unselected cells clear the glyph so a recycled view shows no
            // stale check.
            if (selected.toUpperCase().equals(jObj.getString("slug").toUpperCase())) {
                vwHolder.txtIcon.setText(context.getString(R.string.font_awesome_check));
                vwHolder.txtIcon.setTextColor(colorCheck);
                vwHolder.roundcell.setBorderColor(hexColor);
            } else {
                vwHolder.txtIcon.setText("");
                vwHolder.roundcell.setBorderColor(context.getResources().getColor(R.color.bblack_15));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
