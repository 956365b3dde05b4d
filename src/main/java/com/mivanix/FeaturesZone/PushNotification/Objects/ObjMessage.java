/*
 * Holds one push message row with its stored text, type, metadata and receive time, where only the
 * seen state and the cell's menu flag can change after construction.
 */
package com.mivanix.FeaturesZone.PushNotification.Objects;

import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;

// A push message of the inbox (a row of the message table); is_click is the cell's menu state only.
public class ObjMessage {

    private final int id;
    private final String title, content, type, meta_data, receive_time;
    private int seen;
    private boolean is_click;

    /**
     * PushMessageHandler.saveMessage builds new rows with id 0 and seen 0, and with receive_time
     * formatted as yyyy-MM-dd HH:mm:ss, so a freshly received message starts unseen.
     */
    public ObjMessage(int id, String title, String content, String type, String meta_data, String receive_time, int seen) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.type = type;
        this.meta_data = meta_data;
        this.receive_time = receive_time;
        this.seen = seen;
    }

    public int getId() { return id; }

    public String getTitle() { return title; }

    public String getContent() { return content; }

    public String getType() { return type; }

    public String getMeta_data() { return meta_data; }

    public String getReceive_time() { return receive_time; }

    /**
     * Formatting of the stored receive_time string is left entirely to ObjProduct.getLongDate.
     */
    public String getLongDate() { return ObjProduct.getLongDate(receive_time); }

    public int getSeen() { return seen; }

    public void setSeen(int seen) { this.seen = seen; }

    public boolean isIs_click() { return is_click; }

    public void setIs_click(boolean is_click) { this.is_click = is_click; }
}
