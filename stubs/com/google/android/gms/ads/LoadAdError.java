// Stand-in for Google Mobile Ads' LoadAdError (com.google.android.gms.ads): the reason a load
// failed. The stand-in loads never fail.
package com.google.android.gms.ads;

public class LoadAdError {
}
