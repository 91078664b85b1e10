/*
 * Holds the data for editing one goods item: a GoodsInfo, three lists of string-keyed maps
 * (defined, showinfo and lifecycles), and a plain String show. Each accessor stores or returns the
 * given reference with no copying or checks, so a caller that changes a returned list also changes
 * this object.
 */
package com.garvono.shicui.entity.design;

import com.garvono.shicui.entity.goods.GoodsInfo;

import java.util.List;
import java.util.Map;

public class EditGoodsResult {


    private GoodsInfo good;

    /**
     * Each list entry is a map from String to String. Nothing here fixes the keys, so readers must
     * check for keys that are missing.
     */
    private List<Map<String, String>> defined;
    private List<Map<String, String>> showinfo;

    public List<Map<String, String>> getDefined() {
        return defined;
    }

    public void setDefined(List<Map<String, String>> defined) {
        this.defined = defined;
    }

    public GoodsInfo getGood() {
        return good;
    }

    public void setGood(GoodsInfo good) {
        this.good = good;
    }

    public List<Map<String, String>> getLifecycles() {
        return lifecycles;
    }

    public void setLifecycles(List<Map<String, String>> lifecycles) {
        this.lifecycles = lifecycles;
    }

    /**
     * This field is declared after its accessors, but it works the same way as defined and
     * showinfo.
     */
    private List<Map<String, String>> lifecycles;

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public List<Map<String, String>> getShowinfo() {
        return showinfo;
    }

    public void setShowinfo(List<Map<String, String>> showinfo) {
        this.showinfo = showinfo;
    }

    /**
     * A single String, separate from the showinfo list, so setting one does not change the other.
     */
    private String show;

}
