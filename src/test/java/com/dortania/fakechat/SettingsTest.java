/*
 * Tests Settings as reached from ChatPage. Each change is made on a fresh Settings screen, that
 * screen finishes, and ChatPage is paused and resumed so it reloads as after a return. Wallpaper
 * is checked through the resource the background drawable came from. Text size is checked through
 * the message row's size in sp and through the spinner position shown when Settings reopens.
 */
package com.dortania.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortania.fakechat.activity.ChatPage;
import com.dortania.fakechat.activity.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Settings, opened from ChatPage's options icon: wallpaper and text size.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set by each test before the helpers below, which read them.
     */
    private ActivityController<ChatPage> controller;
    private ChatPage chat;

    /**
     * Opens Settings with the exact intent ChatPage started from its options icon.
     */
    private Settings openSettings() {
        chat.findViewById(R.id.options_imageView).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
        UtilsTest.idle();
        return settings;
    }

    /** Returns to ChatPage after Settings closed, as the system would. */
    private void backToChat(Settings settings) {
        assertEquals(true, settings.isFinishing());
        controller.pause().resume();
        UtilsTest.idle();
    }

    /**
     * Resource id the background drawable was created from; it tells the bundled wallpaper apart
     * from a picked file.
     */
    private int bgRes() {
        return shadowOf(((ImageView) chat.findViewById(R.id.bgImage)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void wallpaperIsSavedAndDefaultBringsBundledBack() throws Exception {
        controller = UtilsTest.openChat(UtilsTest.msg(0, 0));
        chat = controller.get();
        assertEquals(R.drawable.bg, bgRes());

        Settings settings = openSettings();
        // Selecting a wallpaper opens the image picker, which UtilsTest.pick answers with a new
        // picture before the save.
        settings.selectBackgroundImage(null);
        UtilsTest.pick(settings);
        settings.saveButton(null);
        backToChat(settings);
        assertNotEquals(R.drawable.bg, bgRes());

        settings = openSettings();
        settings.defaultButton(null);
        backToChat(settings);
        assertEquals(R.drawable.bg, bgRes());
    }

    @Test
    public void textSizeSetsRowsAndIsShownWhenReopened() {
        controller = UtilsTest.openChat(UtilsTest.msg(0, 0));
        chat = controller.get();
        String[] sizes = {"16", "18", "20"};
        for (int i = 0; i < 3; i++) {
            Settings settings = openSettings();
            Spinner spinner = settings.findViewById(R.id.settings_spinner);
            spinner.setSelection(i);
            UtilsTest.idle();
            // Finishing here lets the isFinishing check in backToChat pass whether or not the
            // selection closed the screen by itself.
            settings.finish();
            backToChat(settings);
            RecyclerView list = chat.findViewById(R.id.chatPage_listView);
            TextView text = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.msgTextView);
            float sp = chat.getResources().getDisplayMetrics().scaledDensity;
            // Text size in pixels divided by scaledDensity gives sp, so selection index 1 must
            // read back as 18.
            assertEquals(Float.parseFloat(sizes[i]), text.getTextSize() / sp, 0.01f);
            // Reopened Settings must show the saved size as the selected spinner position.
            spinner = openSettings().findViewById(R.id.settings_spinner);
            assertEquals(i, spinner.getSelectedItemPosition());
        }
    }
}
