package com.mivanix.FeaturesZone.Product.Objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObjVProductTest {

    public static ObjProduct product(int id) throws Exception {
        JSONArray a = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/shopserver/shop-data.json")), "UTF-8"))
                .getJSONObject("stores").getJSONObject("store1").getJSONArray("products");
        for (int i = 0; i < a.length(); i++)
            if (a.getJSONObject(i).getInt("id") == id) return ObjProduct.GetProduct2(a.getJSONObject(i));
        throw new AssertionError(id);
    }

    // as SelectVariable/PB_VaribleProduct: each option of the variation is "" or one of the picked slugs
    static ObjVProduct pick(ObjProduct p, String... picked) throws Exception {
        ObjVProduct found = null;
        for (ObjVProduct v : p.GetVProducts()) {
            boolean all = true;
            for (int i = 0; i < v.getAttributes().length(); i++) {
                String o = v.getAttributes().getJSONObject(i).getString("option").trim();
                boolean ok = o.equals("");
                for (String s : picked) ok |= o.toUpperCase().equals(s.toUpperCase());
                all &= ok;
            }
            if (all) found = v;
        }
        return found;
    }

    @Test
    public void chosenOptionsPickTheVariation() throws Exception {
        ObjProduct hoodie = product(102);
        List<ObjProductAttributes> attrs = hoodie.getAttributes(hoodie.Attributes);
        assertEquals("Color", attrs.get(0).Get_AttName());
        assertEquals(1, attrs.get(0).Get_AttVariation());
        String blue = new JSONObject(attrs.get(0).Get_AttOptions().get(1)).getString("slug");
        String large = new JSONObject(attrs.get(1).Get_AttOptions().get(1)).getString("slug");
        assertEquals("Red, Blue", attrs.get(0).Get_AttOptions2());

        ObjVProduct v = pick(hoodie, blue, large);
        assertEquals(1024, v.getProductId());
        assertEquals("330000", v.getPrice());
        assertEquals(50000, v.discountAmount(), 0);
        assertTrue(v.get_OnSale());
        ObjProduct asSimple = v.ConvertToProduct();
        assertEquals("Hoodie", asSimple.getTitle());
        assertTrue(asSimple.get_OnSale());
        assertEquals(ObjProduct.PURCHASE_STATE_AVILABLE, asSimple.getPurchaseState(""));

        assertEquals(1021, pick(hoodie, "RED", "m").getProductId());
        assertEquals("0", pick(hoodie, "blue", "m").getStockcount());
        assertNull(pick(hoodie, "green", "m"));
        assertEquals(1022, hoodie.findVProduct(1022).getProductId());
    }
}
