/*
 * Describes one order, with its shop typed as GoodsBean and its line items as a list of
 * OrderGoodsBean. Unlike OrderCreateResult it is not Parcelable, and it holds state as an int.
 * Every other scalar, including price, couponprice and postage, is a String. The accessors only
 * store and return references, so the shop object and goods list are shared with whoever set them.
 */
package com.garvono.shicui.entity.order;

import com.garvono.shicui.entity.goods.GoodsBean;

import java.util.List;

public class OrderResult {

    /**
     * pid : 父级订单
     * sid : 商家ID
     * receivephone : 接收电话
     * id : 子订单
     * pingppid : 支付平台ID
     * receivepeople : 接收人
     */

    private String comment;
    private String paytime;
    private String address;
    private String pid;
    private String sendtime;
    private String price;
    private String cid;
    /**
     * Named coupon, singular, with getCoupon and setCoupon, whereas OrderCreateResult names the
     * field coupons.
     */
    private String coupon;
    private String couponprice;
    private String defined;
    private String sid;
    private String receivephone;
    private String id;
    /**
     * Both shop and goods default to null, so check them before reading the shop or iterating the
     * items.
     */
    private GoodsBean shop;
    private String posttype;
    private String jrid;
    private String pingppid;
    private String goodid;
    private String payway;
    private String receivepeople;
    /**
     * An int that defaults to 0 when never set, so an absent state cannot be told apart from a
     * state value of 0.
     */
    private int state;
    private String serial;
    private String ctime;
    private String postage;
    private String postid;
    /**
     * getGoods returns this exact list, so a caller that adds or removes entries changes this
     * order's items.
     */
    private List<OrderGoodsBean> goods;

    public GoodsBean getShop() {
        return shop;
    }

    public void setShop(GoodsBean shop) {
        this.shop = shop;
    }

    public List<OrderGoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<OrderGoodsBean> goods) {
        this.goods = goods;
    }

    public void setId(String id) {
        this.id = id;

    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setGoodid(String goodid) {
        this.goodid = goodid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPayway(String payway) {
        this.payway = payway;
    }


    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public void setDefined(String defined) {
        this.defined = defined;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    public void setPosttype(String posttype) {
        this.posttype = posttype;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setCouponprice(String couponprice) {
        this.couponprice = couponprice;
    }

    public void setJrid(String jrid) {
        this.jrid = jrid;
    }

    public void setPingppid(String pingppid) {
        this.pingppid = pingppid;
    }

    public void setReceivepeople(String receivepeople) {
        this.receivepeople = receivepeople;
    }

    public void setReceivephone(String receivephone) {
        this.receivephone = receivephone;
    }

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getSerial() {
        return serial;
    }

    public String getGoodid() {
        return goodid;
    }

    public String getCid() {
        return cid;
    }

    public String getPrice() {
        return price;
    }

    public String getPayway() {
        return payway;
    }

    public int getState() {
        return state;
    }

    /**
     * Accepts any int with no range check; this is the only setter here whose value is not a
     * String or an object.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getComment() {
        return comment;
    }

    public String getCtime() {
        return ctime;
    }

    public String getPaytime() {
        return paytime;
    }

    public String getSendtime() {
        return sendtime;
    }

    public String getDefined() {
        return defined;
    }

    public String getCoupon() {
        return coupon;
    }


    public String getPostage() {
        return postage;
    }

    public String getPosttype() {
        return posttype;
    }

    public String getAddress() {
        return address;
    }

    public String getPostid() {
        return postid;
    }

    /**
     * sid, couponprice, jrid, pingppid, receivepeople and receivephone, together with shop and
     * goods, have no counterpart in OrderCreateResult, so copying between the two types drops
     * them.
     */
    public String getSid() {
        return sid;
    }

    public String getCouponprice() {
        return couponprice;
    }

    public String getJrid() {
        return jrid;
    }

    public String getPingppid() {
        return pingppid;
    }

    public String getReceivepeople() {
        return receivepeople;
    }

    public String getReceivephone() {
        return receivephone;
    }
}
