package com.garviza.steelcarriage.net.data.offer;

/**
 * 已报价列表的上拉加载解析类
 * <p>
 *     list和page同：{@link OfferListResult}
 */
public class OfferListForSubmitLoadMoreResult extends OfferListResult {
}
