package com.garviza.steelcarriage.net.data.account;

import com.garviza.steelcarriage.net.data.Result;

/**
 * 完善资料接口的返回结果
 * 
 */
public class SupplementResult extends Result {
}
