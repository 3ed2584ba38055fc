// Stand-in for Audience Network's Ad (com.facebook.ads): any loaded ad.
package com.facebook.ads;

public interface Ad {
}
