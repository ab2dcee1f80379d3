/*
 * Data holder for one goods tag, keeping only its display name.
 */
package com.evvovio.appplatform.common.bean;

/**
 * 商品标签
 */
public class GoodsTag {

    private String name;

    public String getName() {
        return name;
    }
}
