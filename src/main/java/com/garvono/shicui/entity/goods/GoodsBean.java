/*
 * Carries one goods listing as flat fields: goods data, owner contact and location, shop fields,
 * rest status, further account fields, a collect count and an int flag. Callers fill it with
 * setters or receive it through Android's Parcel mechanism. writeToParcel emits 34 strings
 * followed by one int, and the protected Parcel constructor reads them back in that exact
 * sequence; CREATOR connects the constructor to the framework. The field set resembles GoodsInfo,
 * but the sequence differs and iscl is an int here, so a Parcel written by one class cannot be
 * read by the other.
 */
package com.garvono.shicui.entity.goods;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsBean implements Parcelable {


    /**
     * The fields from gid through scs_state are written to the Parcel in declaration order, as its
     * first 26 strings.
     */
    private String gid;
    private String goodsname;
    private String price;
    private String cate;
    private String scg_province;
    private String scg_city;
    private String scg_area;
    private String scg_state;
    private String pics;
    private String keywords;
    private String customerid;
    private String nickname;
    private String phone;
    private String sex;
    private String scc_ctime;
    private String province;
    private String city;
    private String area;
    private String scc_state;
    private String isjr;
    private String jrname;
    private String headpic;
    private String scc_sysid;
    private String shopid;
    private String scs_ctime;
    private String scs_state;
    private String candefined;
    /**
     * rest and restday follow candefined in the Parcel, as the 28th and 29th strings, even though
     * their accessors appear first in the class.
     */
    private String rest;
    private String restday;

    /**
     * The accessor layout in this class has no bearing on the Parcel format; only the write and
     * read sequences below define it.
     */
    public String getRest() {
        return rest;
    }

    public void setRest(String rest) {
        this.rest = rest;
    }

    public String getRestday() {
        return restday;
    }

    public void setRestday(String restday) {
        this.restday = restday;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public void setScg_province(String scg_province) {
        this.scg_province = scg_province;
    }

    public void setScg_city(String scg_city) {
        this.scg_city = scg_city;
    }

    public void setScg_area(String scg_area) {
        this.scg_area = scg_area;
    }

    public void setScg_state(String scg_state) {
        this.scg_state = scg_state;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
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

    public String getGid() {
        return gid;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public String getPrice() {
        return price;
    }

    public String getCate() {
        return cate;
    }

    public String getScg_province() {
        return scg_province;
    }

    public String getScg_city() {
        return scg_city;
    }

    public String getScg_area() {
        return scg_area;
    }

    public String getScg_state() {
        return scg_state;
    }

    public String getPics() {
        return pics;
    }

    public String getKeywords() {
        return keywords;
    }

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

    public String getKfaccount() {
        return kfaccount;
    }

    public void setKfaccount(String kfaccount) {
        this.kfaccount = kfaccount;
    }

    public String getKfheadpic() {
        return kfheadpic;
    }

    public void setKfheadpic(String kfheadpic) {
        this.kfheadpic = kfheadpic;
    }

    public String getKfnickname() {
        return kfnickname;
    }

    public void setKfnickname(String kfnickname) {
        this.kfnickname = kfnickname;
    }

    public String getKfstate() {
        return kfstate;
    }

    public void setKfstate(String kfstate) {
        this.kfstate = kfstate;
    }

    public String getCollectnums() {
        return collectnums;
    }

    public void setCollectnums(String collectnums) {
        this.collectnums = collectnums;
    }

    public int getIscl() {
        return iscl;
    }

    public void setIscl(int iscl) {
        this.iscl = iscl;
    }

    /**
     * Declared after the accessors that use them. In the Parcel these follow restday: kfaccount
     * through kfstate in this order, then collectnums as the 34th string.
     */
    private String kfaccount;
    private String kfnickname;
    private String kfheadpic;
    private String kfstate;
    private String collectnums;
    /**
     * A primitive, so it defaults to 0 instead of null and is parcelled with writeInt rather than
     * writeString. GoodsInfo keeps a field of the same name as a String.
     */
    private int iscl;

    /**
     * Leaves every String field null and iscl at 0 until setters are called.
     */
    public GoodsBean() {

    }

    public String getCandefined() {
        return candefined;
    }

    public void setCandefined(String candefined) {
        this.candefined = candefined;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is the wire format: 34 strings, then iscl. A write inserted anywhere but
        // the end, without the same read at the same place in the Parcel constructor, shifts every
        // later value into the wrong field.
        dest.writeString(this.gid);
        dest.writeString(this.goodsname);
        dest.writeString(this.price);
        dest.writeString(this.cate);
        dest.writeString(this.scg_province);
        dest.writeString(this.scg_city);
        dest.writeString(this.scg_area);
        dest.writeString(this.scg_state);
        dest.writeString(this.pics);
        dest.writeString(this.keywords);
        dest.writeString(this.customerid);
        dest.writeString(this.nickname);
        dest.writeString(this.phone);
        dest.writeString(this.sex);
        dest.writeString(this.scc_ctime);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.area);
        dest.writeString(this.scc_state);
        dest.writeString(this.isjr);
        dest.writeString(this.jrname);
        dest.writeString(this.headpic);
        dest.writeString(this.scc_sysid);
        dest.writeString(this.shopid);
        dest.writeString(this.scs_ctime);
        dest.writeString(this.scs_state);
        // candefined is written 27th, right after the shop fields.
        dest.writeString(this.candefined);
        dest.writeString(this.rest);
        dest.writeString(this.restday);
        // kfaccount, kfnickname, kfheadpic and kfstate take positions 30 to 33, and collectnums is
        // 34th.
        dest.writeString(this.kfaccount);
        dest.writeString(this.kfnickname);
        dest.writeString(this.kfheadpic);
        dest.writeString(this.kfstate);
        dest.writeString(this.collectnums);
        // Written last and as an int. The reader must use readInt at this position, because
        // readString here would not return the value.
        dest.writeInt(this.iscl);
    }

    /**
     * Consumes values in writeToParcel's order, with one read per write. A null written by
     * writeString comes back as null.
     */
    protected GoodsBean(Parcel in) {
        this.gid = in.readString();
        this.goodsname = in.readString();
        this.price = in.readString();
        this.cate = in.readString();
        this.scg_province = in.readString();
        this.scg_city = in.readString();
        this.scg_area = in.readString();
        this.scg_state = in.readString();
        this.pics = in.readString();
        this.keywords = in.readString();
        this.customerid = in.readString();
        this.nickname = in.readString();
        this.phone = in.readString();
        this.sex = in.readString();
        this.scc_ctime = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.area = in.readString();
        this.scc_state = in.readString();
        this.isjr = in.readString();
        this.jrname = in.readString();
        this.headpic = in.readString();
        this.scc_sysid = in.readString();
        this.shopid = in.readString();
        this.scs_ctime = in.readString();
        this.scs_state = in.readString();
        this.candefined = in.readString();
        this.rest = in.readString();
        this.restday = in.readString();
        this.kfaccount = in.readString();
        this.kfnickname = in.readString();
        this.kfheadpic = in.readString();
        this.kfstate = in.readString();
        this.collectnums = in.readString();
        // Must stay readInt and must stay last to match the writeInt above.
        this.iscl = in.readInt();
    }

    /**
     * Android locates this static field by name to rebuild GoodsBean objects. newArray only
     * allocates an array, with all slots null.
     */
    public static final Parcelable.Creator<GoodsBean> CREATOR = new Parcelable.Creator<GoodsBean>() {
        @Override
        public GoodsBean createFromParcel(Parcel source) {
            return new GoodsBean(source);
        }

        @Override
        public GoodsBean[] newArray(int size) {
            return new GoodsBean[size];
        }
    };
}
