package com.garviza.steelcarriage.net.data.setting;

import com.garviza.steelcarriage.data.MessageListEntity;
import com.garviza.steelcarriage.data.PageEntity;
import com.garviza.steelcarriage.net.data.Result;

import java.util.List;

/**
 * 消息列表的数据解析类
 */
public class MessageListResult extends Result {


    /**
     * sdata: 接口数据 {MessageListEntity {title: 标题, content: 内容, createTimeStr: 发布时间,
     *               isReaded: 是否阅读, msgId: 消息ID}}
     */
    private List<MessageListEntity> sdata;

    /**
     * page:   {PageEntity{totalCount: 总条数,
     *         totalPage: 总页数,
     *         currentPage: 当前页,
     *         pageSize: 每页条数} }
     */
    private PageEntity page;

    //~ getters and setters ===================================


    public List<MessageListEntity> getSdata() {
        // The refresh and load-more subclasses add no fields and share this list. It is null until
        // set.
        return sdata;
    }

    public void setSdata(List<MessageListEntity> sdata) {
        this.sdata = sdata;
    }

    public PageEntity getPage() {
        // Null until set. pageSize and currentPage describe the page these messages came from.
        return page;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }
}
