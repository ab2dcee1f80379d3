/*
 * Serializable data holder for an order: ids and statuses, consignee contact, time, amount,
 * extension code, goods lines and virtual items. Java serialisation of this object also writes
 * both lists. GoodsItem, its GoodSpac and VirtualExpensing must therefore stay Serializable, and
 * so must the list objects the parser creates. Otherwise writing an order into an intent extra
 * fails with NotSerializableException.
 */
package com.evvovio.appplatform.sell.bean;

import com.evvovio.appplatform.common.bean.GoodsItem;
import java.io.Serializable;
import java.util.List;

/**
 * 订单
 */
public class OrderDetail implements Serializable {

    private String order_id;
    private String order_sn;
    private int order_status;
    private int shipping_status;
    private String consignee;
    private String tel;
    private String mobile;
    private String add_time;
    private double order_amount;
    private String extension_code;
    private List<GoodsItem> goodsList;
    private List<VirtualExpensing> virtuallist;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public int getOrder_status() {
        return order_status;
    }

    public int getShipping_status() {
        return shipping_status;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getTel() {
        return tel;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAdd_time() {
        return add_time;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public String getExtension_code() {
        return extension_code;
    }

    public List<GoodsItem> getGoodsList() {
        return goodsList;
    }

    public List<VirtualExpensing> getVirtuallist() {
        return virtuallist;
    }
}
