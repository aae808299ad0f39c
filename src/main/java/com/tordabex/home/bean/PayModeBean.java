/*
 * Describes one way to pay. NewPayModeAdapter turns select into the row's selected state. Within
 * this class only setSelect changes select, so whoever owns the list must clear the other entries
 * when one is chosen.
 */
package com.tordabex.home.bean;

/**
 * A way to pay: paymentType 1 orders directly, any other through the union order.
 */
public class PayModeBean {
    public int id;
    private int paymentType;
    private String paymentCode;
    private String paymentName;
    private boolean select;

    public int getId() {
        return id;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
