/*
 * Loads a single native ad and renders it into the activity's layout. onCreate calls showNativeAd,
 * which registers a listener before calling loadAd, so no callback can be missed. Everything
 * visible happens in onAdLoaded: a native_ad_layout is inflated into native_ad_container, and the
 * icon, title, social context, body, call-to-action and media are bound from the loaded ad. An
 * AdChoices view is then added, and only the title and button are registered as clickable. The
 * error, click and impression callbacks do nothing.
 */
package com.dortania.fakechat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.dortania.fakechat.R;

import java.util.ArrayList;
import java.util.List;

public class FBTest extends Activity {
    /**
     * Both views are assigned only inside onAdLoaded and stay null until an ad arrives.
     */
    private LinearLayout nativeAdContainer;
    private LinearLayout adView;
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_ad);

        showNativeAd();
    }

    private void showNativeAd() {
        // Registers a device so the SDK can serve test ads to it during development.
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback

                nativeAdContainer = findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(FBTest.this);
                // Inflates against the container for layout parameters without attaching it, then
                // adds the view explicitly on the next line.
                adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);
                nativeAdContainer.addView(adView);

                // Set the Text.
                ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());


                // The icon image is fetched and set by the SDK helper, while the media view is
                // given the ad itself to render.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
                nativeAdMedia.setNativeAd(nativeAd);

                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                // The AdChoices control goes into its own container, outside the inflated ad
                // layout.
                AdChoicesView adChoicesView = new AdChoicesView(FBTest.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Create a list of clickable views
                List<View> clickableViews = new ArrayList<>();
                // Only the title and the call-to-action are passed as clickable, so taps on the
                // body, icon or media are not registered as ad clicks.
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Register the Title and CTA button to listen for clicks.
                nativeAd.registerViewForInteraction(
                        nativeAdContainer,
                        clickableViews);



            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // load the ad
        nativeAd.loadAd();
    }
}
