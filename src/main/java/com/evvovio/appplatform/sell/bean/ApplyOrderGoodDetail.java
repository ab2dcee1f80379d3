/*
 * Data holder for the order part of an application detail: order number, consignee, mobile, amount
 * and add time as strings, plus the goods lines. Unlike OrderDetail, it keeps the amount as text.
 */
package com.evvovio.appplatform.sell.bean;

import java.util.List;

/**
 * 申请详情中的订单
 */
public class ApplyOrderGoodDetail {

    private String order_sn;
    private String consignee;
    private String mobile;
    private String order_amount;
    private String add_time;
    private List<ApplyGoodInfo> goodsList;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getAdd_time() {
        return add_time;
    }

    public List<ApplyGoodInfo> getGoodsList() {
        return goodsList;
    }
}
