/*
 * Binds sub-domain entries to list rows, loading each image with Glide and filling in the name,
 * site, phone and description. Each row has three tap areas, phone, site and main area. Each tap
 * builds an ObjSlideMenuItem with its own action code and the row position and hands it to the
 * OnClickItems callback. The adapter keeps two lists: lst, the caller's list, which it shows, and
 * LstFilter, a full copy taken at construction. Filter rebuilds lst from LstFilter on every call,
 * so any reordering must be applied to LstFilter as well.
 */
package com.mivanix.FeaturesZone.MultiDomain.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.MultiDomain.Objects.Obj_SubDomain;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenuItem;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Adp_SubDomain extends RecyclerView.Adapter<Adp_SubDomain.viewholder> {

    /**
     * The caller's list object is shared rather than copied, so Filter changes it for the activity
     * as well.
     */
    private final List<Obj_SubDomain> lst;
    private static Typeface FontApp;
    OnClickItems ondo;
    private Context context;

    /**
     * LstFilter is initialized where it is declared, and field initializers run before the
     * constructor body, so addAll has a list to fill. The static FontApp set here is read by every
     * viewholder, so an adapter must be built before any holder is created.
     */
    public Adp_SubDomain(Context ctx, List<Obj_SubDomain> subDomains, OnClickItems onClickItems) {
        this.lst = subDomains;
        LstFilter.addAll(subDomains);
        ondo = onClickItems;
        context = ctx;
        FontApp = Pref.GetFontApp(ctx);
    }


    /**
     * Looks up each row view once and applies the app font; the title and phone are shown in bold.
     */
    public static class viewholder extends RecyclerView.ViewHolder {

        final RoundRectView rview_site;
        final TextView Title;
        final ImageView img;
        final TextView site;
        final RelativeLayout RL_phone;
        final TextView phone;
        final LinearLayout lnmain;
        final TextView des;

        viewholder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.cell_adb_subdomain_img);

            Title = itemView.findViewById(R.id.cell_adb_subdomain_title);
            Title.setTypeface(FontApp, Typeface.BOLD);

            site = itemView.findViewById(R.id.cell_adb_subdomain_txt_site);
            site.setTypeface(FontApp);

            phone = itemView.findViewById(R.id.cell_adp_subdomain_txt_phone);
            phone.setTypeface(FontApp, Typeface.BOLD);

            RL_phone = itemView.findViewById(R.id.cell_adp_subdomain_rl_phone);

            rview_site = itemView.findViewById(R.id.cell_adp_subdomain_roundview_site);
            lnmain = itemView.findViewById(R.id.cell_adb_subdomain_lnmain);
            Pref pref=new Pref(itemView.getContext());
            des=itemView.findViewById(R.id.cell_adp_subdomain_txt_des);
            des.setTypeface(FontApp);
        }
    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.cell_adp_subdomain, parent, false);
        return new viewholder(v);
    }

    @Override
    public void onBindViewHolder(final viewholder holder, final int position) {
        // Holders are recycled, so visibility is reset here in case a previous bind hid the image.
        holder.img.setVisibility(View.VISIBLE);
        try {
            Glide
                    .with(context)
                    .load(LinkMaker.decodeString(lst.get(position).GetImg()))
                    .into(holder.img);
        } catch (Exception e) {
            // INVISIBLE rather than GONE keeps the row layout the same size when the image fails.
            holder.img.setVisibility(View.INVISIBLE);
        }
        holder.Title.setText(lst.get(position).GetName());
        holder.site.setText(lst.get(position).GetSubDomain());
        holder.phone.setText(lst.get(position).getPhone());
        holder.des.setText(lst.get(position).getDes());

        // The position is stored in the tag when the row is bound and read back on click, so the
        // click uses the position from the most recent bind.
        holder.RL_phone.setTag(position);
        holder.RL_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = (int) v.getTag();
                // Action code 16 carries the entry's phone; the activity sends any code other than
                // 4 to MenuActionManager.
                ObjSlideMenuItem item = new ObjSlideMenuItem(16, lst.get(p).getPhone(), "", "", 0);
                ondo.click(item, p);
            }
        });

        holder.rview_site.setTag(position);
        holder.rview_site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = (int) v.getTag();
                ObjSlideMenuItem item = new ObjSlideMenuItem(3, lst.get(p).GetSubDomain(), "", "", 0);
                ondo.click(item, p);
            }
        });

        holder.lnmain.setTag(position);
        holder.lnmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = (int) v.getTag();
                // Code 4 is the code the activity treats as "open this sub-domain".
                ObjSlideMenuItem item = new ObjSlideMenuItem(4, lst.get(p).GetSubDomain(), "", "", 0);
                ondo.click(item, p);
            }
        });

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, not the full copy.
        return lst.size();
    }

    interface OnClickItems {
        void click(ObjSlideMenuItem item, int P);
    }

    public List<Obj_SubDomain> LstFilter = new ArrayList<Obj_SubDomain>();
    /**
     * Lower-cases all three inputs, then refills lst with the LstFilter entries that match every
     * non-empty filter. Category and state match by substring, and search matches name or
     * description. For example, state "" with category "Food" and search "piz" takes the
     * category-and-search branch. It keeps entries whose category contains "food" and whose name
     * or description contains "piz".
     */
    public void Filter(String State_charText,String category_charText,String search_charText) {

        category_charText = category_charText.toLowerCase(Locale.getDefault());
        State_charText = State_charText.toLowerCase(Locale.getDefault());
        search_charText=search_charText.toLowerCase(Locale.getDefault());
        // lst is the shared list, so it is emptied before the refill; otherwise matches would pile
        // up on old rows.
        lst.clear();

        //all are empty
        if (category_charText.trim().equals("") && State_charText.trim().equals("") && search_charText.trim().equals("")){
            lst.addAll(LstFilter);
        } else {

            //all are fill
            if (!category_charText.trim().equals("") && !State_charText.trim().equals("") && !search_charText.trim().equals("")) {
                for (Obj_SubDomain name : LstFilter) {
                    if (name.getcategory().toLowerCase(Locale.getDefault()).contains(category_charText)&&
                            name.getState().toLowerCase(Locale.getDefault()).contains(State_charText)&&SearchText(name,search_charText))
                        lst.add(name);
                }
            }else if (!category_charText.trim().equals("") && !State_charText.trim().equals("")) {
                for (Obj_SubDomain name : LstFilter) {
                    if (name.getcategory().toLowerCase(Locale.getDefault()).contains(category_charText)&&
                            name.getState().toLowerCase(Locale.getDefault()).contains(State_charText))
                        lst.add(name);
                }
            }else if (!category_charText.trim().equals("") && !search_charText.trim().equals("")) {
                for (Obj_SubDomain name : LstFilter) {
                    if (name.getcategory().toLowerCase(Locale.getDefault()).contains(category_charText)&&
                            SearchText(name,search_charText))
                        lst.add(name);
                }
            }else if (!State_charText.trim().equals("") && !search_charText.trim().equals("")) {
                for (Obj_SubDomain name : LstFilter) {
                    if (name.getState().toLowerCase(Locale.getDefault()).contains(State_charText)&&
                            SearchText(name,search_charText))
                        lst.add(name);
                }
            }else if (!State_charText.trim().equals("")) {
                for (Obj_SubDomain name : LstFilter) {
                    if (name.getState().toLowerCase(Locale.getDefault()).contains(State_charText))
                        lst.add(name);
                }
            }else if (!category_charText.trim().equals("")) {
                for (Obj_SubDomain name : LstFilter) {
                    if (name.getcategory().toLowerCase(Locale.getDefault()).contains(category_charText))
                        lst.add(name);
                }
            }else if (!search_charText.trim().equals("")) {
                for (Obj_SubDomain name : LstFilter) {
                    if (SearchText(name,search_charText))
                        lst.add(name);
                }
            }
        }

        // Rows are replaced wholesale, so the whole list is redrawn.
        notifyDataSetChanged();
    }


    /**
     * Returns true when the lower-cased name or description contains the query, which the caller
     * has already lower-cased.
     */
    public Boolean SearchText(Obj_SubDomain obj_subDomain,String search_charText){
        Boolean resualt=false;
        if (obj_subDomain.getName().toLowerCase(Locale.getDefault()).contains(search_charText)
                ||obj_subDomain.getDes().toLowerCase(Locale.getDefault()).contains(search_charText))
            resualt= true;

        return resualt;
    }

}
