package com.mivanix.AppSetting.DB.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivanix.AppSetting.DB.database.sb.ObjSB;
import com.mivanix.FeaturesZone.PushNotification.Objects.ObjMessage;

import java.util.ArrayList;
import java.util.List;

// the app database: key/value rows (sb), push message inbox, search history, viewed products
public class DataBase extends SQLiteOpenHelper {

    SQLiteDatabase db;

    public DataBase(Context context) {
        // Version 1; raising it runs onUpgrade, which drops every table.
        super(context, "app.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase d) {
        d.execSQL("CREATE TABLE sb(id INTEGER PRIMARY KEY AUTOINCREMENT, cat TEXT, key TEXT, value TEXT)");
        d.execSQL("CREATE TABLE message(id INTEGER PRIMARY KEY, title TEXT, content TEXT, type TEXT, meta_data TEXT,"
                + " seen INTEGER, receive_time TEXT)");
        d.execSQL("CREATE TABLE history(id INTEGER PRIMARY KEY AUTOINCREMENT, query TEXT)");
        d.execSQL("CREATE TABLE viewed(pid INTEGER PRIMARY KEY, pjson TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
        // An upgrade loses all data in the four tables, then recreates them empty.
        for (String t : new String[]{"sb", "message", "history", "viewed"}) d.execSQL("DROP TABLE IF EXISTS " + t);
        onCreate(d);
    }

    public void open() {
        // Must run before any handler or DAO is used: the inner classes share db, which stays null
        // until then.
        db = getWritableDatabase();
    }

    public SbHandler sbHandler() {
        return new SbHandler();
    }

    public MessageDao getMessage_Dao() {
        return new MessageDao();
    }

    public HistoryDao getHistory_Dao() {
        return new HistoryDao();
    }

    public class SbHandler {
        // 1 on success, -1 on failure
        public long Insert(ObjSB o) {
            ContentValues cv = new ContentValues();
            cv.put("cat", o.getCat());
            cv.put("key", o.getKey());
            cv.put("value", o.getValue());
            // insert returns the new row id or -1; AUTOINCREMENT ids start at 1, so > 0 means
            // success.
            return db.insert("sb", null, cv) > 0 ? 1 : -1;
        }

        public int UpdateWithId(ObjSB o) {
            ContentValues cv = new ContentValues();
            cv.put("cat", o.getCat());
            cv.put("value", o.getValue());
            // Only cat and value change; key stays as it was inserted.
            return db.update("sb", cv, "id=?", new String[]{String.valueOf(o.getId())});
        }

        public int Delete(int id) {
            return db.delete("sb", "id=?", new String[]{String.valueOf(id)});
        }

        public ArrayList<ObjSB> get_all_address(String cat) {
            ArrayList<ObjSB> out = new ArrayList<>();
            // Columns are read by position in creation order (id, cat, key, value); ordering by id
            // keeps insertion order.
            try (Cursor c = db.query("sb", null, "cat=?", new String[]{cat}, null, null, "id")) {
                while (c.moveToNext()) {
                    ObjSB o = new ObjSB();
                    o.setId(c.getInt(0));
                    o.setCat(c.getString(1));
                    o.setKey(c.getString(2));
                    o.setValue(c.getString(3));
                    out.add(o);
                }
            }
            return out;
        }
    }

    public class MessageDao {
        private ContentValues values(ObjMessage m) {
            ContentValues cv = new ContentValues();
            // An id of 0 or less lets SQLite assign one; a given id replaces any stored message
            // with that id on Insert.
            if (m.getId() > 0) cv.put("id", m.getId());
            cv.put("title", m.getTitle());
            cv.put("content", m.getContent());
            cv.put("type", m.getType());
            cv.put("meta_data", m.getMeta_data());
            cv.put("seen", m.getSeen());
            cv.put("receive_time", m.getReceive_time());
            return cv;
        }

        public long Insert(ObjMessage m) {
            return db.insertWithOnConflict("message", null, values(m), SQLiteDatabase.CONFLICT_REPLACE);
        }

        public int Update(ObjMessage m) {
            return db.update("message", values(m), "id=?", new String[]{String.valueOf(m.getId())});
        }

        public int Delete(int id) {
            return db.delete("message", "id=?", new String[]{String.valueOf(id)});
        }

        // newest first
        public List<ObjMessage> getAll() {
            List<ObjMessage> out = new ArrayList<>();
            // receive_time sorts as TEXT, so newest-first holds only for a format that sorts
            // lexically; id breaks ties.
            try (Cursor c = db.query("message", null, null, null, null, null, "receive_time DESC, id DESC")) {
                while (c.moveToNext())
                    out.add(new ObjMessage(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
                            c.getString(4), c.getString(6), c.getInt(5)));
            }
            return out;
        }
    }

    public class HistoryDao {
        // a repeated query moves to the top
        public void addHistory(String query) {
            // Delete, then insert, gives the query a new, higher id, and id order is what ranks
            // recency.
            db.delete("history", "query=?", new String[]{query});
            ContentValues cv = new ContentValues();
            cv.put("query", query);
            db.insert("history", null, cv);
        }

        // newest first
        public List<String> getHistory(int limit) {
            List<String> out = new ArrayList<>();
            try (Cursor c = db.query("history", new String[]{"query"}, null, null, null, null, "id DESC",
                    String.valueOf(limit))) {
                while (c.moveToNext()) out.add(c.getString(0));
            }
            return out;
        }
    }
}
