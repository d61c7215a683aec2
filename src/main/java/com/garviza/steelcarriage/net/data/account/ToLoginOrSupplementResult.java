package com.garviza.steelcarriage.net.data.account;

import com.garviza.steelcarriage.data.LoginEntity;
import com.garviza.steelcarriage.net.data.Result;

/**
 * 登录接口的返回结果
 */
public class ToLoginOrSupplementResult extends Result {

	/**
	 *sdata: 接口数据 包含六个字段{isFinish: 是否填写完整信息, token: token, imServer: im服务器地址，
	 * 																  imToken: imToken, token64: token64, imUId: imUId}
	 */
	private LoginEntity sdata;

	//~ getters and setters ======================================
	public LoginEntity getSdata() {
		// Null until set. Check it before reading isFinish or any of the token fields.
		return sdata;
	}

	public void setSdata(LoginEntity sdata) {
		this.sdata = sdata;
	}

}
