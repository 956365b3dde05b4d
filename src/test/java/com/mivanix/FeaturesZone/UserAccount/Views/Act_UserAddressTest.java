/*
 * Tests of the saved-address screens on STORE1. setUp opens the address list through the menu
 * action and keeps its controller. add and open start Act_UserAddress from the list's add button
 * or from a row. saved reads the stored addresses straight from the database, and rows reads what
 * the list shows after coming back on screen. addEditDelete runs one sequence against both views:
 * a refused add, two adds, one edit and one delete.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import static com.mivanix.FeaturesZone.UserAccount.Views.Act_LoginTest.toast;
import static com.mivanix.FeaturesZone.UserAccount.Views.Act_LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.DB.database.DataBase;
import com.mivanix.AppSetting.DB.database.sb.ObjSB;
import com.mivanix.FeaturesZone.PageBuilder.Menu.MenuActionManager;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Objects.ObjSlideMenuItem;
import com.mivanix.TestShop;
import com.mivanix.aftab8.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Act_UserAddressTest {
    /**
     * The list's controller is kept so rows() can pause and resume it, as happens when an address
     * screen closes.
     */
    private ActivityController<Act_ListAddress> ctl;
    private Activity list;

    @Before
    public void setUp() {
        TestShop.start();
        TestShop.useStore(RuntimeEnvironment.getApplication(), TestShop.STORE1);
        // A plain Activity hosts the menu action, and the intent the action starts is replayed to
        // build the list.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MenuActionManager(host).action(new ObjSlideMenuItem(22, "", "My addresses", "", 5)); // the profile menu's item
        ctl = Robolectric.buildActivity(Act_ListAddress.class, shadowOf(host).getNextStartedActivity()).setup();
        list = ctl.get();
    }

    private static List<ObjSB> saved() {
        // The database is opened and closed on every call, so each count reflects what is stored
        // at that moment.
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        db.open();
        List<ObjSB> l = db.sbHandler().get_all_address("user-address");
        db.close();
        return l;
    }

    private Activity add() {
        list.findViewById(R.id.img_add).performClick();
        // The list's add button starts Act_UserAddress, which is built from that intent.
        return Robolectric.buildActivity(Act_UserAddress.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    // the list, back on screen, shows the saved addresses; a row opens that address for editing or deleting
    private List<String> rows() {
        ctl.pause().resume();
        RecyclerView rv = list.findViewById(R.id.list_address);
        // Idling the main looper lets the RecyclerView lay out its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) { // state (the spinner's first, untouched here) - city - address, phone
            String t = ((TextView) rv.getChildAt(i)).getText().toString();
            // The text before the first " - " is the state, which is dropped; "<state> - Tehran -
            // Tehran St. 1\n09120000001" becomes "Tehran - Tehran St. 1\n09120000001".
            l.add(t.substring(t.indexOf(" - ") + 3));
        }
        return l;
    }

    private Activity open(int row) {
        ((RecyclerView) list.findViewById(R.id.list_address)).getChildAt(row).performClick();
        // Clicking a row opens that address in Act_UserAddress.
        return Robolectric.buildActivity(Act_UserAddress.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static void fill(Activity a, String city, String phone) {
        // The street is built from the city, so "Tehran" gives "Tehran St. 1".
        type(a, R.id.edt_country, "Iran");
        type(a, R.id.edt_city, city);
        type(a, R.id.edt_addres, city + " St. 1");
        type(a, R.id.edt_codposti, "1234567890");
        type(a, R.id.edt_mobile, phone);
    }

    // from the profile menu: two addresses added (one without phone refused first) and listed, one edited, one deleted
    @Test
    public void addEditDelete() throws Exception {
        Activity a = add();
        fill(a, "Tehran", "");
        a.findViewById(R.id.btn_add).performClick();
        // With an empty phone, the error is set on the mobile field and nothing is saved.
        assertEquals(a.getString(R.string.phone_required), ((EditText) a.findViewById(R.id.edt_mobile)).getError().toString());
        assertEquals(0, saved().size());
        fill(a, "Tehran", "09120000001");
        a.findViewById(R.id.btn_add).performClick();
        assertEquals(a.getString(R.string.save_address), toast());
        // A successful save shows save_address and closes the address screen.
        assertTrue(a.isFinishing());
        a = add();
        fill(a, "Shiraz", "09120000002");
        a.findViewById(R.id.btn_add).performClick();
        assertEquals(2, saved().size());
        // The rows come in the order the addresses were saved.
        assertEquals(Arrays.asList("Tehran - Tehran St. 1\n09120000001", "Shiraz - Shiraz St. 1\n09120000002"), rows());

        a = open(0);
        assertEquals("Tehran", ((EditText) a.findViewById(R.id.edt_city)).getText().toString());
        type(a, R.id.edt_city, "Karaj");
        a.findViewById(R.id.btn_edit).performClick();
        assertTrue(a.isFinishing());
        // Each saved value is a JSON object; the edit changes city and keeps phone.
        JSONObject first = new JSONObject(saved().get(0).getValue());
        assertEquals("Karaj", first.getString("city"));
        assertEquals("09120000001", first.getString("phone"));

        // Only the city changed, so the street still reads "Tehran St. 1".
        assertEquals("Karaj - Tehran St. 1\n09120000001", rows().get(0));
        a = open(1);
        a.findViewById(R.id.delete).performClick();
        // Deleting needs the OK of the confirmation dialog; afterwards both the database and the
        // list hold one address.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_alert_ok).performClick();
        assertEquals(a.getString(R.string.remove), toast());
        assertEquals(1, saved().size());
        assertEquals(1, rows().size());
    }
}
