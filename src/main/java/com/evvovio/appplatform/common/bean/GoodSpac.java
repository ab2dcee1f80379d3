/*
 * Serializable data holder for one spec of a goods item. It keeps up to four spec values, two spec
 * names, the price of that spec and its stock count. Being Serializable lets it travel inside
 * GoodsItem in intent extras.
 */
package com.evvovio.appplatform.common.bean;

import java.io.Serializable;

/**
 * 商品规格
 */
public class GoodSpac implements Serializable {

    private String spec_id;
    private String spec_1;
    private String spec_2;
    private String spec_3;
    private String spec_4;
    private String spec_1_name;
    private String spec_2_name;
    private double price;
    private int stock;

    public String getSpec_id() {
        return spec_id;
    }

    public String getSpec_1() {
        return spec_1;
    }

    public String getSpec_2() {
        return spec_2;
    }

    public String getSpec_3() {
        return spec_3;
    }

    public String getSpec_4() {
        return spec_4;
    }

    public String getSpec_1_name() {
        return spec_1_name;
    }

    public String getSpec_2_name() {
        return spec_2_name;
    }

    public double getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }
}
