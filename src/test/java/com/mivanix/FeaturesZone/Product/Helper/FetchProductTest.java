package com.mivanix.FeaturesZone.Product.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.TestShop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FetchProductTest {
    private final Context c = RuntimeEnvironment.getApplication();

    static List<ObjProduct> fetch(Context c, ProductFilter f, int page) {
        List<List<ObjProduct>> got = new ArrayList<>();
        new FetchProduct(c, f, new FetchProduct.FetchProductCallback() {
            public void onComplete(List<ObjProduct> products) {
                got.add(products);
            }

            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        }).fetch(page);
        TestShop.waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    static List<Integer> ids(List<ObjProduct> l) {
        List<Integer> out = new ArrayList<>();
        for (ObjProduct p : l) out.add(p.getProductId());
        return out;
    }

    @Test
    public void categoryAndSortArePagedInOrder() throws Exception {
        TestShop.start();
        TestShop.useStore(c, TestShop.STORE1);
        ProductFilter f = new ProductFilter();
        f.cat_slug = "clothing"; // with its sub-categories Men and Women
        f.sort = "orderby=price&order=ASC";
        f.count = 2;
        f = new ProductFilter(f.toJson()); // as it travels in an Intent
        assertEquals(Arrays.asList(101, 110), ids(fetch(c, f, 1)));
        assertEquals(Arrays.asList(102, 103), ids(fetch(c, f, 2)));

        f.set_pids(Arrays.asList(105, 101));
        assertEquals(2, fetch(c, f, 0).size());
        f.set_pids(new ArrayList<>()); // nothing asked: answered at once
        assertTrue(fetch(c, f, 0).isEmpty());
    }

    @Test
    public void attributeFilterIsPosted() {
        TestShop.start();
        TestShop.useStore(c, TestShop.STORE1);
        ProductFilter f = new ProductFilter();
        f.cat_slug = "clothing";
        f.filter = "{\"result\":[{\"slug\":\"pa_color\",\"name\":\"Color\",\"options\":[{\"name\":\"Red\",\"slug\":\"red\"}]}],\"exist\":false}";
        List<Integer> got = ids(fetch(c, f, 1));
        assertEquals(Arrays.asList(110, 102, 101), got); // newest first
    }

    @Test
    public void categoriesAreLoadedAndFoundBySlug() {
        TestShop.start();
        TestShop.useStore(c, TestShop.STORE1);
        new CategoryManager(c).load(null);
        TestShop.waitFor(() -> new CategoryManager(c).getCategoryBySlug("women") != null);
        assertEquals(12, new CategoryManager(c).getCategoryBySlug("women").getId());
        assertNotNull(new CategoryManager(c).getCategoryBySlug("books"));
    }
}
