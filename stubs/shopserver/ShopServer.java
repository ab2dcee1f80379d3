/*
 * Stand-in for the shop's server (the /index.php?g=Api&m=...&a=... API that the sell screens call):
 * an in-memory server loaded from seed.json; not the real server.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopServer {

    private static final String LOGIN_EXPIRED = "登录已失效，请重新登录";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final byte[] placeholder;

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> goods = new LinkedHashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, JsonObject> refunds = new HashMap<>();
    private final Map<String, JsonObject> returns = new HashMap<>();
    private final Map<String, JsonArray> carts = new HashMap<>();
    private final Map<String, List<String>> favourites = new HashMap<>();

    /** An error reply: a non-2xx status and a message the screen shows. */
    private static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private ShopServer(int port) throws IOException {
        JsonObject seed;
        try (InputStream in = ShopServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("seed.json not found");
            }
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        try (InputStream in = ShopServer.class.getResourceAsStream("placeholder.png")) {
            if (in == null) {
                throw new IOException("placeholder.png not found");
            }
            placeholder = in.readAllBytes();
        }
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.put(str(user.getAsJsonObject(), "userid"), user.getAsJsonObject());
        }
        for (JsonElement item : seed.getAsJsonArray("goods")) {
            goods.put(str(item.getAsJsonObject().getAsJsonObject("detail"), "goodsId"), item.getAsJsonObject());
        }
        for (JsonElement order : seed.getAsJsonArray("orders")) {
            orders.put(str(order.getAsJsonObject(), "order_id"), order.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("refunds").entrySet()) {
            refunds.put(entry.getKey(), entry.getValue().getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("returns").entrySet()) {
            returns.put(entry.getKey(), entry.getValue().getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("carts").entrySet()) {
            carts.put(entry.getKey(), entry.getValue().getAsJsonArray());
        }
        for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("favourites").entrySet()) {
            List<String> ids = new ArrayList<>();
            for (JsonElement id : entry.getValue().getAsJsonArray()) {
                ids.add(id.getAsString());
            }
            favourites.put(entry.getKey(), ids);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Loads a fresh copy of seed.json and serves it on 127.0.0.1:port (0 picks a free port). */
    public static ShopServer start(int port) throws IOException {
        ShopServer shop = new ShopServer(port);
        shop.server.start();
        return shop;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18087;
        ShopServer shop = start(port);
        System.out.println("商城服务已启动：http://127.0.0.1:" + shop.port() + "/");
    }

    // ---- read accessors for tests (copies) ----

    /** The cart lines of the user: [{goodsId, spec_id ("" for one-spec goods), good_num}]. */
    public synchronized JsonArray cart(String userId) {
        JsonArray lines = carts.get(userId);
        return lines == null ? new JsonArray() : lines.deepCopy();
    }

    /** The goods ids the user has marked as favourites. */
    public synchronized List<String> favourites(String userId) {
        return new ArrayList<>(favourites.getOrDefault(userId, List.of()));
    }

    /** {alipayAcount, reason, state} or null. */
    public synchronized JsonObject refundApplication(String orderId) {
        JsonObject refund = refunds.get(orderId);
        return refund == null ? null : refund.deepCopy();
    }

    /** {applyStatus, expressnumber, expressname, reason} or null. */
    public synchronized JsonObject returnApplication(String recId) {
        JsonObject application = returns.get(recId);
        return application == null ? null : application.deepCopy();
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if ("GET".equals(method) && path.startsWith("/img/")) {
                send(exchange, 200, "image/png", placeholder);
                return;
            }
            if (!"/index.php".equals(path)) {
                throw new ApiError(404, "接口不存在");
            }
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            Map<String, String> params = query;
            if ("POST".equals(method)) {
                params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            String call = method + " " + query.get("g") + "/" + query.get("m") + "/" + query.get("a");
            JsonObject reply;
            switch (call) {
                case "GET Api/Goodsdetail/mall_getgooddetailV3" -> reply = goodsDetail(params);
                case "POST Api/Usercenter/mall_usedShoppiungCart" -> reply = addToCart(params);
                case "POST Api/Usercenter/mall_usedFavorites" -> reply = changeFavourite(params);
                case "POST Api/Usercenter/setOrderRefundApply" -> reply = applyRefund(params);
                case "POST Api/Usercenter/setReturnGoodApplyV2" -> reply = applyReturn(params);
                case "POST Api/Usercenter/getOrderApplyDetail" -> reply = refundDetail(params);
                case "POST Api/Usercenter/getGoodApplyDetail" -> reply = returnDetail(params);
                default -> throw new ApiError(404, "接口不存在");
            }
            sendJson(exchange, 200, reply);
        } catch (ApiError e) {
            sendJson(exchange, e.status, message(e.getMessage()));
        } catch (RuntimeException e) {
            sendJson(exchange, 500, message("服务器内部错误"));
        }
    }

    private void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> result = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return result;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    // ---- endpoints ----

    private JsonObject goodsDetail(Map<String, String> params) throws ApiError {
        String userId = params.getOrDefault("userId", "");
        if (!userId.isEmpty()) {
            checkToken(userId, params.get("token"));
        } else {
            // No userId: the token alone names the user (e.g. the reload after login); no user is a guest.
            String tokenUser = tokenUser(params.getOrDefault("token", ""));
            userId = tokenUser == null ? "" : tokenUser;
        }
        JsonObject item = findGoods(params.get("goodsId"));
        JsonObject detail = item.getAsJsonObject("detail").deepCopy();
        JsonArray images = new JsonArray();
        for (JsonElement url : detail.getAsJsonArray("goodsImgs")) {
            images.add(absolute(url.getAsString()));
        }
        detail.add("goodsImgs", images);
        boolean collected = favourites.getOrDefault(userId, List.of()).contains(str(detail, "goodsId"));
        detail.addProperty("iscollect", collected ? 1 : 0);
        JsonObject reply = new JsonObject();
        reply.add("detail", detail);
        reply.add("spec", item.getAsJsonArray("spec").deepCopy());
        return reply;
    }

    private JsonObject addToCart(Map<String, String> params) throws ApiError {
        String userId = params.getOrDefault("user_id", "");
        checkToken(userId, params.get("token"));
        if (!"add".equals(params.get("operating"))) {
            throw new ApiError(400, "操作类型不正确");
        }
        JsonObject item = findGoods(params.get("goodsId"));
        JsonObject detail = item.getAsJsonObject("detail");
        String goodsId = str(detail, "goodsId");
        String specId = "";
        int stock = detail.get("goodsnumber").getAsInt();
        if (detail.get("unifiedspec").getAsInt() == 0) {
            specId = params.getOrDefault("spec_id", "");
            if (specId.isEmpty()) {
                throw new ApiError(400, "请选择商品规格");
            }
            JsonObject spec = null;
            for (JsonElement element : item.getAsJsonArray("spec")) {
                if (specId.equals(str(element.getAsJsonObject(), "spec_id"))) {
                    spec = element.getAsJsonObject();
                }
            }
            if (spec == null) {
                throw new ApiError(400, "商品规格不存在");
            }
            stock = spec.get("stock").getAsInt();
        }
        int num;
        try {
            num = Integer.parseInt(params.getOrDefault("good_num", "").trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "购买数量不正确");
        }
        if (num < 1) {
            throw new ApiError(400, "购买数量不正确");
        }
        JsonArray lines = carts.computeIfAbsent(userId, k -> new JsonArray());
        JsonObject line = null;
        for (JsonElement element : lines) {
            JsonObject candidate = element.getAsJsonObject();
            if (goodsId.equals(str(candidate, "goodsId")) && specId.equals(str(candidate, "spec_id"))) {
                line = candidate;
            }
        }
        long total = (long) num + (line == null ? 0 : line.get("good_num").getAsInt());
        if (stock >= 0 && total > stock) {
            throw new ApiError(400, "库存不足");
        }
        if (total > Integer.MAX_VALUE) {
            throw new ApiError(400, "购买数量不正确");
        }
        if (line == null) {
            line = new JsonObject();
            line.addProperty("goodsId", goodsId);
            line.addProperty("spec_id", specId);
            lines.add(line);
        }
        line.addProperty("good_num", (int) total);
        return ok("加入购物车成功");
    }

    private JsonObject changeFavourite(Map<String, String> params) throws ApiError {
        String userId = params.getOrDefault("user_id", "");
        checkToken(userId, params.get("token"));
        String operating = params.get("operating");
        if (!"add".equals(operating) && !"delete".equals(operating)) {
            throw new ApiError(400, "操作类型不正确");
        }
        String goodsId = str(findGoods(params.get("goodsId")).getAsJsonObject("detail"), "goodsId");
        List<String> ids = favourites.computeIfAbsent(userId, k -> new ArrayList<>());
        if ("add".equals(operating)) {
            if (!ids.contains(goodsId)) {
                ids.add(goodsId);
            }
            return ok("收藏成功");
        }
        ids.remove(goodsId);
        return ok("已取消收藏");
    }

    private JsonObject applyRefund(Map<String, String> params) throws ApiError {
        String userId = params.getOrDefault("userid", "");
        checkToken(userId, params.get("token"));
        String orderId = params.getOrDefault("orderid", "");
        JsonObject order = findOwnOrder(orderId, userId);
        if (order.get("shipping_status").getAsInt() != 0) {
            throw new ApiError(400, "订单已发货，不能申请退款");
        }
        if (refunds.containsKey(orderId)) {
            throw new ApiError(400, "该订单已申请退款");
        }
        JsonObject refund = new JsonObject();
        refund.addProperty("alipayAcount", params.getOrDefault("liupayaccount", ""));
        refund.addProperty("reason", params.getOrDefault("reason", ""));
        refund.addProperty("state", "processing");
        refunds.put(orderId, refund);
        return ok("退款申请已提交");
    }

    private JsonObject applyReturn(Map<String, String> params) throws ApiError {
        JsonObject request;
        JsonArray recIds;
        try {
            request = JsonParser.parseString(params.getOrDefault("params", "")).getAsJsonObject();
            recIds = request.getAsJsonArray("returninfos");
        } catch (RuntimeException e) {
            throw new ApiError(400, "参数错误");
        }
        String userId = text(request, "userid");
        checkToken(userId, text(request, "token"));
        String orderId = text(request, "orderid");
        JsonObject order = findOwnOrder(orderId, userId);
        if (recIds == null || recIds.isEmpty()) {
            throw new ApiError(400, "请选择退货商品");
        }
        List<String> orderRecIds = new ArrayList<>();
        for (JsonElement line : order.getAsJsonArray("goodsList")) {
            orderRecIds.add(str(line.getAsJsonObject(), "recId"));
        }
        for (JsonElement recId : recIds) {
            if (!recId.isJsonPrimitive() || !orderRecIds.contains(recId.getAsString())) {
                throw new ApiError(400, "退货商品不在该订单中");
            }
        }
        for (JsonElement recId : recIds) {
            JsonObject application = new JsonObject();
            application.addProperty("applyStatus", "processing");
            application.addProperty("expressnumber", text(request, "expressnumber"));
            application.addProperty("expressname", text(request, "expressname"));
            application.addProperty("reason", text(request, "reason"));
            returns.put(recId.getAsString(), application);
        }
        return ok("退货申请已提交");
    }

    private JsonObject refundDetail(Map<String, String> params) throws ApiError {
        JsonObject order = findTokenOrder(params);
        JsonObject refund = refunds.get(str(order, "order_id"));
        if (refund == null) {
            throw new ApiError(404, "未找到退款申请");
        }
        JsonObject orderDetail = applyOrder(order);
        JsonArray lines = new JsonArray();
        for (JsonElement line : order.getAsJsonArray("goodsList")) {
            lines.add(applyGood(line.getAsJsonObject()));
        }
        orderDetail.add("goodsList", lines);
        JsonObject reply = new JsonObject();
        reply.add("applydetail", refund.deepCopy());
        reply.add("orderdetail", orderDetail);
        return reply;
    }

    private JsonObject returnDetail(Map<String, String> params) throws ApiError {
        JsonObject order = findTokenOrder(params);
        JsonArray lines = new JsonArray();
        for (JsonElement element : order.getAsJsonArray("goodsList")) {
            JsonObject application = returns.get(str(element.getAsJsonObject(), "recId"));
            if (application != null) {
                JsonObject good = applyGood(element.getAsJsonObject());
                for (Map.Entry<String, JsonElement> field : application.entrySet()) {
                    good.add(field.getKey(), field.getValue().deepCopy());
                }
                lines.add(good);
            }
        }
        if (lines.isEmpty()) {
            throw new ApiError(404, "未找到退货申请");
        }
        JsonObject orderDetail = applyOrder(order);
        orderDetail.add("goodsList", lines);
        JsonObject reply = new JsonObject();
        reply.add("ordergooddetail", orderDetail);
        return reply;
    }

    // ---- helpers ----

    /** The token must be the one of the named user. */
    private void checkToken(String userId, String token) throws ApiError {
        JsonObject user = users.get(userId);
        if (user == null || token == null || !token.equals(str(user, "token"))) {
            throw new ApiError(401, LOGIN_EXPIRED);
        }
    }

    /** The id of the user whose token this is, or null. */
    private String tokenUser(String token) {
        for (JsonObject user : users.values()) {
            if (!token.isEmpty() && token.equals(str(user, "token"))) {
                return str(user, "userid");
            }
        }
        return null;
    }

    private JsonObject findGoods(String goodsId) throws ApiError {
        JsonObject item = goods.get(goodsId);
        if (item == null) {
            throw new ApiError(404, "商品不存在");
        }
        return item;
    }

    private JsonObject findOwnOrder(String orderId, String userId) throws ApiError {
        JsonObject order = orders.get(orderId);
        if (order == null) {
            throw new ApiError(404, "订单不存在");
        }
        if (!userId.equals(str(order, "user_id"))) {
            throw new ApiError(403, "无权操作该订单");
        }
        return order;
    }

    /** The order named by orderid; the token must be the one of its owner. */
    private JsonObject findTokenOrder(Map<String, String> params) throws ApiError {
        String userId = tokenUser(params.getOrDefault("token", ""));
        if (userId == null) {
            throw new ApiError(401, LOGIN_EXPIRED);
        }
        JsonObject order = orders.get(params.getOrDefault("orderid", ""));
        if (order == null) {
            throw new ApiError(404, "订单不存在");
        }
        if (!userId.equals(str(order, "user_id"))) {
            throw new ApiError(401, LOGIN_EXPIRED);
        }
        return order;
    }

    /** The order head of an application reply; order_amount is text with two decimals. */
    private static JsonObject applyOrder(JsonObject order) {
        JsonObject result = new JsonObject();
        result.addProperty("order_sn", str(order, "order_sn"));
        result.addProperty("consignee", str(order, "consignee"));
        result.addProperty("mobile", str(order, "mobile"));
        BigDecimal amount = order.get("order_amount").getAsBigDecimal();
        result.addProperty("order_amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        result.addProperty("add_time", str(order, "add_time"));
        return result;
    }

    /** An order line in the ApplyGoodInfo shape. */
    private JsonObject applyGood(JsonObject line) {
        JsonObject good = new JsonObject();
        good.addProperty("goodId", str(line, "id"));
        good.addProperty("recId", str(line, "recId"));
        good.addProperty("goodName", str(line, "name"));
        good.addProperty("goodImg", absolute(str(line, "imgUrl")));
        good.add("goodNumber", line.get("goodsNum").deepCopy());
        good.add("goodPrice", line.get("nowPrice").deepCopy());
        good.addProperty("spceName", str(line, "specName"));
        return good;
    }

    private String absolute(String url) {
        return url.startsWith("/") ? "http://127.0.0.1:" + port() + url : url;
    }

    private static JsonObject ok(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1);
        reply.addProperty("message", text);
        return reply;
    }

    private static JsonObject message(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", text);
        return reply;
    }

    private static String str(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A string field of a request document; anything else reads as "". */
    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value instanceof JsonPrimitive ? value.getAsString() : "";
    }
}
