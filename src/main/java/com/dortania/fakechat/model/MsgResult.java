/*
 * Holds one chat message and lets Android copy it through a Parcel. writeToParcel writes the eight
 * fields and the Parcel constructor reads them back in the same order; CREATOR calls that
 * constructor when a Parcel is turned back into messages. The database fills instances through the
 * setters.
 */
package com.dortania.fakechat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chat message. chatType is 0 text, 1 photo, 2 voice; from is 0 for the user and 1 for the
 * contact; status is 0 seen, 1 delivered, 2 pending. time holds epoch milliseconds as a string and
 * starts as the moment the message was made.
 */
public class MsgResult implements Parcelable {

    /**
     * Stays 0 until set from a stored row; Database.createMessage ignores it and gets a new one
     * from SQLite.
     */
    private int chatID;
    private int chatType;
    private String message;
    private String photo;
    private String record;
    private int from;
    private String time;
    private int status;

    public MsgResult() {
        // Only this constructor stamps the time; the Parcel constructor takes the time value that
        // was written.
        time = String.valueOf(System.currentTimeMillis());
    }

    protected MsgResult(Parcel in) {
        // The reads must match writeToParcel field by field; one out of place would put each later
        // value into the wrong field.
        chatID = in.readInt();
        chatType = in.readInt();
        message = in.readString();
        photo = in.readString();
        record = in.readString();
        from = in.readInt();
        time = in.readString();
        status = in.readInt();
    }

    public static final Creator<MsgResult> CREATOR = new Creator<MsgResult>() {
        @Override
        public MsgResult createFromParcel(Parcel in) {
            return new MsgResult(in);
        }

        @Override
        public MsgResult[] newArray(int size) {
            return new MsgResult[size];
        }
    };

    @Override
    public int describeContents() {
        // 0, because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chatID);
        dest.writeInt(chatType);
        dest.writeString(message);
        dest.writeString(photo);
        dest.writeString(record);
        dest.writeInt(from);
        dest.writeString(time);
        dest.writeInt(status);
    }

    public int getChatID() {
        return chatID;
    }

    public void setChatID(int chatID) {
        this.chatID = chatID;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
