/*
 * One page of a paged reply: the total page count and this page's items, with plain getters and
 * setters.
 */
package com.dk.mp.core.entity;

import java.util.List;

/**
 * 分页数据：总页数和本页列表。
 */
public class PageMsg<T> {
    private int totalPages;
    private List<T> list;

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
