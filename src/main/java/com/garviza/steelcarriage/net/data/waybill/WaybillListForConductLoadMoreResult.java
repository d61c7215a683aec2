package com.garviza.steelcarriage.net.data.waybill;

/**
 * 拉取执行中运单列表更多结果
 */
public class WaybillListForConductLoadMoreResult extends WaybillListResult {
}
