// Stand-in for Audience Network's NativeAd (com.facebook.ads): no network; loadAd() answers later
// on the main thread with one test ad (fixed placeholder texts, plain one-colour images).
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {

    private AdListener adListener;
    private String title, body, socialContext, callToAction;
    private Image icon, coverImage;

    /**
     * Context and placement ID are ignored in this stub; the real NativeAd uses the placement ID
     * to request an ad from Audience Network.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            title = "Test ad";
            body = "This is a test ad.";
            socialContext = "Sponsored";
            callToAction = "Install";
            icon = new Image(plainBitmap(64, 64));
            coverImage = new Image(plainBitmap(320, 180));
            if (adListener != null) adListener.onAdLoaded(this);
        });
    }

    private static Bitmap plainBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x42, 0x67, 0xb2));
        return bitmap;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdSocialContext() {
        return socialContext;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public Image getAdIcon() {
        return icon;
    }

    Image getAdCoverImage() {
        return coverImage;
    }

    /**
     * A tap on any of the clickable views is reported as a click; the impression is reported at
     * once.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> {
                if (adListener != null) adListener.onAdClicked(this);
            });
        }
        if (adListener != null) adListener.onLoggingImpression(this);
    }

    /**
     * This stub sets the held bitmap at once and downloads nothing, unlike the real method, which
     * fetches the image first; a null image leaves the view as it was.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null) imageView.setImageBitmap(image.bitmap);
    }

    public static class Image {

        private final Bitmap bitmap;

        Image(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }
}
