/*
 * Result subclass that carries a single SupplyInfoEntity in sdata for the offer detail screen, set
 * through setSdata and returned unchanged by getSdata.
 */
package com.garviza.steelcarriage.net.data.offer;

import com.garviza.steelcarriage.data.SupplyInfoEntity;
import com.garviza.steelcarriage.net.data.Result;

/**
 * 报价详情界面的网络请求解析类
 */
public class OfferDetailResult extends Result {

    /**
     * 报价实体类
     */
    private SupplyInfoEntity sdata;

    //~ getters and setters ======================================
    public SupplyInfoEntity getSdata() {
        return sdata;
    }

    public void setSdata(SupplyInfoEntity sdata) {
        this.sdata = sdata;
    }
}
