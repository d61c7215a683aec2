/*
 * Serializable push message holding a title, a description and a nested custom_content record that
 * carries the message id and its type in flag01.
 */
package com.garviza.steelcarriage.data;

import java.io.Serializable;

/**
 * 百度推送消息Entity
 */
public class PushEntity implements Serializable {
    private String title; // 标题
    private String description; // 描述
    private CustomContent custom_content; // 自定义内容

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Nothing in this class sets the field, so this returns null unless deserialization filled it.
     */
    public CustomContent getCustom_content() {
        return custom_content;
    }

    /**
     * 推送的自定义内容
     */
    public static class CustomContent implements Serializable {
        private String pkid; // 消息ID
        private int flag01; // 消息类型

        public String getPkid() {
            return pkid;
        }

        public int getFlag01() {
            return flag01;
        }
    }
}
