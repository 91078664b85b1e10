/*
 * Holds one selectable picture option, a name and an image, with a client-side isCheck flag that
 * starts false and marks the buyer's choice.
 */
package com.garvono.shicui.entity.design;

/**
 * A picture with its name, as offered by a picture+text design.
 */
public class PictureTxtBean {
    private String name;
    private String pic;
    private boolean isCheck;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
