/*
 * Loads the provinces list into a private in-memory SQLite table on open and answers queries on it
 * until close. Call open before either GetState method; each open rebuilds the table from the
 * asset.
 */
package com.mivanix.AppSetting.DB.database_states;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivanix.AppSetting.DB.State;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

// read-only provinces (assets/states.csv: "<WooCommerce state code>,<name>"), queried through SQLite
public class SQLsource_State {
    private final Context context;
    private SQLiteDatabase db;

    public SQLsource_State(Context context) {
        this.context = context;
    }

    public void open() {
        // A null path makes SQLite create an in-memory database, which is discarded on close.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE state(id TEXT, name TEXT)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(context.getAssets().open("states.csv"), "UTF-8"))) {
            for (String line; (line = r.readLine()) != null; ) {
                int i = line.indexOf(',');
                // Lines without a comma are skipped; splitting at the first comma lets a name
                // contain commas.
                if (i < 0) continue;
                ContentValues cv = new ContentValues();
                cv.put("id", line.substring(0, i).trim());
                cv.put("name", line.substring(i + 1).trim());
                db.insert("state", null, cv);
            }
        } catch (IOException e) {
            // A read failure leaves the table holding only the rows inserted so far.
            e.printStackTrace();
        }
    }

    public void close() {
        db.close();
    }

    // where: "" for all, or an SQL condition such as "name like 'تهران'"
    public List<State> GetState2(String where) {
        List<State> out = new ArrayList<>();
        // where is passed to SQLite unchanged, so it must be valid SQL. Ordering by rowid keeps
        // the file's order, and columns 0 and 1 are id and name as created.
        try (Cursor c = db.query("state", null, where.isEmpty() ? null : where, null, null, null, "rowid")) {
            while (c.moveToNext()) out.add(new State(c.getString(0), c.getString(1)));
        }
        return out;
    }

    public List<String> GetState(String where) {
        List<String> out = new ArrayList<>();
        for (State s : GetState2(where)) out.add(s.Get_Name());
        return out;
    }
}
