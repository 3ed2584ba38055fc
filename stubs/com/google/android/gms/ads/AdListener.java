// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads): told when a banner has
// loaded.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
