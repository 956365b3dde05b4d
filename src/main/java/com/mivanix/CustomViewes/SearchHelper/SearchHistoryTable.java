/*
 * Reads and writes the search history through the app's DataBase. Each method opens its own
 * connection and closes it before returning.
 */
package com.mivanix.CustomViewes.SearchHelper;

import android.content.Context;

import com.mivanix.AppSetting.DB.database.DataBase;

import java.util.List;

// the searches the user made (kept in the app database, newest first)
public class SearchHistoryTable {
    private final Context context;

    public SearchHistoryTable(Context c) {
        context = c;
    }

    public void addItem(String query) {
        DataBase db = new DataBase(context);
        db.open();
        // A connection opened per call means no connection stays open between calls.
        db.getHistory_Dao().addHistory(query);
        db.close();
    }

    public List<String> getItems(int limit) {
        DataBase db = new DataBase(context);
        db.open();
        List<String> out = db.getHistory_Dao().getHistory(limit);
        db.close();
        // The list was read before close(), so it stays usable after the connection is closed.
        return out;
    }
}
