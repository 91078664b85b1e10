/*
 * Collects the open-shop applicant's details (name, sex, the jrname value and a province/city/area
 * location) across several wizard screens. Each screen fills some fields through setters and hands
 * the object on as a Parcelable. Unset fields travel as null, since writeString accepts null and
 * readString gives it back.
 */
package com.garvono.shicui.entity.artisan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the open-shop wizard collects (OpenStep1..3) for Shop/open; passed as "register_data".
 */
public class ArtisanRegister implements Parcelable {
    private String name;
    private String sex;
    private String jrname;
    private String province;
    private String city;
    private String area;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    public ArtisanRegister() {
    }

    /**
     * Reads the six strings in the order writeToParcel writes them; a new field must be added at
     * the same position in both.
     */
    protected ArtisanRegister(Parcel in) {
        name = in.readString();
        sex = in.readString();
        jrname = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(jrname);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
    }

    /**
     * The platform looks this up when the object is taken out of an intent; newArray serves typed
     * array unparcelling.
     */
    public static final Creator<ArtisanRegister> CREATOR = new Creator<ArtisanRegister>() {
        @Override
        public ArtisanRegister createFromParcel(Parcel source) {
            return new ArtisanRegister(source);
        }

        @Override
        public ArtisanRegister[] newArray(int size) {
            return new ArtisanRegister[size];
        }
    };
}
