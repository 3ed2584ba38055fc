/*
 * Opens the two screens that carry native ads and idles until loading is done. Each screen must
 * have inflated exactly one ad view into its container, with a title and an icon filled in. FBTest
 * must also fill the call-to-action text, the media image and the ad-choices container.
 * EditChatMessageY must also show the ad's whole container and its banner view.
 */
package com.dortania.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortania.fakechat.activity.EditChatMessageY;
import com.dortania.fakechat.activity.FBTest;
import com.dortania.fakechat.model.MsgResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The native ad screens fill their views with the loaded test ad.
 */
@RunWith(RobolectricTestRunner.class)
public class StubsAdsTest {

    /**
     * An ad counts as shown when its title text is non-empty and its icon holds a drawable.
     */
    private static void assertShown(View ad, int titleId, int iconId) {
        assertFalse(((TextView) ad.findViewById(titleId)).getText().toString().isEmpty());
        assertNotNull(((ImageView) ad.findViewById(iconId)).getDrawable());
    }

    @Test
    public void fbTestShowsItsAdInContainer() {
        FBTest page = Robolectric.buildActivity(FBTest.class).setup().get();
        UtilsTest.idle();
        ViewGroup container = page.findViewById(R.id.native_ad_container);
        assertEquals(1, container.getChildCount());
        assertShown(container, R.id.native_ad_title, R.id.native_ad_icon);
        assertFalse(((TextView) container.findViewById(R.id.native_ad_call_to_action)).getText().toString().isEmpty());
        assertNotNull(((ImageView) container.findViewById(R.id.native_ad_media)).getDrawable());
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.ad_choices_container)).getChildCount());
    }

    @Test
    public void editChatMessageYShowsNativeAdAndBanner() {
        MsgResult message = UtilsTest.msg(0, 0);
        // The screen edits this message, which is given the current time in milliseconds as its
        // time text.
        message.setTime(String.valueOf(System.currentTimeMillis()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditChatMessageY.class).putExtra("editMessage", message);
        EditChatMessageY page = Robolectric.buildActivity(EditChatMessageY.class, intent).setup().get();
        UtilsTest.idle();
        ViewGroup container = page.findViewById(R.id.native_ad_container);
        // Exactly one child: the ad view inflated into the container.
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, container.findViewById(R.id.all_container).getVisibility());
        assertShown(container, R.id.ad_title_text, R.id.ad_icon_image);
        assertEquals(View.VISIBLE, page.findViewById(R.id.create_message_adView).getVisibility());
    }
}
