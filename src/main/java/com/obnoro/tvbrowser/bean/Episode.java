/*
 * Holds one page of an episode list: the items, the list API string, and page number, page size,
 * count and total, with plain accessors.
 */
package com.obnoro.tvbrowser.bean;

import java.io.Serializable;
import java.util.List;

public class Episode implements Serializable {
    private int count;
    private List<EpItem> eps;
    private String listApi;
    private int page;
    private int pagesize;
    private int total;

    public int getCount() {
        return this.count;
    }

    public List<EpItem> getEps() {
        return this.eps;
    }

    public String getListApi() {
        return this.listApi;
    }

    public int getPage() {
        return this.page;
    }

    public int getPagesize() {
        return this.pagesize;
    }

    public int getTotal() {
        return this.total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEps(List<EpItem> eps) {
        this.eps = eps;
    }

    public void setListApi(String listApi) {
        this.listApi = listApi;
    }

    /**
     * Values below 1 become 1, so both 0 and -3 store 1; until this is called, page is 0.
     */
    public void setPage(int pageNum) {
        if (pageNum < 1) page = 1;
        else page = pageNum;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
