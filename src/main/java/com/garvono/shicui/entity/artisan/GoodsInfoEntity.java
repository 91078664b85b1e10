package com.garvono.shicui.entity.artisan;

import com.garvono.shicui.entity.base.BaseEntity;

/**
 * 大师作品详情结果实体
 */
public class GoodsInfoEntity extends BaseEntity {
}
