package com.garviza.steelcarriage.net.data.supply;

import com.garviza.steelcarriage.data.Area;
import com.garviza.steelcarriage.net.data.Result;

import java.util.List;

/**
 * 地区接口的返回结果
 * 
 */
public class AreaResult extends Result {

	/**
	 * sdata: 接口数据，多条 {"id": id(字符串类型),
	 * 							"code": 代码,
	 * 							"levels": 多级地址的级别,
	 * 							"isexp": 是否海外地区(0=否，1=是),
	 * 							"name": 地区名称}
	 */
	private List<Area> sdata;

	//~ getters and setters =====================================
	public List<Area> getSdata() {
		// Null until set. id is a string, and isexp marks overseas areas with 1.
		return sdata;
	}

	public void setSdata(List<Area> sdata) {
		this.sdata = sdata;
	}
}
