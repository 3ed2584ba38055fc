package com.dortania.fakechat.model;

/**
 * One entry of the other-apps list, read from the server's JSON. logoUrl may be relative to
 * Constant.ImageUrl; packageName is a package id or a web link.
 */
public class AndroidApp {

    private String name;
    private String description;
    private String rate;
    private String dlCount;
    private String price;
    private String logoUrl;
    private String packageName;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getRate() {
        return rate;
    }

    public String getDlCount() {
        return dlCount;
    }

    public String getPrice() {
        return price;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getPackageName() {
        return packageName;
    }
}
