/*
 * Bundles the plans, which RechargeAdapter lists, with the ways to pay, which NewPayModeAdapter
 * lists, in one answer. Both lists are returned as held and are null until set.
 */
package com.tordabex.home.bean;

import java.util.List;

/**
 * The membership plans and the ways to pay for them.
 */
public class PaymentBean {
    private List<RechargeItemBean> rechargeItem;
    private List<PayModeBean> paymentList;

    public List<RechargeItemBean> getRechargeItem() {
        return rechargeItem;
    }

    public void setRechargeItem(List<RechargeItemBean> rechargeItem) {
        this.rechargeItem = rechargeItem;
    }

    public List<PayModeBean> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(List<PayModeBean> paymentList) {
        this.paymentList = paymentList;
    }
}
