/*
 * Saved by UserStore as JSON. Before any save, getUser returns this bean empty, with id null and
 * isVip and etm 0, which means no membership.
 */
package com.tordabex.bean;

/**
 * The signed-in user: id (numeric text), isVip (1 for a member) and etm, the membership's end in
 * milliseconds.
 */
public class UserBean {
    private String id;
    private int isVip;
    private long etm;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public long getEtm() {
        return etm;
    }

    public void setEtm(long etm) {
        this.etm = etm;
    }
}
