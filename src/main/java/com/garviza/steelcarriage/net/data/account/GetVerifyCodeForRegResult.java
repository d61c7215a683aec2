package com.garviza.steelcarriage.net.data.account;

import com.garviza.steelcarriage.net.data.Result;

/**
 * 获取短信验证码接口的返回结果
 * 
 */
public class GetVerifyCodeForRegResult extends Result {
}
