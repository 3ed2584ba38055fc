package com.dortania.fakechat.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortania.fakechat.R;
import com.dortania.fakechat.helper.Database;
import com.dortania.fakechat.model.ChatsResult;
import com.dortania.fakechat.model.MsgResult;
import com.dortania.fakechat.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Binds one row per chat. Each bind runs two database queries for that chat: its last message, and
 * all of its messages for the unread count.
 */
public class ChatsListPageAdapter extends RecyclerView.Adapter<ChatsListPageAdapter.ViewHolder> {

    private List<ChatsResult> chatsList;
    private Activity activity;
    private Database db;
    public ChatsListPageAdapter(Activity activity, List<ChatsResult> chatsList) {
        this.activity  = activity;
        this.chatsList = chatsList;
        this.db = Database.getInstance(activity);
    }

    @Override
    public ChatsListPageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chats_list_row, parent, false);
        return new ViewHolder(view);
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        //name
        holder.name.setText(String.valueOf(chatsList.get(position).getName()));

        // Default text colors are read from the last-message view before any branch changes
        // colors. They are used to reset the date color, which a recycled row may still have
        // tinted green. The date therefore takes the last-message view's colors, not its own.
        ColorStateList defaultColor = holder.lastMessageTW.getTextColors();

        // A null result means the chat has no messages, and the final else branch hides every
        // message-related view.
        MsgResult m = db.getLastMessage(chatsList.get(position).getId());
        List<MsgResult> list = db.getAllMessages(chatsList.get(position).getId());


        // count the trailing messages received from the contact
        int count = 0;
        int i = list.size()-1;

        // The i >= 0 check comes first, so an empty list or one made only of contact messages
        // never indexes below 0.
        while (i>=0 && list.get(i).getFrom() == 1){
            count++;
            i--;
        }

        //last message
        if (m != null) {
            if (m.getMessage() != null) {
                holder.lastMessageTW.setVisibility(View.VISIBLE);
                holder.lastMessageTW.setText(m.getMessage());
                // we will check if this message is from the two people chatting (you and the contact)
                if (m.getFrom() == 0) {
                    // the msg is from you so show the read status ...
                    // the msg may have one of three statues seen delivered pending
                    // so let's check this ...

                    holder.readStatus.setVisibility(View.VISIBLE);
                    holder.counter.setVisibility(View.INVISIBLE);
                    holder.date.setTextColor(defaultColor);
                    if (m.getStatus() == 0) {
                        // seen message (blue)
                        holder.readStatus.setImageResource(R.drawable.v_2_blues);
                    } else if (m.getStatus() == 1) {
                        // deliver message (gray)
                        holder.readStatus.setImageResource(R.drawable.v_2_gray);
                    } else if (m.getStatus() == 2) {
                        // pending message
                        holder.readStatus.setImageResource(R.drawable.v_1_gray);
                    }
                } else {
                    /*
                    this msg is not from you send
                    so we will check the possibilities to show the read status
                    then show the counter for unread messages
                    */
                    holder.readStatus.setVisibility(View.GONE);
                    // The counter and green date are shown only when getIsRead() returns 1. Any
                    // other value hides the counter and restores the default date color.
                    if (chatsList.get(position).getIsRead() == 1) {
                        holder.counter.setVisibility(View.VISIBLE);
                        holder.counter.setText(String.valueOf(count));
                        holder.date.setTextColor(Color.parseColor("#05D364"));
                    } else {
                        holder.counter.setVisibility(View.INVISIBLE);
                        holder.date.setTextColor(defaultColor);
                    }

                }
                // Text messages need no type icon, so one left from a photo or voice row is
                // hidden.
                holder.messageType.setVisibility(View.GONE);
            } else if (m.getPhoto() != null) {

                // we will check if this message is from the two people chatting (you and the contact)
                if (m.getFrom() == 0) {
                    // the msg is from you so show the read status ...
                    // the msg may have one of three statues seen delivered pending
                    // so let's check this ...

                    holder.readStatus.setVisibility(View.VISIBLE);
                    holder.counter.setVisibility(View.INVISIBLE);
                    holder.date.setTextColor(defaultColor);
                    if (m.getStatus() == 0) {
                        // seen message (blue)
                        holder.readStatus.setImageResource(R.drawable.v_2_blues);
                    } else if (m.getStatus() == 1) {
                        // deliver message (gray)
                        holder.readStatus.setImageResource(R.drawable.v_2_gray);
                    } else if (m.getStatus() == 2) {
                        // pending message
                        holder.readStatus.setImageResource(R.drawable.v_1_gray);
                    }
                } else {
                    /*
                    this msg is not from you send
                    so we will check the possibilities to show the read status
                    then show the counter for unread messages
                    */
                    holder.readStatus.setVisibility(View.GONE);
                    if (chatsList.get(position).getIsRead() == 1) {
                        holder.counter.setVisibility(View.VISIBLE);
                        holder.counter.setText(String.valueOf(count));
                        holder.date.setTextColor(Color.parseColor("#05D364"));
                    } else {
                        holder.counter.setVisibility(View.INVISIBLE);
                        holder.date.setTextColor(defaultColor);
                    }

                }
                // Photo messages show the localized image label with a camera icon instead of any
                // text.
                holder.messageType.setImageResource(R.drawable.camera);
                holder.lastMessageTW.setText(activity.getString(R.string.image));
                holder.lastMessageTW.setVisibility(View.VISIBLE);
                holder.messageType.setVisibility(View.VISIBLE);

            } else if (m.getRecord() != null) {
                // we will check if this message is from the two people chatting (you and the contact)
                if (m.getFrom() == 0) {
                    // the msg is from you so show the read status ...
                    // the msg may have one of three statues seen delivered pending
                    // so let's check this ...

                    holder.readStatus.setVisibility(View.VISIBLE);
                    holder.counter.setVisibility(View.INVISIBLE);
                    holder.date.setTextColor(defaultColor);
                    if (m.getStatus() == 0) {
                        // seen message (blue)
                        holder.readStatus.setImageResource(R.drawable.v_2_blues);
                    } else if (m.getStatus() == 1) {
                        // deliver message (gray)
                        holder.readStatus.setImageResource(R.drawable.v_2_gray);
                    } else if (m.getStatus() == 2) {
                        // pending message
                        holder.readStatus.setImageResource(R.drawable.v_1_gray);
                    }
                    // Voice messages use a plain mic icon when they are yours and a green one when
                    // they come from the contact.
                    holder.messageType.setImageResource(R.drawable.voice_mic);
                } else {
                    /*
                    this msg is not from you send
                    so we will check the possibilities to show the read status
                    then show the counter for unread messages
                    */
                    holder.readStatus.setVisibility(View.GONE);
                    if (chatsList.get(position).getIsRead() == 1) {
                        holder.counter.setVisibility(View.VISIBLE);
                        holder.counter.setText(String.valueOf(count));
                        holder.date.setTextColor(Color.parseColor("#05D364"));
                    } else {
                        holder.counter.setVisibility(View.INVISIBLE);
                        holder.date.setTextColor(defaultColor);
                    }
                    holder.messageType.setImageResource(R.drawable.voice_mic_green);
                }
               // The record value itself is shown as the preview text.
               holder.lastMessageTW.setText(m.getRecord());
               holder.lastMessageTW.setVisibility(View.VISIBLE);
               holder.messageType.setVisibility(View.VISIBLE);

            } else {
                // A message with no text, photo or record has nothing to preview, so its views are
                // cleared.
                holder.lastMessageTW.setText("");
                holder.lastMessageTW.setVisibility(View.GONE);
                holder.readStatus.setVisibility(View.GONE);
                holder.messageType.setVisibility(View.GONE);
                holder.counter.setVisibility(View.INVISIBLE);
                holder.date.setTextColor(defaultColor);

            }
            if(m.getTime() != null) {
                // The time is stored as a string of epoch milliseconds. A non-numeric value makes
                // Long.valueOf throw NumberFormatException.
                Date date = new Date(Long.valueOf(m.getTime()));
                // The formatter is built on every bind and uses the device's default time zone. HH
                // gives a 24-hour clock, so 13:05 is shown as "13:05".
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                holder.date.setText(timeFormat.format(date));
            }  else {
                holder.date.setText("");
            }

        } else {
            // Every view a recycled row may have changed is reset, so a previous chat's preview,
            // ticks, counter or time do not show through.
            holder.lastMessageTW.setText("");
            holder.date.setText("");
            holder.lastMessageTW.setVisibility(View.GONE);
            holder.readStatus.setVisibility(View.GONE);
            holder.messageType.setVisibility(View.GONE);
            holder.counter.setVisibility(View.INVISIBLE);
            holder.date.setTextColor(defaultColor);
        }



        //profile photo
        if(chatsList.get(position).getPhoto() !=null) {
            // 100 by 100 is passed as the requested decode size for the row avatar.
            holder.profilePhoto.setImageBitmap(Utils.decodeSampledBitmapFromResource(chatsList.get(position).getPhoto(), 100, 100));
        }else{
            // The avatar drawable is set explicitly so a recycled row does not keep the previous
            // chat's photo.
            holder.profilePhoto.setImageResource(R.drawable.avatar);
        }


    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        if(chatsList != null)
            return chatsList.size();
        else
            return 0;
    }

    /**
     * Looks up the row's child views once, so binds avoid repeated findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView name;
        TextView lastMessageTW;
        TextView date;
        ImageView profilePhoto;
        ImageView readStatus;
        TextView counter;
        ImageView messageType;
        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name_text_row);
            lastMessageTW = itemView.findViewById(R.id.last_message_row);
            date = itemView.findViewById(R.id.date_row);
            counter = itemView.findViewById(R.id.counter);
            profilePhoto = itemView.findViewById(R.id.profile_photo_row_imageview);
            readStatus = itemView.findViewById(R.id.readStatus_row);
            messageType = itemView.findViewById(R.id.messageType_row);
        }
    }


}
