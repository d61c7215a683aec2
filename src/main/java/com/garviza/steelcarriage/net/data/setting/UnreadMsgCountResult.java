/*
 * Holds the unread message count as a string and posts itself as a sticky EventBus event.
 */
package com.garviza.steelcarriage.net.data.setting;

import com.garviza.steelcarriage.net.data.Result;

import de.greenrobot.event.EventBus;

/**
 * 消息未读条数解析类
 */
public class UnreadMsgCountResult extends Result {

    private String sdata;

    //~ getters and setters ===================================
    public String getSdata() {
        return sdata;
    }

    public void setSdata(String sdata) {
        this.sdata = sdata;
    }

    /**
     * 以粘性事件发送结果
     */
    @Override
    public void dispatchResult() {
        // Sticky, so subscribers registering later still receive the most recent count.
        EventBus.getDefault().postSticky(this);
    }
}
