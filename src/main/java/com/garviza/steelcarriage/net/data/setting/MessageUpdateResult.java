package com.garviza.steelcarriage.net.data.setting;

import com.garviza.steelcarriage.net.data.Result;

/**
 * 标记已读接口的返回结果
 * 
 */
public class MessageUpdateResult extends Result {
}
