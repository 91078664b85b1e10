package com.garvono.shicui.entity.post;

/**
 * A courier company: name and its short code.
 */
public class PostResult {
    private String name;
    private String shortname;

    public String getName() {
        return name;
    }

    public String getShortname() {
        return shortname;
    }
}
