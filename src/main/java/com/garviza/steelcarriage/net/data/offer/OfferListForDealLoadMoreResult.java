package com.garviza.steelcarriage.net.data.offer;

/**
 * 待成交列表的上拉加载的数据解析类
 * <p>
 *     list和page同{@link OfferListResult}
 */
public class OfferListForDealLoadMoreResult extends OfferListResult {
}
