/*
 * Stands in for the app's backend (with BackendServer): the answers to each ApiClient call,
 * worked out from the data (stubs/server/data.json) held in memory.
 *
 * Reply codes: "000" done; "001" refused (with a Message); "002" a failed payment
 * (fetchPaySuccessInfo); "003" a payment not settled yet (ask again). Lists are paged by
 * pageIndex (from 1) and pageSize (10 when not sent), "Total" being the whole count.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Shop {

    static final String OK = "000";
    static final String REFUSED = "001";
    static final String PAY_FAILED = "002";
    static final String PAY_PENDING = "003";

    /** Group codes (as GroupOnDetailBean reads them). */
    private static final int GROUP_WAITING = 1, GROUP_DONE = 2, GROUP_FAILED = 3;
    /** New arrivals: goods put on sale within this many days. */
    private static final long NEW_ARRIVAL_DAYS = 30;

    private final JsonObject data;
    private final String origin;
    /** How many times each pending payment (by order number) has been asked about. */
    private final Map<String, Integer> payAsks = new HashMap<>();

    /** data: the data file's content; each order gets the "orderDefaults" entries it does not set itself. */
    Shop(JsonObject data, String origin) {
        this.data = data;
        this.origin = origin;
        for (JsonObject order : all("orders")) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("orderDefaults").entrySet()) {
                copyIfAbsent(order, e.getKey(), e.getValue());
            }
        }
    }

    static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** The reply JSON of the method, or null when there is no such method. */
    String call(String method, Map<String, String> p) {
        switch (method) {
            case "getOrderList": return getOrderList(p);
            case "getStoreOrderList": return getStoreOrderList(p);
            case "getOrderDetail": return getOrderDetail(p);
            case "cancelOrder": return cancelOrder(p);
            case "confirmReceipt": return confirmReceipt(p);
            case "getScanPurchaseCode": return getScanPurchaseCode(p);
            case "getRefundAccount": return getRefundAccount(p);
            case "fetchGuider": return fetchGuider(p);
            case "fetchPaySuccessInfo": return fetchPaySuccessInfo(p);
            case "getHotSaleProductList": return getHotSaleProductList(p);
            case "getNewArrivalProductList": return getNewArrivalProductList(p);
            case "requestGroupCustomerList": return requestGroupCustomerList(p);
            case "getGroupDetail": return getGroupDetail(p);
            case "getProductInfo": return getProductInfo(p);
            case "checkJoinGroup": return checkJoinGroup(p);
            default: return null;
        }
    }

    // ---- orders

    /** dataType 0: every order of the customer; else those of that status. Newest first. */
    private String getOrderList(Map<String, String> p) {
        int dataType = toInt(p.get("dataType"), 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all("orders")) {
            if (str(o, "customerId").equals(p.get("customerId")) && (dataType == 0 || num(o, "orderStatus") == dataType)) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> str(o, "createDate")).reversed());
        return page("orderList", list, p, this::orderView);
    }

    private String getOrderDetail(Map<String, String> p) {
        JsonObject order = customerOrder(p);
        if (order == null) {
            return refuse("订单不存在");
        }
        JsonArray list = new JsonArray();
        list.add(orderView(order));
        JsonObject result = new JsonObject();
        result.add("orderList", list);
        return reply(OK, "", result, 1);
    }

    /** Only an order waiting for payment can be cancelled. */
    private String cancelOrder(Map<String, String> p) {
        JsonObject order = customerOrder(p);
        if (order == null) {
            return refuse("订单不存在");
        }
        if (num(order, "orderStatus") != 1) {
            return refuse("订单当前状态为" + statusText(order) + "，不能取消");
        }
        setStatus(order, 2, "已取消");
        return reply(OK, "订单已取消", new JsonObject(), 0);
    }

    /** Only a sent order can be received. */
    private String confirmReceipt(Map<String, String> p) {
        JsonObject order = customerOrder(p);
        if (order == null) {
            return refuse("订单不存在");
        }
        if (num(order, "orderStatus") != 5) {
            return refuse("订单当前状态为" + statusText(order) + "，不能确认收货");
        }
        setStatus(order, 4, "已完成");
        return reply(OK, "确认收货成功", new JsonObject(), 0);
    }

    /** The verification code of a paid, not yet verified scan-purchase order. */
    private String getScanPurchaseCode(Map<String, String> p) {
        JsonObject order = find("orders", "tid", p.get("tid"));
        if (order == null) {
            return refuse("订单不存在");
        }
        JsonObject code = find("scanCodes", "tid", str(order, "tid"));
        int status = num(order, "orderStatus");
        if (num(order, "isScanPurchaseOrder") != 1 || code == null) {
            return refuse("该订单不是扫码购订单");
        }
        if (status == 4 || status == 5) {
            return refuse("订单已核销");
        }
        if (status != 3) {
            return refuse("订单未支付，没有核销码");
        }
        return reply(OK, "", scanCodeView(code), 0);
    }

    private JsonObject scanCodeView(JsonObject code) {
        JsonObject result = new JsonObject();
        String c = str(code, "scanPurchaseCode");
        result.addProperty("scanPurchaseCode", c);
        result.addProperty("scanPurchaseQrCodeUrl", origin + "/img/qr_" + c + ".png");
        result.addProperty("scanPurchaseBarCodeUrl", origin + "/img/bar_" + c + ".png");
        result.addProperty("scanPurchaseSummary", str(code, "scanPurchaseSummary"));
        return result;
    }

    private String getStoreOrderList(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all("storeOrders")) {
            if (str(o, "customerId").equals(p.get("customerId"))) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> str(o, "createDate")).reversed());
        return page("storeOrderList", list, p, o -> withGoods(o, "originalPrice"));
    }

    /**
     * A copy of the order whose goods lines get what they leave out from the goods catalogue
     * (title, picture, store; the price under the given key).
     */
    private JsonObject withGoods(JsonObject order, String priceKey) {
        JsonObject view = order.deepCopy();
        for (JsonElement e : view.getAsJsonArray("itemList")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject product = find("products", "localItemId", str(item, "localItemId"));
            if (product != null) {
                copyIfAbsent(item, "title", product.get("title"));
                copyIfAbsent(item, "picPath", product.get("picUrl"));
                copyIfAbsent(item, "storeId", product.get("storeId"));
                copyIfAbsent(item, priceKey, product.get("price").getAsDouble());
            }
        }
        return view;
    }

    private static void copyIfAbsent(JsonObject o, String key, Object value) {
        if (!o.has(key)) {
            o.add(key, value instanceof JsonElement ? (JsonElement) value : new JsonPrimitive((Number) value));
        }
    }

    /** The order as sent: with the server time, its status text and the state of its group. */
    private JsonObject orderView(JsonObject order) {
        JsonObject view = withGoods(order, "productPrice");
        view.addProperty("serverTime", formatTime(System.currentTimeMillis()));
        if (!view.has("status")) {
            view.addProperty("status", statusText(order));
        }
        JsonObject group = find("groups", "groupDetailId", str(order, "groupDetailId"));
        if (group != null) {
            view.addProperty("groupStatus", groupStatus(group));
            view.addProperty("surplusNum", surplus(group));
            view.addProperty("groupEndTime", str(group, "endTime"));
        }
        return view;
    }

    private static String statusText(JsonObject order) {
        if (order.has("status")) {
            return str(order, "status");
        }
        switch (num(order, "orderStatus")) {
            case 1: return "待付款";
            case 2: return "已取消";
            case 3: return "待发货";
            case 4: return "已完成";
            case 5: return "已发货";
            case 10: return "清关中";
            case 11: return "待成团";
            case 12: return "部分发货";
            default: return "";
        }
    }

    private static void setStatus(JsonObject order, int code, String text) {
        order.addProperty("orderStatus", code);
        order.addProperty("status", text);
    }

    private JsonObject customerOrder(Map<String, String> p) {
        JsonObject order = find("orders", "tid", p.get("tid"));
        return order != null && str(order, "customerId").equals(p.get("customerId")) ? order : null;
    }

    // ---- refunds, guides, payments

    private String getRefundAccount(Map<String, String> p) {
        JsonObject account = find("refundAccounts", "moneyId", p.get("moneyId"));
        return account == null ? refuse("没有该退款的账户信息") : reply(OK, "", account.deepCopy(), 0);
    }

    /** The guide, with the distance from the given position to the guide's store. */
    private String fetchGuider(Map<String, String> p) {
        JsonObject guide = find("guides", "guiderId", p.get("guiderId"));
        if (guide == null) {
            return refuse("导购不存在");
        }
        JsonObject view = guide.deepCopy();
        try {
            double km = distanceKm(Double.parseDouble(p.get("latitude")), Double.parseDouble(p.get("longitude")),
                    guide.get("latitude").getAsDouble(), guide.get("longitude").getAsDouble());
            view.addProperty("distance", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
        } catch (RuntimeException e) {
            view.addProperty("distance", "");
        }
        return reply(OK, "", view, 0);
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * The payment of the order number: paid ("000"), failed ("002", with orderId, moneyId and
     * refundMoney) or pending ("003") until it settles on its settleOnAsk-th ask, which makes the
     * order paid (to send, or waiting for its group).
     */
    private String fetchPaySuccessInfo(Map<String, String> p) {
        String orderNo = p.get("orderNo");
        JsonObject pay = find("payments", "orderNo", orderNo);
        JsonObject order = find("orders", "taobaoTradeId", orderNo);
        if (pay == null || order == null || !str(order, "customerId").equals(p.get("customerId"))) {
            return refuse("没有该订单的支付记录");
        }
        String state = str(pay, "result");
        if ("pending".equals(state)) {
            int asks = payAsks.merge(orderNo, 1, Integer::sum);
            if (asks >= num(pay, "settleOnAsk")) {
                pay.addProperty("result", state = "paid");
                if (num(order, "orderStatus") == 1) {
                    if (order.has("groupDetailId")) {
                        setStatus(order, 11, "待成团");
                    } else {
                        setStatus(order, 3, "待发货");
                    }
                }
            }
        }
        JsonObject result = payView(pay, order);
        if ("failed".equals(state)) {
            result.addProperty("refundMoney", pay.get("refundMoney").getAsDouble());
            return reply(PAY_FAILED, "支付失败，款项将退回", result, 0);
        }
        if ("pending".equals(state)) {
            return reply(PAY_PENDING, "支付结果确认中", result, 0);
        }
        return reply(OK, "支付成功", result, 0);
    }

    private JsonObject payView(JsonObject pay, JsonObject order) {
        JsonObject v = new JsonObject();
        v.addProperty("orderId", str(order, "tid"));
        v.addProperty("orderNo", str(order, "taobaoTradeId"));
        v.addProperty("payment", Double.parseDouble(str(order, "payment")));
        for (String key : new String[]{"pointNum", "pointNumTips", "isExcessPayment", "refundMethod", "moneyId", "liveId"}) {
            if (pay.has(key)) {
                v.add(key, pay.get(key));
            }
        }
        v.addProperty("isCashOnDelivery", num(order, "isCashOnDelivery"));
        v.addProperty("isCityDelivery", num(order, "isCityOnDelivery"));
        v.addProperty("isScanPurchaseOrder", num(order, "isScanPurchaseOrder"));
        JsonObject code = find("scanCodes", "tid", str(order, "tid"));
        if (code != null) {
            for (Map.Entry<String, JsonElement> e : scanCodeView(code).entrySet()) {
                v.add(e.getKey(), e.getValue());
            }
        }
        if (num(order, "isStorePicked") == 1) {
            v.addProperty("storePickedUpCode", str(order, "storePickedUpCode"));
        }
        v.addProperty("serverTime", formatTime(System.currentTimeMillis()));
        JsonObject group = find("groups", "groupDetailId", str(order, "groupDetailId"));
        if (group != null) {
            int surplus = surplus(group);
            v.addProperty("groupActivityId", str(group, "groupActivityId"));
            v.addProperty("groupDetailId", str(group, "groupDetailId"));
            v.addProperty("groupStatus", groupStatus(group));
            v.addProperty("groupStatusTips", surplus > 0 ? "还差" + surplus + "人成团，快去邀请好友吧" : "已成团");
            v.addProperty("surplusNum", String.valueOf(surplus));
            v.addProperty("groupEndTime", str(group, "endTime"));
            v.addProperty("customerRoleTypeLabel", isHead(group, str(order, "customerId")) ? "团长" : "团员");
            JsonArray goods = new JsonArray();
            goods.add(goodsView(activityProduct(group)));
            v.add("groupItemList", goods);
        }
        return v;
    }

    // ---- goods

    /** Goods with sales, best selling first. */
    private String getHotSaleProductList(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all("products")) {
            if (num(o, "salesNum") > 0) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparingInt((JsonObject o) -> num(o, "salesNum")).reversed());
        return page("hotSaleProductList", list, p, this::goodsView);
    }

    /** Goods of the guide's store put on sale within the last 30 days, newest first. */
    private String getNewArrivalProductList(Map<String, String> p) {
        JsonObject guide = find("guides", "guiderId", p.get("guiderId"));
        if (guide == null) {
            return refuse("导购不存在");
        }
        String since = formatTime(System.currentTimeMillis() - NEW_ARRIVAL_DAYS * 86400000L);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all("products")) {
            if (str(o, "storeId").equals(str(guide, "storeId")) && str(o, "listTime").compareTo(since) >= 0) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> str(o, "listTime")).reversed());
        return page("localItemsList", list, p, this::goodsView);
    }

    private JsonObject goodsView(JsonObject product) {
        JsonObject v = product.deepCopy();
        v.remove("skuList");
        return v;
    }

    private String getProductInfo(Map<String, String> p) {
        JsonObject product = find("products", "localItemId", p.get("localItemId"));
        if (product == null) {
            return refuse("商品不存在");
        }
        JsonObject v = new JsonObject();
        for (String key : new String[]{"localItemId", "title", "picUrl", "price", "skuList"}) {
            v.add(key, product.get(key).deepCopy());
        }
        return reply(OK, "", v, 0);
    }

    // ---- groups

    /** The group as the customer sees it; myGroupOnItemId: their own waiting group of the same activity. */
    private String getGroupDetail(Map<String, String> p) {
        JsonObject group = find("groups", "groupDetailId", p.get("groupOnItemId"));
        if (group == null) {
            return refuse("该团不存在");
        }
        String customerId = p.get("customerId");
        JsonObject activity = find("groupActivities", "groupActivityId", str(group, "groupActivityId"));
        JsonObject product = activityProduct(group);
        int status = groupStatus(group);
        JsonObject v = new JsonObject();
        v.addProperty("groupDetailId", str(group, "groupDetailId"));
        v.addProperty("groupActivityId", str(group, "groupActivityId"));
        v.addProperty("headGroupDetailId", str(group, "groupDetailId"));
        v.addProperty("groupStauts", String.valueOf(status));
        v.addProperty("groupStautsLabel", status == GROUP_WAITING ? "拼团中" : status == GROUP_DONE ? "拼团成功" : "拼团失败");
        v.addProperty("groupStatusContent", status == GROUP_DONE ? "恭喜您，拼团成功！商家正在为您准备发货"
                : status == GROUP_FAILED ? "未在规定时间内凑齐" + num(activity, "groupNum") + "人，拼团失败，款项将原路退回" : "");
        v.addProperty("groupDetailStatus", status == GROUP_WAITING ? "1" : "0");
        v.addProperty("groupActivityStatus", activityRunning(activity) ? "1" : "0");
        int others = 0;
        for (JsonObject a : all("groupActivities")) {
            if (a != activity && activityRunning(a)) {
                others++;
            }
        }
        v.addProperty("groupActivityNum", String.valueOf(others));
        v.addProperty("groupNum", String.valueOf(num(activity, "groupNum")));
        v.addProperty("groupPrice", str(activity, "groupPrice"));
        v.addProperty("surplusNum", String.valueOf(surplus(group)));
        v.addProperty("serverTime", formatTime(System.currentTimeMillis()));
        v.addProperty("endTime", str(group, "endTime"));
        JsonObject member = member(group, customerId);
        v.addProperty("orderId", member == null ? "" : str(member, "orderId"));
        JsonObject item = new JsonObject();
        for (String key : new String[]{"localItemId", "storeId", "title", "picUrl"}) {
            item.add(key, product.get(key));
        }
        JsonArray items = new JsonArray();
        items.add(item);
        v.add("itemList", items);
        v.add("groupCustomerList", memberList(group, 0, Integer.MAX_VALUE));
        String mine = "";
        if (!"true".equals(p.get("isMyself"))) {
            for (JsonObject g : all("groups")) {
                if (g != group && str(g, "groupActivityId").equals(str(group, "groupActivityId"))
                        && isHead(g, customerId) && groupStatus(g) == GROUP_WAITING) {
                    mine = str(g, "groupDetailId");
                }
            }
        }
        v.addProperty("myGroupOnItemId", mine);
        return reply(OK, "", v, 0);
    }

    private String requestGroupCustomerList(Map<String, String> p) {
        JsonObject group = find("groups", "groupDetailId", p.get("groupOnItemId"));
        if (group == null) {
            return refuse("该团不存在");
        }
        int size = toInt(p.get("pageSize"), 10);
        int index = Math.max(1, toInt(p.get("pageIndex"), 1));
        JsonObject result = new JsonObject();
        result.add("groupCustomerList", memberList(group, (long) (index - 1) * size, size));
        return reply(OK, "", result, group.getAsJsonArray("members").size());
    }

    /** Members from the given position: picture and role ("1" the head, the first member; "0" the others). */
    private static JsonArray memberList(JsonObject group, long from, int size) {
        JsonArray members = group.getAsJsonArray("members");
        JsonArray list = new JsonArray();
        for (long i = from; i < members.size() && i < from + size; i++) {
            JsonObject m = new JsonObject();
            m.add("picUrl", members.get((int) i).getAsJsonObject().get("picUrl"));
            m.addProperty("customerRoleType", i == 0 ? "1" : "0");
            list.add(m);
        }
        return list;
    }

    /**
     * Whether this customer may join the group (or open a new one, group id "0") with that spec:
     * state 2 activity ended, 1 group ended or full, 3 already in it, 4 an unpaid order for this
     * activity, 5 a paid order waiting for its group in this activity, else 0.
     */
    private String checkJoinGroup(Map<String, String> p) {
        String customerId = p.get("customerId");
        JsonObject activity = find("groupActivities", "groupActivityId", p.get("groupActivityId"));
        JsonObject product = find("products", "localItemId", p.get("localItemId"));
        if (activity == null || product == null) {
            return refuse("拼团活动不存在");
        }
        String skuId = p.get("skuId") == null ? "" : p.get("skuId");
        JsonArray skus = product.getAsJsonArray("skuList");
        JsonObject sku = null;
        for (JsonElement e : skus) {
            if (str(e.getAsJsonObject(), "skuId").equals(skuId) || skuId.isEmpty() && skus.size() == 1) {
                sku = e.getAsJsonObject();
            }
        }
        if (sku == null) {
            return refuse("请选择商品规格");
        }
        if (num(sku, "stock") < toInt(p.get("itemNum"), 1)) {
            return refuse("库存不足");
        }
        String groupId = p.get("groupOnItemId");
        JsonObject group = groupId == null || groupId.isEmpty() || "0".equals(groupId) ? null
                : find("groups", "groupDetailId", groupId);
        if (group == null && groupId != null && !groupId.isEmpty() && !"0".equals(groupId)) {
            return refuse("该团不存在");
        }
        JsonObject params = new JsonObject();
        for (String key : new String[]{"customerId", "groupActivityId", "groupOnItemId", "headGroupDetailId", "localItemId", "itemNum"}) {
            params.addProperty(key, p.get(key) == null ? "" : p.get(key));
        }
        params.addProperty("skuId", str(sku, "skuId"));
        JsonObject r = new JsonObject();
        r.addProperty("state", 0);
        r.addProperty("orderParams", params.toString());
        r.addProperty("proType", "groupOn");
        r.addProperty("groupDetailId", "");
        r.addProperty("orderId", "");
        r.addProperty("orderNo", "");
        if (!activityRunning(activity)) {
            r.addProperty("state", 2);
        } else if (group != null && (groupStatus(group) != GROUP_WAITING)) {
            r.addProperty("state", 1);
        } else if (group != null && member(group, customerId) != null) {
            r.addProperty("state", 3);
            r.addProperty("groupDetailId", str(group, "groupDetailId"));
        } else {
            for (JsonObject o : all("orders")) {
                if (str(o, "customerId").equals(customerId) && str(o, "groupActivityId").equals(str(activity, "groupActivityId"))) {
                    if (num(o, "orderStatus") == 1) {
                        r.addProperty("state", 4);
                        r.addProperty("orderId", str(o, "tid"));
                        r.addProperty("orderNo", str(o, "taobaoTradeId"));
                        break;
                    } else if (num(o, "orderStatus") == 11) {
                        r.addProperty("state", 5);
                    }
                }
            }
        }
        return reply(OK, "", r, 0);
    }

    /** Waiting (1) until full (done, 2) or past its end time (failed, 3); or the state the data gives. */
    private int groupStatus(JsonObject group) {
        int status = num(group, "status");
        if (status == GROUP_WAITING) {
            if (surplus(group) == 0) {
                return GROUP_DONE;
            }
            if (str(group, "endTime").compareTo(formatTime(System.currentTimeMillis())) <= 0) {
                return GROUP_FAILED;
            }
        }
        return status;
    }

    private int surplus(JsonObject group) {
        JsonObject activity = find("groupActivities", "groupActivityId", str(group, "groupActivityId"));
        return Math.max(0, num(activity, "groupNum") - group.getAsJsonArray("members").size());
    }

    private static boolean activityRunning(JsonObject activity) {
        return num(activity, "status") == 1 && str(activity, "endTime").compareTo(formatTime(System.currentTimeMillis())) > 0;
    }

    private JsonObject activityProduct(JsonObject group) {
        JsonObject activity = find("groupActivities", "groupActivityId", str(group, "groupActivityId"));
        return find("products", "localItemId", str(activity, "localItemId"));
    }

    private static JsonObject member(JsonObject group, String customerId) {
        for (JsonElement e : group.getAsJsonArray("members")) {
            if (str(e.getAsJsonObject(), "customerId").equals(customerId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The first member is the group's head. */
    private static boolean isHead(JsonObject group, String customerId) {
        JsonArray members = group.getAsJsonArray("members");
        return members.size() > 0 && str(members.get(0).getAsJsonObject(), "customerId").equals(customerId);
    }

    // ---- helpers

    private interface View {
        JsonObject of(JsonObject o);
    }

    private String page(String key, List<JsonObject> list, Map<String, String> p, View view) {
        int size = toInt(p.get("pageSize"), 10);
        int index = Math.max(1, toInt(p.get("pageIndex"), 1));
        JsonArray items = new JsonArray();
        for (long i = (long) (index - 1) * size; i < list.size() && i < (long) index * size; i++) {
            items.add(view.of(list.get((int) i)));
        }
        JsonObject result = new JsonObject();
        result.add(key, items);
        return reply(OK, "", result, list.size());
    }

    private List<JsonObject> all(String table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(table)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonObject o : all(table)) {
            if (o.has(key) && str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        return toInt(str(o, key), 0);
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String refuse(String message) {
        return reply(REFUSED, message, "", 0);
    }

    private static String reply(String code, String message, Object result, int total) {
        JsonObject r = new JsonObject();
        r.addProperty("Code", code);
        r.addProperty("Message", message);
        if (result instanceof JsonElement) {
            r.add("Result", (JsonElement) result);
        } else {
            r.addProperty("Result", String.valueOf(result));
        }
        r.addProperty("Total", total);
        return r.toString();
    }
}
