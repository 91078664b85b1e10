/*
 * Holds one banner entry as eight string fields, each with a getter and setter, and lets it cross
 * Android component boundaries as a Parcelable. writeToParcel and the Parcel constructor form a
 * pair: values go out and come back in one fixed sequence. CREATOR is the hook Android calls to
 * rebuild an instance from a Parcel or to size an array of them.
 */
package com.garvono.shicui.entity.goods;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description banner 轮播图
 */
public class BannerBean implements Parcelable {

    /**
     * Declared first but written and read last in the Parcel, after state. The order in which
     * fields are declared has no effect on the Parcel format.
     */
    private String hcoverpic;
    private String id;
    private String coverpic;
    private String detailpic;
    private String title;
    private String gids;
    private String sorts;
    private String state;

    public String getHcoverpic() {
        return hcoverpic;
    }

    public void setHcoverpic(String hcoverpic) {
        this.hcoverpic = hcoverpic;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCoverpic(String coverpic) {
        this.coverpic = coverpic;
    }

    public void setDetailpic(String detailpic) {
        this.detailpic = detailpic;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGids(String gids) {
        this.gids = gids;
    }

    public void setSorts(String sorts) {
        this.sorts = sorts;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public String getCoverpic() {
        return coverpic;
    }

    public String getDetailpic() {
        return detailpic;
    }

    public String getTitle() {
        return title;
    }

    public String getGids() {
        return gids;
    }

    public String getSorts() {
        return sorts;
    }

    public String getState() {
        return state;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form carries no file descriptors; only strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight strings in a fixed order. The Parcel constructor must mirror this order.
        dest.writeString(this.id);
        dest.writeString(this.coverpic);
        dest.writeString(this.detailpic);
        dest.writeString(this.title);
        dest.writeString(this.gids);
        dest.writeString(this.sorts);
        dest.writeString(this.state);
        dest.writeString(this.hcoverpic);
    }

    public BannerBean() {
    }

    /**
     * Reads back in writeToParcel's order, so hcoverpic comes eighth. Null fields survive the
     * round trip because Parcel's writeString and readString both handle null.
     */
    protected BannerBean(Parcel in) {
        this.id = in.readString();
        this.coverpic = in.readString();
        this.detailpic = in.readString();
        this.title = in.readString();
        this.gids = in.readString();
        this.sorts = in.readString();
        this.state = in.readString();
        this.hcoverpic = in.readString();
    }

    /**
     * Android looks up this static field by name when unparcelling. createFromParcel delegates to
     * the protected constructor, and newArray only allocates an array whose slots are all null.
     */
    public static final Parcelable.Creator<BannerBean> CREATOR = new Parcelable.Creator<BannerBean>() {
        @Override
        public BannerBean createFromParcel(Parcel source) {
            return new BannerBean(source);
        }

        @Override
        public BannerBean[] newArray(int size) {
            return new BannerBean[size];
        }
    };
}
