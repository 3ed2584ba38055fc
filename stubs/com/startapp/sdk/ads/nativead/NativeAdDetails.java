// Stand-in for Start.io's NativeAdDetails (com.startapp.sdk.ads.nativead): one test native ad with
// a fixed title and a plain one-colour image.
package com.startapp.sdk.ads.nativead;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

public class NativeAdDetails {

    private final Bitmap imageBitmap;

    NativeAdDetails() {
        imageBitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        imageBitmap.eraseColor(Color.rgb(0x1f, 0x8a, 0x70));
    }

    public String getTitle() {
        return "Test ad";
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    /**
     * The stand-in opens nothing on a tap.
     */
    public void registerViewForInteraction(View view) {
    }
}
