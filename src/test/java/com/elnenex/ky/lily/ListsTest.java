/*
 * Drives the list pages of ShowActivity, chosen by the "page_index" extra, against the fake server
 * inherited from AppTest, for an account at one dot. Each test seeds orders through newOrder and
 * server posts, opens a page, waits for its rows, then acts through buttons, the QR scanner and
 * dialogs. It then checks both the screen and the order status the server keeps. Scans follow a
 * fixed order: the page's scan button starts WeChatCaptureActivity, a preview frame carries the
 * order's code, and two dialogs must be confirmed in turn. The collection test also prints a
 * receipt into a temporary file named by the "printer_out" system property.
 */
package com.elnenex.ky.lily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.elnenex.ky.lily.add.SaveLanYaData;
import com.elnenex.ky.lily.add.activity.ActivityFhdXQ;
import com.elnenex.ky.lily.add.activity.ActivityJddXQ;
import com.elnenex.ky.lily.add.qr.WeChatCaptureActivity;
import com.elnenex.ky.lily.add.showfragment.ShowActivity;
import com.elnenex.ky.lily.entity.OrderEntity;
import com.elnenex.ky.lily.ui.HomeToActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

/** The order lists of 吴职员, whose dot 桐乡 no other test sends from. */
public class ListsTest extends AppTest {

    /**
     * Clears the printer property after each test so a later test does not print into this test's
     * file.
     */
    @After
    public void forgetPrinter() {
        System.clearProperty("printer_out");
    }

    /**
     * Builds the list screen at the given index through its full lifecycle and waits until the
     * pager holds its single page, so callers can look up that page's views at once. Lists below
     * use indices 3 to 8, and the back-button test also opens 1, 2, 9 and 11.
     */
    private ShowActivity page(int index) {
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class,
                new Intent(app, ShowActivity.class).putExtra("page_index", index)).setup().get();
        waitFor("the page", () -> ((ViewPager) show.findViewById(R.id.pageToShow)).getChildCount() == 1);
        return show;
    }

    /**
     * Builds a request body holding only the order id, which the loading, arrival, void and
     * collect posts below start from before adding their own fields.
     */
    private JsonObject id(JsonObject order) {
        JsonObject id = new JsonObject();
        id.addProperty("orderid", order.get("orderid").getAsString());
        return id;
    }

    /**
     * Builds the text a QR frame carries: the order id, a comma, then the verification code, so an
     * id A with code B gives "A,B".
     */
    private static String code(JsonObject order) {
        return order.get("orderid").getAsString() + "," + order.get("verificationCode").getAsString();
    }

    /**
     * Reads the status the fake server holds now, not the copy the test got back when the order
     * was made.
     */
    private String status(JsonObject order) {
        return server.orders().get(order.get("orderid").getAsString()).get("orderStatus").getAsString();
    }

    /** Opens the scanner that the page started, scans the code and confirms it; returns the answer shown. */
    private WeChatCaptureActivity scanAndConfirm(JsonObject order, String answer) throws Exception {
        // Picks up the scanner that the page's scan button started, so callers must click that
        // button first.
        WeChatCaptureActivity scanner = next(WeChatCaptureActivity.class);
        assertTrue(scanner.onPreviewFrame(qrFrame(code(order))));
        // A scanner opened with "name" set to "ds" shows only the order id in its first dialog,
        // while the others show the whole scanned code; this picks the text that finds the dialog.
        String shown = "ds".equals(scanner.getIntent().getStringExtra("name")) ? order.get("orderid").getAsString() : code(order);
        // The first dialog confirms what was scanned; the second shows the server's answer and
        // must be dismissed as well.
        scanDialog(shown).findViewById(R.id.qr_send_sure).performClick();
        scanDialog(answer).findViewById(R.id.qr_send_sure).performClick();
        return scanner;
    }

    /** The sender shown on the newest row of the list. */
    private static String topRow(Activity page, int list) {
        // Waits for a laid-out row because the list loads from the server after the page opens.
        // Row 0 holds the newest order, so of twelve orders made in turn the last one heads the
        // list, shown as "寄:<sending dot>-<sender>".
        RecyclerView rows = (RecyclerView) page.findViewById(list);
        waitFor("the rows", () -> rows.getChildCount() > 0);
        return ((TextView) rows.getChildAt(0).findViewById(R.id.item_order_ji)).getText().toString();
    }

    /** Answers yes to the page's "是否确认一键装车" question. */
    private void confirm() {
        // The question must be the newest dialog and a support AlertDialog, so the cast holds only
        // if no other dialog appeared after the load button.
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void shippingListPagesLoadsAndScans() throws Exception {
        loggedIn("13800000009");
        newOrder("作废寄", "某收", "桐乡", "万品");
        // every order waiting at 桐乡 has a void request, so nothing on the list can be loaded
        int waiting = 0;
        // Every order on the fake server is checked, including ones seeded earlier, because the
        // refusal below needs no loadable order left at this dot; a status starting with "1"
        // counts as waiting to ship.
        for (JsonObject order : server.orders().values()) {
            if ("桐乡".equals(order.get("consignmentPoint").getAsString()) && order.get("orderStatus").getAsString().startsWith("1")) {
                JsonObject voided = id(order);
                voided.addProperty("invalidInstructions", "吴职员:测试");
                post("/skkx/Login/insertSelective", voided);
                waiting++;
            }
        }
        // The first page holds at most ten rows, so three void-requested orders show three rows
        // and fifteen show ten.
        final int listed = Math.min(waiting, 10);
        final int voidRequested = waiting;
        ShowActivity empty = page(6);
        RecyclerView emptyRows = (RecyclerView) empty.findViewById(R.id.fhd_recycerview);
        waitFor("the void-requested rows", () -> rows(emptyRows) == listed && emptyRows.getChildCount() > 0);
        // the failure empties the rows on screen too
        click(empty, R.id.fhd_zhuang);
        confirm();
        // Waits for both the toast and an empty list on screen.
        waitFor("the refusal", () -> "没有可装车的订单".equals(ShadowToast.getTextOfLatestToast()) && emptyRows.getChildCount() == 0);

        // Makes twelve orders, two more than a page, so the drag below must load a second page.
        for (int i = 0; i < 12; i++) {
            newOrder("龚寄" + i, "程收", "桐乡", "嘉兴");
        }
        ShowActivity shipping = page(6);
        RecyclerView rows = (RecyclerView) shipping.findViewById(R.id.fhd_recycerview);
        waitFor("the first page", () -> rows(rows) == 10);
        // The last order made, index 11, heads the list.
        assertEquals("寄:桐乡-龚寄11", topRow(shipping, R.id.fhd_recycerview));
        // Drags upward until the next page arrives. The bound counts the twelve new orders plus up
        // to two void-requested ones, so one void request means at least 13 rows.
        waitFor("the second page", () -> {
            drag(rows, rows.getHeight() - 10, 10);
            return rows(rows) >= 12 + Math.min(voidRequested, 2);
        });
        pause();
        tapRow(rows, 0);
        // Tapping a row opens the shipping detail with that row's order as the "fhd" extra.
        assertEquals("龚寄11", ((OrderEntity) next(ActivityFhdXQ.class).getIntent().getSerializableExtra("fhd")).getConsignor());

        click(shipping, R.id.fhd_zhuang);
        confirm();
        // The one-click load reports twelve orders: the new ones load, while the void-requested
        // ones stay out, as the refusal above showed.
        waitFor("the loading", () -> "已装车12单".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject scanned = newOrder("扫码寄", "程收", "桐乡", "嘉兴");
        ShowActivity again = page(6);
        pause();
        click(again, R.id.fhd_scan);
        // The page finishes as soon as the scanner starts; the back key on the scanner brings a
        // new one.
        assertTrue(again.isFinishing());
        WeChatCaptureActivity scanner = scanAndConfirm(scanned, "操作成功");
        // Loading by scan moves the order to status "200".
        assertEquals("200", status(scanned));
        scanner.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back from the scanner starts the shipping page again, index 6, rather than only closing.
        assertEquals(6, shadowOf(app).getNextStartedActivity().getIntExtra("page_index", 0));
    }

    @Test
    public void arrivingOrdersAreReceivedByScanAndListedAsArrived() throws Exception {
        loggedIn("13800000009");
        JsonObject order = newOrder("邹寄", "喻收", "万品", "桐乡");
        // The order is loaded at its sending dot so that it shows on this dot's arrivals page.
        post("/skkx/Login/loading", id(order));
        ShowActivity arrivals = page(7);
        assertEquals("寄:万品-邹寄", topRow(arrivals, R.id.jdd_recyclerview));
        pause();
        tapRow((RecyclerView) arrivals.findViewById(R.id.jdd_recyclerview), 0);
        ActivityJddXQ detail = next(ActivityJddXQ.class);
        // The arrivals list opens the detail with "which" set to "1".
        assertEquals("1", detail.getIntent().getStringExtra("which"));

        pause();
        click(arrivals, R.id.jdd_scan);
        scanAndConfirm(order, "操作成功");
        // Receiving by scan moves the order to "300", after which it heads the arrived list on
        // page 8.
        assertEquals("300", status(order));
        assertEquals("寄:万品-邹寄", topRow(page(8), R.id.ddd_recyclerview));
    }

    @Test
    public void unsettledAndPaidAtTheDotListsFollowTheOrders() throws Exception {
        loggedIn("13800000009");
        JsonObject collectOnArrival = newOrder("柏到付", "水收", "桐乡", "嘉兴");
        JsonObject paid = newOrder("窦寄付", "章收", "桐乡", "嘉兴");
        JsonObject change = id(paid);
        change.addProperty("paymentMethod", 1);
        post("/skkx/Login/updateOrder", change);
        // With paymentMethod 1, the later order heads both page 3 and page 5.
        assertEquals("寄:桐乡-窦寄付", topRow(page(3), R.id.djz_recyclerview));
        assertEquals("寄:桐乡-窦寄付", topRow(page(5), R.id.wdxf_recyclerview));
        JsonObject settle = id(paid);
        settle.addProperty("telephone", "13800000009");
        // Collecting for the account moves the paid order off the head of page 3 and leaves the
        // collect-on-arrival order on top. The paid order ends at "111", and the other stays at
        // "100".
        post("/skkx/AccountTable/collect", settle);
        assertEquals("寄:桐乡-柏到付", topRow(page(3), R.id.djz_recyclerview));
        assertEquals("111", status(paid));
        assertEquals("100", status(collectOnArrival));
    }

    @Test
    public void collectionsAreScannedTotalledSubmittedAndPrinted() throws Exception {
        loggedIn("13800000009");
        HomeToActivity.bCutter = true;
        File ticket = File.createTempFile("ticket", ".bin");
        // Printer output goes to this temporary file. SaveLanYaData then stores a printer address
        // so printing is not refused for lack of one.
        System.setProperty("printer_out", ticket.getPath());
        new SaveLanYaData(app).Input("00:11:22:33:44:55");
        JsonObject[] orders = {newOrder("康寄", "伍收", "万品", "桐乡"), newOrder("余寄", "元收", "万品", "桐乡")};
        // Each order is loaded and then arrived, in that order, before it can be collected here.
        for (JsonObject order : orders) {
            post("/skkx/Login/loading", id(order));
            post("/skkx/Login/arrivalOf", id(order));
        }
        // an amount in jiao adds up to the total as it is
        server.orders().get(orders[1].get("orderid").getAsString()).addProperty("collectionBehalf", "300.5");
        ShowActivity collections = page(4);
        // Before any scan the total reads "0元".
        waitFor("the empty total", () -> "0元".equals(text(collections, R.id.ds_heji)));
        pause();
        click(collections, R.id.ds_scan);
        WeChatCaptureActivity scanner = scanAndConfirm(orders[0], "操作成功");
        // This page's scanner shows the order id alone in its first dialog, so the second scan is
        // confirmed by hand with the id as the dialog text.
        assertTrue(scanner.onPreviewFrame(qrFrame(code(orders[1]))));
        scanDialog(orders[1].get("orderid").getAsString()).findViewById(R.id.qr_send_sure).performClick();
        scanDialog("操作成功").findViewById(R.id.qr_send_sure).performClick();
        // A collection scan moves the order to "400".
        assertEquals("400", status(orders[1]));
        scanner.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // Back from the scanner starts a fresh collections page; building it from that intent
        // keeps its page index.
        ShowActivity back = Robolectric.buildActivity(ShowActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView rows = (RecyclerView) back.findViewById(R.id.ds_recyclerview);
        // The total adds the second order's 300.5 to the first order's 300, giving 600.5元, with
        // the fraction kept and not rounded.
        waitFor("the collected orders", () -> rows(rows) == 2 && rows.getChildCount() > 0 && "600.5元".equals(text(back, R.id.ds_heji)));
        rows.getChildAt(0).performClick();

        // Submitting asks for bank details in a dialog, which closes once confirmed.
        click(back, R.id.ds_tijiao);
        Dialog bank = ShadowDialog.getLatestDialog();
        ((EditText) bank.findViewById(R.id.bank_id)).setText("6228000099998888");
        ((EditText) bank.findViewById(R.id.bank_name)).setText("农业银行");
        ((EditText) bank.findViewById(R.id.bank_card_name)).setText("吴职员");
        bank.findViewById(R.id.bank_sure).performClick();
        assertFalse(bank.isShowing());
        // Waits until the receipt title and the closing control sequence are both in the file, so
        // the checks below read a whole ticket.
        waitFor("the receipt", () -> read(ticket).contains("代收回单") && read(ticket).contains("\u001dV"));
        assertTrue(read(ticket).contains("金额: 600.5元"));
        assertTrue(read(ticket).contains("卡号: 6228000099998888"));
        // After submission the list empties and the total returns to "0元", while the first order
        // ends at "500".
        waitFor("the emptied list", () -> rows.getChildCount() == 0 && "0元".equals(text(back, R.id.ds_heji)));
        assertEquals("500", status(orders[0]));
    }

    /**
     * Decodes as GBK, the encoding the receipt text is checked in. Any read failure, such as a
     * file not yet written, gives "" so waiting callers keep polling.
     */
    private static String read(File ticket) {
        try {
            return new String(Files.readAllBytes(ticket.toPath()), Charset.forName("GBK"));
        } catch (Exception e) {
            return "";
        }
    }

    private static void touch(Activity page, int action, float x) {
        // Sends one touch at the given x and a fixed y of 300, with zero times, straight into the
        // activity's dispatch.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 300, 0));
    }

    @Test
    public void listsCloseOnASwipeToTheRightAndNotOnATap() throws Exception {
        loggedIn("13800000005");
        ShowActivity list = page(3);
        // Taps at 700 and at 100 cover no distance, so the list stays open. Down at 50 and up at
        // 600 is a 550-pixel move to the right, which closes it.
        touch(list, MotionEvent.ACTION_DOWN, 700);
        touch(list, MotionEvent.ACTION_UP, 700);
        touch(list, MotionEvent.ACTION_DOWN, 100);
        touch(list, MotionEvent.ACTION_UP, 100);
        assertFalse(list.isFinishing());
        touch(list, MotionEvent.ACTION_DOWN, 50);
        touch(list, MotionEvent.ACTION_UP, 600);
        assertTrue(list.isFinishing());

        // each page's back button goes back too
        for (int[] back : new int[][]{{1, R.id.img_kd_back}, {2, R.id.jz_back}, {3, R.id.djz_back}, {4, R.id.ds_back},
                {5, R.id.wdxf_back}, {6, R.id.img_fhd_back}, {7, R.id.jdd_back}, {8, R.id.ddd_back}, {9, R.id.gly_back},
                {11, R.id.ss_back}}) {
            ShowActivity page = page(back[0]);
            click(page, back[1]);
            // Each back button finishes its page, waited for because the finish may not happen
            // within the click.
            waitFor("page " + back[0] + " to go back", page::isFinishing);
        }

        // the scans need their rights: 1010000000 has neither loading nor receiving
        ShowActivity shipping = page(6);
        // Without the rights, the scan button shows a "您没有权限" dialog instead of starting the
        // scanner.
        click(shipping, R.id.fhd_scan);
        assertEquals("您没有权限", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sure_data)).getText().toString());
        ShowActivity arrivals = page(7);
        click(arrivals, R.id.jdd_scan);
        assertEquals("您没有权限", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sure_data)).getText().toString());
        // The arrivals page also stays open after the refusal.
        assertFalse(arrivals.isFinishing());
    }
}
