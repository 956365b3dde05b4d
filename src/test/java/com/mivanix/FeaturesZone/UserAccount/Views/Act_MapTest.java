/*
 * Tests of the map picker. setUp grants fine location and replaces
 * LocationServices.FusedLocationApi with a Mockito mock; tearDown writes back the saved value, so
 * later test classes get the original. pickPointForRegister opens the register form, taps its
 * Location row and runs Act_Map on the intent that tap started. It then gives the map a mocked
 * GoogleMap and a click, and hands the result back to the form before registering.
 * deniedLocationIsNotAskedAgain checks that a denied permission is not requested a second time
 * after the screen comes back.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import static com.mivanix.FeaturesZone.UserAccount.Views.Act_CoustomRegisterTest.fill;
import static com.mivanix.FeaturesZone.UserAccount.Views.Act_CoustomRegisterTest.row;
import static com.mivanix.FeaturesZone.UserAccount.Views.Act_LoginTest.shop;
import static com.mivanix.FeaturesZone.UserAccount.Views.Act_LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class Act_MapTest {
    /**
     * The original FusedLocationApi value, restored in tearDown.
     */
    private Object fused;

    // Play services' location provider is not on this host: a stand-in answers the app's FusedLocationApi calls
    private static void setFused(Object api) throws Exception {
        // Unsafe is taken from its private theUnsafe field and writes the static field at its base
        // and offset, instead of going through Field.set.
        Field f = LocationServices.class.getField("FusedLocationApi"), uf = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        uf.setAccessible(true);
        sun.misc.Unsafe u = (sun.misc.Unsafe) uf.get(null);
        u.putObject(u.staticFieldBase(f), u.staticFieldOffset(f), api);
    }

    @Before
    public void setUp() throws Exception {
        TestShop.start();
        // The permission is granted so Act_Map does not stop to ask for it in the map test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        fused = LocationServices.FusedLocationApi;
        setFused(mock(FusedLocationProviderApi.class));
    }

    @After
    public void tearDown() throws Exception {
        setFused(fused);
    }

    // the register form's map field: Act_Map, a click on the map, the point goes back and is registered with the user
    @Test
    public void pickPointForRegister() throws Exception {
        Activity reg = Act_CoustomRegisterTest.open(TestShop.STORE1);
        row(reg, "Location").findViewById(R.id.txt_value).performClick();
        Intent toMap = shadowOf(reg).getNextStartedActivityForResult().intent;
        // Act_Map is built from the intent the form started for a result, so it carries the form's
        // extras.
        Act_Map map = Robolectric.buildActivity(Act_Map.class, toMap).setup().get();
        map.findViewById(R.id.act_map_btn).performClick();
        // Confirming before any point is picked is refused.
        assertEquals(map.getString(R.string.location_is_not_selected), toast());

        GoogleMap gm = mock(GoogleMap.class);
        // onMapReady and onConnected are called directly with the mock, as the map and Play
        // services would; the map click listener the screen sets is then captured.
        map.onMapReady(gm);
        map.onConnected(null);
        ArgumentCaptor<GoogleMap.OnMapClickListener> click = ArgumentCaptor.forClass(GoogleMap.OnMapClickListener.class);
        verify(gm).setOnMapClickListener(click.capture());
        LatLng p = new LatLng(35.7, 51.4);
        // BitmapDescriptorFactory is mocked only during the click, so marker icon creation in the
        // listener does not reach the real factory.
        try (MockedStatic<BitmapDescriptorFactory> ignored = mockStatic(BitmapDescriptorFactory.class)) {
            click.getValue().onMapClick(p);
        }
        // A marker must be added at exactly the clicked point.
        verify(gm).addMarker(argThat(m -> p.equals(m.getPosition())));
        map.findViewById(R.id.act_map_btn).performClick();
        assertTrue(map.isFinishing());
        Intent back = shadowOf(map).getResultIntent();
        // The result carries code 2, the row's meta name "location" and the point.
        assertEquals(2, shadowOf(map).getResultCode());
        assertEquals("location", back.getStringExtra(Act_Map.Name_Meta));
        assertEquals(35.7, back.getDoubleExtra(Act_Map.LAT_MAP, 0), 0);

        // The result is delivered to the form with the same intent and code, as the system would
        // deliver it.
        shadowOf(reg).receiveResult(toMap, 2, back);
        fill(reg, "Username", "mapuser");
        fill(reg, "Email", "map@example.com");
        fill(reg, "Password", "pw1");
        fill(reg, "Mobile", "09351112233");
        ((CompoundButton) reg.findViewById(R.id.ch_regulation)).setChecked(true);
        reg.findViewById(R.id.coustomregister_btn).performClick();
        TestShop.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof Dialog_CodeReagent);
        JSONObject meta = new JSONObject(shop(TestShop.STORE1, "GET_login", "{\"nameKarbari\":\"mapuser\",\"\":\"pw1\"}"))
                .getJSONObject("result").getJSONObject("meta");
        // The point is stored as "lat , lng", so 35.7 and 51.4 give "35.7 , 51.4".
        assertEquals("35.7 , 51.4", meta.getString("location"));
    }

    // location not allowed: Act_Map asks once; after the user says no, coming back to the screen does not ask again
    @Test
    public void deniedLocationIsNotAskedAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Starting coordinates of 0.0 and the meta name are set directly, without a form.
        Intent toMap = new Intent(RuntimeEnvironment.getApplication(), Act_Map.class).putExtra(Act_Map.LAT_MAP, 0.0)
                .putExtra(Act_Map.LNG_MAP, 0.0).putExtra(Act_Map.Name_Meta, "location");
        ActivityController<Act_Map> c = Robolectric.buildActivity(Act_Map.class, toMap).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(c.get()).getLastRequestedPermission();
        // The first permission asked for must be fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // what the system notes when the user answers "deny"
        shadowOf(c.get().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        // Both permissions are answered with -1, which is PERMISSION_DENIED.
        c.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        c.pause().resume();
        // assertSame proves no new request was made on resume: the last request is still the same
        // object.
        assertSame(asked, shadowOf(c.get()).getLastRequestedPermission());
    }
}
