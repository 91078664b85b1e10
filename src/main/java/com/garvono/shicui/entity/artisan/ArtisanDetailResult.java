/*
 * Groups an ArtisanShopInfo, a list of GoodsBean, a vedio string and an int isfollowjr, each with
 * a getter and setter that only read or assign the field.
 */
package com.garvono.shicui.entity.artisan;

import com.garvono.shicui.entity.goods.GoodsBean;

import java.util.List;

/**
 * 名师详情结果实体
 */
public class ArtisanDetailResult {

    private ArtisanShopInfo customer;
    /**
     * Stored by reference, so changes made through the list returned by getGoods show in this
     * object.
     */
    private List<GoodsBean> goods;
    private String vedio;
    /**
     * The only primitive field here; it reads 0 when never set, while the others read null.
     */
    private int isfollowjr;

    public ArtisanShopInfo getCustomer() {
        return customer;
    }

    public void setCustomer(ArtisanShopInfo customer) {
        this.customer = customer;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public String getVedio() {
        return vedio;
    }

    public void setVedio(String vedio) {
        this.vedio = vedio;
    }

    public int getIsfollowjr() {
        return isfollowjr;
    }

    public void setIsfollowjr(int isfollowjr) {
        this.isfollowjr = isfollowjr;
    }
}
