package com.mivanix.FeaturesZone.Order.Objects.OrderObjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.FeaturesZone.Order.Objects.Obj_ShipingInfo;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjVProductTest;
import com.mivanix.TestShop;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObjOrderTest {
    private final Context c = RuntimeEnvironment.getApplication();

    private String post(String url, List<NameValuePair> params) {
        String[] got = new String[1];
        FetchData f = new FetchData(c);
        f.setCallBack(new FetchData.onComplete() {
            public void onDone(String result) {
                got[0] = result;
            }

            public void onError(Exception ex) {
                throw new AssertionError(ex);
            }
        });
        f.excute(url, params);
        TestShop.waitFor(() -> got[0] != null);
        return got[0];
    }

    // two T-shirts (120000) + the blue/L hoodie variation (330000) = 570000, OFF10 → 513000, Post shipping +20000
    private ObjOrder basket() throws Exception {
        ObjOrder o = new ObjOrder();
        o.items.add(new ObjOrderItem(2L, 101, 0, ObjVProductTest.product(101)));
        o.items.add(new ObjOrderItem(1L, 102, 1024, ObjVProductTest.product(102)));
        JSONObject cp = new JSONObject(post(LinkMaker.getApplyCouponURL(c), LinkMaker.getApplyCouponParms(c, "OFF10", "", "", o.items)));
        o.coupon = ObjOrderCoupon.initFromJson(cp.getString("data"));
        o.shipping_method = LinkMaker.getShippingMethodsParse(post(LinkMaker.getShippingMethodsURL(c), LinkMaker.getShippingMethodsParms(c, o))).get(0);
        o.payment_method = LinkMaker.getPaymentMethodsParse(post(LinkMaker.getPaymentMethodsURL(c), LinkMaker.getShippingMethodsParms(c, o))).get(0);
        o.items.get(0).setProduct(ObjVProductTest.product(101)); // the calls above leave the products out
        o.items.get(1).setProduct(ObjVProductTest.product(102));
        Obj_ShipingInfo form = new Obj_ShipingInfo();
        form.Put("first_name", "Reza");
        form.Put("city", "Tehran");
        form.Put("phone", "09120000009");
        form.Put("customer_note", "ring twice");
        o.billing_address = form.billing;
        o.shipping_address = form.shipping;
        o.meta = form.lstMeta;
        o.customer_note = "ring twice";
        return o;
    }

    @Test
    public void orderIsCreatedWithItsTotal() throws Exception {
        TestShop.start();
        TestShop.useStore(c, TestShop.STORE1);
        JSONObject res = new JSONObject(post(LinkMaker.getSubmitOrderURL(c), LinkMaker.getShippingMethodsParms(c, basket())));
        assertEquals(1, res.getInt("error"));
        JSONObject got = new JSONObject(post(LinkMaker.Link_GET_order(c), LinkMaker.ValuePair_GetOrder("-1", res.getString("order_id"))))
                .getJSONObject("out").getJSONArray("orders").getJSONObject(0);
        assertEquals(res.getString("order_key"), got.getString("order_key"));
        assertEquals(533000, got.getDouble("total"), 0);
        assertEquals(2, got.getJSONArray("line_items").length());
    }

    @Test
    public void orderSurvivesItsStoredJson() throws Exception {
        TestShop.start();
        TestShop.useStore(c, TestShop.STORE1);
        ObjOrder o = ObjOrder.initFromJson(basket().toJson()); // as BasketManager keeps it
        assertEquals(2, o.items.size());
        assertEquals(2, o.items.get(0).quantity);
        assertEquals("Cotton T-shirt", o.items.get(0).getProduct().getTitle());
        ObjProduct hoodie = o.items.get(1).getProduct();
        assertEquals("330000", hoodie.findVProduct(o.items.get(1).variation_id).getPrice());
        assertEquals("OFF10", o.coupon.code);
        assertEquals("flat_rate:1", o.shipping_method.id);
        assertEquals("cod", o.payment_method.id);
        assertEquals("Tehran", o.shipping_address.city);
        assertEquals("09120000009", o.billing_address.phone);
        assertEquals("ring twice", o.meta.get(0).val);
        assertEquals(o.toJson(), ObjOrder.initFromJson(o.toJson()).toJson());
        assertTrue(ObjOrder.initFromJson("not json").items.isEmpty());
    }
}
