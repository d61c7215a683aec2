package com.garviza.steelcarriage.net.data.offer;

/**
 * 已过期列表上拉加载的数据解析类
 * <p>
 *     list和page同：{@link OfferListResult}
 */
public class OfferListForOverdueLoadMoreResult extends OfferListResult {
}
