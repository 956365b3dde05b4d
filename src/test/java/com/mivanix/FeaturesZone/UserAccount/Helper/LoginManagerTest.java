package com.mivanix.FeaturesZone.UserAccount.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;
import com.mivanix.TestShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    private final Application c = RuntimeEnvironment.getApplication();
    private final Pref pref = new Pref(c);
    private final List<Integer> done = new ArrayList<>();

    @Before
    public void setUp() {
        TestShop.start();
        TestShop.useStore(c, TestShop.STORE1);
    }

    private boolean loginChangedSent() {
        for (Intent i : shadowOf(c).getBroadcastIntents())
            if ("Login-Changed".equals(i.getAction())) return true;
        return false;
    }

    @Test
    public void rightPasswordStoresTheCustomer() {
        new LoginManager(c, done::add).loginWithUserPass("ali", "1234", null, true, true, true);
        TestShop.waitFor(() -> !done.isEmpty());
        assertTrue(pref.GetValue("pref_islogin2", false));
        assertEquals("1234", pref.GetValue("pref_passlogin", ""));
        ObjCustomer customer = ObjCustomer.GetCustomer(pref.GetValue("pref_infologin2", ""));
        assertEquals(1, customer.GetId());
        assertEquals("ali", customer.GetUsername());
        assertEquals("Ali Rezaei", customer.GetFullName());
        assertTrue(loginChangedSent());
    }

    @Test
    public void wrongPasswordStoresNothing() {
        new LoginManager(c, done::add).loginWithUserPass("ali", "wrong", null, true, true, true);
        TestShop.waitFor(() -> ShadowToast.shownToastCount() > 0); // the server's message
        assertTrue(done.isEmpty());
        assertFalse(pref.GetValue("pref_islogin2", false));
        assertEquals("", pref.GetValue("pref_infologin2", ""));
        assertFalse(loginChangedSent());
    }
}
