/*
 * Data holder for a refund application: the account for the refund, the reason given and the state
 * string.
 */
package com.evvovio.appplatform.sell.bean;

/**
 * 退款申请
 */
public class ApplyDetail {

    private String alipayAcount;
    private String reason;
    private String state;

    public String getAlipayAcount() {
        return alipayAcount;
    }

    public String getReason() {
        return reason;
    }

    public String getState() {
        return state;
    }
}
