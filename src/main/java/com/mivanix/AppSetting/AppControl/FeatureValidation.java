/*
 * Asks AppConfig for featureKey in the "features" section, with false as the fallback.
 */
package com.mivanix.AppSetting.AppControl;

public class FeatureValidation {
    public static boolean isValid(String featureKey) {
        return AppConfig.getValue("features", featureKey, false);
    }
}
