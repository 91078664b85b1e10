/*
 * Groups the detail payload: one GoodsInfo, a show string and the list of GoodsDesignBean
 * customization entries. The class itself is not Parcelable.
 */
package com.garvono.shicui.entity.goods;

import java.util.List;

public class GoodsDetailResult {

    private GoodsInfo good;

    public GoodsInfo getGood() {
        return good;
    }

    public void setGood(GoodsInfo good) {
        this.good = good;
    }

    private String show;

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    /**
     * Stays null until setDefined is called, so readers must handle null as well as an empty list.
     */
    private List<GoodsDesignBean> defined;

    public List<GoodsDesignBean> getDefined() {
        return defined;
    }

    public void setDefined(List<GoodsDesignBean> defined) {
        this.defined = defined;
    }
}
