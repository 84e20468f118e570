/*
 * Part of the server replacement (see LilyServer): orders, their states, dots and frequent contacts.
 * An order's state is three digits (see OrderDSAdapter): the stage (1 placed, 2 loaded, 3 arrived,
 * 4 done, 5 collected, 6 closed), then 1 once the freight is settled and 1 once the collection is.
 * Its "id" is "0" while valid, "1" while a void is requested and "2" once voided.
 */
package lilyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Orders {
    static final String[] ORDER_FIELDS = {"consignor", "shipperCall", "shippingAddress", "consignmentPoint", "consignee",
            "phone", "consigneeAddress", "consigneePoint", "collectionBehalf", "freight", "number", "remarks",
            "paymentMethod", "merchandiser", "wxId"};
    static final String[] TIMES = {"truckTime", "arrivalTime", "collectionTime", "accountTime", "completionTime"};
    private static final String[] CONTACT_FIELDS = {"telephone", "corporateName", "companyAddress", "dot"};

    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final List<JsonObject> contacts = new ArrayList<>();
    private final LilyServer server;
    private int lastOrder = 100000;
    private int lastContact;

    Orders(LilyServer server) {
        this.server = server;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The order that a typed id or a scanned "orderid,verificationCode" names, or null. */
    JsonObject find(String orderid) {
        if (orderid == null) {
            return null;
        }
        String[] parts = orderid.trim().split(",");
        JsonObject order = orders.get(parts[0]);
        if (order == null || (parts.length > 1 && !parts[1].equals(text(order, "verificationCode")))) {
            return null;
        }
        return order;
    }

    int stage(JsonObject order) {
        return text(order, "orderStatus").charAt(0) - '0';
    }

    /** Moves the order to another stage, keeping what is settled. */
    void toStage(JsonObject order, int stage, String time) {
        order.addProperty("orderStatus", stage + text(order, "orderStatus").substring(1));
        order.addProperty(time, now("yyyy-MM-dd HH:mm:ss"));
    }

    /** The orders that match, newest first. */
    List<JsonObject> select(Predicate<JsonObject> match) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : orders.values()) {
            if (match.test(order)) {
                found.add(order);
            }
        }
        Collections.reverse(found);
        return found;
    }

    /** One page of the rows as the app asks for it (pageNum from 1); the code given on success. */
    static JsonObject page(List<JsonObject> rows, Request r, String code) {
        int pageSize = r.get("pageSize") == null ? rows.size() : Integer.parseInt(r.get("pageSize"));
        int pageNum = r.get("pageNum") == null ? 1 : Integer.parseInt(r.get("pageNum"));
        int from = Math.max(0, (pageNum - 1) * pageSize);
        if (from >= rows.size()) {
            return LilyServer.fail(pageNum > 1 ? "没有更多数据了" : "没有查询到数据");
        }
        JsonArray data = new JsonArray();
        for (JsonObject row : rows.subList(from, Math.min(rows.size(), from + pageSize))) {
            data.add(row);
        }
        JsonObject answer = LilyServer.ok("查询成功", data);
        answer.addProperty("code", code);
        return answer;
    }

    private JsonObject copyFields(JsonObject order, Request r) {
        for (String field : ORDER_FIELDS) {
            if (r.get(field) != null) {
                order.addProperty(field, r.get(field));
            }
        }
        return order;
    }

    void register() {
        server.on("/skkx/Login/injection", r -> {
            JsonObject order = copyFields(new JsonObject(), r);
            String orderid = "LY" + (++lastOrder);
            order.addProperty("orderid", orderid);
            order.addProperty("verificationCode", String.format("%04d", (lastOrder * 7919) % 10000));
            order.addProperty("orderStatus", r.get("orderStatus") == null ? "100" : r.get("orderStatus"));
            order.addProperty("id", "0");
            order.addProperty("orderTime", now("yyyy-MM-dd HH:mm:ss"));
            for (String time : TIMES) {
                order.addProperty(time, "");
            }
            orders.put(orderid, order);
            return LilyServer.ok("下单成功", order);
        });
        server.on("/skkx/Login/orderQuery", r -> {
            JsonObject order = find(r.get("orderid"));
            return order == null ? LilyServer.fail("没有查询到该订单") : LilyServer.ok("查询成功", order);
        });
        server.on("/skkx/Login/inquiryOrder", r ->
                page(select(o -> text(o, "consignor").contains(r.get("consignor"))), r, "3"));
        server.on("/skkx/Login/consigneeName", r ->
                page(select(o -> text(o, "consignee").contains(r.get("consignee"))), r, "3"));
        server.on("/skkx/Login/updateOrder", r -> {
            JsonObject order = find(r.get("orderid"));
            if (order == null || !"0".equals(text(order, "id"))) {
                return LilyServer.fail("该订单已作废");
            }
            copyFields(order, r);
            return LilyServer.ok("修改成功", order);
        });
        server.on("/skkx/Login/insertSelective", r -> {
            JsonObject order = find(r.get("orderid"));
            if (order == null || !"0".equals(text(order, "id"))) {
                return LilyServer.fail("该订单已作废或已申请作废");
            }
            order.addProperty("id", "1");
            order.addProperty("invalidInstructions", r.get("invalidInstructions"));
            return LilyServer.ok("作废申请已提交", null);
        });
        server.on("/skkx/Login/loading", r -> {
            JsonObject order = find(r.get("orderid"));
            if (order == null || !"0".equals(text(order, "id")) || stage(order) != 1) {
                return LilyServer.fail("该订单不能装车");
            }
            toStage(order, 2, "truckTime");
            return LilyServer.ok("装车成功", null);
        });
        // one-tap loading of the listed orders
        server.on("/skkx/Login/loadings", r -> {
            int loaded = 0;
            for (String orderid : r.get("orderid").split(",")) {
                JsonObject order = find(orderid);
                if (order != null && "0".equals(text(order, "id")) && stage(order) == 1) {
                    toStage(order, 2, "truckTime");
                    loaded++;
                }
            }
            return loaded == 0 ? LilyServer.fail("没有可装车的订单") : LilyServer.ok("已装车" + loaded + "单", null);
        });
        // the lists: by the dot the order leaves from or goes to, and by its stage
        server.on("/skkx/Login/placeOrder", r -> page(select(o -> text(o, "consignmentPoint").equals(r.get("consignmentPoint"))
                && text(o, "orderStatus").charAt(0) == r.get("orderStatus").charAt(0)), r, "1"));
        server.on("/skkx/Login/consignorNetwork", r -> page(select(o -> text(o, "consigneePoint").equals(r.get("consigneePoint"))
                && text(o, "orderStatus").charAt(0) == r.get("orderStatus").charAt(0)), r, "1"));
        // 待交账: the dot's valid orders whose freight and collection are not settled yet
        server.on("/skkx/Login/selectOrderFormTrim", r -> page(select(o -> text(o, "consignmentPoint").equals(r.get("consignmentPoint"))
                && "0".equals(text(o, "id")) && !text(o, "orderStatus").endsWith("11")), r, "1"));
        // 网点现付: the dot's orders paid by the sender (paymentMethod 1)
        server.on("/skkx/Login/qutletsNowPay", r -> page(select(o -> text(o, "consignmentPoint").equals(r.get("consignmentPoint"))
                && "1".equals(text(o, "paymentMethod"))), r, "1"));
        // 代收完成: what this person collected and has not handed over yet
        server.on("/skkx/Login/allData", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject order : select(o -> stage(o) == 4 && text(o, "collector").equals(r.get("merchandiser")))) {
                data.add(order);
            }
            // nothing pending is no error: the page then shows no rows and a zero total
            return LilyServer.ok("查询成功", data);
        });
        server.on("/skkx/Login/arrive", r -> {
            JsonObject order = find(r.get("orderid"));
            if (order == null || !"0".equals(text(order, "id")) || stage(order) != 2) {
                return LilyServer.fail("该订单不能到达");
            }
            toStage(order, 3, "arrivalTime");
            return LilyServer.ok("到达成功", null);
        });
        server.on("/skkx/Login/arrivalOf", r -> {
            JsonObject order = find(r.get("orderid"));
            if (order == null || !"0".equals(text(order, "id")) || stage(order) != 2) {
                return LilyServer.fail("该订单不能到达");
            }
            toStage(order, 3, "arrivalTime");
            return LilyServer.ok("到达成功", null);
        });
        // 代收: the receiver paid and took the arrived order at its dot
        server.on("/skkx/Login/enquiriesOrderid", r -> {
            JsonObject order = find(r.get("orderid"));
            if (order == null || !"0".equals(text(order, "id")) || stage(order) != 3
                    || !text(order, "consigneePoint").equals(r.get("dot"))) {
                return LilyServer.fail("该订单不能代收");
            }
            toStage(order, 4, "completionTime");
            order.addProperty("collector", r.get("merchandiser"));
            return LilyServer.ok("代收成功", null);
        });
        // 收账: the freight and the collection of the order are settled by this telephone today
        server.on("/skkx/AccountTable/collect", r -> {
            JsonObject order = find(r.get("orderid"));
            if (order == null || !"0".equals(text(order, "id")) || text(order, "orderStatus").endsWith("11")) {
                return LilyServer.fail("该订单不能收账");
            }
            order.addProperty("orderStatus", text(order, "orderStatus").charAt(0) + "11");
            order.addProperty("accountTime", now("yyyy-MM-dd"));
            order.addProperty("accountPhone", r.get("telephone"));
            return LilyServer.ok("收账成功", null);
        });
        server.on("/skkx/Login/queryAccountt", r -> page(select(o -> text(o, "accountTime").equals(r.get("accountTime"))
                && text(o, "accountPhone").equals(r.get("telephone"))), r, "1"));
        server.on("/skkx/Login/obtain", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement dot : server.dots) {
                if (!dot.getAsString().equals(r.get("name"))) {
                    JsonObject row = new JsonObject();
                    row.add("name", dot);
                    data.add(row);
                }
            }
            return LilyServer.ok("查询成功", data);
        });
        server.on("/skkx/Login/insertSelectives", r -> {
            JsonObject contact = null;
            for (JsonObject known : contacts) {
                if (text(known, "telephone").equals(r.get("telephone"))) {
                    contact = known;
                }
            }
            if (contact == null) {
                contact = new JsonObject();
                contact.addProperty("id", String.valueOf(++lastContact));
                contacts.add(contact);
            }
            for (String field : CONTACT_FIELDS) {
                contact.addProperty(field, r.get(field));
            }
            return LilyServer.ok("常用联系人已保存", null);
        });
        server.on("/skkx/Login/selectCommon", r -> {
            String typed = r.get("telephone") == null ? "" : r.get("telephone");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject contact : contacts) {
                if (text(contact, "telephone").contains(typed) || text(contact, "corporateName").contains(typed)) {
                    found.add(contact);
                }
            }
            return page(found, r, "1");
        });
    }
}
