package com.mivanix.AppSetting.DB.database.sb;

// a row of the key/value table "sb" (cat groups rows, e.g. "user-address")
public class ObjSB {
    /**
     * id is 0 until set from a database row; Insert ignores it, while UpdateWithId and Delete
     * match on it.
     */
    private int id;
    private String cat, key, value;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getCat() { return cat; }
    public void setCat(String cat) { this.cat = cat; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
