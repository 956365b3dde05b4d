/*
 * Builds a posts strip for the page. The constructor inflates the layout into this view, and Setup
 * then styles the title and "show all" texts from stored colours. Setup also wires "show all" to
 * the full posts list or to a category list, shows a shimmering placeholder list and fetches COUNT
 * posts. The fetch callback fills the same list the adapter holds and refreshes it, and it clears
 * the shimmer on both success and error.
 */
package com.mivanix.FeaturesZone.PageBuilder.Elements.PostList;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Wordpress.Adaptors.AdpPostListPage;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;
import com.mivanix.FeaturesZone.Wordpress.Views.ActPostsList;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

// Page elements 2001..2004: title, "show all" and a horizontal strip of the latest posts
// of a post category (queryValue = category id, "" = all posts).
public class PBE_PostsList extends LinearLayout {

    /**
     * Number of posts requested, always from offset 0.
     */
    private static final int COUNT = 10;
    private final Activity act;

    public PBE_PostsList(Activity act) {
        super(act);
        this.act = act;
        // attachToRoot true, so findViewById in Setup works on this view directly.
        LayoutInflater.from(act).inflate(R.layout.pbe_postslist, this, true);
    }

    public void Setup(String title, String queryValue, int cellType) {
        Pref pref = new Pref(act);
        Typeface tf = Pref.GetFontApp(act);
        TextView txtTitle = findViewById(R.id.pbe_postslist_title);
        TextView txtMore = findViewById(R.id.pbe_postslist_more);
        txtTitle.setTypeface(tf, Typeface.BOLD);
        // Stored colours are hex without '#'; for example, the default "000000" becomes "#000000".
        txtTitle.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_LIST_TITLE_TEXT", "000000")));
        txtTitle.setText(title);
        txtMore.setTypeface(tf, Typeface.BOLD);
        txtMore.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_MOREBUTTON_TEXT", "ffffff")));
        txtMore.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_MOREBUTTON_BG", "f5363e")));
        // Decided once and captured by the click lambda and the request below; whitespace alone
        // counts as empty.
        boolean all = queryValue.trim().isEmpty();
        txtMore.setOnClickListener(v -> {
            // "All posts" opens ActPostsList with only the title; otherwise the trimmed value is
            // parsed as the category id.
            if (all)
                act.startActivity(new Intent(act, ActPostsList.class).putExtra("title", title));
            else
                new ActionManager(act).goPostsListWithCatID(Integer.parseInt(queryValue.trim()), title);
        });

        // cells as the posts list screen: 2001 -> 1, 2002/2003 -> 2, 2004 -> 3
        List<ObjPost> posts = new ArrayList<>();
        // Trace: cellType 4 gives 3, 3 gives 2, and any other value such as 1 or 2 is passed
        // through unchanged.
        AdpPostListPage adp = new AdpPostListPage(act, posts, cellType == 4 ? 3 : cellType == 3 ? 2 : cellType);
        ShimmerRecyclerView list = findViewById(R.id.pbe_postslist_list);
        list.setLayoutManager(new LinearLayoutManager(act, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adp);
        // The placeholder shows until the fetch callback hides it.
        list.showShimmerAdapter();

        FetchData fd = new FetchData(act);
        fd.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                // The shimmer is hidden before parsing, so a parse failure leaves an empty list,
                // not a shimmering one.
                list.hideShimmerAdapter();
                try {
                    // posts is the list the adapter was built with, so adding to it and notifying
                    // is enough to show the items.
                    posts.addAll(Parse.getPost(act, result));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adp.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception ex) {
                // On error the list is only left empty; nothing is retried.
                list.hideShimmerAdapter();
            }
        });
        // Both links ask for COUNT posts from offset 0, either from all posts or from the trimmed
        // category id.
        fd.excute(all ? LinkMaker.getPostLINK(act, COUNT, 0) : LinkMaker.getPostCatLINK(act, COUNT, 0, queryValue.trim()));
    }
}
