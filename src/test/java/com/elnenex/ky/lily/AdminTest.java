/*
 * Tests admin screens with Robolectric against the shared test server. It covers editing a user's
 * flags, role and dot; approving and rejecting void requests; going from dot accounts to a record
 * and its orders; opening a collection settlement's orders; per-order financial totals; and
 * adding, editing and deleting frequent contacts. Setup data is posted straight to server
 * endpoints, and then the screens are driven by typing, clicks and taps on RecyclerView rows.
 * Replies arrive asynchronously, so each check waits with waitFor. Calling pause().resume() on an
 * activity controller makes its screen reload the list.
 */
package com.elnenex.ky.lily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.elnenex.ky.lily.add.activity.ActivityJZjlXQ;
import com.elnenex.ky.lily.add.mannagement.AccountManagementActivity;
import com.elnenex.ky.lily.add.mannagement.ActivityChangeUser;
import com.elnenex.ky.lily.add.mannagement.ActivityUserMannager;
import com.elnenex.ky.lily.add.mannagement.ActivityZFDXQ;
import com.elnenex.ky.lily.add.mannagement.AddCommonContactsActivity;
import com.elnenex.ky.lily.add.mannagement.ChangeTopContact;
import com.elnenex.ky.lily.add.mannagement.CollectionManagementActivity;
import com.elnenex.ky.lily.add.mannagement.DSGLXQActivity;
import com.elnenex.ky.lily.add.mannagement.DotJZActivity;
import com.elnenex.ky.lily.add.mannagement.FinancialStatisticsActivity;
import com.elnenex.ky.lily.add.mannagement.TopContactsActivity;
import com.elnenex.ky.lily.add.mannagement.WasteManagementActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AdminTest extends AppTest {

    /**
     * Builds a request body holding only the order's orderid. Callers add any further properties
     * an endpoint needs.
     */
    private JsonObject id(JsonObject order) {
        JsonObject id = new JsonObject();
        id.addProperty("orderid", order.get("orderid").getAsString());
        return id;
    }

    /** Taps a row of the dot popup that the screen shows. */
    private void chooseFromPopup(int position) {
        // The popup opens only after the dot list's reply arrives, so this waits until one exists
        // and is showing before tapping.
        waitFor("the popup", () -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        // The position indexes the popup's rows in the order the server returned them.
        tapRow((RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.text_recyclerView), position);
    }

    @Test
    public void userFlagsRoleAndDotAreChangedFromTheUserList() throws Exception {
        loggedIn("13800000004");
        ActivityController<ActivityUserMannager> users = Robolectric.buildActivity(ActivityUserMannager.class).setup();
        RecyclerView list = (RecyclerView) users.get().findViewById(R.id.yhgl_recyclerview);
        // At least four users must load first, so the search below really narrows the list.
        waitFor("the users", () -> rows(list) >= 4);
        type(users.get(), R.id.yhgl_edText, "13800000007");
        click(users.get(), R.id.yhgl_ss);
        // Searching by phone must leave exactly one row.
        waitFor("the one user", () -> rows(list) == 1);
        tapRow(list, 0);
        ActivityChangeUser change = next(ActivityChangeUser.class);
        // Before the edit, this user holds the plain user role.
        assertEquals("用户", text(change, R.id.change_user_position));
        ((CheckBox) change.findViewById(R.id.change_user_kd)).setChecked(true);
        ((CheckBox) change.findViewById(R.id.change_user_dh)).setChecked(true);
        type(change, R.id.change_user_name, "张职员");
        click(change, R.id.change_user_position);
        // Row 3 of the role popup and row 3 of the dot popup give the role and dot that the
        // asserts below expect, together with the two checked boxes.
        chooseFromPopup(3);
        click(change, R.id.change_user_dot);
        chooseFromPopup(3);
        click(change, R.id.change_user_confirm);
        // Saving is asynchronous, and the screen finishes only once the server has accepted it.
        waitFor("the saved user", () -> change.isFinishing());
        JsonObject saved = server.accounts().get("13800000007");
        assertEquals("1000000010", saved.get("privilege").getAsString());
        assertEquals("5", saved.get("userprivilege").getAsString());
        assertEquals("瑞纺", saved.get("dot").getAsString());
        assertEquals("张职员", saved.get("name").getAsString());

        // the list shows the change when the screen comes back
        users.pause().resume();
        waitFor("the reloaded list", () -> {
            // layOut makes the RecyclerView create its child views, so the row's position text can
            // be read.
            layOut(list);
            return list.getChildCount() == 1 && text(users.get(), R.id.yhgl_edText).equals("13800000007")
                    && ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.item_user_position)).getText().toString().contains("职员");
        });
        // the changed user may now use the app
        logIn(loginScreen(), "13800000007", "123456");
        // Reaching home proves the edited account is accepted at login.
        next(com.elnenex.ky.lily.ui.HomeToActivity.class);

        // A fresh edit screen is built from the same serialized user entity, to show that back
        // just finishes it.
        ActivityChangeUser back = Robolectric.buildActivity(ActivityChangeUser.class,
                new Intent(app, ActivityChangeUser.class).putExtra("entity", change.getIntent().getSerializableExtra("entity"))).setup().get();
        click(back, R.id.change_user_back);
        assertTrue(back.isFinishing());

        // a dot list that arrives after the user left the screen opens no popup over it
        ActivityChangeUser left = Robolectric.buildActivity(ActivityChangeUser.class, back.getIntent()).setup().get();
        type(left, R.id.change_user_name, "张职员");
        click(left, R.id.change_user_dot);
        click(left, R.id.change_user_back);
        // There is no reply event to wait on, so the test lets one second of wall time pass for
        // the dot list to come back.
        long end = System.currentTimeMillis() + 1000;
        waitFor("the dot list's reply", () -> System.currentTimeMillis() > end);
        // The latest popup must not be showing, since a reply handled after leaving would have
        // opened one.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void voidRequestsAreApprovedOrRejected() throws Exception {
        loggedIn("13800000003");
        JsonObject approve = newOrder("马寄", "苗收", "万品", "金通");
        JsonObject reject = newOrder("凤寄", "花收", "万品", "金通");
        // Both orders get a void request from the same merchandiser, posted directly to the
        // server.
        for (JsonObject order : new JsonObject[]{approve, reject}) {
            JsonObject request = id(order);
            request.addProperty("merchandiser", "赵职员");
            request.addProperty("invalidInstructions", "赵职员:重复下单");
            post("/skkx/Login/insertSelective", request);
        }
        ActivityController<WasteManagementActivity> waste = Robolectric.buildActivity(WasteManagementActivity.class).setup();
        RecyclerView list = (RecyclerView) waste.get().findViewById(R.id.zfgl_recyclerView);
        // Exactly the two new requests are pending.
        waitFor("the requests", () -> rows(list) == 2);
        // Row 1 holds the first-created order, as the next assert confirms.
        tapRow(list, 1);
        Activity review = next(ActivityZFDXQ.class);
        assertEquals(approve.get("orderid").getAsString(), ((com.elnenex.ky.lily.entity.OrderEntity) review.getIntent().getSerializableExtra("zfd")).getOrderid());
        click(review, R.id.fhd_tg);
        waitFor("the approval", () -> review.isFinishing());
        // Approval leaves the order's id field at "2" on the server. The rejection below leaves it
        // at "0".
        assertEquals("2", server.orders().get(approve.get("orderid").getAsString()).get("id").getAsString());

        waste.pause().resume();
        // Both the adapter count and the laid-out children must drop to one, so the tap below hits
        // the remaining request and not a stale row.
        waitFor("one request left", () -> list.getChildCount() == 1 && rows(list) == 1);
        pause();
        tapRow(list, 0);
        Activity second = next(ActivityZFDXQ.class);
        click(second, R.id.fhd_bohui);
        waitFor("the rejection", () -> second.isFinishing());
        assertEquals("0", server.orders().get(reject.get("orderid").getAsString()).get("id").getAsString());

        // with nothing left the old rows leave the screen
        waste.pause().resume();
        // An empty reply both removes the old rows and shows the no-data toast.
        waitFor("the empty list", () -> list.getChildCount() == 0 && "没有查询到数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void dotAccountsLeadToTheRecordAndItsOrders() throws Exception {
        // Two new orders are collected under one telephone, so a dot account record exists to be
        // found.
        for (int i = 0; i < 2; i++) {
            JsonObject collect = id(newOrder("岑寄" + i, "薛收", "万品", "桐乡"));
            collect.addProperty("telephone", "13800000005");
            post("/skkx/AccountTable/collect", collect);
        }
        Activity accounts = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        // While this endpoint fails, a throwaway table screen must show the network toast. heal
        // restores normal replies for the screens that follow.
        server.fail("/skkx/Login/inquirethe", null);
        Robolectric.buildActivity(DotJZActivity.class, new Intent(app, DotJZActivity.class).putExtra("dot", "万品")).setup();
        waitFor("the network toast", () -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        server.heal();
        RecyclerView dots = (RecyclerView) accounts.findViewById(R.id.jzgl_recyclerview);
        // Seven dots are listed, and row 5 holds the collected record.
        waitFor("the dots", () -> rows(dots) == 7);
        tapRow(dots, 5);
        DotJZActivity table = next(DotJZActivity.class);
        RecyclerView records = (RecyclerView) table.findViewById(R.id.jz_dot_recyclerview);
        waitFor("the record", () -> rows(records) >= 1);
        layOut(records);
        assertTrue(text(table, R.id.dot_table_name).contains("赵职员"));
        // The record names the collector, and its total text contains 624 for the collected
        // orders.
        assertTrue(text(table, R.id.dot_table_price).contains("624"));
        pause();
        tapRow(records, 0);
        ActivityJZjlXQ orders = next(ActivityJZjlXQ.class);
        // The orders screen receives the collector's phone as its "phone" extra.
        assertEquals("13800000005", orders.getIntent().getStringExtra("phone"));
    }

    @Test
    public void collectionSettlementOpensItsOrders() throws Exception {
        StringBuilder ids = new StringBuilder();
        // Each order is loaded, marked arrived and then collected before settlement. ids joins the
        // orderids with commas and puts none before the first.
        for (int i = 0; i < 2; i++) {
            JsonObject order = newOrder("葛寄" + i, "奚收", "金通", "万品");
            post("/skkx/Login/loading", id(order));
            post("/skkx/Login/arrivalOf", id(order));
            JsonObject collect = id(order);
            collect.addProperty("merchandiser", "王总管");
            collect.addProperty("dot", "万品");
            post("/skkx/Login/enquiriesOrderid", collect);
            ids.append(i == 0 ? "" : ",").append(order.get("orderid").getAsString());
        }
        JsonObject submit = new JsonObject();
        submit.addProperty("merchandiser", "王总管");
        submit.addProperty("money", 600);
        submit.addProperty("bankName", "农业银行");
        submit.addProperty("bankAccount", "6228000011112222");
        submit.addProperty("cardName", "王总管");
        submit.addProperty("orderid", ids.toString());
        // Submits one settlement that covers both orders and a bank card.
        post("/skkx/Login/partOrder", submit);

        // With the list endpoint failing, a first screen shows the network toast. A second screen,
        // built after heal, loads normally.
        server.fail("/skkx/Login/allTheCollecting", null);
        Robolectric.buildActivity(CollectionManagementActivity.class).setup();
        waitFor("the network toast", () -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        server.heal();
        Activity collections = Robolectric.buildActivity(CollectionManagementActivity.class).setup().get();
        RecyclerView list = (RecyclerView) collections.findViewById(R.id.dsgl_recyclerView);
        waitFor("the settlements", () -> rows(list) >= 1);
        tapRow(list, 0);
        // Tapping a row opens the action dialog, and its see button leads to the detail screen.
        Dialog actions = ShadowDialog.getLatestDialog();
        actions.findViewById(R.id.ds_see).performClick();
        DSGLXQActivity detail = next(DSGLXQActivity.class);
        // The detail screen receives exactly the comma-separated orderid string that was
        // submitted.
        assertEquals(ids.toString(), detail.getIntent().getStringExtra("orderid"));
        RecyclerView orders = (RecyclerView) detail.findViewById(R.id.dsgl_xq_recyclerview);
        waitFor("its orders", () -> rows(orders) == 2);
        layOut(orders);
        // Each order in the settlement shows the collected status.
        assertEquals("状态:已代收", text(detail, R.id.item_order_zhuangtai));
    }

    @Test
    public void financialStatisticsShowEachOrdersTotal() throws Exception {
        JsonObject order = newOrder("祁寄", "毛收", "瑞纺", "嘉兴");
        Activity statistics = Robolectric.buildActivity(FinancialStatisticsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) statistics.findViewById(R.id.cwtj_recyclerview);
        waitFor("the orders", () -> rows(list) >= 1);
        layOut(list);
        assertEquals("订单号" + order.get("orderid").getAsString(), text(statistics, R.id.item_cwtj_order));
        // The new order's row shows its total with a leading plus sign.
        assertEquals("+312", text(statistics, R.id.item_cwtj_price));
        // This tap has no assert, so it only needs to run without throwing.
        tapRow(list, 0);
    }

    @Test
    public void frequentContactsAreAddedEditedAndDeleted() {
        ActivityController<TopContactsActivity> contacts = Robolectric.buildActivity(TopContactsActivity.class).setup();
        RecyclerView list = (RecyclerView) contacts.get().findViewById(R.id.cylxr_recyclerview);
        click(contacts.get(), R.id.cylxr_add);
        AddCommonContactsActivity add = next(AddCommonContactsActivity.class);
        type(add, R.id.add_contact_name, "鲁联系");
        type(add, R.id.add_contact_phone, "13511112222");
        click(add, R.id.add_contact_save);
        // Saving without an address and a dot is refused at once with a toast.
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        type(add, R.id.add_contact_address, "嘉兴南湖路3号");
        click(add, R.id.add_contact_dot);
        // Row 6 of the dot popup is chosen, and the edit screen below shows that dot as 嘉兴.
        chooseFromPopup(6);
        click(add, R.id.add_contact_save);
        waitFor("the new contact", () -> add.isFinishing());

        contacts.pause().resume();
        type(contacts.get(), R.id.cylxr_edText, "鲁联系");
        click(contacts.get(), R.id.cylxr_ss);
        // The search must leave one row both in the adapter and on screen before it is tapped.
        waitFor("the contact", () -> rows(list) == 1 && list.getChildCount() == 1);
        pause();
        tapRow(list, 0);
        ChangeTopContact change = next(ChangeTopContact.class);
        assertEquals("嘉兴", text(change, R.id.add_contact_dot));
        type(change, R.id.add_contact_address, "嘉兴南湖路5号");
        click(change, R.id.add_contact_save);
        waitFor("the change", () -> change.isFinishing());
        // The server's contacts are searched for the new address, which proves the edit was
        // stored.
        assertTrue(server.contacts().stream().anyMatch(c -> c.get("companyAddress").getAsString().equals("嘉兴南湖路5号")));

        // Deleting uses a new edit screen built from the same intent, because the first one has
        // finished.
        ChangeTopContact delete = Robolectric.buildActivity(ChangeTopContact.class, change.getIntent()).setup().get();
        click(delete, R.id.add_contact_delete);
        waitFor("the deletion", () -> delete.isFinishing());
        // back on the list the deleted contact leaves the screen
        contacts.pause().resume();
        waitFor("the empty list", () -> list.getChildCount() == 0);
    }
}
