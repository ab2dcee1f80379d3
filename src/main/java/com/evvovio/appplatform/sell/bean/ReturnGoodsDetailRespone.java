/*
 * Data holder for the return detail response, which carries only the order with its goods lines.
 */
package com.evvovio.appplatform.sell.bean;

/**
 * 退货详情接口的返回
 */
public class ReturnGoodsDetailRespone {

    private ApplyOrderGoodDetail ordergooddetail;

    public ApplyOrderGoodDetail getOrdergooddetail() {
        return ordergooddetail;
    }
}
