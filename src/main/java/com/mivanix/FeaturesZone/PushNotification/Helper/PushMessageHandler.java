package com.mivanix.FeaturesZone.PushNotification.Helper;

import android.content.Context;

import com.mivanix.AppSetting.DB.database.DataBase;
import com.mivanix.FeaturesZone.PushNotification.Objects.ObjMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// the app's side of an incoming push: the message goes to the inbox (unseen, received now)
public class PushMessageHandler {

    public static void saveMessage(Context c, String title, String content, String type, String meta_data) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        DataBase db = new DataBase(c);
        db.open();
        db.getMessage_Dao().Insert(new ObjMessage(0, title, content, type, meta_data, now, 0));
        db.close();
    }
}
