/*
 * A read-only holder for an offline course's id, name and picture, all strings with getters only.
 */
package com.garvono.shicui.entity.offline;

/**
 * An offline course.
 */
public class OfflineResult {
    private String id;
    private String name;
    private String pic;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }
}
