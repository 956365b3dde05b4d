package com.mivanix.FeaturesZone.Language.Helper;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.mivanix.FeaturesZone.Language.Objects.ObjLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LangSettingTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void rtlLanguageGivesRtlContext() {
        MyDirection dir = new MyDirection(app); // the config's default FA is rtl
        Context c = dir.Init();
        assertEquals(View.LAYOUT_DIRECTION_RTL, dir.GetLayoutDirection());
        assertEquals(View.TEXT_DIRECTION_RTL, dir.GetTextDirection());
        assertEquals(View.LAYOUT_DIRECTION_RTL, c.getResources().getConfiguration().getLayoutDirection());
        assertEquals("fa", c.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_RTL, android.view.LayoutInflater.from(c)
                .inflate(com.mivanix.aftab8.R.layout.cell_lang, null).getContext().getResources().getConfiguration().getLayoutDirection());
    }

    @Test
    public void storedChoiceWinsOverDefault() throws Exception {
        LangSetting ls = new LangSetting(app);
        ObjLanguage en = ls.getLangList().get(1);
        assertEquals("FA", ls.getCurrentLang().lang);
        ls.setLanguage(en);
        assertEquals("EN", new LangSetting(app).getCurrentLang().lang);
        assertEquals(View.LAYOUT_DIRECTION_LTR, new MyDirection(app).GetLayoutDirection());
    }
}
