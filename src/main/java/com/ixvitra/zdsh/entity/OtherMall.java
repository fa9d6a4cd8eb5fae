package com.ixvitra.zdsh.entity;

/**
 * 其他商品（字段同其他团购）
 */
public class OtherMall extends OtherCoupon {
}
