/*
 * Holds one artisan record: identity, location, state and count fields as strings, a style, an int
 * isfollowjr and a list of ArtisanGoodsBean in goodsinfo. Every field has a getter and setter that
 * only read or assign it, with no checks or conversion.
 */
package com.garvono.shicui.entity.artisan;

import java.util.List;

/**
 * 名师
 */
public class ArtisanResult {

    /**
     * customerid and shopid are separate fields; nothing here links them or requires either to be
     * set.
     */
    private String customerid;
    private String nickname;
    private String phone;
    private String sex;
    /**
     * The time fields scc_ctime and scs_ctime are plain strings, so any date parsing or comparison
     * is up to the caller.
     */
    private String scc_ctime;
    private String province;
    private String city;
    private String area;
    /**
     * The state fields scc_state and scs_state are stored as given; no set of allowed values is
     * enforced here.
     */
    private String scc_state;
    private String isjr;
    private String jrname;
    private String headpic;
    /**
     * The counts fanscount, followcount, shopfans and goodscount are strings, so arithmetic needs
     * parsing by the caller, and an unset count is null rather than zero.
     */
    private String fanscount;
    private String followcount;
    private String shopfans;
    private String goodscount;
    private String scc_sysid;
    private String shopid;
    private String scs_ctime;
    private String scs_state;
    private String spic;
    /**
     * Unlike isjr, which is a String, this is an int that defaults to 0 when never set.
     */
    private int isfollowjr;

    private String style;

    /**
     * Stored by reference; the list passed in is the one that getGoodsinfo returns later.
     */
    private List<ArtisanGoodsBean> goodsinfo;



    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getGoodscount() {
        return goodscount;
    }

    public void setGoodscount(String goodscount) {
        this.goodscount = goodscount;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setScc_ctime(String scc_ctime) {
        this.scc_ctime = scc_ctime;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setScc_state(String scc_state) {
        this.scc_state = scc_state;
    }

    public void setIsjr(String isjr) {
        this.isjr = isjr;
    }

    public void setJrname(String jrname) {
        this.jrname = jrname;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public void setFanscount(String fanscount) {
        this.fanscount = fanscount;
    }

    public void setFollowcount(String followcount) {
        this.followcount = followcount;
    }

    public void setShopfans(String shopfans) {
        this.shopfans = shopfans;
    }

    public void setScc_sysid(String scc_sysid) {
        this.scc_sysid = scc_sysid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public void setScs_ctime(String scs_ctime) {
        this.scs_ctime = scs_ctime;
    }

    public void setScs_state(String scs_state) {
        this.scs_state = scs_state;
    }

    /**
     * Accepts any int; no range is enforced.
     */
    public void setIsfollowjr(int isfollowjr) {
        this.isfollowjr = isfollowjr;
    }

    /**
     * Getters from here return stored values unchanged; any String never set reads as null.
     */
    public String getCustomerid() {
        return customerid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getScc_ctime() {
        return scc_ctime;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getScc_state() {
        return scc_state;
    }

    public String getIsjr() {
        return isjr;
    }

    public String getJrname() {
        return jrname;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getFanscount() {
        return fanscount;
    }

    public String getFollowcount() {
        return followcount;
    }

    public String getShopfans() {
        return shopfans;
    }

    public String getScc_sysid() {
        return scc_sysid;
    }

    public String getShopid() {
        return shopid;
    }

    public String getScs_ctime() {
        return scs_ctime;
    }

    public String getScs_state() {
        return scs_state;
    }

    /**
     * Returns 0 when setIsfollowjr was never called.
     */
    public int getIsfollowjr() {
        return isfollowjr;
    }
    /**
     * Returns the same list object given to setGoodsinfo, or null if none was given.
     */
    public List<ArtisanGoodsBean> getGoodsinfo() {
        return goodsinfo;
    }

    public void setGoodsinfo(List<ArtisanGoodsBean> goodsinfo) {
        this.goodsinfo = goodsinfo;
    }

    public String getSpic() {
        return spic;
    }

    public void setSpic(String spic) {
        this.spic = spic;
    }
}
