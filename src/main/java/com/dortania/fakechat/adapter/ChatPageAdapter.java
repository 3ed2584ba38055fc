/*
 * Turns a list of MsgResult into chat bubbles in a RecyclerView. getItemViewType maps each
 * message's chat type and sender to a view type: position 0 is always the spacer type -1, and
 * other rows get types 1 to 6. onCreateViewHolder inflates the layout for that type, ViewHolder
 * looks up only the views that layout holds, and onBindViewHolder fills those views. Consecutive
 * messages from the same sender drop their bubble corner and top gap. Text size and the user's own
 * photo are read from the default SharedPreferences at bind time.
 */
package com.dortania.fakechat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortania.fakechat.R;
import com.dortania.fakechat.activity.AutoChangeProfilePhoto;
import com.dortania.fakechat.model.MsgResult;
import com.dortania.fakechat.utils.Utils;

import java.util.List;

public class ChatPageAdapter extends RecyclerView.Adapter<ChatPageAdapter.ViewHolder> {
    private List<MsgResult> messageList;
    private Activity activity;
    /**
     * Image path used only for incoming voice rows; null shows the default avatar.
     */
    private String profilePhoto;
    /**
     * Read on every text-row bind, so a size change in Settings shows on the next bind without
     * recreating the adapter.
     */
    private SharedPreferences sharedPreferences;

    public ChatPageAdapter(Activity activity, List<MsgResult> messageList,String profilePhoto) {
        super();
        this.activity = activity;
        this.messageList = messageList;
        this.profilePhoto = profilePhoto;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than throwing.
        return messageList != null ? messageList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is reserved as a spacer whatever it holds, which is why callers put a
        // placeholder there.
        if (position == 0) {
            return -1;
        }
        // A from value of 0 is the user and anything else the friend. Chat type 0 gives 1 or 2,
        // chat type 1 gives 3 or 4, and any other type gives 5 or 6. For example, chat type 1 with
        // from 1 gives 4.
        if (messageList.get(position).getChatType() == 0) {
            if (messageList.get(position).getFrom() == 0) {
                return 1;
            } else {
                return 2;
            }
        } else if (messageList.get(position).getChatType() == 1) {
            if (messageList.get(position).getFrom() == 0) {
                return 3;
            } else {
                return 4;
            }
        } else {
            if (messageList.get(position).getFrom() == 0) {
                return 5;
            } else {
                return 6;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types -1 and 1 both reach default and share the outgoing text layout, which gives the
        // spacer row real views to hide.
        switch (viewType) {
            case 2:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_friend, parent, false);
                return new ViewHolder(v2, viewType);

            case 3:
                View v3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_user_picture, parent, false);
                return new ViewHolder(v3, viewType);

            case 4:
                View v4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_friend_picture, parent, false);
                return new ViewHolder(v4, viewType);

            case 5:
                View v5 = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_user_voice, parent, false);
                return new ViewHolder(v5, viewType);

            case 6:
                View v6 = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_friend_voice, parent, false);
                return new ViewHolder(v6, viewType);

            default:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_user, parent, false);
                return new ViewHolder(v1, viewType);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        if (i == 0) {
            // INVISIBLE keeps the spacer's height in the list, while topView GONE removes its
            // extra top gap.
            holder.rootRL.setVisibility(View.INVISIBLE);
            holder.topView.setVisibility(View.GONE);
        } else {
            if (messageList.get(i).getChatType() == 0) {
                if (messageList.get(i).getFrom() == 0) {
                    // Grouping starts at index 2, because index 1 must not be compared with the
                    // placeholder at 0. For example, if rows 1 and 2 both have from 0, row 2 hides
                    // its corner and gap; a row 3 with from 1 shows both again.
                    if (i > 1) {
                        if (messageList.get(i - 1).getFrom() == messageList.get(i).getFrom()) {
                            holder.corner_user.setVisibility(View.INVISIBLE);
                            holder.topView.setVisibility(View.GONE);
                        } else {
                            holder.corner_user.setVisibility(View.VISIBLE);
                            holder.topView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.corner_user.setVisibility(View.VISIBLE);
                        holder.topView.setVisibility(View.VISIBLE);
                    }

                    // showReadStatus is called only for user rows, because friend layouts never
                    // bind readStatus and it is null there.
                    showReadStatus(holder,i);
                } else {
                    if (i > 1) {
                        if (messageList.get(i - 1).getFrom() == messageList.get(i).getFrom()) {
                            holder.corner_friend.setVisibility(View.INVISIBLE);
                            holder.topView.setVisibility(View.GONE);
                        } else {
                            holder.corner_friend.setVisibility(View.VISIBLE);
                            holder.topView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.corner_friend.setVisibility(View.VISIBLE);
                        holder.topView.setVisibility(View.VISIBLE);
                    }
                }
                // An empty setting gives 16sp, matching the spinner's first option; stored values
                // "16", "18" or "20" are parsed to floats.
                if (Utils.getData(sharedPreferences,"textSize").isEmpty()) {
                    holder.messageTW.setTextSize(16f);
                } else {
                    holder.messageTW.setTextSize(Float.valueOf(Utils.getData(sharedPreferences,"textSize")));
                }

                holder.messageTW.setText(messageList.get(i).getMessage());
            } else if (messageList.get(i).getChatType() == 1) {
                if (messageList.get(i).getFrom() == 0) {
                    if (i > 1) {
                        if (messageList.get(i - 1).getFrom() == messageList.get(i).getFrom()) {
                            holder.corner_user.setVisibility(View.INVISIBLE);
                            holder.topView.setVisibility(View.GONE);
                        } else {
                            holder.corner_user.setVisibility(View.VISIBLE);
                            holder.topView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.corner_user.setVisibility(View.VISIBLE);
                        holder.topView.setVisibility(View.VISIBLE);
                    }
                    showReadStatus(holder,i);
                } else {
                    if (i > 1) {
                        if (messageList.get(i - 1).getFrom() == messageList.get(i).getFrom()) {
                            holder.corner_friend.setVisibility(View.INVISIBLE);
                            holder.topView.setVisibility(View.GONE);
                        } else {
                            holder.corner_friend.setVisibility(View.VISIBLE);
                            holder.topView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.corner_friend.setVisibility(View.VISIBLE);
                        holder.topView.setVisibility(View.VISIBLE);
                    }
                }

                // The photo is decoded from its path on every bind, bounded to 500 by 500 by the
                // sampling helper.
                Bitmap b = Utils.decodeSampledBitmapFromResource(messageList.get(i).getPhoto(),500,500);

                holder.msgPicture.setImageBitmap(b);
            } else {
                if (messageList.get(i).getFrom() == 0) {
                    if (i > 1) {
                        if (messageList.get(i - 1).getFrom() == messageList.get(i).getFrom()) {
                            holder.corner_record.setVisibility(View.INVISIBLE);
                            holder.topView.setVisibility(View.GONE);
                        } else {
                            holder.corner_record.setVisibility(View.VISIBLE);
                            holder.topView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.corner_record.setVisibility(View.VISIBLE);
                        holder.topView.setVisibility(View.VISIBLE);
                    }
                    showReadStatus(holder,i);
                    // Outgoing voice rows show the user's own stored picture and fall back to the
                    // avatar drawable when the stored path is empty.
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                    String selectedImagePath = Utils.getMyPP(sp);
                    if (selectedImagePath.equals("")) {
                        holder.msgPicture.setImageResource(R.drawable.avatar);
                    } else {
                        Bitmap b = Utils.decodeSampledBitmapFromResource(selectedImagePath, 500, 500);
                        holder.msgPicture.setImageBitmap(b);
                    }
                    // The listener is set on each bind of an outgoing voice row; a tap opens
                    // AutoChangeProfilePhoto.
                    holder.profilePhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.startActivity(new Intent(activity, AutoChangeProfilePhoto.class));
                        }
                    });
                } else {
                    if (i > 1) {
                        if (messageList.get(i - 1).getFrom() == messageList.get(i).getFrom()) {
                            holder.corner_record.setVisibility(View.INVISIBLE);
                            holder.topView.setVisibility(View.GONE);
                        } else {
                            holder.corner_record.setVisibility(View.VISIBLE);
                            holder.topView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.corner_record.setVisibility(View.VISIBLE);
                        holder.topView.setVisibility(View.VISIBLE);
                    }
                    // Incoming voice rows use the photo path given to the constructor instead of
                    // the preferences.
                    if (profilePhoto !=null) {
                        Bitmap b = Utils.decodeSampledBitmapFromResource(profilePhoto, 500, 500);
                        holder.msgPicture.setImageBitmap(b);
                    } else {
                        holder.msgPicture.setImageResource(R.drawable.avatar);
                    }
                }
                // Set for both voice directions, since types 5 and 6 both look up
                // voice_record_time.
                holder.recordVoice.setText(messageList.get(i).getRecord());
            }
            // Every row except the spacer shows its time formatted with the pattern HH:mm.
            holder.timeTW.setText(Utils.getDate(messageList.get(i).getTime(), "HH:mm"));
        }
    }

    /**
     * Status 0 picks v_2_blues, 1 picks v_2_gray, and any other value picks v_1_gray. It is called
     * only for outgoing rows, the only types that look up readStatus.
     */
    private void showReadStatus(ViewHolder holder, int i) {
        if (messageList.get(i).getStatus()==0) {
            holder.readStatus.setImageResource(R.drawable.v_2_blues);
        } else if (messageList.get(i).getStatus()==1) {
            holder.readStatus.setImageResource(R.drawable.v_2_gray);
        } else {
            holder.readStatus.setImageResource(R.drawable.v_1_gray);
        }
    }

    /**
     * Each view type fills only the fields its layout has, and the rest stay null.
     * onBindViewHolder therefore touches only fields set for the same type; for example,
     * corner_user exists for types -1, 1 and 3 only.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView messageTW, timeTW;
        ImageView msgPicture, readStatus, corner_friend, corner_user, corner_record;
        View topView;
        TextView recordVoice;
        LinearLayout rootRL;
        RelativeLayout profilePhoto;

        public ViewHolder(final View itemView, int viewType) {
            super(itemView);
            // -1 and 1 share lookups because onCreateViewHolder inflates conversation_user for
            // both.
            if (viewType == -1 || viewType == 1) {
                topView = itemView.findViewById(R.id.topView);
                rootRL = itemView.findViewById(R.id.rootRL);
                messageTW = itemView.findViewById(R.id.msgTextView);
                timeTW = itemView.findViewById(R.id.timeTextView);
                corner_user = itemView.findViewById(R.id.corner_user);
                readStatus = itemView.findViewById(R.id.readStatus);
            } else if (viewType == 2) {
                messageTW = itemView.findViewById(R.id.msgTextView);
                timeTW = itemView.findViewById(R.id.timeTextView);
                corner_friend = itemView.findViewById(R.id.corner_friend);
                topView = itemView.findViewById(R.id.topView);
            } else if (viewType == 3) {
                msgPicture = itemView.findViewById(R.id.msgPicture);
                timeTW = itemView.findViewById(R.id.timeTextView);
                corner_user = itemView.findViewById(R.id.corner_user_photo);
                readStatus = itemView.findViewById(R.id.readStatus);
                topView = itemView.findViewById(R.id.topView);
            } else if (viewType == 4) {
                msgPicture = itemView.findViewById(R.id.msgPicture);
                timeTW = itemView.findViewById(R.id.timeTextView);
                corner_friend = itemView.findViewById(R.id.corner_friend_photo);
                topView = itemView.findViewById(R.id.topView);
            } else if (viewType == 5) {
                msgPicture = itemView.findViewById(R.id.msgPicture);
                timeTW = itemView.findViewById(R.id.timeTextView);
                recordVoice = itemView.findViewById(R.id.voice_record_time);
                corner_record = itemView.findViewById(R.id.corner_user_voice);
                readStatus = itemView.findViewById(R.id.readStatus);
                topView = itemView.findViewById(R.id.topView);
                profilePhoto = itemView.findViewById(R.id.voice_my_profile_photo);
            } else if (viewType == 6) {
                msgPicture = itemView.findViewById(R.id.msgPicture);
                timeTW = itemView.findViewById(R.id.timeTextView);
                recordVoice = itemView.findViewById(R.id.voice_record_time);
                // The incoming voice layout is searched with the same corner and profile ids as
                // the outgoing one, so the bind code can use corner_record and profilePhoto for
                // either direction.
                corner_record = itemView.findViewById(R.id.corner_user_voice);
                topView = itemView.findViewById(R.id.topView);
                profilePhoto = itemView.findViewById(R.id.voice_my_profile_photo);
            }

        }
    }
}
