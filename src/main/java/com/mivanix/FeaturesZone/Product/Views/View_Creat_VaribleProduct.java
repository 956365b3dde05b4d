/*
 * Renders one product attribute as a bold title plus a horizontal list of its options, and records
 * which option the user taps. The tapped option's slug is stored in the Adp_Variation's selected
 * field, the list is redrawn, and the no-argument callback tells the owner to re-check the whole
 * selection. The owner reads the choice back through getAdp.
 */
package com.mivanix.FeaturesZone.Product.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.RecyclerItemClickListener_Variation;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Product.Adaptors.Adp_Variation;
import com.mivanix.FeaturesZone.Product.Objects.ObjProductAttributes;
import com.mivanix.aftab8.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class View_Creat_VaribleProduct extends LinearLayout {
    public interface SetOnRefresh_Adb {
        public void ondo();
    }

    Context ctx;
    Pref pref;
    App_Setting setting;
    Typeface TF;
    MyDirection dir;
    ObjProductAttributes obj;
    /**
     * Owner's hook, called after every tap that reaches the four-argument click handler.
     */
    SetOnRefresh_Adb ondo;

    /**
     * Non-null once the constructor has returned, since the constructor calls Prepare, which
     * creates the adapter.
     */
    public Adp_Variation getAdp() {
        return adp;
    }

    private Adp_Variation adp;

    public View_Creat_VaribleProduct(Context context, ObjProductAttributes obj, SetOnRefresh_Adb ondo) {
        super(context);
        ctx = context;
        this.ondo = ondo;
        this.obj = obj;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_child_sheet, this, true);
        // findview must run before Prepare, because Prepare applies the font and text direction
        // that findview loads.
        findview();
        Prepare();
    }

    private void findview() {
        pref = new Pref(ctx);
        setting = new App_Setting(ctx);
        TF = Pref.GetFontApp(ctx);
        dir = new MyDirection(ctx);
    }

    private void Prepare() {
        TextView txt = findViewById(R.id.view_child_sheet_txt);
        txt.setTypeface(TF, Typeface.BOLD);
        txt.setText(obj.Get_AttName());
        // Text direction follows the current language setting, so the attribute name lines up with
        // right-to-left layouts as well.
        txt.setTextDirection(dir.GetTextDirection());
        RecyclerView rec = findViewById(R.id.view_child_sheet_reclist);
        rec.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        rec.setNestedScrollingEnabled(true);
        // Only the exact type string "image" selects image cells; every other type, including an
        // empty one, gets colour cells.
        if (obj.getType().equals("image"))
            adp = new Adp_Variation(ctx, obj.Get_AttOptions(), Adp_Variation.CELL_Image);
        else
            adp = new Adp_Variation(ctx, obj.Get_AttOptions(), Adp_Variation.CELL_Color);

        rec.setAdapter(adp);
        // The touch listener is built with the same option list and adapter that the list shows,
        // and its four-argument handler receives a selection list and an adapter.
        rec.addOnItemTouchListener(new RecyclerItemClickListener_Variation(ctx, new RecyclerItemClickListener_Variation.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, List<String> selection, Adp_Variation adapter) {
                        try {
                            // Each option entry is parsed as JSON and its "slug" becomes the
                            // selection. If parsing fails, selected keeps its previous value, but
                            // the redraw and the callback below still run.
                            adapter.selected = new JSONObject(selection.get(position)).getString("slug");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The whole list is redrawn so the previously chosen cell and the new one
                        // both update their look.
                        adapter.notifyDataSetChanged();
                        // Fires on every tap, so the owner re-checks after each change, not only
                        // after the first complete selection.
                        ondo.ondo();
                    }

                    // The two-argument overload is left empty; all tap handling happens in the
                    // four-argument form above.
                    @Override
                    public void onItemClick(View view, int position) {

                    }
                }, obj.Get_AttOptions(),
                adp));


    }
}
