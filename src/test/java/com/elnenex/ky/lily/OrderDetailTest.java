/*
 * Drives the order detail screens, each opened with its order or record in the intent:
 * ActivityFhdXQ for orders leaving the dot, ActivityJddXQ for orders arriving and ActivityJZjlXQ
 * for a settlement record. Changes, loading, voids and arrivals are checked in the fake server's
 * order map, and printing goes to a temporary file through the "printer_out" property.
 * printerSaved must run before printed, since it creates the file that the ticket field names.
 * server.fail and server.heal bracket each simulated failure.
 */
package com.elnenex.ky.lily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.elnenex.ky.lily.add.SaveLanYaData;
import com.elnenex.ky.lily.add.activity.ActivityFhdXQ;
import com.elnenex.ky.lily.add.activity.ActivityJZjlXQ;
import com.elnenex.ky.lily.add.activity.ActivityJddXQ;
import com.elnenex.ky.lily.entity.OrderEntity;
import com.elnenex.ky.lily.ui.HomeToActivity;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderDetailTest extends AppTest {
    /**
     * Set by printerSaved and read by printed, and null in tests that never print.
     */
    private File ticket;

    /** A printer chosen earlier, whose output lands in a file. */
    private void printerSaved() throws Exception {
        HomeToActivity.bCutter = true;
        ticket = File.createTempFile("ticket", ".bin");
        System.setProperty("printer_out", ticket.getPath());
        new SaveLanYaData(app).Input("00:11:22:33:44:55");
    }

    @After
    public void forgetPrinter() {
        System.clearProperty("printer_out");
    }

    private String printed() {
        // Waits for a non-empty file that also holds the closing control sequence, so a ticket
        // still being written is not returned half done.
        waitFor("the ticket", () -> ticket.length() > 0 && read().contains("\u001dV"));
        return read();
    }

    private String read() {
        try {
            // GBK decoding matches the Chinese text checked on the tickets; an unreadable file
            // reads as "".
            return new String(Files.readAllBytes(ticket.toPath()), Charset.forName("GBK"));
        } catch (Exception e) {
            return "";
        }
    }

    private JsonObject id(JsonObject order) {
        JsonObject id = new JsonObject();
        id.addProperty("orderid", order.get("orderid").getAsString());
        return id;
    }

    /**
     * Opens the shipping detail with the order turned into an OrderEntity as the "fhd" extra, the
     * same way the shipping list passes it.
     */
    private Activity shippingDetail(JsonObject order) {
        return Robolectric.buildActivity(ActivityFhdXQ.class,
                new Intent(app, ActivityFhdXQ.class).putExtra("fhd", entity(order))).setup().get();
    }

    @Test
    public void shippingOrderIsChangedAndPrintedThenLoaded() throws Exception {
        loggedIn("13800000005");
        printerSaved();
        JsonObject order = newOrder("杨寄", "朱收", "嘉善", "桐乡");
        String orderid = order.get("orderid").getAsString();
        Activity detail = shippingDetail(order);
        type(detail, R.id.kd_shou_address, "桐乡新路8号");
        // With the update failing, the change button must be clickable again after the toast so
        // the user can retry.
        server.fail("/skkx/Login/updateOrder", null);
        click(detail, R.id.fhd_xiugai);
        waitFor("the network toast", () -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(detail.findViewById(R.id.fhd_xiugai).isClickable());
        server.heal();
        click(detail, R.id.fhd_xiugai);
        // A successful change prints the waybill before the screen closes. The waybill carries the
        // new address and the same "id,code" text the scanner reads.
        String waybill = printed();
        assertTrue(waybill.contains("收货地址: 桐乡新路8号"));
        assertTrue(waybill.contains(orderid + "," + order.get("verificationCode").getAsString()));
        waitFor("the screen to close", () -> detail.isFinishing());
        assertEquals("桐乡新路8号", server.orders().get(orderid).get("consigneeAddress").getAsString());

        // Reopened from the server's copy so the detail shows the saved state.
        Activity again = shippingDetail(server.orders().get(orderid));
        click(again, R.id.fhd_zhuangche);
        waitFor("the loading", () -> again.isFinishing());
        assertEquals("装车成功", ShadowToast.getTextOfLatestToast());
        // Loading from the detail moves the order to "200".
        assertEquals("200", server.orders().get(orderid).get("orderStatus").getAsString());

        // an order already on the truck is not loaded twice
        Activity loaded = shippingDetail(server.orders().get(orderid));
        click(loaded, R.id.fhd_zhuangche);
        waitFor("the refusal", () -> "该订单不能装车".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shippingOrderIsVoidedWithAReason() throws Exception {
        loggedIn("13800000005");
        JsonObject order = newOrder("秦寄", "尤收", "嘉善", "瑞纺");
        Activity detail = shippingDetail(order);
        click(detail, R.id.fhd_zuofei);
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.zuofei_why)).setText("地址错误");
        reason.findViewById(R.id.zuofei_sure).performClick();
        waitFor("the void request", () -> detail.isFinishing());
        // After the void request the server record has "id" set to "1", and a detail built from
        // that record refuses changes.
        assertEquals("1", server.orders().get(order.get("orderid").getAsString()).get("id").getAsString());

        // a voided order can no longer be changed
        OrderEntity asListed = entity(server.orders().get(order.get("orderid").getAsString()));
        Activity voided = Robolectric.buildActivity(ActivityFhdXQ.class,
                new Intent(app, ActivityFhdXQ.class).putExtra("fhd", asListed)).setup().get();
        click(voided, R.id.fhd_xiugai);
        assertEquals("该订单已作废", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void arrivingOrderIsConfirmedAndPrinted() throws Exception {
        loggedIn("13800000005");
        printerSaved();
        JsonObject order = newOrder("许寄", "何收", "万品", "嘉善");
        post("/skkx/Login/loading", id(order));
        // The "which" value "1" and the order under "jdd" match what the arrivals list passes; the
        // same intent opens both screens below.
        Intent open = new Intent(app, ActivityJddXQ.class).putExtra("which", "1").putExtra("jdd", entity(order));

        Activity reprint = Robolectric.buildActivity(ActivityJddXQ.class, open).setup().get();
        // Printing works only once the details have loaded, so each poll clicks print again until
        // the screen closes.
        waitFor("the order's details", () -> {
            click(reprint, R.id.fhd_dayin);
            return reprint.isFinishing();
        });
        assertTrue(printed().contains("单号: " + order.get("orderid").getAsString()));

        Activity arrive = Robolectric.buildActivity(ActivityJddXQ.class, open).setup().get();
        click(arrive, R.id.fhd_daoda);
        waitFor("the arrival", () -> arrive.isFinishing());
        assertEquals("到达成功", ShadowToast.getTextOfLatestToast());
        assertEquals("300", server.orders().get(order.get("orderid").getAsString()).get("orderStatus").getAsString());
    }

    @Test
    public void printingWithoutAChosenPrinterSaysSo() throws Exception {
        loggedIn("13800000005");
        JsonObject order = newOrder("华寄", "金收", "万品", "嘉善");
        Activity reprint = Robolectric.buildActivity(ActivityJddXQ.class, new Intent(app, ActivityJddXQ.class)
                .putExtra("which", "1").putExtra("jdd", entity(order))).setup().get();
        waitFor("the order's details", () -> {
            click(reprint, R.id.fhd_dayin);
            return reprint.isFinishing();
        });
        // Without a stored printer address, printing is refused with a toast.
        assertEquals("您尚未选择连接的蓝牙,请选择蓝牙后在打印", ShadowToast.getTextOfLatestToast());

        // a printer that can't be reached says so
        new SaveLanYaData(app).Input("printer-gone");
        Activity again = Robolectric.buildActivity(ActivityJddXQ.class, reprint.getIntent()).setup().get();
        // The button is clicked only while the screen is still open. showedToast matches any toast
        // shown, not just the latest.
        waitFor("the failed connection", () -> {
            if (!again.isFinishing()) {
                click(again, R.id.fhd_dayin);
            }
            return ShadowToast.showedToast("连接失败");
        });
    }

    @Test
    public void settlementRecordListsItsOrdersPaged() throws Exception {
        // Twelve orders collected for one telephone make a record of twelve: ten on the first page
        // and two on the second.
        for (int i = 0; i < 12; i++) {
            JsonObject collect = id(newOrder("吕寄" + i, "施收", "金恒德", "嘉兴"));
            collect.addProperty("telephone", "13900000077");
            post("/skkx/AccountTable/collect", collect);
        }
        // The record is looked up by today's date in yyyy-MM-dd form, the day the collections
        // above fall on.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Activity record = Robolectric.buildActivity(ActivityJZjlXQ.class, new Intent(app, ActivityJZjlXQ.class)
                .putExtra("accountTime", today).putExtra("phone", "13900000077")).setup().get();
        XRecyclerView list = (XRecyclerView) record.findViewById(R.id.jzjl_recyclerview);
        waitFor("the first page", () -> rows(list) == 10);
        // With the record query failing, loading more at the bottom shows the network toast.
        server.fail("/skkx/Login/queryAccountt", null);
        waitFor("the network toast", () -> {
            drag(list, list.getHeight() - 10, 10);
            return "网络请求失败".equals(ShadowToast.getTextOfLatestToast());
        });
        server.heal();
        // pulled down, the list empties at once; a scroll before the first page is back finds no rows
        list.scrollToPosition(0);
        waitFor("the top", () -> !list.canScrollVertically(-1));
        pull(list, 10, list.getHeight() - 10);
        list.scrollBy(0, 3000);
        waitFor("the first page again", () -> rows(list) == 10);
        // Loading more after recovery brings the remaining two, so ten becomes twelve.
        waitFor("the second page", () -> {
            drag(list, list.getHeight() - 10, 10);
            return rows(list) == 12;
        });
        click(record, R.id.jzjl_back);
        assertTrue(record.isFinishing());
    }
}
