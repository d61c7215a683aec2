package com.garviza.steelcarriage.net.data.setting;

/**
 * 消息列表下拉刷新数据解析类
 * <p>
 *     list和page同{@link MessageListResult}
 */
public class MessageListRefreshResult extends MessageListResult {
}
