package com.dortania.fakechat.utils;

import com.dortania.fakechat.App;
import com.dortania.fakechat.model.PushNotification;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives pushed messages. The text (the data's "message" value, else the notification's body)
 * becomes DataUtils.pushNotification and App.pushCheck is signalled, so the screen in front opens
 * PushNotificationShow.
 */
public class PushReceiver extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String message = remoteMessage.getData().get("message");
        if (message == null && remoteMessage.getNotification() != null) {
            message = remoteMessage.getNotification().getBody();
        }
        if (message == null) return;
        DataUtils.pushNotification = new PushNotification(message);
        App.pushCheck.notifyObservers();
    }
}
