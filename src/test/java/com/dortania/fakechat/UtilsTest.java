/*
 * Holds two rule tests and the helpers that the other Robolectric tests share. The rule tests fix
 * splitToComponentTimes to minutes and seconds with minutes uncapped, and fix the defaults of
 * unset preferences. The helpers open MainActivity or ChatPage on a new database instance, build
 * messages by type, and simulate taps and long presses by sending MotionEvents. They also answer
 * the image picker dialog with a generated picture. Most helpers idle the main looper before
 * returning, so posted work has run by the time the caller asserts.
 */
package com.dortania.fakechat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortania.fakechat.activity.ChatPage;
import com.dortania.fakechat.activity.MainActivity;
import com.dortania.fakechat.helper.Database;
import com.dortania.fakechat.model.ChatsResult;
import com.dortania.fakechat.model.MsgResult;
import com.dortania.fakechat.utils.Utils;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules the screens rest on, and the helpers the other screen tests share.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void timerSplitsSecondsIntoUncappedMinutes() {
        // Returns {minutes, seconds}, and minutes do not wrap at an hour: 3725 = 62 × 60 + 5 gives
        // {62, 5}.
        assertArrayEquals(new int[]{0, 59}, Utils.splitToComponentTimes(59));
        assertArrayEquals(new int[]{1, 0}, Utils.splitToComponentTimes(60));
        assertArrayEquals(new int[]{62, 5}, Utils.splitToComponentTimes(3725));
    }

    @Test
    public void unsetPreferencesReadAsEmptyOrMinusOne() {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Unset strings read as empty text and unset integers as -1.
        assertEquals("", Utils.getData(sp, "textSize"));
        assertEquals("", Utils.getMyPP(sp));
        assertEquals("", Utils.getBackground(sp));
        assertEquals(-1, Utils.getSPIntegerValue(ctx, "removeAds"));
        assertEquals(-1, App.adsValue);
        // Clearing after a set must bring back the empty default.
        Utils.setBackground(sp, "/x.png");
        Utils.clearBackground(sp);
        assertEquals("", Utils.getBackground(sp));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher, with the Picasso provider a device would start from the manifest. */
    static ActivityController<MainActivity> openMain() {
        // Drops the cached database singleton so the next getInstance builds a new one for this
        // test's application.
        ReflectionHelpers.setStaticField(Database.class, "instance", null);
        Robolectric.setupContentProvider(PicassoProvider.class);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    /** Opens ChatPage for a new contact "Ann" holding the given messages; the warning popup is closed. */
    static ActivityController<ChatPage> openChat(MsgResult... messages) {
        ReflectionHelpers.setStaticField(Database.class, "instance", null);
        // Runs AsyncTask work inline on the calling thread, so loads finish during setup and idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context ctx = RuntimeEnvironment.getApplication();
        // Storing this answer is how the warning popup is kept closed, as the method comment
        // promises.
        Utils.setData(PreferenceManager.getDefaultSharedPreferences(ctx), "popupWarn2", "ok");
        Database db = Database.getInstance(ctx);
        db.createChat("Ann", null, 1, 0, "", null);
        List<ChatsResult> profiles = db.getAllProfile();
        // Takes the last profile in the list as the new contact Ann.
        int id = profiles.get(profiles.size() - 1).getId();
        for (MsgResult m : messages) db.createMessage(id, m);
        // ChatPage opens with these extras: the contact id and name, the online and typing flags,
        // and an empty status.
        Intent i = new Intent(ctx, ChatPage.class).putExtra("PID", id).putExtra("Name", "Ann")
                .putExtra("isOnline", 1).putExtra("isTyping", 0).putExtra("Status", "");
        ActivityController<ChatPage> page = Robolectric.buildActivity(ChatPage.class, i).setup();
        idle();
        return page;
    }

    static MsgResult msg(int chatType, int from) {
        MsgResult m = new MsgResult();
        m.setChatType(chatType);
        m.setFrom(from);
        // Only text messages (type 0) get text and only voice messages (type 2) get a record
        // length; any other type, such as 1, gets neither.
        m.setMessage(chatType == 0 ? "hi" : null);
        m.setRecord(chatType == 2 ? "00:14" : null);
        return m;
    }

    /** Taps (or long-presses) the row at position as a finger would. */
    static void touch(RecyclerView rv, int position, boolean longPress) {
        // Scrolling, then a forced measure and layout, makes the row at this position a child of
        // rv so the loop below can find it.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        // Stays null if no child sits at that adapter position, and the touch below then throws
        // NullPointerException.
        View row = null;
        for (int k = 0; k < rv.getChildCount(); k++) {
            if (rv.getChildAdapterPosition(rv.getChildAt(k)) == position) row = rv.getChildAt(k);
        }
        touch(rv, row, longPress);
    }

    /** Taps (or long-presses) the middle of a view shown in rv as a finger would. */
    static void touch(RecyclerView rv, View target, boolean longPress) {
        int[] in = new int[2], at = new int[2];
        rv.getLocationInWindow(in);
        target.getLocationInWindow(at);
        // Middle of target in rv's coordinates. With rv at (0, 100) and a 100×40 target at (20,
        // 160) in the window, x = 20 + 50 = 70 and y = 60 + 20 = 80.
        float x = at[0] - in[0] + target.getWidth() / 2f, y = at[1] - in[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t, which makes them one gesture.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for a second before lifting goes past the long-press timeout, so the long click
        // fires instead of a tap.
        if (longPress) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The open image picker's button with this word. */
    static View pickButton(FragmentActivity activity, String word) {
        // Idling first lets the dialog fragment's pending transaction run so the fragment can be
        // found by its tag.
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PickImageDialog");
        ArrayList<View> found = new ArrayList<>();
        // Collects views whose text contains the word and returns the first one; if none is found,
        // get(0) throws IndexOutOfBoundsException.
        dialog.getDialog().getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Answers the open image picker with a new 40x40 picture from the gallery; returns its file. */
    static File pick(FragmentActivity activity) throws Exception {
        // The click must come first, because it starts the request that the result below answers.
        pickButton(activity, "Gallery").performClick();
        // A new 40×40 PNG in the cache directory, named from the current uptime, is the picture
        // returned.
        File png = new File(activity.getCacheDir(), "p" + SystemClock.uptimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();
        return png;
    }
}
