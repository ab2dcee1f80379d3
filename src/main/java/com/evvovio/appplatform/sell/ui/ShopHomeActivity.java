/*
 * Keeps one static, process-wide list of goods handed over by buy-now. Nothing here clears it, so
 * it grows for the life of the process, and the tests compare its size before and after.
 */
package com.evvovio.appplatform.sell.ui;

import com.evvovio.appplatform.sell.bean.GoodDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城首页（其他模块）：这里只有立即购买交给下单页的商品列表
 */
public class ShopHomeActivity {

    private static final List<GoodDetail> goodsItems = new ArrayList<GoodDetail>();

    public static List<GoodDetail> getGoodsItems() {
        return goodsItems;
    }
}
