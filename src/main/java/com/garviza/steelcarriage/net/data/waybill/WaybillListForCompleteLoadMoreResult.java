package com.garviza.steelcarriage.net.data.waybill;

/**
 * 拉取已完成运单列表更多结果
 */
public class WaybillListForCompleteLoadMoreResult extends WaybillListResult {
}
