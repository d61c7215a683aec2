/*
 * Serializable message record used by both the message list and the message detail. Every field is
 * read-only except isopen, which can be changed after parsing.
 */
package com.garviza.steelcarriage.data;

import java.io.Serializable;

/**
 * 消息Entity(消息列表项和消息详情共用)
 */
public class MessageListEntity implements Serializable {
    private String pkid; // 消息ID
    private int lx; // 消息类型
    private int isopen; // 是否已读, 0:未读
    private String title; // 标题
    private String datestr; // 发布时间
    private String content; // 内容

    /**
     * This is the only setter on the record, so the read flag can change after the record has been
     * parsed.
     */
    public void setIsopen(int isopen) {
        this.isopen = isopen;
    }

    public String getPkid() {
        return pkid;
    }

    public int getLx() {
        return lx;
    }

    public int getIsopen() {
        return isopen;
    }

    public String getTitle() {
        return title;
    }

    public String getDatestr() {
        return datestr;
    }

    public String getContent() {
        return content;
    }
}
