/*
 * Robolectric tests for the application detail screen, run against ShopTestBase's test server.
 * Each test opens the screen for one order, application line and goods id, and waits until the
 * screen has either filled in the order number or shown its empty result. The checks cover the
 * order fields, the status icon and text, the account section, the goods rows and the logistics
 * section. The first test files a refund through the refund screen before opening the detail, so
 * that detail comes from the submission.
 */
package com.evvovio.appplatform.sell.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.appplatform.common.utils.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class ApplyDetailActivityTest extends ShopTestBase {

    /**
     * Loading is asynchronous, so this waits for whichever outcome comes first: the order number
     * appearing or the empty view showing.
     */
    private ApplyDetailActivity open(String orderId, String recId, String goodId) throws InterruptedException {
        logIn("1");
        Intent intent = new Intent().putExtra("order", order(orderId)).putExtra("recId", recId).putExtra("goodId", goodId);
        final ApplyDetailActivity activity = Robolectric.buildActivity(ApplyDetailActivity.class, intent).setup().get();
        waitFor(() -> !text(activity, "apply_regoods_id").isEmpty()
                || view(activity, "empty_result").getVisibility() == View.VISIBLE);
        return activity;
    }

    private void assertStatus(ApplyDetailActivity activity, String icon, String text) {
        ImageView image = view(activity, "apply_regoods_waitiv");
        // Compares the resource id the status image was created from, and names the icon in the
        // failure message.
        assertEquals(icon, ResourceUtil.getDrawableId(app, icon), shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(string(text), text(activity, "apply_regoods_waittv"));
    }

    @Test
    public void showsTheRefundAppliedForOnTheRefundPageAndEachRefundState() throws Exception {
        logIn("1");
        Intent apply = new Intent().putExtra("orderDetail", order("1001"))
                .putExtra("activity_type", "common").putExtra("tradeStatus", 0);
        RefundDetailActivity refund = Robolectric.buildActivity(RefundDetailActivity.class, apply).setup().get();
        ((EditText) view(refund, "apply_refund_reason")).setText("不想要了");
        view(refund, "apply_btn").performClick();
        // Waits until the server has recorded a refund for order 1001 before opening its detail.
        waitFor(() -> server.refundApplication("1001") != null);

        ApplyDetailActivity activity = open("1001", "1001-1", "101");
        assertEquals("SN20261120001", text(activity, "apply_regoods_id"));
        assertEquals("张三", text(activity, "apply_regoods_name"));
        assertEquals("13800000001", text(activity, "apply_regoods_phone"));
        assertEquals("2026-11-20 10:00", text(activity, "apply_regoods_time"));
        assertEquals("￥83.90", text(activity, "apply_refund_money"));
        assertEquals(2, ((LinearLayout) view(activity, "refund_goods_detail")).getChildCount());
        assertEquals("不想要了", text(activity, "apply_refund_reason"));
        // A fresh refund shows wait_check with order_wait_deal and keeps the account section
        // hidden.
        assertStatus(activity, "wait_check", "order_wait_deal");
        assertEquals(View.GONE, view(activity, "refund_account_layout").getVisibility());

        // Each row is order id, expected icon, expected status text and expected account; all
        // three states show the account section.
        String[][] states = {{"1002", "rerurn_pass", "order_pass", "zhangsan@example.com"},
                {"1003", "rerurn_no_pass", "order_nopass", "zhangsan@example.com"},
                {"1004", "rerurn_no_pay", "order_payed", "lisi@example.com"}};
        for (String[] state : states) {
            // An empty goods id still loads the refund detail.
            ApplyDetailActivity applied = open(state[0], state[0] + "-1", "");
            assertStatus(applied, state[1], state[2]);
            assertEquals(View.VISIBLE, view(applied, "refund_account_layout").getVisibility());
            assertEquals(state[3], text(applied, "apply_refund_account"));
        }
    }

    @Test
    public void showsTheReturnApplicationOfTheChosenLineOnly() throws Exception {
        ApplyDetailActivity activity = open("1007", "1007-1", "101");
        assertEquals("SN20261120007", text(activity, "apply_regoods_id"));
        LinearLayout rows = view(activity, "apply_goods_detail");
        assertEquals(1, rows.getChildCount());
        assertEquals("有机大米 5kg", text(activity, "goods_name"));
        // A return on this order shows the logistics section with the tracking number and courier.
        assertEquals(View.VISIBLE, view(activity, "logister_tittle_layout").getVisibility());
        assertEquals("SF1234567890", text(activity, "apply_regoods_logisticsid"));
        assertEquals("顺丰速运", text(activity, "apply_regoods_logisticscompany"));
        assertEquals("包装破损，大米洒出", text(activity, "apply_regoods_reason"));
        assertEquals(string("group_good_price", "158.90"), text(activity, "apply_regoods_money"));
        assertStatus(activity, "rerurn_pass", "order_pass");
    }

    @Test
    public void aVirtualOrderHidesLogisticsAndCountsItsUnusedVirtualItems() throws Exception {
        ApplyDetailActivity activity = open("1006", "1006-1", "105");
        assertEquals(View.GONE, view(activity, "logister_tittle_layout").getVisibility());
        LinearLayout rows = view(activity, "apply_goods_detail");
        assertEquals(1, rows.getChildCount());
        // The virtual order's line shows quantity x1, the count the test name ties to its unused
        // virtual items.
        assertEquals("x1", ((TextView) view(rows.getChildAt(0), "goods_num")).getText().toString());
    }

    @Test
    public void showsTheServersMessageWhenThereIsNoApplication() throws Exception {
        // Each case is order id, line id, goods id and the server message expected in the empty
        // view. Here 1001 is opened without a refund being filed first.
        String[][] cases = {{"1005", "1005-1", "101", "未找到退货申请"}, {"1001", "1001-1", "101", "未找到退款申请"}};
        for (String[] c : cases) {
            ApplyDetailActivity activity = open(c[0], c[1], c[2]);
            assertEquals(c[0], View.GONE, view(activity, "root_layout").getVisibility());
            View empty = view(activity, "empty_result");
            assertEquals(c[0], View.VISIBLE, empty.getVisibility());
            ArrayList<View> found = new ArrayList<>();
            // Exactly one view in the empty layout must carry the server's text.
            empty.findViewsWithText(found, c[3], View.FIND_VIEWS_WITH_TEXT);
            assertEquals(c[0], 1, found.size());
        }
    }
}
