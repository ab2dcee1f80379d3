/*
 * Data holder for the goods detail response: the goods' GoodDetail and the list of its specs.
 */
package com.evvovio.appplatform.sell.bean;

import com.evvovio.appplatform.common.bean.GoodSpac;
import java.util.List;

/**
 * 商品详情接口的返回
 */
public class ProductDetail {

    private GoodDetail detail;
    private List<GoodSpac> spec;

    public GoodDetail getDetail() {
        return detail;
    }

    public List<GoodSpac> getSpec() {
        return spec;
    }
}
