/*
 * Immutable category built by PostCategoryHelper from cached JSON; parent holds another category's
 * term_id, which getCategoryByParent compares against, and it is 0 when the key was missing.
 */
package com.mivanix.FeaturesZone.Wordpress.Objects;

// A blog category (cats item).
public class ObjPostCategory {

    private final int term_id, parent, count;
    private final String name, description;

    public ObjPostCategory(int term_id, String name, int parent, int count, String description) {
        this.term_id = term_id;
        this.name = name;
        this.parent = parent;
        this.count = count;
        this.description = description;
    }

    public int getTerm_id() { return term_id; }

    public int getParent() { return parent; }

    public String getName() { return name; }
}
