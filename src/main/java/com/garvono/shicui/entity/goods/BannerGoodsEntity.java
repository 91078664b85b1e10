package com.garvono.shicui.entity.goods;

import com.garvono.shicui.entity.base.BaseEntity;

import java.util.List;

/**
 * Goods of a special (activity/albumGoods) or a search (Shop/search).
 */
public class BannerGoodsEntity extends BaseEntity {
    private List<GoodsBean> result;

    public List<GoodsBean> getResult() {
        return result;
    }
}
