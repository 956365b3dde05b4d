// Stand-in for PersistentSearchView (org.cryse.widget:persistentsearchview; not served by any registry), written from the app's calls.
package org.cryse.widget.persistentsearch;

/** One suggestion row: the title shown and the value put into the search field when it is picked. */
public class SearchItem {
    String title;
    final String value;

    public SearchItem(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
