package com.garviza.steelcarriage.net.data.offer;

/**
 * 已过期列表下拉刷新的解析类
 * <p>
 *     list和page同：{@link OfferListResult}
 */
public class OfferListForOverdueRefreshResult extends OfferListResult {
}
