/*
 * Mirrors the logged-in user's profile, with every value a string, plus a nested shop information
 * object. Screens can change most fields in place through the setters. id and sysid have no
 * setters, so they keep whatever the object was built with.
 */
package com.garvono.shicui.entity.base;

/**
 * The logged-in user as the login/refresh answers carry it; cached as JSON by UserDataUtils.
 * isjr is "0" for a plain user, yuer the balance, name the real name.
 */
public class UserData {
    /**
     * The user id that PushReceiver stores as the owner of each pushed message row.
     */
    private String id;
    private String sysid;
    private String nickname;
    private String phone;
    private String sex;
    private String headpic;
    /**
     * A string flag, not a boolean, so it must be compared with "0" as text.
     */
    private String isjr;
    private String jrname;
    private String province;
    private String city;
    private String area;
    /**
     * Points and balance are strings and must be parsed before adding or comparing; compared as
     * text, "9" sorts after "10.5".
     */
    private String points;
    private String yuer;
    private String name;
    /**
     * The only nested object in the profile; setShopinfo can replace it whole.
     */
    private ShopInfo shopinfo;

    public String getId() {
        return id;
    }

    public String getSysid() {
        return sysid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getIsjr() {
        return isjr;
    }

    public void setIsjr(String isjr) {
        this.isjr = isjr;
    }

    public String getJrname() {
        return jrname;
    }

    public void setJrname(String jrname) {
        this.jrname = jrname;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getYuer() {
        return yuer;
    }

    public void setYuer(String yuer) {
        this.yuer = yuer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ShopInfo getShopinfo() {
        return shopinfo;
    }

    public void setShopinfo(ShopInfo shopinfo) {
        this.shopinfo = shopinfo;
    }
}
