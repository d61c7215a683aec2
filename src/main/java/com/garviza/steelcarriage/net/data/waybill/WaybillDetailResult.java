/*
 * Carries one waybill detail as a SupplyInfoEntity on top of the shared Result fields. The detail
 * is filled through setSdata and read back with getSdata.
 */
package com.garviza.steelcarriage.net.data.waybill;

import com.garviza.steelcarriage.data.SupplyInfoEntity;
import com.garviza.steelcarriage.net.data.Result;

/**
 * 获取运单详情的结果
 */
public class WaybillDetailResult extends Result {
    /**
     * 返回数据
     */
    private SupplyInfoEntity sdata;

    public SupplyInfoEntity getSdata() {
        return sdata;
    }

    public void setSdata(SupplyInfoEntity sdata) {
        this.sdata = sdata;
    }
}
