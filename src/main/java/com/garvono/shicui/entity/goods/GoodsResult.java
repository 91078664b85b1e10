package com.garvono.shicui.entity.goods;

import java.util.List;

/**
 * The home page (index/index): goods and the banner specials.
 */
public class GoodsResult {
    private List<GoodsBean> goods;
    private List<BannerBean> album;

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public List<BannerBean> getAlbum() {
        return album;
    }
}
