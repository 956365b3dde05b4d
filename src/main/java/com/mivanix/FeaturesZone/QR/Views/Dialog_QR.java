/*
 * A title-less dialog that shows a bitmap given by its creator, such as one made by
 * QRCodeHelper.generate.
 */
package com.mivanix.FeaturesZone.QR.Views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.mivanix.aftab8.R;

// shows a QR code picture
public class Dialog_QR extends Dialog {
    /**
     * Held until onCreate, because the image view exists only after the layout is inflated there.
     */
    private final Bitmap bitmap;

    public Dialog_QR(Activity activity, Bitmap bitmap) {
        super(activity);
        this.bitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android does not allow window features to be
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_qr);
        ((ImageView) findViewById(R.id.dlg_qr_img)).setImageBitmap(bitmap);
    }
}
