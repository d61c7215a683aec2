package com.garviza.steelcarriage.net.data.waybill;

/**
 * 拉取执行中运单列表下拉刷新结果
 */
public class WaybillListForConductRefreshResult extends WaybillListResult {
}
