package com.garvono.shicui.entity.artisan;

/**
 * 大师作品详情
 */
public class ArtisanGoodsInfo {
}
