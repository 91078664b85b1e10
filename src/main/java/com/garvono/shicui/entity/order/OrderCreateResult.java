/*
 * Order data that can be passed between Android components as a Parcelable. All eighteen fields
 * are Strings, including price, state and the time fields, so nothing is parsed here.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. CREATOR is what the platform uses to rebuild single instances and arrays.
 */
package com.garvono.shicui.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderCreateResult implements Parcelable {

    /**
     * id : string
     * pid : string
     * serial : string
     * goodid : string
     * cid : string
     * price : string
     * payway : string
     * state : string
     * comment : string
     * ctime : string
     * paytime : string
     * sendtime : string
     * defined : string
     * coupons : string
     * postage : string
     * posttype : string
     * address : string
     * postid : string
     */

    private String id;
    private String pid;
    private String serial;
    private String goodid;
    private String cid;
    /**
     * price is a String, as are postage and coupons, so any total must be parsed by the caller,
     * and parsing can fail on empty or malformed text.
     */
    private String price;
    private String payway;
    /**
     * state is a String here, while OrderResult holds state as an int, so moving a value between
     * the two needs a conversion.
     */
    private String state;
    private String comment;
    private String ctime;
    private String paytime;
    private String sendtime;
    private String defined;
    private String coupons;
    private String postage;
    private String posttype;
    private String address;
    private String postid;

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

    public void setState(String state) {
        this.state = state;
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

    public void setCoupons(String coupons) {
        this.coupons = coupons;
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

    public String getState() {
        return state;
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

    public String getCoupons() {
        return coupons;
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
     * Returns 0 because no field is a file descriptor; every value is a plain String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all eighteen fields with writeString, in declaration order; flags is unused. A parcel
     * carries no field names, so this sequence is the format. Any field added, removed or moved
     * here must be changed the same way in OrderCreateResult(Parcel). Otherwise every later field
     * is read into the wrong slot: swapping cid and price on one side would put the price into
     * cid.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.pid);
        dest.writeString(this.serial);
        dest.writeString(this.goodid);
        dest.writeString(this.cid);
        dest.writeString(this.price);
        dest.writeString(this.payway);
        dest.writeString(this.state);
        dest.writeString(this.comment);
        dest.writeString(this.ctime);
        dest.writeString(this.paytime);
        dest.writeString(this.sendtime);
        dest.writeString(this.defined);
        dest.writeString(this.coupons);
        dest.writeString(this.postage);
        dest.writeString(this.posttype);
        dest.writeString(this.address);
        dest.writeString(this.postid);
    }

    /**
     * A no-argument constructor, so an instance can start empty, with all fields null, and be
     * filled through the setters.
     */
    public OrderCreateResult() {
    }

    /**
     * Reads the eighteen strings back in exactly the order writeToParcel wrote them. A null
     * written with writeString reads back as null, so unset fields survive the round trip.
     */
    protected OrderCreateResult(Parcel in) {
        this.id = in.readString();
        this.pid = in.readString();
        this.serial = in.readString();
        this.goodid = in.readString();
        this.cid = in.readString();
        this.price = in.readString();
        this.payway = in.readString();
        this.state = in.readString();
        this.comment = in.readString();
        this.ctime = in.readString();
        this.paytime = in.readString();
        this.sendtime = in.readString();
        this.defined = in.readString();
        this.coupons = in.readString();
        this.postage = in.readString();
        this.posttype = in.readString();
        this.address = in.readString();
        this.postid = in.readString();
    }

    /**
     * The static factory the Parcelable contract requires; createFromParcel delegates to the
     * Parcel constructor above.
     */
    public static final Parcelable.Creator<OrderCreateResult> CREATOR = new Parcelable.Creator<OrderCreateResult>() {
        @Override
        public OrderCreateResult createFromParcel(Parcel source) {
            return new OrderCreateResult(source);
        }

        // Returns an array of the requested size with every element null, as the Parcelable
        // contract expects for typed arrays.
        @Override
        public OrderCreateResult[] newArray(int size) {
            return new OrderCreateResult[size];
        }
    };
}
