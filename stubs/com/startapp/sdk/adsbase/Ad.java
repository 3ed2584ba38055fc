// Stand-in for Start.io's Ad (com.startapp.sdk.adsbase): any ad request.
package com.startapp.sdk.adsbase;

public abstract class Ad {
}
