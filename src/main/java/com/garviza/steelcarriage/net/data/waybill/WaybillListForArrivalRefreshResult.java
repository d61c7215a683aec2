package com.garviza.steelcarriage.net.data.waybill;

/**
 * 拉取到货确认运单列表下拉刷新结果
 */
public class WaybillListForArrivalRefreshResult extends WaybillListResult {
}
