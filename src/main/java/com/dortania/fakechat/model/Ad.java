package com.dortania.fakechat.model;

/**
 * The promo panel of the Contacts tab, read from the server's JSON. link is a web link or a
 * package id; icon may be relative to Constant.ImageUrl.
 */
public class Ad {

    private boolean showAd;
    private boolean showOtherApps;
    private String title;
    private String content;
    private String link;
    private String icon;

    public boolean isShowAd() {
        return showAd;
    }

    public boolean isShowOtherApps() {
        return showOtherApps;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public String getIcon() {
        return icon;
    }
}
