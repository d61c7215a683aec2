/*
 * Result subclass carrying a boolean sdata from the registration submission.
 */
package com.garviza.steelcarriage.net.data.setting;

import com.garviza.steelcarriage.net.data.Result;

/**
 * 提交注册信息接口的返回结果
 * 
 */
public class CommitRegCompleteResult extends Result {

	/**
	 * sdata: 接口数据
	 */
	private boolean sdata;

	//~ getters and setters ======================================
	public boolean isSdata() {
		// Returns false if setSdata was never called, since the field is a primitive.
		return sdata;
	}

	public void setSdata(boolean sdata) {
		this.sdata = sdata;
	}
}
