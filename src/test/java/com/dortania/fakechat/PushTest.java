/*
 * Checks what PushReceiver does with an incoming Firebase message, depending on whether
 * MainActivity is in front. While it is resumed, a data message must start PushNotificationShow,
 * which shows the app name, the logo and the message text at list position 1. While it is stopped,
 * a notification message must start nothing and is instead kept in DataUtils.pushNotification.
 */
package com.dortania.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortania.fakechat.activity.MainActivity;
import com.dortania.fakechat.activity.PushNotificationShow;
import com.dortania.fakechat.utils.DataUtils;
import com.dortania.fakechat.utils.PushReceiver;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A pushed message opens PushNotificationShow while the main screen is in front, and
 * nothing in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Creates the receiver service and hands it the message directly, then idles so anything it
     * posts to the main looper runs.
     */
    private static void push(RemoteMessage message) {
        Robolectric.buildService(PushReceiver.class).create().get().onMessageReceived(message);
        UtilsTest.idle();
    }

    @Test
    public void messageInFrontOpensPushScreen() {
        MainActivity main = UtilsTest.openMain().get();
        push(new RemoteMessage.Builder("x").addData("message", "Hello").build());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PushNotificationShow.class.getName(), intent.getComponent().getClassName());

        PushNotificationShow show = Robolectric.buildActivity(PushNotificationShow.class, intent).setup().get();
        UtilsTest.idle();
        assertEquals(show.getString(R.string.app_name), ((TextView) show.findViewById(R.id.userNameTextView)).getText().toString());
        ImageView logo = show.findViewById(R.id.userPicture);
        assertEquals(R.drawable.logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        RecyclerView list = show.findViewById(R.id.chatPage_listView);
        TextView row = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.msgTextView);
        assertEquals("Hello", row.getText().toString());
    }

    @Test
    public void messageInBackgroundOpensNothing() {
        ActivityController<MainActivity> main = UtilsTest.openMain();
        // Stopping the activity puts the app in the background as far as the receiver can tell.
        main.pause().stop();
        // Keys of Firebase's notification payload, so this is a notification message whose body is
        // Later rather than a data message.
        Bundle notification = new Bundle();
        notification.putString("gcm.n.e", "1");
        notification.putString("gcm.n.body", "Later");
        push(new RemoteMessage(notification));
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertEquals("Later", DataUtils.pushNotification.getMessage());
        // Clears the static field so later tests don't inherit this message.
        DataUtils.pushNotification = null;
    }
}
