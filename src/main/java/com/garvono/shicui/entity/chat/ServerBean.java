package com.garvono.shicui.entity.chat;

/**
 * Nickname and picture of a chat peer.
 */
public class ServerBean {
    private String nickname;
    private String pic;

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }
}
