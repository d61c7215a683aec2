/*
 * Holds the shared response for the in-progress, arrival-confirm and completed waybill lists: one
 * page of OrderListEntity items plus a PageEntity with the paging data. The refresh and load-more
 * subclasses add no fields, so only their type tells a listener which kind of response arrived.
 */
package com.garviza.steelcarriage.net.data.waybill;

import com.garviza.steelcarriage.data.OrderListEntity;
import com.garviza.steelcarriage.data.PageEntity;
import com.garviza.steelcarriage.net.data.Result;

import java.util.List;

/**
 * 拉取“执行中、到货确认、已完成”列表结果
 */
public class WaybillListResult extends Result {
    /**
     * 返回数据集合
     */
    private List<OrderListEntity> sdata;

    /**
     * 翻页属性
     */
    private PageEntity page;

    public List<OrderListEntity> getSdata() {
        return sdata;
    }

    public void setSdata(List<OrderListEntity> sdata) {
        this.sdata = sdata;
    }

    public PageEntity getPage() {
        return page;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }
}
