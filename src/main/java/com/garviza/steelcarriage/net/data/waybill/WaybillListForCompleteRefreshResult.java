package com.garviza.steelcarriage.net.data.waybill;

/**
 * 拉取已完成运单列表下拉刷新结果
 */
public class WaybillListForCompleteRefreshResult extends WaybillListResult {
}
