package com.dortania.fakechat.model;

/**
 * One chat profile as stored. isOnline and isTyping are 1 or 0; isRead 1 marks the chat unread,
 * which shows the counter of the contact's trailing messages in the Chats list.
 */
public class ChatsResult {

    private int id;
    private String name;
    private String photo;
    private int isOnline;
    private int isTyping;
    private String status;
    private int isRead;

    public ChatsResult(int id, String name, String photo, int isOnline, int isTyping, String status, int isRead) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.isOnline = isOnline;
        this.isTyping = isTyping;
        this.status = status;
        this.isRead = isRead;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public int getIsTyping() {
        return isTyping;
    }

    public String getStatus() {
        return status;
    }

    public int getIsRead() {
        return isRead;
    }
}
