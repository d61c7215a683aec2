package com.garviza.steelcarriage.net.data.waybill;

/**
 * 拉取到货确认运单列表更多结果
 */
public class WaybillListForArrivaltLoadMoreResult extends WaybillListResult {
}
