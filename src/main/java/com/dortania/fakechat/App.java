package com.dortania.fakechat;

import android.app.Application;

import com.dortania.fakechat.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import java.util.Observable;

/**
 * The application: installs the emoji set, reads whether ads are removed, and while they are shown
 * loads one interstitial for ChatPage. Also keeps whether a BaseActivity screen is in front.
 */
public class App extends Application {

    /**
     * Signalled when a push message arrives; notifyObservers marks it changed first.
     */
    public static final Observable pushCheck = new Observable() {
        @Override
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }
    };
    public static String appTitle;
    /**
     * -1 while ads are shown, 1 once the remove-ads purchase is owned.
     */
    public static int adsValue = -1;
    public static boolean isAdsShow;
    public static InterstitialAd interstitialAd;
    private static volatile boolean activityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        EmojiManager.install(new IosEmojiProvider());
        adsValue = Utils.getSPIntegerValue(this, "removeAds");
        appTitle = getString(R.string.app_name);
        if (adsValue == -1) {
            InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                    isAdsShow = true;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null;
                }
            });
        }
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
