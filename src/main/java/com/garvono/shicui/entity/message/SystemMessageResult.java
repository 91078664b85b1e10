package com.garvono.shicui.entity.message;

/**
 * A system message (index/msg); url is relative to the web site, ctime Unix seconds.
 */
public class SystemMessageResult {
    private String title;
    private String url;
    private long ctime;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getCtime() {
        return ctime;
    }
}
