/*
 * Shows the pending push notification as one incoming message in a chat-style list. The message
 * comes from the static DataUtils.pushNotification, so that field must be set before this screen
 * is created. The message is wrapped in a MsgResult and displayed through ChatPageAdapter. The
 * static field is cleared at the end, so each notification is displayed only once.
 */
package com.dortania.fakechat.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortania.fakechat.R;
import com.dortania.fakechat.adapter.ChatPageAdapter;
import com.dortania.fakechat.model.MsgResult;
import com.dortania.fakechat.model.PushNotification;
import com.dortania.fakechat.utils.CircleImageView;
import com.dortania.fakechat.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class PushNotificationShow extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_notification_show);

        CircleImageView userPicture = findViewById(R.id.userPicture);
        userPicture.setImageResource(R.drawable.logo);

        RecyclerView chatPageListView = findViewById(R.id.chatPage_listView);
        TextView userNameTV = findViewById(R.id.userNameTextView);
        TextView lastSeenTV = findViewById(R.id.lastSeenTextView);

        userNameTV.setText(getString(R.string.app_name));
        lastSeenTV.setText(R.string.online);

        List<MsgResult> messageList = new ArrayList<>();

        // The first entry is a blank placeholder because ChatPageAdapter always treats position 0
        // as a hidden spacer row, so the real message has to sit at index 1.
        MsgResult msgResult = new MsgResult();

        // Read before building the list; a null value here would throw at getMessage below.
        PushNotification pushNotification = DataUtils.pushNotification;

        msgResult.setMessage("");
        msgResult.setFrom(1);
        messageList.add(msgResult);

        msgResult = new MsgResult();
        msgResult.setMessage(pushNotification.getMessage());
        // A from value other than 0 makes the adapter draw the row as an incoming (friend) bubble
        // rather than the user's own.
        msgResult.setFrom(1);
        messageList.add(msgResult);

        // A null profile photo is passed, so friend voice rows would fall back to the default
        // avatar.
        ChatPageAdapter chatPageAdapter = new ChatPageAdapter(PushNotificationShow.this, messageList,null);
        GridLayoutManager mLayoutManager = new GridLayoutManager(PushNotificationShow.this, 1);
        chatPageListView.setItemAnimator(new DefaultItemAnimator());
        chatPageListView.setHasFixedSize(true);
        chatPageListView.setNestedScrollingEnabled(false);
        chatPageListView.setLayoutManager(mLayoutManager);
        chatPageListView.setAdapter(chatPageAdapter);
        // Cleared only after the message text has been copied into the list, so a later launch
        // without a new notification finds null instead of repeating this one.
        DataUtils.pushNotification = null;
    }
}
