package com.garviza.steelcarriage.net.data.setting;

import com.garviza.steelcarriage.net.data.Result;

/**
 * 执行抢单任务接口的返回结果
 * 
 */
public class DoBiddingResult extends Result {
}
