package com.dortania.fakechat.utils;

/**
 * Addresses of the app's server. They point at the stub server on this machine (stubs/server).
 */
public class Constant {

    public static final String BASE_URL = "http://127.0.0.1:8765/";
    // Prefix of the relative icon and logo paths the server sends.
    public static final String ImageUrl = BASE_URL;
    public static final String IconImageUrl = BASE_URL + "icon.png";
}
