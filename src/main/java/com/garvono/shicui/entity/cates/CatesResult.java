/*
 * A read-only view of a category with its picture; it has no setters, so code cannot edit it.
 */
package com.garvono.shicui.entity.cates;

/**
 * A category with its picture (Shop/getAllCate).
 */
public class CatesResult {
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
