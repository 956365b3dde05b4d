package com.mivanix.AppSetting.DB;

// a province: WooCommerce state code + display name
public class State {
    /**
     * id is the state code and name the display text; both are fixed once built.
     */
    private final String id, name;

    public State(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String Get_Id() {
        return id;
    }

    public String Get_Name() {
        return name;
    }
}
