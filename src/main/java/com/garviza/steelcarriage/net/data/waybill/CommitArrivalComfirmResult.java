package com.garviza.steelcarriage.net.data.waybill;

import com.garviza.steelcarriage.net.data.Result;

/**
 * 提交到货确认的结果
 */
public class CommitArrivalComfirmResult extends Result {
}
