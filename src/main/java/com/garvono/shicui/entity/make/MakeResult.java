/*
 * Holds one making step of an order with two client-only flags, isCheck and isLast, which are set
 * through setters and both start false.
 */
package com.garvono.shicui.entity.make;

/**
 * A making step of an order (orders/lifecycle); ftime is empty until the step is done.
 */
public class MakeResult {
    private String glcid;
    private String name;
    private String pic;
    /**
     * Check for null as well as empty before treating the step as done.
     */
    private String ftime;
    private boolean isCheck;
    private boolean isLast;

    public String getGlcid() {
        return glcid;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getFtime() {
        return ftime;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }
}
