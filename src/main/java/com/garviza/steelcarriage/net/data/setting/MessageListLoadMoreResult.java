package com.garviza.steelcarriage.net.data.setting;

/**
 * 消息列表上拉加载数据解析类
 * <p>
 *     list和page同{@link MessageListResult}
 */
public class MessageListLoadMoreResult extends MessageListResult {
}
