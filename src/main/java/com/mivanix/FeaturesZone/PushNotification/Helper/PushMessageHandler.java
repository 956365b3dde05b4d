package com.mivanix.FeaturesZone.PushNotification.Helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivanix.AppSetting.DB.database.DataBase;
import com.mivanix.FeaturesZone.PushNotification.Objects.ObjMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// the app's side of an incoming push: the push service broadcasts the message to this receiver
// (action test.apppash.ukcmuxkss.PUSH_MESSAGE) and it goes to the inbox (unseen, received now)
public class PushMessageHandler extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        saveMessage(context, intent.getStringExtra("title"), intent.getStringExtra("content"),
                intent.getStringExtra("type"), intent.getStringExtra("meta_data"));
    }

    public static void saveMessage(Context c, String title, String content, String type, String meta_data) {
        // Locale.US keeps the digits ASCII whatever the device language. ObjMessage.getLongDate
        // reads this format back.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        DataBase db = new DataBase(c);
        db.open();
        // The row is stored with id 0 and seen 0, i.e. unseen. Missing extras are stored as null.
        db.getMessage_Dao().Insert(new ObjMessage(0, title, content, type, meta_data, now, 0));
        db.close();
    }
}
