// Stand-in for Start.io's AdEventListener (com.startapp.sdk.adsbase.adlisteners): told whether an
// ad request was answered.
package com.startapp.sdk.adsbase.adlisteners;

import com.startapp.sdk.adsbase.Ad;

public interface AdEventListener {

    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
