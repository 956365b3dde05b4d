package com.mivanix.AppSetting.AppControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void featureFlagsAreOnAndUnknownOnesFallBack() {
        assertTrue(AppConfig.getValue("features", "F-multi-domain", false));
        assertTrue(AppConfig.getValue("features", "F-dokan", false));
        assertFalse(AppConfig.getValue("features", "F-not-a-feature", false));
        assertTrue(AppConfig.getValue("no-section", "F-dokan", true));
    }

    @Test
    public void languagesComeFromTheConfig() throws Exception {
        JSONArray langs = AppConfig.getLangs();
        assertEquals(2, langs.length());
        JSONObject fa = langs.getJSONObject(0);
        assertEquals("FA", fa.getString("lang"));
        assertTrue(fa.getBoolean("rtl"));
        assertTrue(fa.getBoolean("is_default"));
        assertFalse(langs.getJSONObject(1).getBoolean("rtl"));
    }
}
