/*
 * Carries a goods category's id and name and crosses screens as a Parcelable, writing and reading
 * the two strings in the same order.
 */
package com.garvono.shicui.entity.category;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A goods category; passed as the Parcelable extra "category_data".
 */
public class CategoryResult implements Parcelable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CategoryResult() {
    }

    /**
     * Reads id then name, matching writeToParcel; a mismatch would swap them without any error,
     * since both are strings.
     */
    protected CategoryResult(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    /**
     * The platform uses this to rebuild a category from an intent extra.
     */
    public static final Creator<CategoryResult> CREATOR = new Creator<CategoryResult>() {
        @Override
        public CategoryResult createFromParcel(Parcel source) {
            return new CategoryResult(source);
        }

        @Override
        public CategoryResult[] newArray(int size) {
            return new CategoryResult[size];
        }
    };
}
