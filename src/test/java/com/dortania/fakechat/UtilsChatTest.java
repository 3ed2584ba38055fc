/*
 * Drives ChatPage and MainActivity with synthetic touches through UtilsTest.touch and checks which
 * screen each gesture opens. Tapping the user's own photo on a voice row must start
 * AutoChangeProfilePhoto once. Picking or cancelling there finishes that screen, and after
 * ChatPage resumes, the row shows a new picture instead of the bundled avatar. On the contact
 * list, a tap opens ChatPage for that contact and a long press opens an options dialog instead. In
 * a chat, each message row opens the editor that matches its type.
 */
package com.dortania.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dortania.fakechat.activity.AutoChangeProfilePhoto;
import com.dortania.fakechat.activity.ChatPage;
import com.dortania.fakechat.activity.EditChatMessage;
import com.dortania.fakechat.activity.EditChatPhoto;
import com.dortania.fakechat.activity.EditChatVoice;
import com.dortania.fakechat.activity.MainActivity;
import com.dortania.fakechat.helper.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The user's photo on voice rows, and taps and long presses on list rows.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsChatTest {

    /**
     * Resource id the picture on the first message row, at list position 1, was created from.
     */
    private static int picture(ChatPage chat) {
        RecyclerView list = chat.findViewById(R.id.chatPage_listView);
        ImageView photo = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.msgPicture);
        return shadowOf(photo.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappingOwnPhotoOnVoiceRowChangesIt() throws Exception {
        // A single voice message, which UtilsTest.msg gives the record text 00:14.
        ActivityController<ChatPage> controller = UtilsTest.openChat(UtilsTest.msg(2, 0));
        ChatPage chat = controller.get();
        assertEquals(R.drawable.avatar, picture(chat));
        RecyclerView list = chat.findViewById(R.id.chatPage_listView);
        // Touches the photo view itself. The null check after the first intent shows this starts
        // exactly one screen, not also the row's editor.
        UtilsTest.touch(list, list.getLayoutManager().findViewByPosition(1).findViewById(R.id.voice_my_profile_photo), false);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(AutoChangeProfilePhoto.class.getName(), intent.getComponent().getClassName());
        assertNull(shadowOf(chat).getNextStartedActivity());
        AutoChangeProfilePhoto picker = Robolectric.buildActivity(AutoChangeProfilePhoto.class, intent).setup().get();
        UtilsTest.pick(picker);
        assertTrue(picker.isFinishing());
        // A cancelled picker ends the screen too.
        AutoChangeProfilePhoto cancelled = Robolectric.buildActivity(AutoChangeProfilePhoto.class, intent).setup().get();
        UtilsTest.pickButton(cancelled, "Cancel").performClick();
        assertTrue(cancelled.isFinishing());
        // Resuming ChatPage makes it reload, so the picked photo replaces the avatar.
        controller.pause().resume();
        UtilsTest.idle();
        assertNotEquals(R.drawable.avatar, picture(chat));
    }

    @Test
    public void chatRowTapOpensChatAndLongPressOpensOptions() {
        // Resets the database singleton before adding Ann, so the insert goes to a new instance
        // for this test.
        ReflectionHelpers.setStaticField(Database.class, "instance", null);
        Database.getInstance(RuntimeEnvironment.getApplication()).createChat("Ann", null, 1, 0, "", null);
        MainActivity main = UtilsTest.openMain().get();
        UtilsTest.idle();
        RecyclerView list = main.findViewById(R.id.chats_listView);
        // Ann is the contact this test added; her row is the one at position 0.
        UtilsTest.touch(list, 0, false);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatPage.class.getName(), intent.getComponent().getClassName());
        assertEquals("Ann", intent.getStringExtra("Name"));

        // A long press holds the finger down for a second before lifting.
        UtilsTest.touch(list, 0, true);
        MaterialDialog options = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.options), options.getTitleView().getText().toString());
        // The long press must show the options without also opening the chat.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void messageRowTapOpensEditorOfItsType() {
        // Text, picture and voice messages, placed at list positions 1 to 3 below the strip.
        ActivityController<ChatPage> controller = UtilsTest.openChat(UtilsTest.msg(0, 0), UtilsTest.msg(1, 1), UtilsTest.msg(2, 0));
        ChatPage chat = controller.get();
        RecyclerView list = chat.findViewById(R.id.chatPage_listView);
        // The hidden strip at the top stands for no message and opens nothing.
        UtilsTest.touch(list, 0, false);
        assertNull(shadowOf(chat).getNextStartedActivity());
        // Editors in the order of message types 0, 1 and 2.
        Class<?>[] editors = {EditChatMessage.class, EditChatPhoto.class, EditChatVoice.class};
        for (int i = 0; i < 3; i++) {
            UtilsTest.touch(list, i + 1, false);
            Intent intent = shadowOf(chat).getNextStartedActivity();
            assertEquals(editors[i].getName(), intent.getComponent().getClassName());
            // Back from the editor, ChatPage reloads its list.
            shadowOf(chat).clearNextStartedActivities();
            controller.pause().resume();
            UtilsTest.idle();
        }
    }
}
