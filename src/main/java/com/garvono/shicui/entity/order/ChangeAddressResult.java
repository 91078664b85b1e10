/*
 * Holds two strings for an address change, postage and cid. Both are kept as text, so arithmetic
 * on postage requires parsing it first.
 */
package com.garvono.shicui.entity.order;

public class ChangeAddressResult {


    /**
     * postage : 运费
     * cid : 门店ID
     */

    private String postage;
    private String cid;

    public void setPostage(String postage) {
        this.postage = postage;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getPostage() {
        return postage;
    }

    public String getCid() {
        return cid;
    }
}
