/*
 * Result subclass carrying one CompleteInfoEntity in sdata for the registration company info
 * request, exposed through a plain getter and setter.
 */
package com.garviza.steelcarriage.net.data.setting;

import com.garviza.steelcarriage.data.CompleteInfoEntity;
import com.garviza.steelcarriage.net.data.Result;

/**
 * 获取注册公司信息接口的返回结果
 * 
 */
public class CompleteRegInfoResult extends Result {

	/**
	 * sdata: 接口数据
	 */
	private CompleteInfoEntity sdata;


	//~ getters and setters =======================================

	public CompleteInfoEntity getSdata() {
		return sdata;
	}

	public void setSdata(CompleteInfoEntity sdata) {
		this.sdata = sdata;
	}
}
