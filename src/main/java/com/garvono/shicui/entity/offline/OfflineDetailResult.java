/*
 * A read-only holder for one class of an offline course; every field is a string with a getter and
 * no setter.
 */
package com.garvono.shicui.entity.offline;

/**
 * A class of an offline course (Offline/getOfflineDetailList).
 */
public class OfflineDetailResult {
    private String id;
    private String name;
    private String category;
    private String outlink;
    private String pic;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getOutlink() {
        return outlink;
    }

    public String getPic() {
        return pic;
    }
}
