/*
 * Base for Robolectric activity tests: before each test it starts a ShopServer on the port of the
 * application's host URL and stops it afterwards. Seed entries come from seed.json beside
 * ShopServer, both to log a user in and to build order beans. View and string helpers resolve
 * resources by name through ResourceUtil, and waitFor pumps the main looper so posted callbacks
 * and network results run.
 */
package com.evvovio.appplatform.sell.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evvovio.appplatform.application.BaseApplication;
import com.evvovio.appplatform.common.bean.UserInfo;
import com.evvovio.appplatform.common.utils.ResourceUtil;
import com.evvovio.appplatform.sell.bean.OrderDetail;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** Starts the shop server stand-in on host_url's port and sets the session as the login module would. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

    /**
     * Converts seed JSON into the app's bean classes.
     */
    protected final Gson gson = new Gson();
    protected BaseApplication app;
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        // A pooled connection to the previous test's server must not be reused.
        System.setProperty("http.keepAlive", "false");
        app = BaseApplication.getInstance();
        // Taking the port from the host URL makes the app's requests reach this server without
        // other configuration.
        server = ShopServer.start(Uri.parse(app.getmHostUrl()).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The seed entry of the list whose field key has the value id. */
    protected static JsonObject seed(String list, String key, String id) {
        // Parses seed.json again on each call, so each returned object is a separate copy callers
        // may change.
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                ShopServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement entry : seed.getAsJsonArray(list)) {
            // Compares as strings, so numeric ids match too; the first match wins, and an entry
            // lacking key throws NullPointerException.
            if (entry.getAsJsonObject().get(key).getAsString().equals(id)) {
                return entry.getAsJsonObject();
            }
        }
        throw new AssertionError("no seed " + list + " " + id);
    }

    protected void logIn(String userId) {
        JsonObject user = seed("users", "userid", userId);
        // Sets user and token on the application, the session state the activities read.
        app.setUser_2(gson.fromJson(user, UserInfo.class));
        app.setmToken(user.get("token").getAsString());
    }

    protected OrderDetail order(String orderId) {
        return gson.fromJson(seed("orders", "order_id", orderId), OrderDetail.class);
    }

    /** Runs the main looper until done holds, for up to ten seconds. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // The condition is checked before each round, so one already true returns without idling.
        while (!done.getAsBoolean()) {
            // fail throws AssertionError, ending the test once the 10000 ms deadline passes.
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static <T extends View> T view(Activity activity, String id) {
        // T is an unchecked cast; a wrong view type surfaces as ClassCastException at the caller.
        return activity.findViewById(ResourceUtil.getId(activity, id));
    }

    protected static <T extends View> T view(View parent, String id) {
        return parent.findViewById(ResourceUtil.getId(parent.getContext(), id));
    }

    protected static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    protected String string(String name, Object... args) {
        // args are formatted into the resolved string.
        return app.getString(ResourceUtil.getStringId(app, name), args);
    }
}
