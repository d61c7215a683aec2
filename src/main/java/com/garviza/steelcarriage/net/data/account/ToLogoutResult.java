package com.garviza.steelcarriage.net.data.account;

import com.garviza.steelcarriage.net.data.Result;

/**
 * 退出接口的返回结果
 * 
 */
public class ToLogoutResult extends Result {
}
