package com.garvono.shicui.entity.artisan;

/**
 * 大师作品详情结果实体
 */
public class GoodsInfoResult {
}
