package com.dortania.fakechat.model;

/**
 * A message received by push, shown by PushNotificationShow.
 */
public class PushNotification {

    private String message;

    public PushNotification(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
