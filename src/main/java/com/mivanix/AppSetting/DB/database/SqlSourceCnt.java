/*
 * Records viewed products in the app database; call open before InsProduct and close afterwards.
 */
package com.mivanix.AppSetting.DB.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;

// products the user has viewed (table "viewed" of the app database)
public class SqlSourceCnt {
    private final DataBase dataBase;

    public SqlSourceCnt(Context context) {
        dataBase = new DataBase(context);
    }

    public void open() {
        dataBase.open();
    }

    public void close() {
        dataBase.close();
    }

    public void InsProduct(ObjProduct product) {
        // A row that clashes with a unique key of "viewed" is replaced rather than rejected.
        dataBase.db.insertWithOnConflict("viewed", null, ObjProduct.Values(product), SQLiteDatabase.CONFLICT_REPLACE);
    }
}
