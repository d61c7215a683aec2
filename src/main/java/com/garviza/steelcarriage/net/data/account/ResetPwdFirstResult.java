package com.garviza.steelcarriage.net.data.account;

import com.garviza.steelcarriage.data.ForgotPasswordEntity;
import com.garviza.steelcarriage.net.data.Result;

/**
 * 忘记密码第一步接口的返回结果
 * 
 */
public class ResetPwdFirstResult extends Result {
	/**
	 * sdata: 接口数据  包含两个字段{verifyCode: 验证码, uniqueCode: 唯一码}
	 */
	private ForgotPasswordEntity sdata;

	//~ getters and setters ======================================
	public ForgotPasswordEntity getSdata() {
		// Null until set. Holds the verify code and unique code from the first reset step.
		return sdata;
	}

	public void setSdata(ForgotPasswordEntity sdata) {
		this.sdata = sdata;
	}
}
