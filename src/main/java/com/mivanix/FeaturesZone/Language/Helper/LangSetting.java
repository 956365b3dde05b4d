/*
 * Builds the language list from AppConfig's JSON array and stores the user's choice in a
 * preference as its lang code. getCurrentLang resolves that stored code against the list and falls
 * back to a default.
 */
package com.mivanix.FeaturesZone.Language.Helper;

import android.content.Context;

import com.mivanix.AppSetting.AppControl.AppConfig;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Objects.ObjLanguage;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

// the app's languages (AppConfig) and the one in use
public class LangSetting {

    private static final String PREF_LANG = "pref_lang";
    private final Pref pref;
    private final List<ObjLanguage> langs = new ArrayList<>();

    public LangSetting(Context context) {
        pref = new Pref(context);
        JSONArray arr = AppConfig.getLangs();
        try {
            // A malformed entry ends the loop, and the languages read before it are kept.
            for (int i = 0; i < arr.length(); i++)
                langs.add(new ObjLanguage(arr.getJSONObject(i)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<ObjLanguage> getLangList() {
        return langs;
    }

    // the stored choice, else the default language, else the first
    public ObjLanguage getCurrentLang() {
        String chosen = pref.GetValue(PREF_LANG, "");
        // langs.get(0) throws on an empty list, so AppConfig must supply at least one language.
        ObjLanguage def = langs.get(0);
        for (ObjLanguage l : langs) {
            // Returns the first match ignoring case, so a stored "fa" matches lang "FA". With
            // nothing stored, the empty choice matches only a language whose lang is also empty.
            if (l.lang.equalsIgnoreCase(chosen))
                return l;
            // Keeps the first is_default entry; later defaults do not replace it, and with none
            // the first language is used.
            if (l.is_default && !def.is_default)
                def = l;
        }
        return def;
    }

    public void setLanguage(ObjLanguage language) {
        pref.SetValue(PREF_LANG, language.lang);
    }
}
