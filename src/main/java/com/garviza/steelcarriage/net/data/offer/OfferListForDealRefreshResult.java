package com.garviza.steelcarriage.net.data.offer;

/**
 * 待成交列表的下拉刷新的数据解析类
 * <p>
 *     list和page同{@link OfferListResult}
 */
public class OfferListForDealRefreshResult extends OfferListResult {
}
