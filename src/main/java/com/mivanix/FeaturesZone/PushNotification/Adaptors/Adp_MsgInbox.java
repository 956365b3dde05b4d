/*
 * Lists stored inbox messages in a RecyclerView, showing each title with a date formatted for the
 * current calendar and a background that marks unread rows. A tap marks the message seen, writes
 * it back to the database, and opens whatever its type points at: a product, a post, a product or
 * post category, a web link, or an HTML message screen. A long press slides in a per-row menu and
 * sets the message's is_click flag, so the next tap closes the menu instead of navigating. The
 * menu's share and delete actions close it again, and delete removes the message from both the
 * list and the database.
 */
package com.mivanix.FeaturesZone.PushNotification.Adaptors;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appolica.flubber.Flubber;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.DB.database.DataBase;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.LangSetting;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Objects.ObjOrder_2Remove;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.FeaturesZone.Product.Views.ActViewProduct;
import com.mivanix.FeaturesZone.PushNotification.Objects.ObjMessage;
import com.mivanix.FeaturesZone.PushNotification.Views.ActViewMsg;
import com.mivanix.FeaturesZone.Wordpress.Views.ActPostsList;
import com.mivanix.aftab8.R;

import java.util.List;

public class Adp_MsgInbox extends RecyclerView.Adapter<Adp_MsgInbox.ViewHolder>
        implements View.OnLongClickListener {
    public boolean show_menu = false;
    /**
     * Holds the caller's list itself, since the constructor assigns the reference; a delete
     * removes the item from that same list.
     */
    private final List<ObjMessage> mValues;
    private final Typeface TF;
    private final MyDirection dir;
    private final Pref pref;
    private final Context context;


    public Adp_MsgInbox(List<ObjMessage> items, Context context) {
        mValues = items;
        this.context = context;
        TF = Pref.GetFontApp(context);
        dir = new MyDirection(context);
        pref = new Pref(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_inbox, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        // The check fails only for a null entry, and such a row is left unbound.
        if (holder.mItem instanceof ObjMessage) {
            final ObjMessage model = (ObjMessage) holder.mItem;
            holder.title.setText(model.getTitle());
            // The date depends on the current language's calendar: Gregorian formats the receive
            // time, while lunar and solar both show the model's long date string.
            switch (new LangSetting(context).getCurrentLang().getCalendarType()) {
                case GREGORIAN:
                    String send_time = ObjOrder_2Remove.getGregorainDate_AD(model.getReceive_time());
                    holder.date.setText(String.format("%s", send_time));
                    break;
                case LUNAR:
                    holder.date.setText(String.format("%s", model.getLongDate()));
                    break;
                case SOLAR:
                    holder.date.setText(String.format("%s", model.getLongDate()));
                    break;
            }


            // Only a seen value of exactly 1 counts as read; any other value gives the unread
            // background.
            if (model.getSeen() == 1) {
                holder.raw.setBackgroundColor(Color.WHITE);
            } else {
                holder.raw.setBackgroundColor(Color.parseColor("#e3f2fd")); // raw_inbox's unread colour
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While the long-press menu is open, a tap only closes it and restores the
                    // date; no navigation or seen update happens.
                    if (model.isIs_click()) {
                        holder.date.setVisibility(View.VISIBLE);
                        holder.menu.setVisibility(View.GONE);
                        model.setIs_click(false);
                    } else if (!model.isIs_click()) {
                        // The seen flag is saved before routing, so a message of any type, even
                        // one no case handles, ends up marked read.
                        if (model.getSeen() == 0) {
                            model.setSeen(1);
                            save_to_db(model);
                            holder.raw.setBackgroundColor(Color.WHITE);
                        }

                        switch (model.getType()) {
                            case "PRD":
                                Intent i = new Intent(context, ActViewProduct.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtra("ext_call", 1);
                                // The product id is passed on as the raw meta data string.
                                i.putExtra("ext_id", model.getMeta_data());
                                context.startActivity(i);

                                break;
                            case "POST":

                                // The meta data must be a plain decimal integer here, or parseInt
                                // throws.
                                new ActionManager(context).goPostPageWithID(Integer.parseInt(model.getMeta_data()));

                                break;
                            case "PRD_CAT":
                                ProductFilter filter = new ProductFilter();
                                filter.cat_slug = model.getMeta_data();
                                new ActionManager(context).goProductList(filter);
                                break;
                            case "POST_CAT":
                                Intent intent = new Intent(context, ActPostsList.class);
                                // An empty meta data value maps to category "0". Otherwise the
                                // value is parsed and turned back into text, so "012" becomes
                                // "12", and a non-numeric value makes parseInt throw.
                                if (!model.getMeta_data().equals(""))
                                    intent.putExtra("cat_id", "" + Integer.parseInt(model.getMeta_data()));
                                else
                                    intent.putExtra("cat_id", "0");
                                intent.putExtra("title", model.getTitle());
                                context.startActivity(intent);
                                break;
                            case "LINK":

                                new ActionManager(context).goWebViewWithUrl(model.getMeta_data());

                                break;

                            case "HTML":
                                Intent intent_html = new Intent(context, ActViewMsg.class);
                                intent_html.putExtra("content", model.getContent());
                                intent_html.putExtra("title", model.getTitle());
                                context.startActivity(intent_html);
                                if (model.getSeen() == 0) {
                                    holder.raw.setBackgroundColor(Color.WHITE);
                                    model.setSeen(1);
                                    save_to_db(model);
                                }
                                break;


                        }
                    }

                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // The PRD_CAT test below is a separate if, so a POST_CAT message also passes
                    // through its else branch. That branch leaves share and delete as they are, so
                    // share stays hidden.
                    if (model.getType().equals("POST_CAT")) {
                        Flubber.with()
                                .animation(Flubber.AnimationPreset.SLIDE_LEFT)
                                .repeatCount(0)
                                .duration(800)
                                .createFor(holder.menu)
                                .start();
                        holder.date.setVisibility(View.GONE);
                        holder.menu.setVisibility(View.VISIBLE);
                        holder.delete.setVisibility(View.VISIBLE);
                        holder.share.setVisibility(View.GONE);
                        model.setIs_click(true);
                    }
                    // Category messages show only the delete action in the menu.
                    if (model.getType().equals("PRD_CAT")) {
                        Flubber.with()
                                .animation(Flubber.AnimationPreset.SLIDE_LEFT)
                                .repeatCount(0)
                                .duration(800)
                                .createFor(holder.menu)
                                .start();
                        holder.date.setVisibility(View.GONE);
                        holder.menu.setVisibility(View.VISIBLE);
                        holder.delete.setVisibility(View.VISIBLE);
                        holder.share.setVisibility(View.GONE);
                        model.setIs_click(true);
                    } else {

                        // Types other than PRD_CAT get the menu without any change to the share
                        // and delete icons' visibility.
                        Flubber.with()
                                .animation(Flubber.AnimationPreset.SLIDE_LEFT)
                                .repeatCount(0)
                                .duration(800)
                                .createFor(holder.menu)
                                .start();
                        holder.date.setVisibility(View.GONE);
                        holder.menu.setVisibility(View.VISIBLE);
                        model.setIs_click(true);
                    }

                    // The listeners are attached again on every long press, replacing earlier
                    // ones, so each action uses this row's current model and holder.
                    holder.share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            holder.menu.setVisibility(View.GONE);
                            holder.date.setVisibility(View.VISIBLE);
                            model.setIs_click(false);
                            // Each action leaves the subject empty and puts the title on the first
                            // line of the shared text. The body is the content for HTML, the meta
                            // data for LINK, and a site URL built from the meta data for PRD and
                            // POST. Other types share nothing.
                            switch (model.getType()) {

                                case "HTML":
                                    share("", model.getTitle() + "\n" + model.getContent());
                                    break;
                                case "LINK":
                                    share("", model.getTitle() + "\n" + model.getMeta_data());
                                    break;
                                case "PRD":
                                case "POST":
                                    share("", model.getTitle() + "\n" + LinkMaker.getPostSiteUrl(context, model.getMeta_data()));
                                    break;
                            }
                        }
                    });

                    holder.delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            holder.menu.setVisibility(View.GONE);
                            holder.date.setVisibility(View.VISIBLE);
                            model.setIs_click(false);

                            // This removes by the position captured at bind time, and then deletes
                            // the row by the model's id.
                            mValues.remove(position);
                            delete_from_db(model.getId());
                            // A full refresh rebinds every row, which also renews the position
                            // that each row's listeners captured.
                            notifyDataSetChanged();

                        }
                    });
                    // Returning true consumes the long press, so the click listener does not also
                    // fire for it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Each call opens its own database connection, updates the message row from the model, and
     * closes it on the calling thread.
     */
    private void save_to_db(ObjMessage model) {
        DataBase dataBase = new DataBase(context);
        dataBase.open();
        dataBase.getMessage_Dao().Update(model);
        dataBase.close();
    }

    /**
     * This mirrors save_to_db but deletes the message row with the given id.
     */
    private void delete_from_db(int id) {
        DataBase dataBase = new DataBase(context);
        dataBase.open();
        dataBase.getMessage_Dao().Delete(id);
        dataBase.close();

    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }


    /**
     * Font and text direction are applied once, when the holder is created; recycled holders keep
     * them, so binding only sets content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView date;
        final View mView;
        final TextView title;
        Object mItem;
        final LinearLayout raw;
        final LinearLayout menu;
        final ImageView share;
        final ImageView delete;

        ViewHolder(View view) {
            super(view);

            mView = view;
            //findView
            title = view.findViewById(R.id.title);
            title.setTextDirection(dir.GetTextDirection());
            title.setTypeface(TF);

            date = view.findViewById(R.id.date);
            date.setTextDirection(dir.GetTextDirection());
            date.setTypeface(TF);

            raw = view.findViewById(R.id.lin_raw);
            raw.setLayoutDirection(dir.GetLayoutDirection());

            menu = view.findViewById(R.id.show_menu);
            share = view.findViewById(R.id.share);
            delete = view.findViewById(R.id.delete);
        }
    }

    /**
     * Wraps a plain-text send intent in a chooser titled with the share string, so the user picks
     * the target app each time.
     */
    private void share(String title, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share)));
    }
}
