package com.garviza.steelcarriage.net.data.supply;

import com.garviza.steelcarriage.data.PageEntity;
import com.garviza.steelcarriage.data.TranOrderEntity;
import com.garviza.steelcarriage.net.data.Result;

import java.util.List;

/**
 * 货源信息列表上拉加载的返回结果解析类
 * 
 */
public class SupplyListLoadMoreResult extends Result {

	/**
	 * sdata: 接口数据，多条 { TranOrderEntity {goodsName: 商品名称,homeIndep: 卖家地区,
	 *												newChatMsgCount: 新消息,unitName: 计价单位,price: 报价（保留两位小数）,
	 * 												isOffer: 是否调价, loading: 装货地,unloading: 卸货地,weight: 重量,
	 *												discharge: 放货预估时间,headPicUrl: 头像图片地址}}
	 */
	private List<TranOrderEntity> sdata;

	/*
		 totalPage: 总页数
		 totalCount: 总条数
		 pageSize: 每页条数
		 currentPage: 当前页
	 */
	private PageEntity page;

	//~ getters and setters ==================================
	public List<TranOrderEntity> getSdata() {
		// Same fields as SupplyListRefreshResult, but a separate class, so load-more and refresh
		// results are different types.
		return sdata;
	}

	public void setSdata(List<TranOrderEntity> sdata) {
		this.sdata = sdata;
	}

	public PageEntity getPage() {
		// Null until set. Holds totalPage, totalCount, pageSize and currentPage.
		return page;
	}

	public void setPage(PageEntity page) {
		this.page = page;
	}

}
