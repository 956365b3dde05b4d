/*
 * Keeps the shopping basket as one order object stored as JSON in preferences, and checks,
 * changes, totals and submits it. Every change reads the whole order again through getOrder, edits
 * its item list and writes it all back through updateOrder, so the instance holds only the context
 * and the last callback. Basket entries are identified by the pair of product id and variation id.
 * Adding runs checkProductReady before anything is written, and each basket change made here sends
 * the CHANGE_BASKET_ACTION broadcast. refreshBasketProducts reloads the stored product snapshots
 * from the server, and submitOrder posts an order, with both reporting through the shared
 * myCallBack field.
 */
package com.mivanix.FeaturesZone.Order.Helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.DrawableHelper;
import com.mivanix.CustomViewes.MyBottomSheetDialog;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrder;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderItem;
import com.mivanix.FeaturesZone.Order.Objects.SelectVariable;
import com.mivanix.FeaturesZone.Order.Views.ActBasket;
import com.mivanix.FeaturesZone.Product.Helper.FetchProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjVProduct;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BasketManager {

    /**
     * Broadcast action sent by addOneUnitBasket, subOneUnitBasket, forceChangeQuantity and
     * emptyBasket after they write the basket; refreshBasketProducts and updateOrder do not send
     * it.
     */
    public static final String CHANGE_BASKET_ACTION="basket-was-changed";
    /**
     * Preference key that holds the whole order as JSON; when the stored value is empty, getOrder
     * starts a new ObjOrder.
     */
    private final static String PREF_ORDER = "order-object";

    private final Context context;

    /**
     * Callback of the most recent refreshBasketProducts or submitOrder call. The network listeners
     * read this field when they finish, not their own argument, so a later call redirects the
     * result of one still pending.
     */
    CallBack myCallBack;

    public BasketManager(Context context) {
        this.context = context;
    }


    /**
     * Returns false without writing when a variable product has no chosen variation (vId <= 0),
     * because the picker dialog opens instead, and likewise for an external product, whose link
     * opens instead. Otherwise it checks the new quantity, stores it, shows the confirmation
     * sheet, broadcasts and returns true.
     */
    public Boolean addOneUnitBasket(final ObjProduct product, final int vId) {
        if (product.getType().equals("variable") && vId <= 0) {
            SelectVariable selectVariable = new SelectVariable(context);
            selectVariable.showSelectDialog(product);
            return false;
        }
        // The setting defaults to INSIDE, which opens the link in the in-app web view; any other
        // value sends it to the external browser.
        if(product.getType().trim().equals("external")){
            //show external link
            if(new App_Setting(context).GetValue("OPEN_LINK_PRODUCT_EXTERNAL_WEBVIEW","INSIDE").trim().equals("INSIDE"))
                new ActionManager(context).goWebViewWithUrl(product.GetProductUrl_External());
            else
                new ActionManager(context).goExternalBrowserWithUrl(product.GetProductUrl_External());
            return false;
        }
        ObjOrderItem cartItem = findBasket(product.getProductId(), vId);
        // The target quantity is checked before anything is saved, so a rejected add leaves the
        // basket untouched; for example, an entry holding 2 is checked for 3 units.
        long qty = cartItem != null ? (int) (cartItem.quantity + 1) : 1;
        if (!checkProductReady(product, vId, qty))
            return false;
        if (cartItem == null)
            insertNewItem(new ObjOrderItem(1L, product.getProductId(), vId,product));
        else {
            // cartItem came from a fresh read of the order, so the change persists only once
            // updateItem writes it back into the stored order.
            cartItem.quantity = cartItem.quantity + 1;
            updateItem(cartItem);
        }
        Dialog_Toast_Addproduct();
        sendChangeBasketBroadcast(context);
        return true;
    }

    /**
     * Removes one unit of the matching entry and deletes the entry when its quantity reaches
     * exactly 0. No checks run, and when no entry matches nothing changes, yet the broadcast is
     * still sent and true returned.
     */
    public Boolean subOneUnitBasket(ObjProduct product, int vId) {
        ObjOrderItem cartItem = findBasket(product.getProductId(), vId);
        if (cartItem != null) {
            cartItem.quantity = cartItem.quantity - 1;
            if (cartItem.quantity == 0) deleteItem(cartItem);
            else updateItem(cartItem);
        }
        sendChangeBasketBroadcast(context);
        return true;
    }

    /**
     * Sets the entry's quantity directly to newQuantity after checkProductReady accepts it. Unlike
     * addOneUnitBasket, a missing variation only shows a toast, external products get no special
     * branch and no confirmation sheet is shown.
     */
    public Boolean forceChangeQuantity(ObjProduct product, int vId, int newQuantity) {
        if (product.getType().equals("variable") && vId <= 0) {
            ToastAlert.makeText(context,
                    context.getString(R.string.not_selected_variables), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!checkProductReady(product, vId, newQuantity))
            return false;
        ObjOrderItem cartItem = findBasket(product.getProductId(), vId);
        if (cartItem == null)
            insertNewItem(new ObjOrderItem(newQuantity, product.getProductId(), vId,product));
        else {
            cartItem.quantity = newQuantity;
            updateItem(cartItem);
        }
        sendChangeBasketBroadcast(context);
        return true;
    }

    /**
     * Decides whether qty units of the product, or of its variation vId, may be in the basket. It
     * shows a toast, or opens the dialer, on the first rule that fails, in this order: variation
     * exists, single store, call for price, purchasable, sale time, in stock, stock count, sold
     * individually, maximum per order.
     */
    private Boolean checkProductReady(ObjProduct product, int vId, long qty) {
        String price;
        Boolean purchaseable;
        Boolean instock;
        Boolean managingStock;
        long stockcount;
        Boolean _sold_individually;
        // -1 means no cap; only the simple-product branch reads getMaxBasketQuantity, so
        // variations never reach the maximum check.
        long max_count_to_order =-1;

        if (product.getType().equals("variable")) {
            ObjVProduct productV = product.findVProduct(vId);
            if (productV == null) {
                ToastAlert.makeText(context,
                        context.getResources().getString(R.string.notexist_variable), Toast.LENGTH_SHORT).show();
                return false;
            }
            price = productV.getPrice();
            purchaseable = productV.getPurchaseable();
            instock = productV.getinstock();
            managingStock = productV.getManageStock();
            // A blank or "null" stock text counts as 0, so when stock is managed any positive qty
            // then fails the count check.
            stockcount = (productV.getStockcount().trim().equals(null) || productV.getStockcount().trim().equals("")|| productV.getStockcount().trim().equals("null"))?
                    0 :Long.parseLong(productV.getStockcount()) ;
            // The sold-individually flag is always taken from the parent product, even for a
            // variation.
            _sold_individually= product.get_sold_individually();
        } else {
            price = product.getPrice();
            purchaseable = product.getPurchaseable();
            instock = product.getinstock();
            managingStock=product.getManaging_stock();
            stockcount = (product.getStockcount().trim().equals(null) || product.getStockcount().trim().equals("")|| product.getStockcount().trim().equals("null"))?
                    0 :Long.parseLong(product.getStockcount()) ;
            _sold_individually= product.get_sold_individually();

            max_count_to_order=product.getMaxBasketQuantity();
        }

        // With the F-dokan feature and the single-store setting both on, every entry already in
        // the basket must belong to the new product's store; one mismatch rejects it, and an empty
        // basket always passes.
        if (FeatureValidation.isValid("F-dokan") && new App_Setting(context).Get_Buy_From_Unit_Store()) {
            String storeProduct = product.getStore();
            ObjOrder order = getOrder();
            for (ObjOrderItem checkedProduct : order.items) {
                if (!storeProduct.equals(checkedProduct.getProduct().getStore())) {
                    ToastAlert.makeText(context,
                            context.getResources().getString(R.string.one_store_limit_basket), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }

        App_Setting appSetting = new App_Setting(context);
        // A price text equal to the configured calltoprice_price marks a product sold by phone:
        // the dial screen opens with the configured number and nothing is added.
        if (appSetting.GetValue("calltoprice_price", "").equals(price.trim())) {
            Intent in = new Intent(Intent.ACTION_DIAL);
            in.setData(Uri.parse("tel:" + appSetting.GetValue("calltoprice_tell", "")));
            context.startActivity(in);
            return false;
        }
        if (!purchaseable) {
            ToastAlert.makeText(context,
                    context.getResources().getString(R.string.is_not_for_sale), Toast.LENGTH_SHORT).show();
            return false;
        }
        // With order scheduling enabled, OrderTimeSchulding must accept the product at the current
        // time, otherwise a fixed message is shown.
        if(FeatureValidation.isValid("F-order-scheduling")){
            OrderTimeSchulding orderTimeSchulding=new OrderTimeSchulding(context);
            if (!orderTimeSchulding.checkTimebyProduct(product)){
                ToastAlert.makeText(context,"\u0641\u0631\u0648\u0634 \u062f\u0631 \u0627\u06cc\u0646 \u0632\u0645\u0627\u0646 \u0627\u0645\u06a9\u0627\u0646 \u067e\u0630\u06cc\u0631 \u0646\u06cc\u0633\u062a",Toast.LENGTH_LONG).show();
                return false;
            }
        }

        if (!instock) {
            ToastAlert.makeText(context,
                    context.getResources().getString(R.string.product_quantity_not_enough), Toast.LENGTH_SHORT).show();
            return false;
        }
        // The stock count matters only when stock is managed; for example, stockcount 3 accepts
        // qty 3 and rejects qty 4.
        if (managingStock && stockcount < qty) {
            ToastAlert.makeText(context,
                    context.getResources().getString(R.string.product_quantity_not_enough), Toast.LENGTH_SHORT).show();
            return false;
        }
        // A sold-individually product may hold exactly one unit, so qty 1 passes and qty 2 fails.
        if (_sold_individually && qty > 1) {
            ToastAlert.makeText(context,
                    context.getResources().getString(R.string.product_sold_inv_active), Toast.LENGTH_SHORT).show();
            return false;
        }
        // For example, max 5 rejects qty 6; a max of 0 or below means no cap.
        if (max_count_to_order>0 && qty>max_count_to_order){
            ToastAlert.makeText(context,
                    context.getResources().getString(R.string.max_count_to_order), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Appends without a duplicate check, so callers first confirm through findBasket that no entry
     * has the same product and variation pair.
     */
    private void insertNewItem(ObjOrderItem cartItem) {
        ObjOrder order = getOrder();
        List<ObjOrderItem> items = order.items;
        items.add(cartItem);
        order.items = items;
        updateOrder(order);
    }

    /**
     * Replaces the first entry with the same product and variation ids at the same index, keeping
     * the basket order. When none matches, the order is saved unchanged.
     */
    private void updateItem(ObjOrderItem cartItem) {
        ObjOrder order = getOrder();
        List<ObjOrderItem> items = order.items;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).product_id == cartItem.product_id
                    && items.get(i).variation_id == cartItem.variation_id) {
                items.remove(i);
                items.add(i, cartItem);
                break;
            }
        }
        order.items = items;
        updateOrder(order);
    }

    /**
     * Removes only the first entry with the same product and variation ids, then saves the order.
     */
    private void deleteItem(ObjOrderItem cartItem) {
        ObjOrder order = getOrder();
        List<ObjOrderItem> items = order.items;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).product_id == cartItem.product_id
                    && items.get(i).variation_id == cartItem.variation_id) {
                items.remove(i);
                break;
            }
        }
        order.items = items;
        updateOrder(order);
    }

    /**
     * Returns the first entry with both ids from a fresh read of the order, or null. Edits to it
     * must go through updateItem or deleteItem to be stored.
     */
    private ObjOrderItem findBasket(int pId, int vId) {
        ObjOrderItem result = null;
        List<ObjOrderItem> items = getOrder().items;
        for (ObjOrderItem item : items) {
            if (item.product_id == pId && item.variation_id == vId) {
                result = item;
                break;
            }
        }
        return result;
    }

    //Refresh Basket Products
    public void refreshBasketProducts( final CallBack callback){
        // Collects the product id of every entry, repeated when several variations of one product
        // are present, and fetches those products (page 1). It then swaps in the new snapshots and
        // calls onDone with an empty message; a fetch error calls onError and changes nothing.
        this.myCallBack=callback;
        List<ObjOrderItem> items=getOrder().items;
        List<Integer> pids=new ArrayList<>();
        for (ObjOrderItem item:items){
            pids.add(item.product_id);
        }

        ProductFilter filter=new ProductFilter();
        filter.set_pids(pids);
        new FetchProduct(context, filter, new FetchProduct.FetchProductCallback() {
            @Override
            public void onComplete(List<ObjProduct> event) {
                updateProductItems(event);
                //Done
                myCallBack.onDone("");
            }

            @Override
            public void onError(Exception e) {
                myCallBack.onError();
            }
        }).fetch(1);
    }
    /**
     * Every fetched product with an entry's product id replaces that entry's snapshot, and each
     * match is saved through updateItem, which reloads and rewrites the whole order every time.
     */
    private void updateProductItems(List<ObjProduct> newProducts){
        List<ObjOrderItem> items=getOrder().items;
        for (ObjOrderItem item:items){
            for (int i=0;i<newProducts.size();i++){
                if(item.product_id==newProducts.get(i).getProductId()){
                    item.setProduct(newProducts.get(i));
                    updateItem(item);
                }
            }
        }
    }


    /**
     * Adds price times quantity over all entries: simple products use the product price, variable
     * ones the variation's price. An entry is skipped when its price text does not parse or its
     * variation is missing. For example, "1200" x 2 plus a variation at "500" x 1 gives 2900.0.
     */
    public double getSumProductPrice() {
        double result = 0.0;
        ObjOrder order=getOrder();
        List<ObjOrderItem> items = order.items;
        for (ObjOrderItem cartItem : items) {
            if (!cartItem.getProduct().getType().equals("variable")) {
                try {
                    result += (Double.parseDouble(cartItem.getProduct().getPrice()) * cartItem.quantity);
                } catch (Exception e) {
                    continue;
                }
            } else {
                //When Product Variable Find Product
                ObjVProduct vProduct = cartItem.getProduct().findVProduct(cartItem.variation_id);
                if (vProduct == null)
                    continue;
                try {
                    result += (Double.parseDouble(vProduct.getPrice()) * cartItem.quantity);
                } catch (Exception e) {
                    continue;
                }
            }
        }
        return result;
    }

    /**
     * Same walk as getSumProductPrice, but adds discountAmount times quantity and skips entries
     * whose variation is missing; for example, a discount of 100 on 3 units adds 300.0.
     */
    public double getSumProductsDiscountPrice() {
        double result = 0.0;
        ObjOrder order=getOrder();
        List<ObjOrderItem> items = order.items;
        for (ObjOrderItem cartItem : items) {
            double discount;
            if (cartItem.getProduct().getType().equals("variable")) {
                ObjVProduct vProduct = cartItem.getProduct().findVProduct(cartItem.variation_id);
                if (vProduct == null)
                    continue;
                discount = vProduct.discountAmount() * cartItem.quantity;
            } else {
                discount = cartItem.getProduct().discountAmount() * cartItem.quantity;
            }
            result += discount;
        }
        return result;
    }

    /**
     * Reads and parses the stored JSON on every call; every basket method here starts from this
     * read and saves through updateOrder.
     */
    public ObjOrder getOrder(){
        Pref pref=new Pref(context);
        ObjOrder result;
        String jsonString=pref.GetValue(PREF_ORDER,"");
        if(jsonString.equals("")){
            result=new ObjOrder();
        }else {
            result=ObjOrder.initFromJson(jsonString);
        }
        return result;
    }

    /**
     * Serializes the whole order and overwrites the stored value; callers that need listeners told
     * must broadcast themselves.
     */
    public void updateOrder(final ObjOrder value){
        String jsonOrder=value.toJson();
        Pref pref=new Pref(context);
        pref.SetValue(PREF_ORDER,jsonOrder);
    }

    private static void sendChangeBasketBroadcast(Context context){
        //basket-was-changed
        context.sendBroadcast(new Intent(CHANGE_BASKET_ACTION));
    }

    /**
     * Overwrites the stored basket with a new empty order and then broadcasts the change.
     */
    public void emptyBasket(){
        updateOrder(new ObjOrder());
        sendChangeBasketBroadcast(context);
    }

    /**
     * Posts the stored basket to the submit URL, with the reply handled by parseSubmitOrder. If
     * building the parameters throws JSONException, params stays null and onError is called
     * without a request.
     */
    public void submitOrder(final CallBack c){
        this.myCallBack=c;
        String urlString= LinkMaker.getSubmitOrderURL(context);
        ArrayList<NameValuePair> params = null;
        try {
            params = LinkMaker.getShippingMethodsParms(context,getOrder());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FetchData f = new FetchData(context);
        f.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                parseSubmitOrder(result);
            }

            @Override
            public void onError(Exception e) {
                myCallBack.onError();
            }
        });
        if(params!=null){
            f.excute(urlString,params);
        }else {
            myCallBack.onError();
        }
    }

    /**
     * Same flow as the other submitOrder, but builds the parameters from inOrder and never reads
     * the stored basket.
     */
    public void submitOrder(final CallBack c,ObjOrder inOrder){
        this.myCallBack=c;
        String urlString= LinkMaker.getSubmitOrderURL(context);
        ArrayList<NameValuePair> params = null;
        try {
            params = LinkMaker.getShippingMethodsParms(context,inOrder);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FetchData f = new FetchData(context);
        f.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                parseSubmitOrder(result);
            }

            @Override
            public void onError(Exception e) {
                myCallBack.onError();
            }
        });
        if(params!=null){
            f.excute(urlString,params);
        }else {
            myCallBack.onError();
        }
    }
    /**
     * Reads an int field "error", where 1 counts as success and the "order_key" string goes to
     * onDone. Any other value, a missing field or unparsable text calls onError.
     */
    private void parseSubmitOrder(String inputString){
        try {
            JSONObject jsonObject=new JSONObject(inputString);
            int error=jsonObject.getInt("error");
            if(error==1){ //SUCCESS
                String orderKey=jsonObject.getString("order_key");
                myCallBack.onDone(orderKey);
            }else {
                myCallBack.onError();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            myCallBack.onError();
        }
    }

    /**
     * Quantity of a product regardless of variation. When several entries share productId, the
     * last one's quantity is returned, not the sum; entries of 2 and 3 give 3.
     */
    public long getBasketCount(int productId){
        long result=0;
        List<ObjOrderItem> items=getOrder().items;
        for (ObjOrderItem item:items){
            if(item.product_id==productId){
                result=item.quantity;
            }
        }
        return result;
    }

    /**
     * True as soon as one entry's product needs shipping; an empty basket gives false.
     */
    public Boolean shippingRequired(){
        List<ObjOrderItem> items=getOrder().items;
        for (ObjOrderItem item:items){
            if(item.getProduct().getShippingRequired()){
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a bottom sheet confirming the add, with colors taken from preferences as hex text
     * without the leading # and defaults used when unset. Tapping the card closes the sheet and
     * opens ActBasket.
     */
    private void Dialog_Toast_Addproduct(){
        Pref pref=new Pref(context);
        MyBottomSheetDialog myBottomSheetDialog=
                new MyBottomSheetDialog(context,R.style.Material_App_BottomSheetDialog,
                        Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_STATUSBAR_BG","f53600")));

        // The view is inflated with no parent because contentView attaches it to the sheet
        // afterwards.
        View view= LayoutInflater.from(context).inflate(R.layout.layout_toast_addproduct,null);
        ImageView  imageView=view.findViewById(R.id.dialog_toast_product_img);
        imageView.setImageDrawable(DrawableHelper.withContext(context)
                .withDrawable(R.drawable.ic_round_verified_24)
                .withColor( "#"+pref.GetValue("COLOR_ADDCARD_BG","1aac1a"))
                .tint().get());

        TextView tv=view.findViewById(R.id.dialog_toast_product_txt);
        tv.setTypeface(Pref.GetFontApp(context));

        TextView cvText=view.findViewById(R.id.dialog_toast_product_cvtxt);
        cvText.setTypeface(Pref.GetFontApp(context), Typeface.BOLD);
        cvText.setTextColor(Color.parseColor("#"+pref.GetValue("COLOR_ADDCARD_TEXT","ffffff")));

        CardView  cv=view.findViewById(R.id.dialog_toast_product_cv);
        cv.setCardBackgroundColor(Color.parseColor("#"+pref.GetValue("COLOR_ADDCARD_BG","1aac1a")));
        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myBottomSheetDialog.dismiss();
                context.startActivity(new Intent(context, ActBasket.class));
            }
        });
        myBottomSheetDialog.contentView(view).show();
    }

    /**
     * onDone receives the order key from submitOrder, or an empty string from
     * refreshBasketProducts.
     */
    public interface CallBack{
        public void onDone(String message);
        public void onError();
    }

}
