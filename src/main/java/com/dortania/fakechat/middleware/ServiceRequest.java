package com.dortania.fakechat.middleware;

import com.dortania.fakechat.model.Ad;
import com.dortania.fakechat.model.AndroidApp;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The app's server: the other-apps lists (default and Turkish) and the promo panel.
 */
public interface ServiceRequest {

    @GET("apps.json")
    Call<ArrayList<AndroidApp>> getAndroidApps();

    @GET("apps_tr.json")
    Call<ArrayList<AndroidApp>> getAndroidAppsTR();

    @GET("ad.json")
    Call<Ad> getAd();
}
