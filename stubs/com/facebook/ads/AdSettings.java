// Stand-in for Audience Network's AdSettings (com.facebook.ads): the stand-in serves only test ads,
// so a test device needs no setting.
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceHash) {
    }
}
