/*
 * Serializable holder for one virtual item's status, so that it can travel inside OrderDetail.
 */
package com.evvovio.appplatform.sell.bean;

import java.io.Serializable;

/**
 * 订单中的虚拟物品
 */
public class VirtualExpensing implements Serializable {

    private int virtualstatus;

    public int getVirtualstatus() {
        return virtualstatus;
    }
}
