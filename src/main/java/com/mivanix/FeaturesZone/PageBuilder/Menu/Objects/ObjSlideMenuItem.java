package com.mivanix.FeaturesZone.PageBuilder.Menu.Objects;

// One menu entry: action code (0 = separator) and its value, title, icon URL ("" = none), order.
public class ObjSlideMenuItem {

    private final int action, order;
    private final String value, title, pic;

    /**
     * Values come from the settings through opt reads, so absent fields arrive as 0 or "".
     */
    public ObjSlideMenuItem(int action, String value, String title, String pic, int order) {
        this.action = action;
        this.value = value;
        this.title = title;
        this.pic = pic;
        this.order = order;
    }

    public int GetAction() { return action; }

    public String GetValue() { return value; }

    public String GetTitle() { return title; }

    public String GetPic() { return pic; }

    /**
     * Used by ObjSlideMenu.parse to sort the items.
     */
    int GetOrder() { return order; }
}
