/*
 * Drives RefundDetailActivity under Robolectric against the local shop server, covering both forms
 * it shows: the whole-order refund form and the per-goods return form. Each test logs in as user
 * 1, opens the activity with a seeded order passed as an intent extra, fills fields, taps apply,
 * waits for an expected toast, then asks the server which application it stored. Tests where
 * nothing should be stored call settle before asserting absence, so a missing record cannot just
 * mean a request still in flight. Orders 1001 and 1002 drive the refund fields, 1005 and 1006 the
 * return fields.
 */
package com.evvovio.appplatform.sell.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evvovio.appplatform.common.bean.GoodsItem;
import com.evvovio.appplatform.sell.bean.OrderDetail;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RefundDetailActivityTest extends ShopTestBase {

    /**
     * The common case: the seeded order with activity type "common".
     */
    private RefundDetailActivity open(String orderId) {
        return open(order(orderId), "common");
    }

    /**
     * Logs in before building so the session exists when the activity starts; setup() runs create,
     * start and resume, so views are filled by the time it returns.
     */
    private RefundDetailActivity open(OrderDetail order, String activityType) {
        logIn("1");
        Intent intent = new Intent().putExtra("orderDetail", order)
                .putExtra("activity_type", activityType).putExtra("tradeStatus", 0);
        return Robolectric.buildActivity(RefundDetailActivity.class, intent).setup().get();
    }

    private static void type(RefundDetailActivity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    /**
     * Rows are the direct children of the list container, so index 0 is the first goods row.
     */
    private static View row(RefundDetailActivity activity, String list, int index) {
        return ((ViewGroup) view(activity, list)).getChildAt(index);
    }

    /**
     * Polls the latest toast instead of sleeping a fixed time. The expected text must differ from
     * the toast already showing, or the wait ends at once without the click's effect.
     */
    private void submitAndWaitFor(RefundDetailActivity activity, String toast) throws InterruptedException {
        view(activity, "apply_btn").performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Gives a request, if one was wrongly sent, time to reach the server. */
    private static void settle() throws InterruptedException {
        // Fifty rounds of idling plus a 10 ms sleep, about half a second in all, with no early
        // exit.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void appliesForARefund() throws Exception {
        RefundDetailActivity activity = open("1001");
        // Header fields must match seed order 1001.
        assertEquals("SN20261120001", text(activity, "apply_regoods_id"));
        assertEquals("张三", text(activity, "apply_regoods_name"));
        assertEquals("13800000001", text(activity, "apply_regoods_phone"));
        assertEquals("2026-11-20 10:00", text(activity, "apply_regoods_time"));
        // The refund form lists the order's two goods rows.
        assertEquals(2, ((ViewGroup) view(activity, "refund_goods_detail")).getChildCount());
        assertEquals("\uFFE583.90", text(activity, "apply_refund_money"));
        type(activity, "apply_refund_reason", "拍错了");
        submitAndWaitFor(activity, string("refund_success"));
        // The server keys refund applications by order id.
        JsonObject refund = server.refundApplication("1001");
        assertEquals("拍错了", refund.get("reason").getAsString());
        assertEquals("processing", refund.get("state").getAsString());
    }

    @Test
    public void refundNeedsAReason() throws Exception {
        RefundDetailActivity activity = open("1001");
        // An empty reason is caught in the form: the toast asks for a reason and no application is
        // stored.
        submitAndWaitFor(activity, string("add_refund_reason"));
        settle();
        assertNull(server.refundApplication("1001"));
    }

    @Test
    public void refusedRefundShowsTheServerMessage() throws Exception {
        // Order 1002's phone is a landline number, shown as is.
        RefundDetailActivity activity = open("1002");
        assertEquals("010-88886666", text(activity, "apply_regoods_phone"));
        type(activity, "apply_refund_reason", "不要了");
        // The toast must be the server's own refusal text, not a local string.
        submitAndWaitFor(activity, "该订单已申请退款");
        // After the refused attempt the stored application still reads "agreed", so the refusal
        // left it unchanged.
        assertEquals("agreed", server.refundApplication("1002").get("state").getAsString());
    }

    @Test
    public void appliesForAReturn() throws Exception {
        RefundDetailActivity activity = open("1005");
        ViewGroup rows = view(activity, "apply_goods_detail");
        assertEquals(2, rows.getChildCount());
        // Every row starts ticked, so submitting without touching checkboxes returns all goods.
        assertTrue(((CheckBox) view(rows.getChildAt(0), "checkbox")).isChecked());
        assertTrue(((CheckBox) view(rows.getChildAt(1), "checkbox")).isChecked());
        // Quotes and a newline check that the reason reaches the server unchanged.
        String reason = "尺码\"偏小\"\n想换";
        type(activity, "apply_regoods_logisticsid", "SF001");
        type(activity, "apply_regoods_logisticscompany", "顺丰速运");
        type(activity, "apply_regoods_reason", reason);
        submitAndWaitFor(activity, string("return_goods_success"));
        // Each ticked row gets its own return record, keyed by order id plus row suffix, with the
        // shared reason and logistics.
        for (String recId : new String[] {"1005-1", "1005-2"}) {
            JsonObject application = server.returnApplication(recId);
            assertEquals(reason, application.get("reason").getAsString());
            assertEquals("SF001", application.get("expressnumber").getAsString());
            assertEquals("顺丰速运", application.get("expressname").getAsString());
            assertEquals("processing", application.get("applyStatus").getAsString());
        }
        // Rec id 1005-3 has no row in the two-row form, so no record exists for it.
        assertNull(server.returnApplication("1005-3"));
    }

    @Test
    public void appliesForAReturnOfAnOrderInAReturnStatus() throws Exception {
        // Each seed call parses afresh, so changing order_status here affects only this copy.
        JsonObject returned = seed("orders", "order_id", "1005");
        returned.addProperty("order_status", 4);
        // With order_status 4 the return form still submits.
        RefundDetailActivity activity = open(gson.fromJson(returned, OrderDetail.class), "common");
        type(activity, "apply_regoods_logisticsid", "SF001");
        type(activity, "apply_regoods_logisticscompany", "顺丰速运");
        type(activity, "apply_regoods_reason", "不合适");
        submitAndWaitFor(activity, string("return_goods_success"));
        assertEquals("不合适", server.returnApplication("1005-2").get("reason").getAsString());
    }

    @Test
    public void returnFormListsGoodsWithoutSpecsForAnEmptyActivityType() {
        // An empty activity type still lists both goods rows.
        RefundDetailActivity activity = open(order("1005"), "");
        assertEquals(2, ((ViewGroup) view(activity, "apply_goods_detail")).getChildCount());
    }

    @Test
    public void returnTakesOnlyTheTickedRows() throws Exception {
        RefundDetailActivity activity = open("1005");
        type(activity, "apply_regoods_logisticsid", "SF001");
        type(activity, "apply_regoods_logisticscompany", "顺丰速运");
        type(activity, "apply_regoods_reason", "不合适");
        // Clicking both boxes unticks them; submitting then asks the user to select goods and
        // stores nothing.
        view(row(activity, "apply_goods_detail", 0), "checkbox").performClick();
        view(row(activity, "apply_goods_detail", 1), "checkbox").performClick();
        submitAndWaitFor(activity, string("select_return_goods"));
        settle();
        assertNull(server.returnApplication("1005-1"));
        assertNull(server.returnApplication("1005-2"));

        // Re-ticks only the second row, so only 1005-2 is submitted.
        view(row(activity, "apply_goods_detail", 1), "checkbox").performClick();
        submitAndWaitFor(activity, string("return_goods_success"));
        assertNull(server.returnApplication("1005-1"));
        assertEquals("不合适", server.returnApplication("1005-2").get("reason").getAsString());
    }

    @Test
    public void physicalReturnNeedsLogisticsAndAReason() throws Exception {
        RefundDetailActivity activity = open("1005");
        // Order 1005 shows the logistics section.
        assertEquals(View.VISIBLE, view(activity, "logister_tittle_layout").getVisibility());
        // Checks run in order: logistics id, then company, then reason; each toast appears only
        // after the fields before it are filled.
        submitAndWaitFor(activity, string("logistics_id"));
        type(activity, "apply_regoods_logisticsid", "SF001");
        submitAndWaitFor(activity, string("logistics_name"));
        type(activity, "apply_regoods_logisticscompany", "顺丰速运");
        submitAndWaitFor(activity, string("return_goods_reason"));
        settle();
        assertNull(server.returnApplication("1005-1"));
    }

    @Test
    public void virtualReturnNeedsNoLogistics() throws Exception {
        RefundDetailActivity activity = open("1006");
        // Order 1006 hides the logistics section, and its row shows quantity "x1".
        assertEquals(View.GONE, view(activity, "logister_tittle_layout").getVisibility());
        assertEquals("x1", ((android.widget.TextView) view(row(activity, "apply_goods_detail", 0),
                "goods_num")).getText().toString());
        type(activity, "apply_regoods_reason", "少发一张券");
        submitAndWaitFor(activity, string("return_goods_success"));
        JsonObject application = server.returnApplication("1006-1");
        assertEquals("少发一张券", application.get("reason").getAsString());
        // Without logistics, the express number is sent as an empty string rather than left out.
        assertEquals("", application.get("expressnumber").getAsString());
    }

    @Test
    public void tappingAGoodsRowOpensItsDetail() throws Exception {
        // Each case gives the order id, the goods list id and the product id expected for its
        // second row.
        String[][] cases = {{"1001", "refund_goods_detail", "102"}, {"1005", "apply_goods_detail", "105"}};
        for (String[] c : cases) {
            RefundDetailActivity activity = open(c[0]);
            row(activity, c[1], 1).performClick();
            // Checks the click started ProductDetailActivity with the row's goods item and the
            // same activity type.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProductDetailActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(c[2], ((GoodsItem) started.getSerializableExtra("productbean")).getId());
            assertEquals("common", started.getStringExtra("activity_type"));
        }
    }
}
