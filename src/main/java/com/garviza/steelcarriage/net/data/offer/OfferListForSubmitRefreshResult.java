package com.garviza.steelcarriage.net.data.offer;

/**
 * 已报价列表的下拉刷新 数据解析类
 * <p>
 *     list和 page同{@link OfferListResult}
 */
public class OfferListForSubmitRefreshResult extends OfferListResult {
}
