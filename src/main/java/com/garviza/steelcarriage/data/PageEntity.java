/*
 * Serializable paging record holding the total count, total pages, current page and page size.
 * Only totalPage has a getter, and currentPage has neither a setter nor a getter.
 */
package com.garviza.steelcarriage.data;

import java.io.Serializable;

/**
 * 分页信息Entity
 */
public class PageEntity implements Serializable {
    private int totalCount; // 总条数
    private int totalPage; // 总页数
    private int currentPage; // 当前页
    private int pageSize; // 每页条数

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
