/*
 * Holds an order-state reply; the amounts stay strings for the caller to parse, and a missing
 * firstPay reads as false.
 */
package com.lorsadex.mobile.model;

public class QueryOrderBean {
    private String result;
    private String orderId;
    private String username;
    private String amount;
    private String callback_amount;
    private boolean firstPay;

    public String getResult() {
        return result;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUsername() {
        return username;
    }

    public String getAmount() {
        return amount;
    }

    public String getCallback_amount() {
        return callback_amount;
    }

    public boolean getFirstPay() {
        return firstPay;
    }
}
