/*
 * Holds one plan's id, type, currency symbol, cost and discount text in plain get/set fields. It
 * also has a select flag that a list can flip to mark the chosen plan.
 */
package com.tordabex.home.bean;

/**
 * A membership plan: type 5 is the discount plan; dPrice is what the discount saves.
 */
public class RechargeItemBean {
    private int id;
    private int type;
    private String symbol;
    /**
     * cost and dPrice are strings, so any arithmetic on them needs parsing first.
     */
    private String cost;
    private String dPrice;
    /**
     * Starts false until setSelect is called, so no plan is chosen by default.
     */
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getdPrice() {
        return dPrice;
    }

    public void setdPrice(String dPrice) {
        this.dPrice = dPrice;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
