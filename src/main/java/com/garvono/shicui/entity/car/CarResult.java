/*
 * Holds one shopping-cart row: string fields for ids, name, price, picture and customer, an int
 * state, a temporary count string, and two selection flags for the goods and its shop. Getters and
 * setters read and write the fields directly with no checks.
 */
package com.garvono.shicui.entity.car;

public class CarResult {
    /**
     * Unlike the other fields this is an int, so it reads as 0 until setScg_state is called.
     */
    private int scg_state;

    private String id;
    private String gid;
    private String num;
    private String sid;
    private String goodsname;
    private String price;
    private String pics;
    private String nickname;
    private String customerid;
    /**
     * Kept apart from num, so setting one does not change the other.
     */
    private String tempCount;

    /**  是否选中了 艺术品 */
    private boolean isGoodsCheck ;
    /** 是否选中了 店铺 */
    private boolean isShopCheck ;

    public int getScg_state() {
        return scg_state;
    }

    public void setScg_state(int scg_state) {
        this.scg_state = scg_state;
    }

    public String getTempCount() {
        return tempCount;
    }

    public void setTempCount(String tempCount) {
        this.tempCount = tempCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getId() {
        return id;
    }

    public String getGid() {
        return gid;
    }

    public String getNum() {
        return num;
    }

    public String getSid() {
        return sid;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public String getPrice() {
        return price;
    }

    public String getPics() {
        return pics;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isGoodsCheck() {
        return isGoodsCheck;
    }

    /**
     * The setter is named setIsGoodsCheck while the getter is isGoodsCheck. Both flags start false
     * on a new instance.
     */
    public void setIsGoodsCheck(boolean goodsCheck) {
        isGoodsCheck = goodsCheck;
    }

    public boolean isShopCheck() {
        return isShopCheck;
    }

    /**
     * Like setIsGoodsCheck, this only stores the flag. Nothing here links the shop flag to the
     * goods flag, so any syncing between them has to happen in the caller.
     */
    public void setIsShopCheck(boolean shopCheck) {
        isShopCheck = shopCheck;
    }

    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }
}
