/*
 * Tests Database directly on a fresh instance for each test. setUp clears the singleton and
 * creates chats A and B, whose ids every test uses, and tearDown closes the handle. texts() joins
 * a chat's messages in stored order, so one string shows both order and content, including the
 * blank entry each new chat starts with. The last test checks that each call works again after
 * close.
 */
package com.dortania.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dortania.fakechat.helper.Database;
import com.dortania.fakechat.model.MsgResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The rules the chat screens rest on: message order after the blank entry, update and delete by
 * chatID, a profile's delete taking its messages, the isRead flip and use after close.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private Database db;
    private int a, b;

    @Before
    public void setUp() {
        // Without clearing the static instance, getInstance would return the object kept from an
        // earlier test.
        ReflectionHelpers.setStaticField(Database.class, "instance", null);
        db = Database.getInstance(RuntimeEnvironment.getApplication());
        db.createChat("A", null, 0, 0, "", "Today");
        db.createChat("B", null, 0, 0, "", "Today");
        // The ids are read back because the database assigns them; A comes first in getAllProfile.
        a = db.getAllProfile().get(0).getId();
        b = db.getAllProfile().get(1).getId();
    }

    @After
    public void tearDown() {
        db.close();
    }

    private static MsgResult text(String text) {
        MsgResult m = new MsgResult();
        m.setMessage(text);
        return m;
    }

    private String texts(int profile) {
        StringBuilder s = new StringBuilder();
        // A null message appends "null", which is how the blank entry shows up as "null,".
        for (MsgResult m : db.getAllMessages(profile)) s.append(m.getMessage()).append(',');
        return s.toString();
    }

    @Test
    public void messagesFollowOneBlankEntryInWrittenOrder() {
        // A new chat already holds one entry with no text, and getLastMessage skips it and returns
        // null.
        assertEquals("null,", texts(a));
        assertNull(db.getLastMessage(a));
        db.createMessage(a, text("one"));
        // A message for B placed between A's shows that order and ownership are kept per chat.
        db.createMessage(b, text("other"));
        db.createMessage(a, text("two"));
        db.createMessage(a, text("three"));
        assertEquals("null,one,two,three,", texts(a));
        MsgResult blank = db.getAllMessages(a).get(0);
        assertNull(blank.getPhoto());
        assertNull(blank.getRecord());
        assertEquals("three", db.getLastMessage(a).getMessage());
    }

    @Test
    public void updateAndDeleteTouchOnlyTheirChatID() {
        db.createMessage(a, text("one"));
        db.createMessage(a, text("two"));
        // Index 1 skips the blank entry; chatID is the message's own id, the key used by update
        // and delete.
        int first = db.getAllMessages(a).get(1).getChatID();
        // messageUpdate returns the number of rows changed: 1 for an existing id and 0 for an
        // unknown one.
        assertEquals(1, db.messageUpdate(first, 2, null, null, "01:05", 1, "1000", 2));
        assertEquals(0, db.messageUpdate(first + 100, 0, "x", null, null, 0, "1", 0));
        MsgResult m = db.getAllMessages(a).get(1);
        assertEquals(first, m.getChatID());
        assertEquals(2, m.getChatType());
        // Passing null for the message stores null in place of "one".
        assertNull(m.getMessage());
        assertEquals("01:05", m.getRecord());
        assertEquals(1, m.getFrom());
        assertEquals("1000", m.getTime());
        assertEquals(2, m.getStatus());
        // The neighbouring message is left untouched.
        assertEquals("two", db.getAllMessages(a).get(2).getMessage());
        db.deleteMessage(first);
        assertEquals("null,two,", texts(a));
    }

    @Test
    public void deletingProfileTakesOnlyItsMessages() {
        db.createMessage(a, text("one"));
        db.createMessage(b, text("other"));
        db.deleteProfile(a);
        assertEquals(1, db.getAllProfile().size());
        assertNull(db.getLastMessage(a));
        // The stored date ("Today" from setUp) goes with the chat, so getConsvDate returns null.
        assertNull(db.getConsvDate(a));
        assertEquals("other", db.getLastMessage(b).getMessage());
    }

    @Test
    public void isReadStartsAtZeroAndFlipsPerProfile() {
        assertEquals(0, db.getAllProfile().get(0).getIsRead());
        db.setUnReadProfile(a, 1);
        assertEquals(1, db.getAllProfile().get(0).getIsRead());
        // The flip touches only A's row; B stays at 0.
        assertEquals(0, db.getAllProfile().get(1).getIsRead());
        db.setUnReadProfile(a, 0);
        assertEquals(0, db.getAllProfile().get(0).getIsRead());
    }

    @Test
    public void everyCallWorksAfterClose() {
        // Each call comes after a close, so each has to reopen the database on its own; the
        // repeated closes make any call that does not fail.
        db.close();
        db.createMessage(a, text("one"));
        db.close();
        assertEquals("one", db.getLastMessage(a).getMessage());
        db.close();
        assertEquals(1, db.messageUpdate(db.getLastMessage(a).getChatID(), 0, "two", null, null, 0, "1", 0));
        db.close();
        db.setConsvDate(a, "Monday");
        db.close();
        assertEquals("Monday", db.getConsvDate(a));
        db.close();
        db.profileUpdate(a, "C", null, 1, 1, "", "Monday");
        db.close();
        assertEquals("C", db.getAllProfile().get(0).getName());
        db.close();
        db.deleteProfile(a);
        db.close();
        // Even for a deleted chat, getAllMessages still gives one blank entry, the same as for a
        // new chat.
        assertEquals("null,", texts(a));
    }
}
