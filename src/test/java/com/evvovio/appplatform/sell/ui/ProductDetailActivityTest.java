/*
 * Robolectric tests for the product detail screen, run against ShopTestBase's test server. A
 * screen is opened either by goods id with the common type, or from a points GoodsItem with the
 * integralMall type. Each open waits until the content or the error layout is visible. The tests
 * cover how each kind of goods is shown, the spec dialog's price and quantity rules, and adding to
 * the cart. They also cover buy-now and points redemption through ShopHomeActivity's order list,
 * collecting, the consult, comment and cart buttons, the device city, and how the title bar
 * responds to scrolling.
 */
package com.evvovio.appplatform.sell.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvovio.appplatform.common.bean.GoodsItem;
import com.evvovio.appplatform.common.utils.ResourceUtil;
import com.evvovio.appplatform.communication.ui.member.LoginActivity;
import com.evvovio.appplatform.communication.ui.message.OnLineMessageActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

public class ProductDetailActivityTest extends ShopTestBase {

    private ProductDetailActivity open(Intent intent) throws InterruptedException {
        final ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // The screen loads asynchronously; the wait ends when either the content container or the
        // error layout becomes visible.
        waitFor(() -> view(activity, "show").getVisibility() == View.VISIBLE
                || view(activity, "unexpected_layout").getVisibility() == View.VISIBLE);
        return activity;
    }

    private ProductDetailActivity open(String goodsId) throws InterruptedException {
        // activityId carries the goods id.
        return open(new Intent().putExtra("activityId", goodsId).putExtra("activity_type", "common"));
    }

    private ProductDetailActivity openPoints() throws InterruptedException {
        // The integration value of 200 becomes the points price shown on the screen.
        GoodsItem item = gson.fromJson("{\"id\":\"103\",\"integration\":200}", GoodsItem.class);
        return open(new Intent().putExtra("productbean", item).putExtra("activity_type", "integralMall"));
    }

    private static void click(View parent, String id) {
        view(parent, id).performClick();
    }

    private Dialog openDialog(ProductDetailActivity activity, String button) {
        click(activity.getWindow().getDecorView(), button);
        // The newest dialog is the one the click opened; the assertion fails if the click opened
        // nothing visible.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The view of the spec at the position in the dialog's grid, as the grid builds it. */
    private static View spec(Dialog dialog, int position) {
        GridView grid = dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "product_spec_gridview"));
        // A null convertView makes the adapter build a fresh view, so its click listener shows
        // whether that spec can be picked.
        return grid.getAdapter().getView(position, null, grid);
    }

    private void waitForToast(String text) throws InterruptedException {
        // Server-backed actions report through a toast, so the tests wait for the text instead of
        // the request.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int drawable(ImageView image) {
        // Icons are compared by the resource id their drawable was created from.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private String latestOrderItem() {
        // The latest entry is serialised because spacId, buyNum and score have no getters.
        return gson.toJson(ShopHomeActivity.getGoodsItems().get(ShopHomeActivity.getGoodsItems().size() - 1));
    }

    @Test
    public void showsAProduct() throws Exception {
        // Goods 101 has a single price, a freight fee, a points reward, no tags and two banner
        // images, and is not collected.
        ProductDetailActivity activity = open("101");
        assertEquals("有机大米 5kg", text(activity, "name"));
        assertEquals("有机大米 5kg", text(activity, "user_title"));
        assertEquals(string("group_good_price", "59.90"), text(activity, "buy_view_price_tv"));
        assertEquals(string("logistics_cost", "8.00"), text(activity, "freight_fees"));
        assertEquals(string("goods_scroe", 10), text(activity, "tv_scroe"));
        assertEquals(View.VISIBLE, view(activity, "scroe").getVisibility());
        // Without tags the tag row is INVISIBLE rather than GONE, so it keeps its space.
        assertEquals(View.INVISIBLE, view(activity, "goods_tag_layout").getVisibility());
        assertEquals(2, ((ViewPager) view(activity, "list_banner_viewpager")).getAdapter().getCount());
        assertEquals(ResourceUtil.getDrawableId(app, "collect_false"), drawable(view(activity, "collect_raw")));
        assertTrue(view(activity, "add_to_cart").isClickable());
    }

    @Test
    public void showsEachKindOfGoods() throws Exception {
        ProductDetailActivity specs = open("102");
        // Goods 102 has specs, so the price reads as a range: the group_good_price text for 8.00
        // followed by —20.00.
        assertEquals(string("group_good_price", "8.00") + "—20.00", text(specs, "buy_view_price_tv"));
        // An empty freight string still fills the logistics_cost template.
        assertEquals(string("logistics_cost", ""), text(specs, "freight_fees"));
        assertEquals(View.GONE, view(specs, "scroe").getVisibility());

        ProductDetailActivity points = openPoints();
        // Points goods show their cost with the score text, relabel add_to_cart as now_buy, and
        // hide the collect and separate buy-now buttons.
        assertEquals(string("score", 200), text(points, "buy_view_price_tv"));
        assertEquals(string("now_buy"), text(points, "add_to_cart"));
        assertEquals(View.GONE, view(points, "collect").getVisibility());
        assertEquals(View.GONE, view(points, "now_buy").getVisibility());

        // Goods 104's add_to_cart is not clickable.
        assertFalse(view(open("104"), "add_to_cart").isClickable());

        // Login comes before opening 105, so the screen loads this user's collected state.
        logIn("1");
        ProductDetailActivity tagged = open("105");
        // Goods 105 has free freight and a tag text.
        assertEquals(string("free_freight"), text(tagged, "freight_fees"));
        assertEquals("正品保障，七天无理由", text(tagged, "goods_tag"));
        assertEquals(ResourceUtil.getDrawableId(app, "collect_ture"), drawable(view(tagged, "collect_raw")));
    }

    @Test
    public void anUnknownGoodsShowsTheErrorLayout() throws Exception {
        // Goods 999 does not exist, so the server's message shows in the error layout.
        ProductDetailActivity activity = open("999");
        // On the error layout the title is shown and its background is fully opaque from the
        // start.
        assertEquals(View.VISIBLE, view(activity, "user_title").getVisibility());
        assertEquals(255, view(activity, "user_title_layout").getBackground().getAlpha());
        // The message is the second child of the content that initUnexpectedLayout builds.
        TextView message = (TextView) ((ViewGroup) ((ViewGroup) view(activity, "unexpected_layout"))
                .getChildAt(0)).getChildAt(1);
        assertEquals("商品不存在", message.getText().toString());
        // The scroll view becomes INVISIBLE.
        assertEquals(View.INVISIBLE, view(activity, "scrollview").getVisibility());
    }

    @Test
    public void specDialogChangesPriceAndLimit() throws Exception {
        ProductDetailActivity activity = open("102");
        Dialog dialog = openDialog(activity, "serial_good_linear");
        View root = dialog.getWindow().getDecorView();
        // The dialog opens at 12.00 for goods 102, even though the page shows a range.
        assertEquals(string("group_good_price", "12.00"), ((TextView) view(root, "price")).getText().toString());
        // Spec 1 has no stock, so its grid cell gets no click listener.
        assertFalse("an out-of-stock spec can't be picked", spec(dialog, 1).hasOnClickListeners());

        spec(dialog, 2).performClick();
        // Picking spec 2 updates both the dialog price and the page price to 20.00.
        assertEquals(string("group_good_price", "20.00"), ((TextView) view(root, "price")).getText().toString());
        assertEquals(string("group_good_price", "20.00"), text(activity, "buy_view_price_tv"));

        spec(dialog, 0).performClick();
        // Four taps on add stop at 3, the limit for spec 0, and the add icon turns to add_nothing.
        // One tap on minus gives 2 and restores add_have.
        for (int i = 0; i < 4; i++) {
            click(root, "add");
        }
        EditText num = view(root, "num");
        assertEquals("3", num.getText().toString());
        assertEquals(ResourceUtil.getDrawableId(app, "add_nothing"), drawable(view(root, "add")));
        click(root, "minus");
        assertEquals("2", num.getText().toString());
        assertEquals(ResourceUtil.getDrawableId(app, "add_have"), drawable(view(root, "add")));
        // Typing a number past the limit is answered at once with the exceed_max toast.
        num.setText("5");
        assertEquals(string("exceed_max"), ShadowToast.getTextOfLatestToast());

        dialog.dismiss();
        // isshow 1 in the intent opens the dialog as soon as the screen has loaded.
        open(new Intent().putExtra("activityId", "102").putExtra("activity_type", "common").putExtra("isshow", 1));
        assertTrue("isshow 1 opens the dialog on load", ShadowDialog.getLatestDialog() != dialog
                && ShadowDialog.getLatestDialog().isShowing());

        // Points goods hide the dialog's cart button.
        ProductDetailActivity points = open(new Intent().putExtra("activityId", "102").putExtra("activity_type", "integralMall"));
        View pointsRoot = openDialog(points, "serial_good_linear").getWindow().getDecorView();
        assertEquals("points goods have no cart", View.GONE, view(pointsRoot, "dialog_go_cart").getVisibility());
    }

    @Test
    public void addsToCart() throws Exception {
        logIn("1");
        // With the default spec and quantity 1, the dialog's cart button posts one line, shows the
        // add_success toast and closes the dialog.
        Dialog dialog = openDialog(open("101"), "serial_good_linear");
        click(dialog.getWindow().getDecorView(), "dialog_go_cart");
        waitForToast(string("add_success"));
        // The test server's cart for user 1 now holds goods 101 with good_num 1.
        JsonObject line = server.cart("1").get(0).getAsJsonObject();
        assertEquals("101", line.get("goodsId").getAsString());
        assertEquals(1, line.get("good_num").getAsInt());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void addToCartChecksLoginQuantityAndStock() throws Exception {
        ProductDetailActivity guest = open("101");
        // A guest tapping add_to_cart gets the fisrt_logon toast.
        click(guest.getWindow().getDecorView(), "add_to_cart");
        assertEquals(string("fisrt_logon"), ShadowToast.getTextOfLatestToast());

        logIn("1");
        ProductDetailActivity activity = open("102");
        Dialog dialog = openDialog(activity, "serial_good_linear");
        EditText num = view(dialog.getWindow().getDecorView(), "num");
        // The page button reads the quantity typed into the dialog, so 0 gives exceed_min.
        num.setText("0");
        click(activity.getWindow().getDecorView(), "add_to_cart");
        assertEquals(string("exceed_min"), ShadowToast.getTextOfLatestToast());
        // With 5 the add fails with the 库存不足 message as a toast, and the server cart stays empty.
        num.setText("5");
        click(activity.getWindow().getDecorView(), "add_to_cart");
        waitForToast("库存不足");
        assertEquals(0, server.cart("1").size());
    }

    @Test
    public void buyNowPutsTheSpecOnTheOrderList() throws Exception {
        logIn("1");
        ProductDetailActivity activity = open("102");
        Dialog dialog = openDialog(activity, "now_buy");
        View root = dialog.getWindow().getDecorView();
        // Opened through now_buy, the dialog hides its cart button.
        assertEquals(View.GONE, view(root, "dialog_go_cart").getVisibility());
        // Spec 2 plus one add tap give spec id s3, price 20.0 and quantity 2 on the order entry.
        spec(dialog, 2).performClick();
        click(root, "add");
        int before = ShopHomeActivity.getGoodsItems().size();
        click(root, "dialog_now_buy");
        assertEquals(before + 1, ShopHomeActivity.getGoodsItems().size());
        String item = latestOrderItem();
        assertTrue(item, item.contains("\"spacId\":\"s3\"") && item.contains("\"shopprice\":20.0") && item.contains("\"buyNum\":2"));
        // The order entry screen belongs to another module, so no activity is started here.
        assertNull("the order entry screen is another module", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void redeemsWithPointsOnlyWithEnoughBalance() throws Exception {
        // User 2 lacks the 200 points, so the integral_nothing toast shows and the order list is
        // unchanged.
        logIn("2");
        ProductDetailActivity activity = openPoints();
        int before = ShopHomeActivity.getGoodsItems().size();
        click(activity.getWindow().getDecorView(), "add_to_cart");
        assertEquals(string("integral_nothing"), ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShopHomeActivity.getGoodsItems().size());

        // Logging in as user 1 without reopening is enough: the same tap now passes, so the check
        // uses the session current at the tap.
        logIn("1");
        click(activity.getWindow().getDecorView(), "add_to_cart");
        assertEquals(before + 1, ShopHomeActivity.getGoodsItems().size());
        String item = latestOrderItem();
        assertTrue(item, item.contains("\"score\":200") && item.contains("\"buyNum\":1"));
        // Points redemption leaves the cart untouched.
        assertEquals(0, server.cart("1").size());
    }

    @Test
    public void collectsAndUncollects() throws Exception {
        ProductDetailActivity guest = open("101");
        // Collecting also requires login.
        click(guest.getWindow().getDecorView(), "collect");
        assertEquals(string("fisrt_logon"), ShadowToast.getTextOfLatestToast());

        logIn("1");
        ProductDetailActivity activity = open("101");
        click(activity.getWindow().getDecorView(), "collect");
        // The first tap stores the favourite on the server and switches the icon to collect_ture.
        waitForToast(string("store_success"));
        assertTrue(server.favourites("1").contains("101"));
        assertEquals(ResourceUtil.getDrawableId(app, "collect_ture"), drawable(view(activity, "collect_raw")));

        // A new screen reads the collected state from the server, and a tap there removes it with
        // the store_canncel toast.
        ProductDetailActivity reloaded = open("101");
        assertEquals(ResourceUtil.getDrawableId(app, "collect_ture"), drawable(view(reloaded, "collect_raw")));
        click(reloaded.getWindow().getDecorView(), "collect");
        waitForToast(string("store_canncel"));
        assertFalse(server.favourites("1").contains("101"));
        assertEquals(ResourceUtil.getDrawableId(app, "collect_false"), drawable(view(reloaded, "collect_raw")));
    }

    @Test
    public void theReloadAfterLoginShowsTheUsersCollectState() throws Exception {
        ProductDetailActivity activity = open("105");
        assertEquals(ResourceUtil.getDrawableId(app, "collect_false"), drawable(view(activity, "collect_raw")));
        // Opened by a guest, 105 shows as not collected, and tapping collect asks for login.
        click(activity.getWindow().getDecorView(), "collect");
        assertEquals(string("fisrt_logon"), ShadowToast.getTextOfLatestToast());
        logIn("1");
        // Feeding back the login result, request code 101 with RESULT_OK, makes the screen reload
        // with the new session, so 105 turns collected.
        activity.onActivityResult(101, Activity.RESULT_OK, null);
        waitFor(() -> drawable(view(activity, "collect_raw")) == ResourceUtil.getDrawableId(app, "collect_ture"));
    }

    @Test
    public void opensOtherModules() throws Exception {
        ProductDetailActivity activity = open("101");
        // Without a log id, consult opens the chat module's login page.
        click(activity.getWindow().getDecorView(), "consulte");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With a log id set on the application, consult opens the online message page instead.
        app.setLogId("log-1");
        click(activity.getWindow().getDecorView(), "consulte");
        assertEquals(OnLineMessageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Comment and cart start no activity. getNextStartedActivity removes each intent it
        // returns, so null here means neither click started one.
        click(activity.getWindow().getDecorView(), "comment");
        click(activity.getWindow().getDecorView(), "go_cart");
        assertNull("comments and cart are other modules", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void showsTheDeviceCity() throws Exception {
        ProductDetailActivity activity = open("101");
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("浙江省");
        address.setLocality("杭州市");
        // The geocoder answers any lookup with this address, and the GPS last known location is
        // set on the system LocationManager.
        shadowOf(geocoderOf(activity)).setFromLocation(Collections.singletonList(address));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.27);
        location.setLongitude(120.15);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // Idling the main looper for ten seconds lets the screen take the location and finish the
        // reverse lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The city name fills shop_address, and the latitude and longitude are stored on the
        // application as strings.
        assertEquals("杭州市", text(activity, "shop_address"));
        assertEquals("30.27", app.getLat());
        assertEquals("120.15", app.getLng());

        // A second screen has its own geocoder with no address set, so the lookup finds nothing:
        // the map_search_result toast shows and the address stays empty.
        ProductDetailActivity nowhere = open("101");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(string("map_search_result"), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(nowhere, "shop_address"));
    }

    /** The Android geocoder behind the screen's map search. */
    private static Geocoder geocoderOf(ProductDetailActivity activity) throws Exception {
        Field search = ProductDetailActivity.class.getDeclaredField("mSearch");
        search.setAccessible(true);
        Object geoCoder = search.get(activity);
        Field geocoder = geoCoder.getClass().getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        return (Geocoder) geocoder.get(geoCoder);
    }

    @Test
    public void titleBarTurnsOpaqueBelowTheBannerAndBackCloses() throws Exception {
        ProductDetailActivity activity = open("101");
        View title = view(activity, "user_title");
        // At the top of the scroll view the title background is fully transparent.
        assertEquals(0, view(activity, "user_title_layout").getBackground().getAlpha());
        // Scrolling 10 pixels past the banner's height shows the title and makes its background
        // opaque.
        view(activity, "scrollview").scrollTo(0, view(activity, "list_banner_viewpager").getHeight() + 10);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(255, view(activity, "user_title_layout").getBackground().getAlpha());
        // Scrolled back to 0, the title is GONE again.
        view(activity, "scrollview").scrollTo(0, 0);
        assertEquals(View.GONE, title.getVisibility());
        // The back button finishes the screen.
        click(activity.getWindow().getDecorView(), "user_title_left");
        assertTrue(activity.isFinishing());
    }
}
