package com.garviza.steelcarriage.net.data.account;

import com.garviza.steelcarriage.net.data.Result;

/**
 * 忘记密码第二步接口的返回结果
 * 
 */
public class ResetPwdSecondResult extends Result {
}
