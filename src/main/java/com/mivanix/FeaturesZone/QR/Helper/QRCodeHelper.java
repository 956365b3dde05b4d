/*
 * Turns the text set through setContent into a square black-and-white bitmap by way of ZXing's QR
 * encoder, and returns null when encoding throws.
 */
package com.mivanix.FeaturesZone.QR.Helper;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

// draws a text (e.g. a product link) as a QR code picture
public class QRCodeHelper {
    /**
     * Used as the width and height of both the encoded matrix and the bitmap, so the pixel array
     * holds 512*512 = 262144 entries.
     */
    private static final int SIZE = 512;
    private String content = "";

    public void setContent(String content) {
        this.content = content;
    }

    // null when the text cannot be encoded
    public Bitmap generate() {
        try {
            BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int[] pixels = new int[SIZE * SIZE];
            // Copies the matrix row by row into a flat ARGB array, where module (x, y) goes to
            // index y*SIZE+x; for example, x=3, y=2 lands at 2*512+3 = 1027, with set modules
            // black and the rest white.
            for (int y = 0; y < SIZE; y++)
                for (int x = 0; x < SIZE; x++)
                    pixels[y * SIZE + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
