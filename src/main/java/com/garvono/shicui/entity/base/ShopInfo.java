/*
 * Holds one shop record as 28 String fields, each with a getter and a setter, and lets Android
 * carry it across a Parcel. writeToParcel writes every field in one fixed sequence, and the
 * protected ShopInfo(Parcel) constructor reads them back in that same sequence. CREATOR is the
 * entry point Android calls to rebuild instances. No field is checked or converted, so a value set
 * by a caller or read from a Parcel is kept as it is, including null.
 */
package com.garvono.shicui.entity.base;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopInfo  implements Parcelable{

    /**
     * Every field here is a String, including those whose names look numeric, so callers have to
     * parse values themselves and handle null.
     */
    private String id;
    private String cid;
    private String ctime;
    private String kdinfo;
    private String kaihuname;
    private String kaihunum;
    private String kaihuhang;
    private String state;
    private String shopfans;
    private String goodscount;
    private String jrsummary;
    private String style;
    private String ppsummary;
    private String spic;
    private String rest;
    private String restday;
    private String kefu;
    private String citypost;
    private String provincepost;
    private String freepost;
    private String countrypost;
    private String postinfo;
    private String pppic;
    private String ppname;
    /**
     * The field backing this getter and setter is declared below them, but it is parceled last,
     * after kfpic.
     */
    public String getVedio() {
        return vedio;
    }

    public void setVedio(String vedio) {
        this.vedio = vedio;
    }

    private String vedio;

    public String getKfaccount() {
        return kfaccount;
    }

    public void setKfaccount(String kfaccount) {
        this.kfaccount = kfaccount;
    }

    public String getKfnickname() {
        return kfnickname;
    }

    public void setKfnickname(String kfnickname) {
        this.kfnickname = kfnickname;
    }

    public String getKfpic() {
        return kfpic;
    }

    public void setKfpic(String kfpic) {
        this.kfpic = kfpic;
    }

    /**
     * These three customer-service fields are parceled after ppname and before vedio, not in the
     * order they are declared.
     */
    private String kfaccount;//客服账号
    private String kfnickname;

    private String kfpic;
    public void setId(String id) {
        this.id = id;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setKdinfo(String kdinfo) {
        this.kdinfo = kdinfo;
    }

    public void setKaihuname(String kaihuname) {
        this.kaihuname = kaihuname;
    }

    public void setKaihunum(String kaihunum) {
        this.kaihunum = kaihunum;
    }

    public void setKaihuhang(String kaihuhang) {
        this.kaihuhang = kaihuhang;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setShopfans(String shopfans) {
        this.shopfans = shopfans;
    }

    public void setGoodscount(String goodscount) {
        this.goodscount = goodscount;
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

    public void setSpic(String spic) {
        this.spic = spic;
    }

    public void setRest(String rest) {
        this.rest = rest;
    }

    public void setRestday(String restday) {
        this.restday = restday;
    }

    public void setKefu(String kefu) {
        this.kefu = kefu;
    }

    public void setCitypost(String citypost) {
        this.citypost = citypost;
    }

    public void setProvincepost(String provincepost) {
        this.provincepost = provincepost;
    }

    public void setFreepost(String freepost) {
        this.freepost = freepost;
    }

    public void setCountrypost(String countrypost) {
        this.countrypost = countrypost;
    }

    public void setPostinfo(String postinfo) {
        this.postinfo = postinfo;
    }

    public String getId() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public String getCtime() {
        return ctime;
    }

    public String getKdinfo() {
        return kdinfo;
    }

    public String getKaihuname() {
        return kaihuname;
    }

    public String getKaihunum() {
        return kaihunum;
    }

    public String getKaihuhang() {
        return kaihuhang;
    }

    public String getState() {
        return state;
    }

    public String getShopfans() {
        return shopfans;
    }

    public String getGoodscount() {
        return goodscount;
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

    public String getSpic() {
        return spic;
    }

    public String getRest() {
        return rest;
    }

    public String getRestday() {
        return restday;
    }

    public String getKefu() {
        return kefu;
    }

    public String getCitypost() {
        return citypost;
    }

    public String getProvincepost() {
        return provincepost;
    }

    public String getFreepost() {
        return freepost;
    }

    public String getCountrypost() {
        return countrypost;
    }

    public String getPostinfo() {
        return postinfo;
    }


    public String getPppic() {
        return pppic;
    }

    public void setPppic(String pppic) {
        this.pppic = pppic;
    }

    public String getPpname() {
        return ppname;
    }

    public void setPpname(String ppname) {
        this.ppname = ppname;
    }



    /**
     * Leaves every field null until a setter fills it in.
     */
    public ShopInfo() {
    }

    /**
     * Returning 0 tells Android that the parceled form holds no file descriptors, which is true
     * because only Strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is a contract with ShopInfo(Parcel): a new field must be added at the same
     * position in both methods. If the two orders differ, values land in the wrong fields, for
     * example reading vedio before kfpic would put the video string into kfpic. The flags argument
     * is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null and readString returns it as null, so unset fields come
        // back as null rather than as empty strings.
        dest.writeString(this.id);
        dest.writeString(this.cid);
        dest.writeString(this.ctime);
        dest.writeString(this.kdinfo);
        dest.writeString(this.kaihuname);
        dest.writeString(this.kaihunum);
        dest.writeString(this.kaihuhang);
        dest.writeString(this.state);
        dest.writeString(this.shopfans);
        dest.writeString(this.goodscount);
        dest.writeString(this.jrsummary);
        dest.writeString(this.style);
        dest.writeString(this.ppsummary);
        dest.writeString(this.spic);
        dest.writeString(this.rest);
        dest.writeString(this.restday);
        dest.writeString(this.kefu);
        dest.writeString(this.citypost);
        dest.writeString(this.provincepost);
        dest.writeString(this.freepost);
        dest.writeString(this.countrypost);
        dest.writeString(this.postinfo);
        dest.writeString(this.pppic);
        dest.writeString(this.ppname);
        dest.writeString(this.kfaccount);
        dest.writeString(this.kfnickname);
        dest.writeString(this.kfpic);
        dest.writeString(this.vedio);
    }

    /**
     * Each readString call takes the next value in the order writeToParcel used, from id through
     * vedio, so this list must stay matched to that method line for line.
     */
    protected ShopInfo(Parcel in) {
        this.id = in.readString();
        this.cid = in.readString();
        this.ctime = in.readString();
        this.kdinfo = in.readString();
        this.kaihuname = in.readString();
        this.kaihunum = in.readString();
        this.kaihuhang = in.readString();
        this.state = in.readString();
        this.shopfans = in.readString();
        this.goodscount = in.readString();
        this.jrsummary = in.readString();
        this.style = in.readString();
        this.ppsummary = in.readString();
        this.spic = in.readString();
        this.rest = in.readString();
        this.restday = in.readString();
        this.kefu = in.readString();
        this.citypost = in.readString();
        this.provincepost = in.readString();
        this.freepost = in.readString();
        this.countrypost = in.readString();
        this.postinfo = in.readString();
        this.pppic = in.readString();
        this.ppname = in.readString();
        this.kfaccount = in.readString();
        this.kfnickname = in.readString();
        this.kfpic = in.readString();
        this.vedio = in.readString();
    }

    /**
     * Android looks up a public static field named exactly CREATOR to unparcel this type, so it
     * must not be renamed or made non-static.
     */
    public static final Creator<ShopInfo> CREATOR = new Creator<ShopInfo>() {
        @Override
        public ShopInfo createFromParcel(Parcel source) {
            return new ShopInfo(source);
        }

        @Override
        public ShopInfo[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null; Parcel fills it
            // when reading typed arrays.
            return new ShopInfo[size];
        }
    };
}
