package com.mivanix.FeaturesZone.Tabbar;

// One button of the bottom tab bar ("tabbar" item); value "product" or "blog" picks the variant of CATEGORY/SEARCH.
public class TabbarModel {

    /**
     * These are matched against trimmed, case-sensitive types. Action_SERACH holds "SEARCH".
     */
    public static final String Action_HOME = "HOME", Action_CATEGORY = "CATEGORY", Action_BASKET = "BASKET",
            Action_SERACH = "SEARCH", Action_PROFILE = "PROFILE";

    private final String type, title, url, value;

    /**
     * Fields read by MainTabbar are "" rather than null when missing.
     */
    public TabbarModel(String type, String title, String url, String value) {
        this.type = type;
        this.title = title;
        this.url = url;
        this.value = value;
    }

    public String getType() { return type; }

    public String getTitle() { return title; }

    public String getUrl() { return url; } // icon URL

    public String getValue() { return value; }
}
