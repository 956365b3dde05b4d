/*
 * Applies the current language from LangSetting to a Context. Init returns a wrapper whose
 * resources carry that language's locale and layout direction, and the getters give the matching
 * View constants for code that sets directions by hand. The language is read once, in the
 * constructor.
 */
package com.mivanix.FeaturesZone.Language.Helper;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.mivanix.FeaturesZone.Language.Objects.ObjLanguage;

import java.util.Locale;

// locale and layout direction of the current language
public class MyDirection {

    private final Context context;
    private final ObjLanguage lang;

    public MyDirection(Context context) {
        this.context = context;
        lang = new LangSetting(context).getCurrentLang();
    }

    // a Context (still backed by the given one: theme, activity, services) whose resources and
    // layout inflater use the language's Locale and direction
    public Context Init() {
        Configuration cfg = new Configuration(context.getResources().getConfiguration());
        // The code is lowercased, so "FA" becomes the locale "fa".
        cfg.setLocale(new Locale(lang.lang.toLowerCase()));
        // Clears only the layout-direction bits of screenLayout, keeping the size and other flags,
        // then sets RTL or LTR.
        cfg.screenLayout = (cfg.screenLayout & ~Configuration.SCREENLAYOUT_LAYOUTDIR_MASK)
                | (lang.rtl ? Configuration.SCREENLAYOUT_LAYOUTDIR_RTL : Configuration.SCREENLAYOUT_LAYOUTDIR_LTR);
        // Only the resources come from the configuration context; everything else still goes to
        // the base context.
        final Resources res = context.createConfigurationContext(cfg).getResources();
        return new ContextWrapper(context) {
            private LayoutInflater inflater;

            @Override
            public Resources getResources() {
                return res;
            }

            @Override
            public Object getSystemService(String name) {
                // An inflater from the base context would use its original resources, so layout
                // inflation gets a clone bound to this wrapper instead.
                if (!LAYOUT_INFLATER_SERVICE.equals(name))
                    return super.getSystemService(name);
                // The clone is made on the first request and reused afterwards.
                if (inflater == null)
                    inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
                return inflater;
            }
        };
    }

    public int GetLayoutDirection() {
        return lang.rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
    }

    public int GetTextDirection() {
        return lang.rtl ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR;
    }
}
