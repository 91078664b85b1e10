/*
 * Carries the full detail record of one goods item as 39 string fields: the goods data, owner and
 * location fields, shop fields, a collect count, the iscl flag and further descriptive strings.
 * Getters and setters give plain access. writeToParcel and the protected Parcel constructor move
 * the record through Android Parcels, and CREATOR hands the constructor to the framework.
 * GoodsDetailResult holds one of these. Compared with GoodsBean, the Parcel sequence differs and
 * iscl is a String, so the two formats are not interchangeable.
 */
package com.garvono.shicui.entity.goods;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 商品详情
 */
public class GoodsInfo implements Parcelable {

    /**
     * gid through keywords are the first ten strings in the Parcel, in declaration order.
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
    /**
     * collectnums is written 11th, straight after keywords. In GoodsBean it comes near the end, so
     * the two Parcel layouts diverge from this point.
     */
    private String collectnums;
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
    /**
     * jrsummary, style and ppsummary are written 28th to 30th, directly after scs_state.
     */
    private String jrsummary;
    private String style;
    private String ppsummary;
    /**
     * From here on, Parcel positions follow declaration order, running from candefined as the 31st
     * value through catename as the 39th.
     */
    private String candefined;
    private String makeinfo;
    private String makecycle;
    private String pppic;
    private String ppname;
    /**
     * Kept as a String and parcelled with writeString as the 36th value, unlike GoodsBean's int
     * iscl. No parsing happens in this class.
     */
    private String iscl;
    /**
     * spic, designidea and catename are the 37th to 39th Parcel values.
     */
    private String spic;
    private String designidea;
    private String catename;

    /**
     * Accessors for the later fields come first in the class; accessor order has no bearing on the
     * Parcel layout.
     */
    public String getSpic() {
        return spic;
    }

    public void setSpic(String spic) {
        this.spic = spic;
    }

    public String getDesignidea() {
        return designidea;
    }

    public void setDesignidea(String designidea) {
        this.designidea = designidea;
    }

    public String getCatename() {
        return catename;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }

    public String getPpname() {
        return ppname;
    }

    public void setPpname(String ppname) {
        this.ppname = ppname;
    }

    public String getPppic() {
        return pppic;
    }

    public void setPppic(String pppic) {
        this.pppic = pppic;
    }

    public String getMakecycle() {
        return makecycle;
    }

    public void setMakecycle(String makecycle) {
        this.makecycle = makecycle;
    }

    public String getMakeinfo() {
        return makeinfo;
    }

    public void setMakeinfo(String makeinfo) {
        this.makeinfo = makeinfo;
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

    public void setCollectnums(String collectnums) {
        this.collectnums = collectnums;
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

    public void setJrsummary(String jrsummary) {
        this.jrsummary = jrsummary;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setPpsummary(String ppsummary) {
        this.ppsummary = ppsummary;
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

    public String getCollectnums() {
        return collectnums;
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

    public String getJrsummary() {
        return jrsummary;
    }

    public String getStyle() {
        return style;
    }

    public String getPpsummary() {
        return ppsummary;
    }

    public String getIscl() {
        return iscl;
    }

    public void setIscl(String iscl) {
        this.iscl = iscl;
    }

    /**
     * Leaves all 39 fields null until setters are called.
     */
    public GoodsInfo() {
    }

    public String getCandefined() {
        return candefined;
    }

    public void setCandefined(String candefined) {
        this.candefined = candefined;
    }

    @Override
    public int describeContents() {
        // Only strings are flattened, so no file-descriptor flag applies.
        return 0;
    }

    /**
     * This order is the Parcel format: 39 strings. The Parcel constructor must read the same
     * fields in the same order. A new field goes at the end of both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeString(this.collectnums);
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
        dest.writeString(this.jrsummary);
        dest.writeString(this.style);
        dest.writeString(this.ppsummary);
        dest.writeString(this.candefined);
        dest.writeString(this.makeinfo);
        dest.writeString(this.makecycle);
        dest.writeString(this.pppic);
        dest.writeString(this.ppname);
        // iscl goes out as a string, so reading it needs readString, not readInt.
        dest.writeString(this.iscl);
        dest.writeString(this.spic);
        dest.writeString(this.designidea);
        dest.writeString(this.catename);
    }

    /**
     * Reads back the 39 strings in writeToParcel's order. A skipped or swapped read puts every
     * later value into the wrong field, with no error raised.
     */
    protected GoodsInfo(Parcel in) {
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
        this.collectnums = in.readString();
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
        this.jrsummary = in.readString();
        this.style = in.readString();
        this.ppsummary = in.readString();
        this.candefined = in.readString();
        this.makeinfo = in.readString();
        this.makecycle = in.readString();
        this.pppic = in.readString();
        this.ppname = in.readString();
        // Matches the writeString for iscl. A null iscl comes back as null rather than failing.
        this.iscl = in.readString();
        this.spic = in.readString();
        this.designidea = in.readString();
        this.catename = in.readString();
    }

    /**
     * Android finds this static field by name. createFromParcel hands the Parcel to the protected
     * constructor, which consumes exactly 39 strings.
     */
    public static final Parcelable.Creator<GoodsInfo> CREATOR = new Parcelable.Creator<GoodsInfo>() {
        @Override
        public GoodsInfo createFromParcel(Parcel source) {
            return new GoodsInfo(source);
        }

        @Override
        public GoodsInfo[] newArray(int size) {
            // Allocates an array of the given size with all slots null; no GoodsInfo is
            // constructed.
            return new GoodsInfo[size];
        }
    };
}
