package com.mivanix.FeaturesZone.UserAccount.Views;

import static com.mivanix.FeaturesZone.UserAccount.Views.Act_LoginTest.toast;
import static com.mivanix.FeaturesZone.UserAccount.Views.Act_LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mivanix.AppSetting.DB.database.DataBase;
import com.mivanix.AppSetting.DB.database.sb.ObjSB;
import com.mivanix.FeaturesZone.Order.Objects.ObjAddress;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Act_UserAddressTest {
    private Activity list;

    @Before
    public void setUp() {
        TestShop.start();
        TestShop.useStore(RuntimeEnvironment.getApplication(), TestShop.STORE1);
        list = Robolectric.buildActivity(Act_ListAddress.class).setup().get();
    }

    private static List<ObjSB> saved() {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        db.open();
        List<ObjSB> l = db.sbHandler().get_all_address("user-address");
        db.close();
        return l;
    }

    private Activity add() {
        list.findViewById(R.id.img_add).performClick();
        return Robolectric.buildActivity(Act_UserAddress.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    // the intent of an address row (Act_ListAddress.intent_value / id), for editing or deleting it
    private static Activity open(ObjSB row) {
        ObjAddress.Is_Editable = true;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Act_UserAddress.class)
                .putExtra(Act_ListAddress.intent_value, row.getValue()).putExtra(Act_ListAddress.id, row.getId());
        return Robolectric.buildActivity(Act_UserAddress.class, i).setup().get();
    }

    private static void fill(Activity a, String city, String phone) {
        type(a, R.id.edt_country, "Iran");
        type(a, R.id.edt_city, city);
        type(a, R.id.edt_addres, city + " St. 1");
        type(a, R.id.edt_codposti, "1234567890");
        type(a, R.id.edt_mobile, phone);
    }

    // two addresses added (one without phone refused first), one edited, one deleted
    @Test
    public void addEditDelete() throws Exception {
        Activity a = add();
        fill(a, "Tehran", "");
        a.findViewById(R.id.btn_add).performClick();
        assertEquals(a.getString(R.string.phone_required), ((EditText) a.findViewById(R.id.edt_mobile)).getError().toString());
        assertEquals(0, saved().size());
        fill(a, "Tehran", "09120000001");
        a.findViewById(R.id.btn_add).performClick();
        assertEquals(a.getString(R.string.save_address), toast());
        assertTrue(a.isFinishing());
        a = add();
        fill(a, "Shiraz", "09120000002");
        a.findViewById(R.id.btn_add).performClick();
        List<ObjSB> rows = saved();
        assertEquals(2, rows.size());

        a = open(rows.get(0));
        assertEquals("Tehran", ((EditText) a.findViewById(R.id.edt_city)).getText().toString());
        type(a, R.id.edt_city, "Karaj");
        a.findViewById(R.id.btn_edit).performClick();
        assertTrue(a.isFinishing());
        JSONObject first = new JSONObject(saved().get(0).getValue());
        assertEquals("Karaj", first.getString("city"));
        assertEquals("09120000001", first.getString("phone"));

        a = open(rows.get(1));
        a.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_alert_ok).performClick();
        assertEquals(a.getString(R.string.remove), toast());
        assertEquals(1, saved().size());
    }
}
