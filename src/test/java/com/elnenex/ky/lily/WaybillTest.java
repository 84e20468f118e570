/*
 * Fills in the new-waybill tab of ShowActivity from start to finish. It picks the sender from
 * saved contacts, types the receiver, chooses a delivery point from a popup and fills in the
 * amounts. Along the way it checks the refusals for missing fields, too low a freight and a failed
 * request, then the order stored on the server and the ticket sent to the printer. The printer is
 * faked by pointing the "printer_out" property at a temp file after saving a printer address. The
 * ticket is then read back as GBK text.
 */
package com.elnenex.ky.lily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnenex.ky.lily.add.SaveLanYaData;
import com.elnenex.ky.lily.add.activity.SearchContactsActivity;
import com.elnenex.ky.lily.add.showfragment.ShowActivity;
import com.elnenex.ky.lily.ui.HomeToActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

public class WaybillTest extends AppTest {

    /**
     * Clearing the property after each test keeps later tests from writing into this test's ticket
     * file.
     */
    @After
    public void forgetPrinter() {
        System.clearProperty("printer_out");
    }

    /** Runs the contact picker that the page opened and hands its answer back to the page. */
    private void pick(ShowActivity page, int button, String typed) {
        // The page starts the contact picker for a result, and that request is used to build the
        // picker and later to deliver its answer.
        click(page, button);
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        SearchContactsActivity picker = Robolectric.buildActivity(SearchContactsActivity.class, request.intent).setup().get();
        type(picker, R.id.item_kd_et, typed);
        click(picker, R.id.item_kd_ss);
        RecyclerView rows = (RecyclerView) picker.findViewById(R.id.item_recyclerview);
        // The search ends either with a single row or with the no-data view. Only a row is tapped,
        // so on no match the page gets back whatever result the picker holds untouched.
        waitFor("the answer", () -> rows.getChildCount() == 1
                || picker.findViewById(R.id.top_contact_nodata).getVisibility() == View.VISIBLE);
        if (rows.getChildCount() == 1) {
            tapRow(rows, 0);
        }
        shadowOf(page).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void newWaybillIsCheckedPlacedAndPrinted() throws Exception {
        loggedIn("13800000005");
        JsonObject sender = new JsonObject();
        sender.addProperty("telephone", "13655556666");
        sender.addProperty("corporateName", "冯寄件");
        sender.addProperty("companyAddress", "嘉善体育路1号");
        sender.addProperty("dot", "嘉善");
        // A saved sender contact is created first so the sender picker below finds exactly one
        // row.
        post("/skkx/Login/insertSelectives", sender);
        HomeToActivity.bCutter = true;
        File ticket = File.createTempFile("ticket", ".bin");
        System.setProperty("printer_out", ticket.getPath());
        // With a printer address already saved, placing the order prints without the printer
        // chooser.
        new SaveLanYaData(app).Input("00:11:22:33:44:55");

        ShowActivity page = Robolectric.buildActivity(ShowActivity.class,
                new Intent(app, ShowActivity.class).putExtra("page_index", 1)).setup().get();
        waitFor("the page", () -> ((ViewPager) page.findViewById(R.id.pageToShow)).getChildCount() == 1);
        assertEquals("嘉善", text(page, R.id.kd_fa_dot));
        // Confirming with the form still empty is refused with "请完善信息".
        click(page, R.id.kd_confirm);
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());

        pick(page, R.id.kd_fa_top_contact, "冯寄件");
        assertEquals("13655556666", text(page, R.id.kd_fa_phone));
        // No contact has this number, so the picker shows no data and the receiver's fields are
        // typed by hand below.
        pick(page, R.id.kd_shou_top_contact, "13777778888");
        type(page, R.id.kd_shou_name, "卫收件");
        type(page, R.id.kd_shou_phone, "13777778888");
        type(page, R.id.kd_shou_address, "桐乡庆丰路9号");
        click(page, R.id.kd_shou_dot);
        waitFor("the dot list", () -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        RecyclerView dots = (RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.text_recyclerView);
        assertEquals(6, rows(dots));
        // The popup lists six points, and row 4 is "桐乡".
        tapRow(dots, 4);
        assertEquals("桐乡", text(page, R.id.kd_shou_dot));
        type(page, R.id.kd_price, "300");
        type(page, R.id.kd_piece, "2");
        type(page, R.id.kd_freight, "5");
        click(page, R.id.kd_ji);
        // A freight of 5 is below the minimum of 8, so the order is refused and the button stays
        // usable.
        click(page, R.id.kd_confirm);
        assertEquals("运费不能低于8块", ShadowToast.getTextOfLatestToast());
        assertTrue(page.findViewById(R.id.kd_confirm).isClickable());

        type(page, R.id.kd_freight, "12");
        // The injection request now fails, which must leave the confirm button clickable for
        // another try.
        server.fail("/skkx/Login/injection", null);
        click(page, R.id.kd_confirm);
        waitFor("the network toast", () -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.findViewById(R.id.kd_confirm).isClickable());
        server.heal();
        click(page, R.id.kd_confirm);
        // After a successful order the form resets, and the receiver's point going back to "请选择"
        // is the sign the order went through.
        waitFor("the order", () -> "请选择".equals(text(page, R.id.kd_shou_dot)));
        JsonObject placed = null;
        // The server's orders are searched by receiver name, and the last match wins.
        for (JsonObject order : server.orders().values()) {
            if ("卫收件".equals(order.get("consignee").getAsString())) {
                placed = order;
            }
        }
        assertEquals("冯寄件", placed.get("consignor").getAsString());
        // Clicking kd_ji made it paymentMethod "1", printed "(寄付)". In PrinterTest, "0" prints
        // "(到付)".
        assertEquals("1", placed.get("paymentMethod").getAsString());
        assertEquals("赵职员", placed.get("merchandiser").getAsString());
        String code = placed.get("orderid").getAsString() + "," + placed.get("verificationCode").getAsString();
        // The test waits for both the QR text and the GS V cut command, so the check does not run
        // on a partly written ticket.
        waitFor("the ticket", () -> read(ticket).contains(code) && read(ticket).contains("\u001dV"));
        assertTrue(read(ticket).contains("运费: 12元 (寄付)"));
        // the receiver typed by hand became a frequent contact
        assertTrue(server.contacts().stream().anyMatch(c -> "卫收件".equals(c.get("corporateName").getAsString())));
    }

    private static String read(File ticket) {
        try {
            // The printer writes GBK bytes, so decoding with GBK makes the Chinese text
            // comparable.
            return new String(Files.readAllBytes(ticket.toPath()), Charset.forName("GBK"));
        } catch (Exception e) {
            // A missing or unreadable file reads as empty text, so a waiting condition just stays
            // false.
            return "";
        }
    }
}
