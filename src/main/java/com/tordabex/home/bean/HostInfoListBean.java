/*
 * Wraps one page of hosts together with nextId, the cursor that leads to the following page. The
 * list stays null until it is set.
 */
package com.tordabex.home.bean;

import java.util.List;

/**
 * One page of the ranking: its hosts and the cursor of the next page (0 after the last).
 */
public class HostInfoListBean {
    private int nextId;
    private List<HostInfoBean> list;

    public int getNextId() {
        return nextId;
    }

    public void setNextId(int nextId) {
        this.nextId = nextId;
    }

    public List<HostInfoBean> getList() {
        return list;
    }

    public void setList(List<HostInfoBean> list) {
        this.list = list;
    }
}
