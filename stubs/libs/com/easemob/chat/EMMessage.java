// Stand-in for the EaseMob chat SDK 2.x: a text message between two users.
package com.easemob.chat;

public class EMMessage {
    private final String from;
    private final String to;
    private final String text;
    private final long msgTime = System.currentTimeMillis();
    private boolean unread;

    private EMMessage(String from, String to, String text, boolean unread) {
        this.from = from;
        this.to = to;
        this.text = text;
        this.unread = unread;
    }

    /** A text message from the signed-in user to the given user, to pass to sendMessage. */
    public static EMMessage createTxtSendMessage(String text, String to) {
        return new EMMessage(EMChatManager.getInstance().getCurrentUser(), to, text, false);
    }

    /** An unread text message that the given user sent to the signed-in user. */
    public static EMMessage createTxtReceiveMessage(String text, String from) {
        return new EMMessage(from, EMChatManager.getInstance().getCurrentUser(), text, true);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    /** Creation time in milliseconds since the epoch. */
    public long getMsgTime() {
        return msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
