package com.dortania.fakechat.utils;

import com.dortania.fakechat.model.PushNotification;

/**
 * Data handed between components: the last pushed message, set by PushReceiver and consumed by
 * PushNotificationShow.
 */
public class DataUtils {
    public static PushNotification pushNotification;
}
