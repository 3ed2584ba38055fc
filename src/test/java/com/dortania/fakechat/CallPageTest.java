/*
 * Drives the call screen the way a user reaches it. open() opens a chat through UtilsTest, clicks
 * its phone icon and builds CallPage from the intent ChatPage started, so the test checks what
 * ChatPage really passes along. The test then reads the name and avatar and advances Robolectric's
 * paused main looper to move the seconds counter. Last, it checks that both close views finish the
 * screen and that a destroyed screen's counter stops changing.
 */
package com.dortania.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortania.fakechat.activity.CallPage;
import com.dortania.fakechat.activity.ChatPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The call screen opened from ChatPage's phone icon.
 */
@RunWith(RobolectricTestRunner.class)
public class CallPageTest {

    /**
     * Returns the controller rather than the activity, so the test can take CallPage through
     * pause, stop and destroy itself.
     */
    private ActivityController<CallPage> open() {
        ChatPage chat = UtilsTest.openChat().get();
        chat.findViewById(R.id.phone_imageView).performClick();
        Intent call = shadowOf(chat).getNextStartedActivity();
        return Robolectric.buildActivity(CallPage.class, call).setup();
    }

    @Test
    public void showsContactCountsSecondsAndCloses() {
        ActivityController<CallPage> controller = open();
        CallPage call = controller.get();
        // Runs the pending main-looper tasks so the first tick has been shown; the counter reads
        // one second right after setup.
        UtilsTest.idle();
        assertEquals("Ann", ((TextView) call.findViewById(R.id.call_page_name)).getText().toString());
        ImageView photo = call.findViewById(R.id.call_page_profile_photo);
        assertEquals(R.drawable.call_profile_avatar, shadowOf(photo.getDrawable()).getCreatedFromResId());
        TextView time = call.findViewById(R.id.call_page_time);
        assertEquals("00:01", time.getText().toString());
        // idleFor moves the fake clock and runs the tasks that fall due in that span: one second
        // later the counter reads 00:02, and sixty more give 01:02, so seconds roll over into
        // minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:02", time.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("01:02", time.getText().toString());

        call.findViewById(R.id.call_page_close).performClick();
        assertTrue(call.isFinishing());
        // The closed screen's timer stops.
        controller.pause().stop().destroy();
        // If the destroyed screen's timer still ran, five more fake seconds would turn 01:02 into
        // 01:07.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("01:02", time.getText().toString());
        // A second screen is opened to try the other close view, because the first is already
        // finishing.
        CallPage other = open().get();
        other.findViewById(R.id.call_page_close_bg).performClick();
        assertTrue(other.isFinishing());
    }
}
