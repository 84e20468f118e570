/*
 * Drives the admin order detail, ActivityOrderXQ, and the contact picker, SearchContactsActivity,
 * against the fake server. The detail starts the picker for a result, and pickContact builds the
 * picker from that started intent. The test hands the picker's result back with receiveResult, so
 * the fields the detail fills from a chosen contact can be checked. Saved orders, contact inserts
 * and voids are then read back from the server's orders and contacts.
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
import android.view.View;
import android.widget.EditText;

import com.elnenex.ky.lily.add.activity.SearchContactsActivity;
import com.elnenex.ky.lily.add.mannagement.ActivityOrderXQ;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderEditTest extends AppTest {

    /**
     * Stores a frequent contact on the server; the address is the dot followed by a fixed street,
     * so dot X gives "X联系路9号".
     */
    private void addContact(String telephone, String name, String dot) throws Exception {
        JsonObject contact = new JsonObject();
        contact.addProperty("telephone", telephone);
        contact.addProperty("corporateName", name);
        contact.addProperty("companyAddress", dot + "联系路9号");
        contact.addProperty("dot", dot);
        post("/skkx/Login/insertSelectives", contact);
    }

    private ActivityOrderXQ adminDetail(JsonObject order) {
        // Opens the admin detail with the order as an OrderEntity under "result".
        return Robolectric.buildActivity(ActivityOrderXQ.class,
                new Intent(app, ActivityOrderXQ.class).putExtra("result", entity(order))).setup().get();
    }

    /** Follows the caller's start of the contact picker, searches there and returns what it sets. */
    private SearchContactsActivity pickContact(Activity caller, int button, String typed) {
        click(caller, button);
        // The picker is started for a result, so its intent comes from the caller's
        // started-for-result record and the result can be routed back later.
        Intent start = shadowOf(caller).getNextStartedActivityForResult().intent;
        SearchContactsActivity picker = Robolectric.buildActivity(SearchContactsActivity.class, start).setup().get();
        type(picker, R.id.item_kd_et, typed);
        click(picker, R.id.item_kd_ss);
        return picker;
    }

    private static void search(SearchContactsActivity picker, String typed) {
        type(picker, R.id.item_kd_et, typed);
        click(picker, R.id.item_kd_ss);
    }

    @Test
    public void contactPickerReturnsTheChosenContactOrTheAddCodes() throws Exception {
        addContact("13700001111", "冯联系", "桐乡");
        ActivityOrderXQ detail = adminDetail(newOrder("陈寄", "褚收", "万品", "嘉兴"));
        SearchContactsActivity picker = pickContact(detail, R.id.kd_shou_top_contact, "无此联系人");
        View noData = picker.findViewById(R.id.top_contact_nodata);
        RecyclerView rows = (RecyclerView) picker.findViewById(R.id.item_recyclerview);
        waitFor("the no-data notice", () -> noData.getVisibility() == View.VISIBLE);
        // Result code 1003 is already set when nothing matches, before any row is tapped.
        assertEquals(1003, shadowOf(picker).getResultCode());

        // A ten-digit prefix of the contact's telephone finds the contact, so the search matches
        // partial numbers.
        search(picker, "1370000111");
        waitFor("the contact on screen", () -> rows.getChildCount() == 1);
        assertEquals(View.GONE, noData.getVisibility());
        // a reply without its rows takes the old ones off the screen
        server.fail("/skkx/Login/selectCommon", "{\"code\":\"1\",\"message\":\"查询失败\"}");
        search(picker, "1370000111");
        waitFor("the old row to go", () -> {
            // Lays the list out on each poll, since the child count changes only after a layout
            // pass.
            layOut(rows);
            return rows.getChildCount() == 0;
        });
        server.heal();
        // a search that finds nothing takes the old rows off the screen
        search(picker, "无此联系人");
        waitFor("the old row to go", () -> rows.getChildCount() == 0 && noData.getVisibility() == View.VISIBLE);

        search(picker, "冯联系");
        waitFor("the contact", () -> rows.getChildCount() == 1);
        tapRow(rows, 0);
        assertTrue(picker.isFinishing());
        // Tapping a row finishes the picker with result 1001 and the contact in the result intent.
        assertEquals(1001, shadowOf(picker).getResultCode());
        Intent chosen = shadowOf(picker).getResultIntent();
        assertEquals("桐乡", chosen.getStringExtra("dot"));

        // Handing the result to the detail fills the receiver's name, telephone and dot.
        shadowOf(detail).receiveResult(shadowOf(detail).peekNextStartedActivity(), 1001, chosen);
        assertEquals("冯联系", text(detail, R.id.kd_shou_name));
        assertEquals("13700001111", text(detail, R.id.kd_shou_phone));
        assertEquals("桐乡", text(detail, R.id.kd_shou_dot));
    }

    @Test
    public void adminEditsTheOrderAndSavesATypedContact() throws Exception {
        loggedIn("13800000003");
        JsonObject order = newOrder("卫寄", "蒋收", "金通", "瑞纺");
        ActivityOrderXQ detail = adminDetail(order);
        type(detail, R.id.kd_piece, "5");
        // the receiver dot comes from the dot list
        click(detail, R.id.kd_shou_dot);
        waitFor("the dot list", () -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        RecyclerView dots = (RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.text_recyclerView);
        // The popup lists seven dots, and the tap picks the last one, at index 6.
        assertEquals(7, rows(dots));
        tapRow(dots, 6);
        assertEquals("嘉兴", text(detail, R.id.kd_shou_dot));

        // no frequent contact matches: the typed sender is saved along with the order
        SearchContactsActivity picker = pickContact(detail, R.id.kd_fa_top_contact, "13600009999");
        waitFor("the no-data notice", () -> picker.findViewById(R.id.top_contact_nodata).getVisibility() == View.VISIBLE);
        // The picker's no-match code goes back with no data, as it would when nothing was chosen.
        shadowOf(detail).receiveResult(shadowOf(detail).peekNextStartedActivity(), shadowOf(picker).getResultCode(), null);
        type(detail, R.id.kd_fa_name, "卫新寄");
        type(detail, R.id.kd_fa_phone, "13600009999");
        click(detail, R.id.kd_ji);
        server.fail("/skkx/Login/updateOrder", null);
        click(detail, R.id.fhd_xiugai);
        // showedToast is used because other toasts may follow the network one.
        waitFor("the network toast", () -> ShadowToast.showedToast("网络请求失败"));
        // After the failed save the button is clickable again, so the second click can save.
        assertTrue(detail.findViewById(R.id.fhd_xiugai).isClickable());
        server.heal();
        click(detail, R.id.fhd_xiugai);
        waitFor("the saved order", () -> detail.isFinishing());
        JsonObject saved = server.orders().get(order.get("orderid").getAsString());
        assertEquals("卫新寄", saved.get("consignor").getAsString());
        assertEquals("嘉兴", saved.get("consigneePoint").getAsString());
        assertEquals("5", saved.get("number").getAsString());
        assertEquals("1", saved.get("paymentMethod").getAsString());
        assertEquals("李管理", saved.get("merchandiser").getAsString());
        // The typed sender is saved as a new contact after the order, so the test polls the
        // contacts until it appears.
        waitFor("the contact", () -> server.contacts().stream().anyMatch(c -> c.get("telephone").getAsString().equals("13600009999")));
    }

    @Test
    public void voidNeedsAReasonAndMarksTheOrder() throws Exception {
        loggedIn("13800000004");
        JsonObject order = newOrder("沈寄", "韩收", "万品", "嘉善");
        ActivityOrderXQ detail = adminDetail(order);
        click(detail, R.id.fhd_zuofei);
        Dialog reason = ShadowDialog.getLatestDialog();
        // Confirming with no reason is refused with a toast.
        reason.findViewById(R.id.zuofei_sure).performClick();
        assertEquals("请输入作废原因", ShadowToast.getTextOfLatestToast());
        ((EditText) reason.findViewById(R.id.zuofei_why)).setText("客户取消");
        reason.findViewById(R.id.zuofei_sure).performClick();
        assertFalse(reason.isShowing());
        waitFor("the void request", () -> detail.isFinishing());
        JsonObject voided = server.orders().get(order.get("orderid").getAsString());
        assertEquals("1", voided.get("id").getAsString());
        // The stored instruction is a prefix for the logged-in account, a colon, then the typed
        // reason.
        assertEquals("王总管:客户取消", voided.get("invalidInstructions").getAsString());

        // a second void of the same order is refused with the server's message
        ActivityOrderXQ again = adminDetail(order);
        click(again, R.id.fhd_zuofei);
        Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.zuofei_why)).setText("重复");
        second.findViewById(R.id.zuofei_sure).performClick();
        // A second void of the same order shows the server's refusal, and the screen stays open.
        waitFor("the refusal", () -> "该订单已作废或已申请作废".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }
}
