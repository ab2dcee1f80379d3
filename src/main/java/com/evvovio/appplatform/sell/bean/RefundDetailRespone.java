/*
 * Data holder for the refund detail response: the refund application and the order it belongs to.
 */
package com.evvovio.appplatform.sell.bean;

/**
 * 退款详情接口的返回
 */
public class RefundDetailRespone {

    private ApplyDetail applydetail;
    private ApplyOrderGoodDetail orderdetail;

    public ApplyDetail getApplydetail() {
        return applydetail;
    }

    public ApplyOrderGoodDetail getOrderdetail() {
        return orderdetail;
    }
}
