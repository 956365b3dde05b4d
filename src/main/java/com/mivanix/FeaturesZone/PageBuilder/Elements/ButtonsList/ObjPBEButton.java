package com.mivanix.FeaturesZone.PageBuilder.Elements.ButtonsList;

// One button of a button-list element; type: sub_cat_product, post_id, link, post_cat, category, tag, post_tag, exit_app.
public class ObjPBEButton {

    /**
     * title, value and img stay writable. The type is fixed at construction.
     */
    public String title, value, img;
    private final String type;

    public ObjPBEButton(String type, String title, String value, String img) {
        this.type = type;
        this.title = title;
        this.value = value;
        this.img = img;
    }

    public String getType() { return type; }

    public String getTitle() { return title; }
}
