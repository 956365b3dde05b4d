/*
 * Renders a list of slide-menu items in a RecyclerView, with every row using the one cell layout
 * picked by the MENU_CELL_TYPE passed to the constructor. onCreateViewHolder inflates the layout
 * for that type and wraps it in the matching holder. onBindViewHolder switches on the same field
 * to a bind method that casts the holder back, so the two switches must stay in step or the cast
 * fails. Each bind method shows an item whose action is 0 as a separator, and any other item as a
 * titled row with an optional picture loaded by Glide. The profile cell also adds a chevron whose
 * direction follows the app's layout direction.
 */
package com.mivanix.FeaturesZone.PageBuilder.Menu.Adp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivanix.CustomViewes.DrawableHelper;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenuItem;
import com.mivanix.Helper.HelperClass;
import com.mivanix.aftab8.R;

import java.util.List;

public class Adp_ItemMenu extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored by reference, not copied; getItemCount reads its size on each call, so changes to the
     * caller's list show only after the adapter is notified.
     */
    private final List<ObjSlideMenuItem> lst;
    private Context c;
    /**
     * Fixed for the adapter's lifetime; the viewType argument RecyclerView passes in is never
     * consulted, so all rows share this layout.
     */
    private final MENU_CELL_TYPE cellType;

    public Adp_ItemMenu(Context context, MENU_CELL_TYPE cellType, List<ObjSlideMenuItem> listObjects) {
        this.lst = listObjects;
        c = context;
        this.cellType = cellType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (cellType) {
            case CELL_1_LEFT:
                // Both CELL_1 variants use the same holder class and differ only in the inflated
                // layout, which is why one bind method serves both.
                return new VHMenu1(LayoutInflater.from(c).inflate(R.layout.cell_menu_item_type1_left, parent, false));
            case CELL_1_RIGHT:
                return new VHMenu1(LayoutInflater.from(c).inflate(R.layout.cell_menu_item_type1_right, parent, false));
            case CELL_2:
                return new VHMenu2(LayoutInflater.from(c).inflate(R.layout.cell_menu_item_type2, parent, false));
            case CELL_3:
                return new VHMenu3(LayoutInflater.from(c).inflate(R.layout.cell_menu_item_type3, parent, false));
            case CELL_ITEMS_PROFILE:
                return new VH_ItemsProfile(LayoutInflater.from(c).inflate(R.layout.cell_menu_item_profile, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        switch (cellType) {
            case CELL_1_LEFT:
            case CELL_1_RIGHT:
                onBindCell1(holder, position);
                break;
            case CELL_2:
                onBindCell2(holder, position);
                break;
            case CELL_3:
                onBindCell3(holder, position);
                break;
            case CELL_ITEMS_PROFILE:
                onBindItemProfile(holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return this.lst.size();
    }

    private void onBindCell1(RecyclerView.ViewHolder holder, int position) {
        VHMenu1 holder_ = (VHMenu1) holder;
        ObjSlideMenuItem obj = lst.get(position);

        // Both containers are set in each branch because holders are recycled: a holder last used
        // for a separator would otherwise keep its row hidden, and the reverse.
        if (obj.GetAction() == 0) {
            holder_.rl_contianer.setVisibility(View.GONE);
            holder_.ll_sep.setVisibility(View.VISIBLE);
        } else {

            holder_.ll_sep.setVisibility(View.GONE);
            holder_.rl_contianer.setVisibility(View.VISIBLE);
            holder_.txt_menu.setText(obj.GetTitle());
            String url = lst.get(position).GetPic();
            // The load is issued before the empty check; for an empty pic the view is then hidden,
            // e.g. url "" gives GONE and any other string gives VISIBLE.
            Glide.with(c).load(HelperClass.Encode_Url(url)).into(holder_.img_menu);
            if (url.equals("")) {
                holder_.img_menu.setVisibility(View.GONE);
            } else {
                holder_.img_menu.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onBindCell2(RecyclerView.ViewHolder holder, int position) {
        VHMenu2 holder_ = (VHMenu2) holder;
        ObjSlideMenuItem obj = lst.get(position);

        // Same separator rule as onBindCell1: action 0 hides the row and shows the divider.
        if (obj.GetAction() == 0) {
            holder_.rl_contianer.setVisibility(View.GONE);
            holder_.ll_sep.setVisibility(View.VISIBLE);
        } else {

            holder_.ll_sep.setVisibility(View.GONE);
            holder_.rl_contianer.setVisibility(View.VISIBLE);
            holder_.txt_menu.setText(obj.GetTitle());
            String url = lst.get(position).GetPic();
            Glide.with(c).load(HelperClass.Encode_Url(url)).into(holder_.img_menu);
            if (url.equals("")) {
                holder_.img_menu.setVisibility(View.GONE);
            } else {
                holder_.img_menu.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onBindCell3(RecyclerView.ViewHolder holder, int position) {
        VHMenu3 holder_ = (VHMenu3) holder;
        ObjSlideMenuItem obj = lst.get(position);

        // Identical to the other cell binders apart from the holder class it casts to.
        if (obj.GetAction() == 0) {
            holder_.rl_contianer.setVisibility(View.GONE);
            holder_.ll_sep.setVisibility(View.VISIBLE);
        } else {

            holder_.ll_sep.setVisibility(View.GONE);
            holder_.rl_contianer.setVisibility(View.VISIBLE);
            holder_.txt_menu.setText(obj.GetTitle());
            String url = lst.get(position).GetPic();
            Glide.with(c).load(HelperClass.Encode_Url(url)).into(holder_.img_menu);
            if (url.equals("")) {
                holder_.img_menu.setVisibility(View.GONE);
            } else {
                holder_.img_menu.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onBindItemProfile(RecyclerView.ViewHolder holder, int position) {
        VH_ItemsProfile holder_ = (VH_ItemsProfile) holder;
        ObjSlideMenuItem obj = lst.get(position);

        // Shares the separator and picture handling of the other binders; only the non-separator
        // branch adds the chevron below.
        if (obj.GetAction() == 0) {
            holder_.rl_contianer.setVisibility(View.GONE);
            holder_.ll_sep.setVisibility(View.VISIBLE);
        } else {

            holder_.ll_sep.setVisibility(View.GONE);
            holder_.rl_contianer.setVisibility(View.VISIBLE);
            holder_.txt_menu.setText(obj.GetTitle());
            String url = lst.get(position).GetPic();
            Glide.with(c).load(HelperClass.Encode_Url(url)).into(holder_.img_menu);
            if (url.equals("")) {
                holder_.img_menu.setVisibility(View.GONE);
            } else {
                holder_.img_menu.setVisibility(View.VISIBLE);
            }
            MyDirection myDirection = new MyDirection(c);
            Drawable arrow;

            // The colour int is turned into the "#" plus hex string that withColor takes, e.g. an
            // int of 0x40000000 becomes "#40000000".
            String closeColor = "#" + Integer.toHexString(c.getResources().getColor(R.color.bblack_25));
            // RTL layouts get the left-pointing chevron and other layouts the right-pointing one.
            if (myDirection.GetLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                arrow = DrawableHelper.withContext(c)
                        .withColor(closeColor)
                        .withDrawable(R.drawable.ic_baseline_chevron_left_20)
                        .tint()
                        .get();
            } else {
                arrow = DrawableHelper.withContext(c)
                        .withColor(closeColor)
                        .withDrawable(R.drawable.ic_baseline_chevron_right_20)
                        .tint()
                        .get();
            }
            // The arrow goes in the left compound slot in both directions; only the icon's
            // pointing changes, not its side.
            holder_.txt_menu.setCompoundDrawablesWithIntrinsicBounds(arrow,null,null, null);
        }
    }

    /**
     * The two CELL_1 constants differ only in layout resource; the others each have their own
     * holder and binder.
     */
    public enum MENU_CELL_TYPE {
        CELL_1_RIGHT,
        CELL_1_LEFT,
        CELL_2,
        CELL_3,
        CELL_ITEMS_PROFILE

    }
}
