/*
 * RecyclerView adapter that shows one row per ObjLanguage with its flag and title. It marks the
 * row whose lang equals the language LangSetting reports as current, read once in the constructor,
 * so moving the mark after a change needs a new adapter. Every row shares the caller's click
 * listener, which finds the chosen language through the row view's tag.
 */
package com.mivanix.FeaturesZone.Language.Adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.LangSetting;
import com.mivanix.FeaturesZone.Language.Objects.ObjLanguage;
import com.mivanix.aftab8.R;

import java.util.List;

// language rows: flag, title, mark on the current one; a click gives the row's ObjLanguage as view tag
public class AdpLanguageList extends RecyclerView.Adapter<AdpLanguageList.ViewHolder> {

    private final List<ObjLanguage> list;
    private final Context context;
    private final View.OnClickListener onClick;
    private final String current;
    private final Typeface tf;

    public AdpLanguageList(List<ObjLanguage> list, Context context, View.OnClickListener onClick) {
        this.list = list;
        this.context = context;
        this.onClick = onClick;
        // Compared case-sensitively in onBindViewHolder, while LangSetting matches the stored
        // choice ignoring case.
        current = new LangSetting(context).getCurrentLang().lang;
        tf = Pref.GetFontApp(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.cell_lang, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ObjLanguage item = list.get(position);
        holder.title.setText(item.title);
        holder.title.setTypeface(tf);
        // A language without a flag gives resource 0, which leaves the image empty.
        holder.img.setImageResource(item.getImg_lang());
        // INVISIBLE rather than GONE keeps the mark's space, so marked and unmarked rows line up.
        holder.current.setVisibility(item.lang.equals(current) ? View.VISIBLE : View.INVISIBLE);
        // The tag and listener are set on every bind because recycled row views move between
        // positions.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(onClick);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView img, current;
        final TextView title;

        ViewHolder(View v) {
            super(v);
            img = v.findViewById(R.id.cell_lang_img);
            title = v.findViewById(R.id.cell_lang_title);
            current = v.findViewById(R.id.cell_lang_current);
        }
    }
}
