/*
 * Carries a new version's download path and release notes between screens inside a Parcel.
 * writeToParcel writes path and then comment, and the Parcel constructor and CREATOR read them
 * back in that same order.
 */
package com.garvono.shicui.entity.upgrade;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A new version: path is the APK URL, comment the release notes. Passed as "upgrade".
 */
public class UpgradeResult implements Parcelable {
    private String path;
    private String comment;

    public String getPath() {
        return path;
    }

    public String getComment() {
        return comment;
    }

    public UpgradeResult() {
    }

    /**
     * Reads in the order writeToParcel writes; swapping either side would put the release notes
     * into path.
     */
    protected UpgradeResult(Parcel in) {
        path = in.readString();
        comment = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(comment);
    }

    /**
     * Android calls CREATOR to rebuild the object when an Intent or Bundle holding it is unpacked.
     */
    public static final Creator<UpgradeResult> CREATOR = new Creator<UpgradeResult>() {
        @Override
        public UpgradeResult createFromParcel(Parcel source) {
            return new UpgradeResult(source);
        }

        @Override
        public UpgradeResult[] newArray(int size) {
            return new UpgradeResult[size];
        }
    };
}
