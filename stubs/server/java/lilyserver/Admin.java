/*
 * Part of the server replacement (see LilyServer): the admin screens' endpoints, computed from the
 * store: users and their flags, void requests, dot account tables, collection settlements, totals
 * and frequent contacts.
 */
package lilyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Admin {
    private static final String[] USER_FIELDS = {"name", "telephone", "corporateName", "companyAddress", "companyTelephone",
            "privilege", "userprivilege", "dot"};
    private static final String[] CHANGE_USER_FIELDS = {"corporateName", "companyAddress", "companyTelephone", "name",
            "privilege", "userprivilege", "dot"};
    private static final String[] SETTLEMENT_FIELDS = {"merchandiser", "money", "bankName", "bankAccount", "cardName", "orderid"};

    private final LilyServer server;
    private final Orders orders;
    private final List<JsonObject> settlements = new ArrayList<>();

    Admin(LilyServer server, Orders orders) {
        this.server = server;
        this.orders = orders;
    }

    private static JsonObject user(JsonObject account) {
        JsonObject user = new JsonObject();
        user.addProperty("id", Orders.text(account, "telephone"));
        for (String field : USER_FIELDS) {
            user.addProperty(field, Orders.text(account, field));
        }
        return user;
    }

    private static int number(JsonObject order, String field) {
        try {
            return Integer.parseInt(Orders.text(order, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    void register() {
        server.on("/skkx/Login/selectUserList", r -> {
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject account : server.accounts.values()) {
                users.add(user(account));
            }
            return Orders.page(users, r, "1");
        });
        server.on("/skkx/Login/selectUserByPhone", r -> {
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject account : server.accounts.values()) {
                if (Orders.text(account, "telephone").contains(r.get("telephone"))) {
                    users.add(user(account));
                }
            }
            return users.isEmpty() ? LilyServer.fail("该用户未注册") : Orders.page(users, r, "1");
        });
        server.on("/skkx/qianduanupdateprivilegess", r -> {
            JsonObject account = server.accounts.get(r.get("id"));
            if (account == null) {
                return LilyServer.fail("该用户不存在");
            }
            for (String field : CHANGE_USER_FIELDS) {
                if (r.get(field) != null) {
                    account.addProperty(field, r.get(field));
                }
            }
            return LilyServer.ok("修改成功", null);
        });
        // void requests of the orders bound for the admin's dot
        server.on("/skkx/Login/selectAllOrderid", r -> Orders.page(orders.select(o -> "1".equals(Orders.text(o, "id"))
                && Orders.text(o, "consigneePoint").equals(r.get("consigneePoint"))), r, "1"));
        server.on("/skkx/Login/updateNullify", r -> review(r, "2", "作废成功"));
        server.on("/skkx/Login/deleteInvalid", r -> review(r, "0", "已驳回作废申请"));
        // what each person settled on each day, for the orders bound for this dot
        server.on("/skkx/Login/inquirethe", r -> {
            Map<String, JsonObject> records = new LinkedHashMap<>();
            for (JsonObject order : orders.select(o -> !Orders.text(o, "accountTime").isEmpty()
                    && Orders.text(o, "consigneePoint").equals(r.get("dot")))) {
                String phone = Orders.text(order, "accountPhone");
                JsonObject record = records.get(phone + " " + Orders.text(order, "accountTime"));
                if (record == null) {
                    record = new JsonObject();
                    JsonObject account = server.accounts.get(phone);
                    record.addProperty("name", account == null ? phone : Orders.text(account, "name"));
                    record.addProperty("telephone", phone);
                    record.addProperty("accountTime", Orders.text(order, "accountTime"));
                    record.addProperty("dot", r.get("dot"));
                    record.addProperty("allFreight", 0);
                    record.addProperty("allCollection", 0);
                    records.put(phone + " " + Orders.text(order, "accountTime"), record);
                }
                record.addProperty("allFreight", record.get("allFreight").getAsInt() + number(order, "freight"));
                record.addProperty("allCollection", record.get("allCollection").getAsInt() + number(order, "collectionBehalf"));
                record.addProperty("generalLedger", record.get("allFreight").getAsInt() + record.get("allCollection").getAsInt());
            }
            return Orders.page(new ArrayList<>(records.values()), r, "1");
        });
        // 代收提交: the collected orders' money goes to a bank card as one settlement
        server.on("/skkx/Login/partOrder", r -> {
            List<JsonObject> collected = new ArrayList<>();
            for (String orderid : r.get("orderid").split(",")) {
                JsonObject order = orders.find(orderid);
                if (order == null || orders.stage(order) != 4) {
                    return LilyServer.fail("订单" + orderid + "不能提交");
                }
                collected.add(order);
            }
            JsonObject settlement = new JsonObject();
            settlement.addProperty("id", String.valueOf(settlements.size() + 1));
            for (String field : SETTLEMENT_FIELDS) {
                settlement.addProperty(field, r.get(field));
            }
            settlement.addProperty("userData", Orders.now("yyyy-MM-dd HH:mm:ss"));
            settlement.addProperty("details", collected.size() + "单");
            settlement.addProperty("state", "0");
            settlement.addProperty("states", "已提交");
            for (JsonObject order : collected) {
                orders.toStage(order, 5, "collectionTime");
            }
            settlements.add(settlement);
            return LilyServer.ok("提交成功", settlement);
        });
        server.on("/skkx/Login/allTheCollecting", r -> {
            List<JsonObject> newestFirst = new ArrayList<>(settlements);
            Collections.reverse(newestFirst);
            return Orders.page(newestFirst, r, "1");
        });
        server.on("/skkx/Login/queryCompletion", r -> {
            List<String> ids = Arrays.asList(r.get("orderid").split(","));
            return Orders.page(orders.select(o -> ids.contains(Orders.text(o, "orderid"))), r, "1");
        });
        // every valid order with what it brings in (freight and collection)
        server.on("/skkx/Login/tongjiOrderForm", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : orders.select(o -> "0".equals(Orders.text(o, "id")))) {
                JsonObject row = order.deepCopy();
                row.addProperty("total", String.valueOf(number(order, "freight") + number(order, "collectionBehalf")));
                rows.add(row);
            }
            return Orders.page(rows, r, "1");
        });
        server.on("/skkx/Login/updateCommonContatc", r -> {
            JsonObject contact = contact(r.get("id"));
            if (contact == null) {
                return LilyServer.fail("该联系人不存在");
            }
            for (String field : new String[]{"telephone", "corporateName", "companyAddress", "dot"}) {
                contact.addProperty(field, r.get(field));
            }
            return LilyServer.ok("修改成功", null);
        });
        server.on("/skkx/Login/deleteByPrimaryKeyC", r -> {
            JsonObject contact = contact(r.get("id"));
            if (contact == null) {
                return LilyServer.fail("该联系人不存在");
            }
            orders.contacts.remove(contact);
            return LilyServer.ok("删除成功", null);
        });
    }

    private JsonObject review(Request r, String id, String message) {
        JsonObject order = orders.find(r.get("orderid"));
        if (order == null || !"1".equals(Orders.text(order, "id"))) {
            return LilyServer.fail("该订单没有作废申请");
        }
        order.addProperty("id", id);
        return LilyServer.ok(message, null);
    }

    private JsonObject contact(String id) {
        for (JsonObject contact : orders.contacts) {
            if (Orders.text(contact, "id").equals(id)) {
                return contact;
            }
        }
        return null;
    }
}
