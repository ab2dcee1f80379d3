/*
 * Serializable data holder for one goods line in an order. It keeps the ids, name, image, chosen
 * spec and spec name, current price and quantity, plus the tuiHuo and integration values. Being
 * Serializable, it and its GoodSpac can travel as an intent extra. The points product screen
 * receives it that way, and there integration 200 shows as the points price.
 */
package com.evvovio.appplatform.common.bean;

import java.io.Serializable;

/**
 * 商品（订单中的一行）
 */
public class GoodsItem implements Serializable {

    private String id;
    private String recId;
    private String name;
    private String imgUrl;
    private String specName;
    private GoodSpac specs;
    private double nowPrice;
    private int goodsNum;
    private int tuiHuo;
    private int integration;

    public String getId() {
        return id;
    }

    public String getRecId() {
        return recId;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSpecName() {
        return specName;
    }

    public GoodSpac getSpecs() {
        return specs;
    }

    public double getNowPrice() {
        return nowPrice;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public int getTuiHuo() {
        return tuiHuo;
    }

    public int getIntegration() {
        return integration;
    }
}
