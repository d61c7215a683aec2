package com.garviza.steelcarriage.net.data.account;

import com.garviza.steelcarriage.net.data.Result;

/**
 * 发送短信验证码接口的返回结果
 * 
 */
public class GetVerifyCodeForResetPwdResult extends Result {
}
