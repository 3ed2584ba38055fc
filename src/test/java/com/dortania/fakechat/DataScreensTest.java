/*
 * Takes chats and messages through the app's screens from end to end, checking both what the
 * screens show and what Database holds afterwards. Each test starts from a fresh Database
 * singleton and runs AsyncTask work inline, so a save made by a screen is visible on the very next
 * line. The helpers find a string shown in a window, force a RecyclerView to lay out and hand back
 * a row, and open the launcher's Chats tab. editor() sends an intent through a Parcel so the edit
 * screens read their extras the way they would after a real hand-off.
 */
package com.dortania.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dortania.fakechat.activity.ChatPage;
import com.dortania.fakechat.activity.CreateChatProfile;
import com.dortania.fakechat.activity.EditChatMessage;
import com.dortania.fakechat.activity.EditChatVoice;
import com.dortania.fakechat.activity.EditProfile;
import com.dortania.fakechat.adapter.ChatsListPageAdapter;
import com.dortania.fakechat.helper.Database;
import com.dortania.fakechat.model.ChatsResult;
import com.dortania.fakechat.model.MsgResult;
import com.dortania.fakechat.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Chats and messages made, shown, edited and deleted through the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class DataScreensTest {

    @Before
    public void setUp() {
        // Clearing the static field makes getInstance build a new Database; otherwise it would
        // return the object kept from an earlier test.
        ReflectionHelpers.setStaticField(Database.class, "instance", null);
        // Running AsyncTask work on the calling thread makes background saves and loads finish
        // before the call that started them returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static Database db() {
        return Database.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Takes the last entry of getAllProfile as the chat just created; on an empty list the get
     * throws.
     */
    private static int lastProfile() {
        List<ChatsResult> all = db().getAllProfile();
        return all.get(all.size() - 1).getId();
    }

    private static boolean shown(Activity activity, int text) {
        // Half a second of fake time lets a posted warning or dialog appear before the window is
        // searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole decor view, so a match in any view of the window counts.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static View row(RecyclerView list, int position) {
        UtilsTest.idle();
        // Nothing lays the list out during the test, so measuring it at its current size and
        // laying it out makes the adapter bind rows; without this, findViewByPosition returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Gives null for a position that was not laid out within the list's bounds.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Opens the launcher's Chats tab. */
    private static RecyclerView chats() {
        // Each call starts a new MainActivity, so the list is loaded from the database as it
        // stands at that moment.
        return UtilsTest.openMain().get().findViewById(R.id.chats_listView);
    }

    @Test
    public void createdChatShowsInChatsTab() throws Exception {
        CreateChatProfile page = Robolectric.buildActivity(CreateChatProfile.class).setup().get();
        page.saveButton(null);
        // Saving with no name shows the warning and keeps the screen open.
        assertTrue(shown(page, R.string.enter_name_warning));
        assertFalse(page.isFinishing());
        page.SelectProfilePhoto(null);
        UtilsTest.pick(page);
        ((EditText) page.findViewById(R.id.name_editText)).setText("Ann");
        ((EditText) page.findViewById(R.id.status_editText)).setText("At work");
        page.findViewById(R.id.online_switch).performClick();
        page.saveButton(null);
        assertTrue(page.isFinishing());

        RecyclerView list = chats();
        assertEquals("Ann", text(row(list, 0), R.id.name_text_row));
        // A plain tap (false) opens the chat, while option() passes true to get the options
        // dialog.
        UtilsTest.touch(list, 0, false);
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        // The photo chosen above must reach ChatPage as the path of a real file.
        assertTrue(new File(intent.getStringExtra("ProfilePhoto")).isFile());
        assertEquals("At work", intent.getStringExtra("Status"));
        // The -1 default tells a missing extra apart from a stored 0.
        assertEquals(0, intent.getIntExtra("isTyping", -1));
        ChatPage chat = Robolectric.buildActivity(ChatPage.class, intent).setup().get();
        UtilsTest.idle();
        // The online switch clicked before saving shows as the online label in the chat header.
        assertEquals(chat.getString(R.string.online), text(chat, R.id.lastSeenTextView));
        assertEquals(chat.getString(R.string.today), text(chat, R.id.changeDateTW));
    }

    @Test
    public void editProfileSavesKeepingDateAndDeleteTakesMessages() {
        ChatPage chat = UtilsTest.openChat(UtilsTest.msg(0, 1)).get();
        int id = lastProfile();
        // The date is written straight to the database so the test can check that saving the
        // profile leaves it alone.
        db().setConsvDate(id, "Monday");
        // Tapping the title starts EditProfile; its intent is reused below to open a second
        // editor.
        chat.findViewById(R.id.titleLayout).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        EditProfile edit = Robolectric.buildActivity(EditProfile.class, intent).setup().get();
        EditText name = edit.findViewById(R.id.name_editText);
        assertEquals("Ann", name.getText().toString());
        name.setText("Bea");
        edit.findViewById(R.id.typing_switch).performClick();
        edit.saveButton(null);
        assertTrue(edit.isFinishing());
        ChatsResult saved = db().getAllProfile().get(0);
        assertEquals("Bea", saved.getName());
        // isOnline 1 comes from the chat that UtilsTest.openChat made and survives the save;
        // isTyping 1 comes from the switch clicked above.
        assertEquals(1, saved.getIsOnline());
        assertEquals(1, saved.getIsTyping());
        assertEquals("Monday", db().getConsvDate(id));

        // A new editor is built from the same intent because the first one has finished.
        edit = Robolectric.buildActivity(EditProfile.class, intent).setup().get();
        edit.deleteButton(null);
        assertTrue(db().getAllProfile().isEmpty());
        // A null last message shows that the profile's messages went with it.
        assertNull(db().getLastMessage(id));
    }

    /**
     * Long-presses the first chat, checks the label on the chosen dialog button, clicks that
     * button and idles so the list refreshes.
     */
    private static void option(RecyclerView list, DialogAction action, int label) {
        UtilsTest.touch(list, 0, true);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(list.getContext().getString(label), dialog.getActionButton(action).getText().toString());
        dialog.getActionButton(action).performClick();
        UtilsTest.idle();
    }

    @Test
    public void longPressFlipsReadEditsAndDeletes() {
        db().createChat("Ann", null, 0, 0, "", null);
        int id = lastProfile();
        // The counter checked below reads 2 for these three stored messages, not 3.
        db().createMessage(id, UtilsTest.msg(0, 0));
        db().createMessage(id, UtilsTest.msg(0, 1));
        db().createMessage(id, UtilsTest.msg(0, 1));
        RecyclerView list = chats();
        // A new chat has isRead 0, which leaves the counter hidden; INVISIBLE keeps its space in
        // the row.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.counter).getVisibility());
        option(list, DialogAction.NEUTRAL, R.string.unread);
        View row = row(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.counter).getVisibility());
        assertEquals("2", text(row, R.id.counter));
        // An unread row also recolors its date text.
        assertEquals(Color.parseColor("#05D364"), ((TextView) row.findViewById(R.id.date_row)).getCurrentTextColor());
        option(list, DialogAction.NEUTRAL, R.string.read);
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.counter).getVisibility());

        // Edit only starts EditProfile and the activity is not built, so the chat is still there
        // for the delete that follows.
        option(list, DialogAction.NEGATIVE, R.string.edit);
        Intent edit = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(EditProfile.class.getName(), edit.getComponent().getClassName());
        option(list, DialogAction.POSITIVE, R.string.delete);
        View main = list.getRootView();
        // With its only chat deleted, the launcher shows its empty-state view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.notProfile).getVisibility());
        assertNull(db().getLastMessage(id));
    }

    @Test
    public void sentMessagesShowAtOnceInOrderAndDateBarIsKept() {
        ChatPage chat = UtilsTest.openChat().get();
        int id = lastProfile();
        assertEquals(View.GONE, chat.findViewById(R.id.changeDate).getVisibility());
        // Lower bound for the send time checked below.
        long before = System.currentTimeMillis();
        RecyclerView list = chat.findViewById(R.id.chatPage_listView);
        ((EditText) chat.findViewById(R.id.messageEditText)).setText("Hello");
        chat.sendButton(null);
        // Position 0 holds the chat's first stored entry, so the sent text lands at position 1.
        assertEquals("Hello", text(row(list, 1), R.id.msgTextView));
        // After the author switch, the second send is stored as chatType 2 from side 1 and its row
        // shows a length of 00:14.
        chat.setNextMessageAuthor(null);
        chat.sendButton(null);
        View voice = row(list, 2);
        assertEquals("00:14", text(voice, R.id.voice_record_time));

        List<MsgResult> saved = db().getAllMessages(id);
        assertEquals(3, saved.size());
        assertEquals("Hello", saved.get(1).getMessage());
        assertEquals(0, saved.get(1).getChatType());
        assertEquals(0, saved.get(1).getFrom());
        assertEquals(2, saved.get(2).getChatType());
        assertEquals(1, saved.get(2).getFrom());
        // The time is stored as epoch milliseconds in a string; the bounds show it is the moment
        // of sending.
        long time = Long.parseLong(saved.get(2).getTime());
        assertTrue(time >= before && time <= System.currentTimeMillis());
        // The row's clock text comes from Utils.getDate with HH:mm on the same stored value.
        assertEquals(Utils.getDate(saved.get(2).getTime(), "HH:mm"), text(voice, R.id.timeTextView));

        db().setConsvDate(id, "Today");
        // The date is set in the database and the screen reopened, to show that ChatPage reads it
        // at start.
        ChatPage again = Robolectric.buildActivity(ChatPage.class, chat.getIntent()).setup().get();
        UtilsTest.idle();
        assertEquals("Today", text(again, R.id.changeDateTW));
        // The date dialog writes through: a third screen opened from the same intent shows the new
        // text.
        again.findViewById(R.id.changeDate).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Yesterday");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ChatPage third = Robolectric.buildActivity(ChatPage.class, chat.getIntent()).setup().get();
        UtilsTest.idle();
        assertEquals(View.VISIBLE, third.findViewById(R.id.changeDate).getVisibility());
        assertEquals("Yesterday", text(third, R.id.changeDateTW));
    }

    /** Taps a message row; returns the editor's intent after a trip through a Parcel. */
    private static Intent editor(ChatPage chat, RecyclerView list, int position) {
        UtilsTest.touch(list, position, false);
        Intent sent = shadowOf(chat).getNextStartedActivity();
        // Clearing the queue keeps a later getNextStartedActivity from returning this intent
        // again.
        shadowOf(chat).clearNextStartedActivities();
        Parcel parcel = Parcel.obtain();
        // Writing the intent out and reading it back makes its extras go through unmarshalling, as
        // they would between processes.
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The class loader is set so the MsgResult extra can be rebuilt from the copy.
        copy.setExtrasClassLoader(MsgResult.class.getClassLoader());
        return copy;
    }

    @Test
    public void editScreensUpdateAndDeleteTheirMessage() {
        ActivityController<ChatPage> controller = UtilsTest.openChat(UtilsTest.msg(0, 0), UtilsTest.msg(2, 1));
        ChatPage chat = controller.get();
        int id = lastProfile();
        // Kept to show that editing a message leaves its time unchanged.
        String time = db().getAllMessages(id).get(1).getTime();
        RecyclerView list = chat.findViewById(R.id.chatPage_listView);
        EditChatMessage edit = Robolectric.buildActivity(EditChatMessage.class, editor(chat, list, 1)).setup().get();
        EditText message = edit.findViewById(R.id.messageEditText_edit);
        assertEquals("hi", message.getText().toString());
        // Text made only of spaces is refused with a warning, and the screen stays open.
        message.setText("  ");
        edit.saveButton(null);
        assertTrue(shown(edit, R.string.type_a_message));
        assertFalse(edit.isFinishing());
        message.setText("Changed");
        edit.findViewById(R.id.who_sent_toggle).performClick();
        edit.findViewById(R.id.forward_status).performClick();
        edit.saveButton(null);
        UtilsTest.idle();
        assertTrue(edit.isFinishing());

        // Pausing and resuming the chat makes it show the database's current messages, as coming
        // back from the editor would.
        controller.pause().resume();
        View row = row(list, 1);
        assertEquals("Changed", text(row, R.id.msgTextView));
        // After the author switch, the row is built from a layout that has no read-status view, so
        // findViewById returns null.
        assertNull(row.findViewById(R.id.readStatus));
        MsgResult saved = db().getAllMessages(id).get(1);
        assertEquals(1, saved.getFrom());
        assertEquals(1, saved.getStatus());
        assertEquals(time, saved.getTime());

        EditChatVoice voice = Robolectric.buildActivity(EditChatVoice.class, editor(chat, list, 2)).setup().get();
        voice.deleteButton(null);
        controller.pause().resume();
        UtilsTest.idle();
        // Two items remain: the leading entry and the edited text.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Changed", db().getLastMessage(id).getMessage());
    }

    private static void add(MsgResult m, int status) {
        m.setStatus(status);
        // Every added message gets the same fixed epoch-millisecond time, so the expected date
        // text can be worked out from it.
        m.setTime("1700000000000");
        db().createMessage(lastProfile(), m);
    }

    private static int icon(View row, int id) {
        // getCreatedFromResId tells which drawable resource the image was set from.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void chatRowShowsNewestMessage() {
        // Four chats: A with two messages, B with a photo, C with a voice message and D with none;
        // each row should show its chat's newest message.
        db().createChat("A", null, 0, 0, "", null);
        add(UtilsTest.msg(2, 1), 0);
        add(UtilsTest.msg(0, 0), 2);
        db().createChat("B", null, 0, 0, "", null);
        MsgResult photo = UtilsTest.msg(1, 1);
        // The path points to no file; only the row's label and icon are checked, not the image.
        photo.setPhoto("/none.png");
        add(photo, 0);
        db().createChat("C", null, 0, 0, "", null);
        add(UtilsTest.msg(2, 0), 1);
        db().createChat("D", null, 0, 0, "", null);

        RecyclerView list = chats();
        View a = row(list, 0);
        assertEquals("hi", text(a, R.id.last_message_row));
        assertEquals(R.drawable.v_1_gray, icon(a, R.id.readStatus_row));
        // SimpleDateFormat uses the default time zone, so this matches the row as long as the
        // adapter formats the same way.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(1700000000000L)), text(a, R.id.date_row));
        View b = row(list, 1);
        assertEquals(list.getContext().getString(R.string.image), text(b, R.id.last_message_row));
        assertEquals(R.drawable.camera, icon(b, R.id.messageType_row));
        View c = row(list, 2);
        assertEquals("00:14", text(c, R.id.last_message_row));
        assertEquals(R.drawable.voice_mic, icon(c, R.id.messageType_row));
        assertEquals(R.drawable.v_2_gray, icon(c, R.id.readStatus_row));
        // A chat with no message hides its last-message text.
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.last_message_row).getVisibility());

        // A recycled row takes nothing from the chat it showed before.
        ChatsListPageAdapter adapter = (ChatsListPageAdapter) list.getAdapter();
        // Binding one holder to A, then D, then C works like recycling: D must clear A's date, and
        // C must show again the views D hid.
        ChatsListPageAdapter.ViewHolder recycled = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(recycled, 0);
        adapter.bindViewHolder(recycled, 3);
        assertEquals("", text(recycled.itemView, R.id.date_row));
        adapter.bindViewHolder(recycled, 2);
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.last_message_row).getVisibility());
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.messageType_row).getVisibility());
    }
}
