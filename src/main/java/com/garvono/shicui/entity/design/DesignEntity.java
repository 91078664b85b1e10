/*
 * Describes one customisation with a name, detail text, an integer type, a list of options and a
 * selection flag. Every field except the option list can also be read back, and every field can be
 * set, so screens can build or change it in place.
 */
package com.garvono.shicui.entity.design;

import java.util.List;

/**
 * A customisation offered with a goods; type selects the editor. Kept as JSON between screens.
 */
public class DesignEntity {
    private String name;
    private String detail;
    private int type;
    /**
     * There is only a setter, so the options can be read back only through the serialised form.
     */
    private List<String> option;
    private boolean isCheck;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOption(List<String> option) {
        this.option = option;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
