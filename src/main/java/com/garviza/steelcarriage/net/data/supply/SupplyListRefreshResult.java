package com.garviza.steelcarriage.net.data.supply;

import com.garviza.steelcarriage.data.PageEntity;
import com.garviza.steelcarriage.data.TranOrderEntity;
import com.garviza.steelcarriage.net.data.Result;

import java.util.List;

/**
 * 货源信息列表下拉刷新的返回结果解析类
 * 
 */
public class SupplyListRefreshResult extends Result {

	/**
	 * sdata: 接口数据，多条 TranOrderEntity
	 */
	private List<TranOrderEntity> sdata;

	/*
		totalPage: 总页数
		totalCount: 总条数
		pageSize: 每页条数
    	currentPage: 当前页
	 */
	private PageEntity page;

	//~ getters and setters =================================
	public List<TranOrderEntity> getSdata() {
		// A separate type from SupplyListLoadMoreResult even though the fields match. It is null
		// until set.
		return sdata;
	}

	public void setSdata(List<TranOrderEntity> sdata) {
		this.sdata = sdata;
	}

	public PageEntity getPage() {
		// Null until set. Holds the page counters for this refresh response.
		return page;
	}

	public void setPage(PageEntity page) {
		this.page = page;
	}

}
