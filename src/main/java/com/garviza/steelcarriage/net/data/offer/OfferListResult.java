package com.garviza.steelcarriage.net.data.offer;

import com.garviza.steelcarriage.data.OfferListEntity;
import com.garviza.steelcarriage.data.PageEntity;
import com.garviza.steelcarriage.net.data.Result;

import java.util.List;

/**
 * 报价列表的数据解析类
 */
public class OfferListResult extends Result {
    /*
        sdata:接口数据 {OfferListEntity{goodsName: 产品名称, homeIndep: 供货地区, unitName: 报价单位,
        				 offerId: 报价信息主键ID, pricingType: 计价方式, loading: 上货地区,
        				 validTimeEnd: 报价截止时间, expireTime: 过期时间,
        				 createTime: 报价时间, isAuto: 是否自动报价(0=否，1=是)}, goodsTypeId: 品类id }
	 */
    private List<OfferListEntity> sdata;

    /*
    page: {totalCount: 总条数,
			   totalPage: 总页数,
			   currentPage: 当前页,
			   pageSize: 每页条数}
	 */
    private PageEntity page;

    //~ getters and setters ======================================


    public List<OfferListEntity> getSdata() {
        // The six refresh and load-more subclasses add no fields and share this list. It is null
        // until set.
        return sdata;
    }

    public void setSdata(List<OfferListEntity> sdata) {
        this.sdata = sdata;
    }

    public PageEntity getPage() {
        // Null until set. Holds totalCount, totalPage, currentPage and pageSize for this response.
        return page;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }
}
