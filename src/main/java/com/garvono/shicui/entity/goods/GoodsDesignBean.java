/*
 * Plain holder for one customization entry of a goods item: ten strings with getters and setters.
 * It has no Parcelable support, so it cannot be put into a Parcel as it stands. GoodsDetailResult
 * holds a list of these in its defined field.
 */
package com.garvono.shicui.entity.goods;

/**
 * @description 定制
 */
public class GoodsDesignBean {

    /**
     * All fields start null. Nothing in this class checks gid against goodsid, or type against
     * option, or links them in any way.
     */
    private String id;
    private String gsid;
    private String detail;
    private String gid;
    private String goodsid;
    private String cid;
    private String dname;
    private String type;
    private String comment;
    private String option;

    public void setId(String id) {
        this.id = id;
    }

    public void setGsid(String gsid) {
        this.gsid = gsid;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getId() {
        return id;
    }

    public String getGsid() {
        return gsid;
    }

    public String getDetail() {
        return detail;
    }

    public String getGid() {
        return gid;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public String getCid() {
        return cid;
    }

    public String getDname() {
        return dname;
    }

    public String getType() {
        return type;
    }

    public String getComment() {
        return comment;
    }

    public String getOption() {
        return option;
    }
}
