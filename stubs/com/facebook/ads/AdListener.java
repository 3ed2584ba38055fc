// Stand-in for Audience Network's AdListener (com.facebook.ads): told of a native ad's load, error,
// click and impression.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
