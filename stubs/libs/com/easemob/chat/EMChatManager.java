// Stand-in for the EaseMob chat SDK 2.x: signs in at once and keeps conversations in memory.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** Signs in without a server and reports success on the calling thread. */
    public void login(String user, String password, EMCallBack callBack) {
        currentUser = user;
        callBack.onSuccess();
    }

    /** Signs out and drops the conversations held in memory. */
    public void logout() {
        currentUser = null;
        conversations.clear();
    }

    /** Nothing to load: conversations live in memory only. */
    public void loadAllConversations() {
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** Returns the conversation with this user, creating an empty one if there is none. */
    public EMConversation getConversation(String userName) {
        EMConversation conversation = conversations.get(userName);
        if (conversation == null) {
            conversation = new EMConversation(userName);
            conversations.put(userName, conversation);
        }
        return conversation;
    }

    /** All conversations by user name, in the order they were started. */
    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /** Adds the message to the conversation with its receiver and reports success. */
    public void sendMessage(EMMessage message, EMCallBack callBack) {
        getConversation(message.getTo()).addMessage(message);
        if (callBack != null) {
            callBack.onSuccess();
        }
    }
}
