package com.mivanix.FeaturesZone.Tabbar;

import android.app.Activity;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.FeaturesZone.MainPage.Views.Act_NavigationButtom;

// Runs a tab bar button: the basket opens the basket screen; the other buttons show their page
// of the bottom-navigation screen (its button ids: 5 home, 4 category, 2 search, 1 profile).
public class TabbarActionManager {

    private final Activity act;

    public TabbarActionManager(Activity act) {
        this.act = act;
    }

    public void action(TabbarModel item) {
        // The type is trimmed to match the TabbarModel constants.
        String type = item.getType().trim();
        // The basket works from any activity. The other buttons do nothing unless act is
        // Act_NavigationButtom.
        if (type.equals(TabbarModel.Action_BASKET))
            new ActionManager(act).goShoppingCard();
        else if (act instanceof Act_NavigationButtom)
            ((Act_NavigationButtom) act).Chenge_Fragment(type.equals(TabbarModel.Action_HOME) ? 5
                    : type.equals(TabbarModel.Action_CATEGORY) ? 4 : type.equals(TabbarModel.Action_SERACH) ? 2 : 1);
    }
}
