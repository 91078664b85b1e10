/*
 * Carries one receiving address and moves between screens as a Parcelable; the edit screen can
 * change it through the setters. The parcel constructor and writeToParcel handle the seven strings
 * in the same fixed order, so a round trip rebuilds an equal object.
 */
package com.garvono.shicui.entity.address;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A receiving address; passed between screens as the Parcelable extra "address".
 */
public class AddressResult implements Parcelable {
    /**
     * There is no setter; in this class only the parcel constructor assigns it, so an address made
     * with the no-argument constructor keeps a null id.
     */
    private String id;
    private String name;
    private String phone;
    private String province;
    private String city;
    private String area;
    private String addressdetail;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getAddressdetail() {
        return addressdetail;
    }

    public void setAddressdetail(String addressdetail) {
        this.addressdetail = addressdetail;
    }

    public AddressResult() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; swapping two reads, such as name and
     * phone, would silently exchange their values because every field is a string.
     */
    protected AddressResult(Parcel in) {
        id = in.readString();
        name = in.readString();
        phone = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
        addressdetail = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(addressdetail);
    }

    /**
     * The platform finds this public static field when it unparcels an intent extra of this type;
     * without it, unparcelling fails.
     */
    public static final Creator<AddressResult> CREATOR = new Creator<AddressResult>() {
        @Override
        public AddressResult createFromParcel(Parcel source) {
            return new AddressResult(source);
        }

        @Override
        public AddressResult[] newArray(int size) {
            return new AddressResult[size];
        }
    };
}
