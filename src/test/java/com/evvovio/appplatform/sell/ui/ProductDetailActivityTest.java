package com.evvovio.appplatform.sell.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProductDetailActivityTest extends ShopTestBase {

    private ProductDetailActivity open(String goodsId, String activityType) throws InterruptedException {
        Intent intent = new Intent().putExtra("activityId", goodsId).putExtra("activity_type", activityType);
        final ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        waitFor(() -> view(activity, "show").getVisibility() == View.VISIBLE
                || view(activity, "unexpected_layout").getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void showsAUnifiedSpecGoods() throws Exception {
        ProductDetailActivity activity = open("101", "common");
        assertEquals("有机大米 5kg", text(activity, "name"));
        assertEquals(string("group_good_price", "59.90"), text(activity, "buy_view_price_tv"));
    }
}
