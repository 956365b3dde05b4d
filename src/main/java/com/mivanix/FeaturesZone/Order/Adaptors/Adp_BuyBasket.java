/*
 * RecyclerView adapter for basket lines. Each row shows the product picture, title, the chosen
 * variation's attributes and the line total, which is unit price times quantity. Plus, minus and
 * the quantity dialog change quantities through BasketManager, while delete removes the matching
 * item from the stored order directly and broadcasts the change. The adapter never edits lst, so
 * the host must update it after any change.
 */
package com.mivanix.FeaturesZone.Order.Adaptors;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.InputDialogs.GetNumberDialog;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrder;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderItem;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjVProduct;
import com.mivanix.Helper.HelperClass;
import com.mivanix.aftab8.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

// basket rows: picture, title, variation, line price and quantity controls (changes go through BasketManager,
// whose "basket-was-changed" broadcast makes the host refresh lst)
public class Adp_BuyBasket extends RecyclerView.Adapter<Adp_BuyBasket.VH> {
    /**
     * Public so the host can put in a fresh list, followed by the matching notify call.
     */
    public List<ObjOrderItem> lst;
    private final Activity context;
    /**
     * Any layout passed in must contain every cell_buy_basket id that VH looks up.
     */
    private final int layout;
    private final Typeface font;
    private final Typeface fontIc;

    public Adp_BuyBasket(Activity context, int layout, List<ObjOrderItem> lst) {
        this.context = context;
        this.layout = layout;
        this.lst = lst;
        font = Pref.GetFontApp(context);
        fontIc = Pref.GetFontAwesome(context);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(VH h, int position) {
        final ObjOrderItem item = lst.get(position);
        final ObjProduct p = item.getProduct();
        // A new BasketManager is made on each bind, and the listeners below capture it together
        // with this row's item and product.
        final BasketManager bm = new BasketManager(context);
        String price = p.getPrice();
        String variation = "";
        // For a variable product the variation's price replaces the product price, and its
        // attributes become text such as "Color: Red , Size: M". If the variation is not found,
        // the product price is used and the variation text stays empty.
        if (p.getType().equals(ObjProduct.Type_Varible)) {
            ObjVProduct v = p.findVProduct(item.variation_id);
            if (v != null) {
                price = v.getPrice();
                JSONArray a = v.getAttributes();
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.optJSONObject(i);
                    if (o != null) variation += (variation.isEmpty() ? "" : " , ") + o.optString("name") + ": " + o.optString("option");
                }
            }
        }
        h.title.setText(p.getTitle());
        h.variation.setText(variation);
        h.variation.setVisibility(variation.isEmpty() ? View.GONE : View.VISIBLE);
        double unit = 0;
        // An empty, null or non-numeric price counts as 0, so the line total shows zero instead of
        // throwing.
        try {
            unit = Double.parseDouble(price);
        } catch (Exception ignored) {
        }
        // For example, a unit price of 12000 with quantity 3 shows 36000, formatted by
        // getFormatedAmount.
        h.price.setText(ObjProduct.getFormatedAmount(unit * item.quantity, context));
        h.count.setText(String.valueOf(item.quantity));
        Glide.with(context).load(HelperClass.Encode_Url(p.getIndexImg())).into(h.img);
        // Sets an absolute quantity, the bound item's quantity plus one, so 2 becomes 3; it does
        // not add to whatever is stored at the time.
        h.plus.setOnClickListener(v -> bm.forceChangeQuantity(p, item.variation_id, (int) item.quantity + 1));
        h.minus.setOnClickListener(v -> bm.subOneUnitBasket(p, item.variation_id));
        // The dialog is limited by the product's minimum and maximum basket quantities and sets
        // the entered number through the same forceChangeQuantity path.
        h.count.setOnClickListener(v -> new GetNumberDialog(context, item, p.getMinBasketQuantity(), p.getMaxBasketQuantity(),
                (n, payload) -> bm.forceChangeQuantity(p, item.variation_id, n), context.getString(R.string.enter_quantity)).show());
        h.delete.setOnClickListener(v -> {
            ObjOrder order = bm.getOrder();
            // Removes only the first item with the same product and variation ids. With no match,
            // the unchanged order is still saved and the change is still broadcast.
            for (int i = 0; i < order.items.size(); i++)
                if (order.items.get(i).product_id == item.product_id && order.items.get(i).variation_id == item.variation_id) {
                    order.items.remove(i);
                    break;
                }
            bm.updateOrder(order);
            context.sendBroadcast(new Intent(BasketManager.CHANGE_BASKET_ACTION));
        });
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }

    /**
     * Fonts are applied once per holder; plus, minus and delete get the icon font because they
     * show glyphs.
     */
    class VH extends RecyclerView.ViewHolder {
        ImageView img;
        TextView title;
        TextView variation;
        TextView price;
        TextView count;
        TextView plus;
        TextView minus;
        TextView delete;

        VH(View v) {
            super(v);
            img = v.findViewById(R.id.cell_buy_basket_img);
            title = v.findViewById(R.id.cell_buy_basket_txt_title);
            variation = v.findViewById(R.id.cell_buy_basket_txt_variation);
            price = v.findViewById(R.id.cell_buy_basket_txt_price);
            count = v.findViewById(R.id.cell_buy_basket_txt_count);
            plus = v.findViewById(R.id.cell_buy_basket_txt_plus);
            minus = v.findViewById(R.id.cell_buy_basket_txt_minus);
            delete = v.findViewById(R.id.cell_buy_basket_txt_delete);
            title.setTypeface(font);
            variation.setTypeface(font);
            price.setTypeface(font);
            count.setTypeface(font);
            plus.setTypeface(fontIc);
            minus.setTypeface(fontIc);
            delete.setTypeface(fontIc);
        }
    }
}
