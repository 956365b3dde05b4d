/*
 * Builds a self-contained view that lists advertisement banners vertically. The banners come from
 * the JSON settings stored under "pref_jsonsetting". The constructor has to run in order: parse
 * the settings, inflate pb_ad into this layout, then fill the list, then attach the tap handler.
 * Tapping a row passes that row's banner to AdBannerActionManager.
 */
package com.mivanix.FeaturesZone.Product.AD;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.RecyclerItemClickListener;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

public class AD_Builder extends RelativeLayout {
    App_Setting setting;
    List<AD_Banner> lst = new ArrayList<>();
    RecyclerView recycler;
    Context context;

    public AD_Builder(Context context) {
        super(context);


        this.context = context;
        Pref pref = new Pref(context);
        // An empty string is the fallback when no settings have been saved. It is still passed to
        // App_Setting.
        String json = pref.GetValue("pref_jsonsetting", "");

        setting = new App_Setting(json);


        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pb_ad, this, true);


        findview();
        Listiner();
    }

    /**
     * Reads the lst field when a tap happens, so the tap handler sees the list that findview
     * assigned. The position maps directly to an index in that list.
     */
    private void Listiner() {
        recycler.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AdBannerActionManager mAdBannerActionManager = new AdBannerActionManager(context);
                mAdBannerActionManager.action(lst.get(position));

            }
        }));
    }

    private void findview() {
        recycler = findViewById(R.id.pb_recycler);
        recycler.addItemDecoration(new SpacesItemDecoration(20, 20, 15, 15));
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(mLinearLayoutManager);

        // Replaces the empty initial list. The adapter below receives this same instance.
        lst = AD_Banner.ConvertList(setting.GetAdBanner());


        Adp_AdBanner adp = new Adp_AdBanner(context, lst, Adp_AdBanner.AD_VIEW_TYPE1);
        recycler.setAdapter(adp);
    }
}
