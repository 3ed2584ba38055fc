/*
 * Covers image picking end to end under Robolectric: the pick dialog's buttons start picker
 * intents, and results come back through receiveResult. A gallery picture sent in ChatPage must be
 * stored as a picture message whose file has the same bytes, and its row must show the picture at
 * its own width. On CreateChatProfile, an unreadable gallery result must only show an Error toast.
 * A camera thumbnail must become the profile photo and be saved as a file.
 */
package com.dortania.fakechat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortania.fakechat.activity.ChatPage;
import com.dortania.fakechat.activity.CreateChatProfile;
import com.dortania.fakechat.helper.Database;
import com.dortania.fakechat.model.MsgResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * A picked photo comes back as a readable file that the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StubsPhotoPickTest {

    /** Taps the open pick dialog's button with this word; returns the intent it started. */
    private static Intent choose(FragmentActivity activity, String word) {
        // The click must start an activity for result, and its intent is what the caller answers
        // with receiveResult.
        UtilsTest.pickButton(activity, word).performClick();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void galleryPhotoIsSentAsChatPicture() throws Exception {
        ChatPage chat = UtilsTest.openChat().get();
        chat.addPictureMsg(null);
        File picked = UtilsTest.pick(chat);
        // Advances the clock by a second so that delayed main-looper work runs too, not just the
        // work due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Database db = Database.getInstance(chat);
        // The first profile is the chat that openChat created, and the last message is the one
        // just sent.
        List<MsgResult> messages = db.getAllMessages(db.getAllProfile().get(0).getId());
        MsgResult sent = messages.get(messages.size() - 1);
        // Type 1 is a picture message; UtilsChatTest shows EditChatPhoto opening for it.
        assertEquals(1, sent.getChatType());
        // The stored photo path must hold the same bytes as the picked file.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(new File(sent.getPhoto()).toPath()));
        RecyclerView list = chat.findViewById(R.id.chatPage_listView);
        ImageView picture = list.getLayoutManager().findViewByPosition(messages.size() - 1).findViewById(R.id.msgPicture);
        // The picked picture is 40 pixels wide, so the row must show that image.
        assertEquals(40, picture.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void cameraPhotoBecomesProfilePhotoAndUnreadablePickShowsError() {
        // Drops the cached database singleton so this page gets a new instance for this test.
        ReflectionHelpers.setStaticField(Database.class, "instance", null);
        CreateChatProfile page = Robolectric.buildActivity(CreateChatProfile.class).setup().get();
        ImageView photo = page.findViewById(R.id.profile_photo_imageview);
        Drawable before = photo.getDrawable();

        page.SelectProfilePhoto(null);
        Intent gallery = choose(page, "Gallery");
        // A content URI with nothing behind it makes reading the picked image fail.
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/1")));
        UtilsTest.idle();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        // The failed pick must leave the very same drawable in place.
        assertSame(before, photo.getDrawable());

        page.SelectProfilePhoto(null);
        Intent camera = choose(page, "Camera");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap shot = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // Camera intents return their thumbnail as a Bitmap in the data extra; this one is 30 by
        // 20 pixels.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        UtilsTest.idle();
        assertNotSame(before, photo.getDrawable());

        ((EditText) page.findViewById(R.id.name_editText)).setText("Bob");
        page.saveButton(null);
        String saved = Database.getInstance(page).getAllProfile().get(0).getPhoto();
        assertTrue(new File(saved).isFile());
        // A width of 30 shows that the camera shot, not the earlier photo, is still in the view
        // after saving.
        assertEquals(30, photo.getDrawable().getIntrinsicWidth());
    }
}
