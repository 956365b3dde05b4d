package com.mivanix.API;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;

import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.TestShop;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FetchDataTest {
    private final Context c = RuntimeEnvironment.getApplication();
    private final String[] body = new String[1];
    private final Exception[] error = new Exception[1];

    @Before
    public void setUp() {
        TestShop.start();
    }

    private String fetch(String url, List<org.apache.http.NameValuePair> params) {
        body[0] = null;
        FetchData f = new FetchData(c);
        f.setCallBack(new FetchData.onComplete() {
            public void onDone(String result) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                body[0] = result;
            }

            public void onError(Exception ex) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                error[0] = ex;
            }
        });
        if (params == null) f.excute(url); else f.excute(url, params);
        TestShop.waitFor(() -> body[0] != null || error[0] != null);
        assertNull(error[0]);
        return body[0];
    }

    @Test
    public void settingsOfMainSiteAndStore() throws Exception {
        App_Setting main = new App_Setting(fetch(LinkMaker.GetLinkSettingMultiDomain(), null));
        assertEquals(Color.parseColor("#6a1b9a"), main.GetColor("COLOR_GENERAL_ACTIONBAR_BG", "000000"));
        assertTrue(main.GetValue("showSettingForAll", false));
        assertEquals(TestShop.STORE2, main.Get_SubDomain().getJSONObject(1).getString("subdomain"));

        new Pref(c).SetValue("subdomain_url", TestShop.STORE1);
        App_Setting store = new App_Setting(fetch(LinkMaker.GetLinkSetting(c), null));
        assertEquals("Aftab Shop", store.GetValue("store_name", ""));
        assertTrue(store.productPageVisibility("comment"));
    }

    @Test
    public void postMakesInviterCode() throws Exception {
        new Pref(c).SetValue("subdomain_url", TestShop.STORE1);
        JSONObject made = new JSONObject(fetch(LinkMaker.GetMake_Icode(c), LinkMaker.ValuePair_Make_Icode("2")));
        String code = made.getJSONObject("result").getString("code");
        assertFalse(code.isEmpty());
        JSONObject mine = new JSONObject(fetch(LinkMaker.Get_Icode(c), LinkMaker.ValuePair_Get_Icode("2")));
        assertEquals(code, mine.getString("myinviter"));
    }

    @Test
    public void unreachableServerGivesError() {
        FetchData f = new FetchData(c);
        f.setCallBack(new FetchData.onComplete() {
            public void onDone(String result) {
                fail("no server there");
            }

            public void onError(Exception ex) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                error[0] = ex;
            }
        });
        f.excute("http://127.0.0.1:1/?GET_setting");
        TestShop.waitFor(() -> error[0] != null);
    }
}
