package com.garviza.steelcarriage.net.data.setting;

import com.garviza.steelcarriage.data.MessageListEntity;
import com.garviza.steelcarriage.net.data.Result;

/**
 * 消息详情接口的返回结果
 * 
 */
public class MessageDetailResult extends Result {
	
	/**
	 * sdata: 接口数据, 包含五个字段 {title: 标题, content: 内容, createTimeStr: 发布时间, isReaded: 是否阅读, msgId: 消息ID}
	 */
	private MessageListEntity sdata;

	//~ getters and setters ======================================
	public MessageListEntity getSdata() {
		// Uses the same entity as each MessageListResult item, so detail and list share fields.
		return sdata;
	}

	public void setSdata(MessageListEntity sdata) {
		this.sdata = sdata;
	}
	
}
