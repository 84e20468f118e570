/*
 * Drives the scanner screen from three entry points: checkout collection, the home phone lookup
 * and a collection-receipt scan. It feeds it encoded QR frames through onPreviewFrame and answers
 * the dialogs it raises. Orders are created on the server replacement beforehand, and the result
 * is checked in the server's order map, in the started activity intents or in the records web
 * page. One test calls the records page's JavaScript bridge directly. Most scanned text is built
 * as "orderid,verificationCode", the form the scanner accepts as an order code.
 */
package com.elnenex.ky.lily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnenex.ky.lily.add.qr.WeChatCaptureActivity;
import com.elnenex.ky.lily.add.showfragment.RecordActivity;
import com.elnenex.ky.lily.add.showfragment.ShowActivity;
import com.elnenex.ky.lily.add.url.UrlAddress;
import com.elnenex.ky.lily.add.url.url;
import com.elnenex.ky.lily.ui.HomeToActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScanTest extends AppTest {

    /**
     * Opens ShowActivity at a given tab through the "page_index" extra. It returns only once the
     * ViewPager has exactly one child, so callers can look up that page's views straight away.
     */
    private ShowActivity page(int index) {
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class,
                new Intent(app, ShowActivity.class).putExtra("page_index", index)).setup().get();
        waitFor("the page", () -> ((ViewPager) show.findViewById(R.id.pageToShow)).getChildCount() == 1);
        return show;
    }

    /**
     * Builds the text a waybill QR code carries, for example orderid "LY1001" and code "4321" give
     * "LY1001,4321". The comma is what marks it as an order code; see
     * collectionScanNeedsAnOrderCode for the case without it.
     */
    private static String code(JsonObject order) {
        return order.get("orderid").getAsString() + "," + order.get("verificationCode").getAsString();
    }

    @Test
    public void checkoutScanCollectsEachOrderAndTheRecordsPageOpens() throws Exception {
        // Who logs in decides which screens and server answers the test gets.
        loggedIn("13800000003");
        JsonObject first = newOrder("柏寄", "水收", "金通", "万品");
        JsonObject second = newOrder("窦寄", "章收", "金通", "万品");
        ShowActivity checkout = page(2);
        // The checkout page closes itself when it hands off to the scanner, so the scanner is the
        // next started activity.
        click(checkout, R.id.jz_scan);
        assertTrue(checkout.isFinishing());
        WeChatCaptureActivity scanner = next(WeChatCaptureActivity.class);
        assertEquals(UrlAddress.SHOU_ZHANG, scanner.getIntent().getStringExtra("path"));
        assertEquals("扫描收账", text(scanner, R.id.scan_text_view));

        // Each order goes through the same two dialogs: the first shows the scanned code for
        // confirmation, the second reports the server's answer. Only after both does the server
        // record the order as collected, with status "111" and today's date in yyyy-MM-dd.
        for (JsonObject order : new JsonObject[]{first, second}) {
            assertTrue(scanner.onPreviewFrame(qrFrame(code(order))));
            scanDialog(code(order)).findViewById(R.id.qr_send_sure).performClick();
            scanDialog("操作成功").findViewById(R.id.qr_send_sure).performClick();
            JsonObject collected = server.orders().get(order.get("orderid").getAsString());
            assertEquals("111", collected.get("orderStatus").getAsString());
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), collected.get("accountTime").getAsString());
        }
        // a second collection of the same order is refused with the server's message
        assertTrue(scanner.onPreviewFrame(qrFrame(code(first))));
        // The dialog text now comes from the server's refusal instead of "操作成功".
        scanDialog(code(first)).findViewById(R.id.qr_send_sure).performClick();
        scanDialog("该订单不能收账!").findViewById(R.id.qr_send_sure).performClick();

        click(scanner, R.id.scan_back);
        ShowActivity back = next(ShowActivity.class);
        assertEquals(2, back.getIntent().getIntExtra("page_index", 0));
        waitFor("the page", () -> ((ViewPager) back.findViewById(R.id.pageToShow)).getChildCount() == 1);
        // The pause comes between the page loading and the record button click.
        pause();
        click(back, R.id.jz_record);
        RecordActivity records = next(RecordActivity.class);
        assertEquals(url.Server_path + "/formal/record.html", shadowOf((WebView) records.findViewById(R.id.webView_Record)).getLastLoadedUrl());
    }

    @Test
    public void pageMessagesReachTheRegisteredHandlerAndTheAnswerReturns() throws Exception {
        // The bridge has registered a JavaScript interface named "bridge" on the record WebView,
        // and the test plays the part of the page.
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
        WebView web = (WebView) records.findViewById(R.id.webView_Record);
        Object page = shadowOf(web).getJavascriptInterface("bridge");
        // the page calls the object the bridge put into it, as WebView does through reflection
        java.lang.reflect.Method send = page.getClass().getMethod("send", String.class, String.class, String.class);
        // getMethod finds only public methods, but invoking one through a class that is not
        // accessible here still needs setAccessible.
        send.setAccessible(true);
        // The arguments are the handler name, its JSON data and a callback id. The answer is
        // recognised by that id, "cb7", showing up in the last evaluated JavaScript.
        send.invoke(page, "report", "{\"n\":1}", "cb7");
        waitFor("the answer", () -> shadowOf(web).getLastEvaluatedJavascript() != null
                && shadowOf(web).getLastEvaluatedJavascript().contains("cb7"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("DefaultHandler收到Web发来的数据，回传数据给你"));
    }

    @Test
    public void phoneScanLooksTheOrderUpAndDialsTheReceiver() throws Exception {
        loggedIn("13800000005");
        JsonObject order = newOrder("章寄", "云收", "嘉善", "嘉兴");
        HomeToActivity home = Robolectric.buildActivity(HomeToActivity.class).setup().get();
        click(home, R.id.home_scan);
        // The home screen starts the scanner for a result, so it is built from that request's
        // intent to keep the same extras.
        WeChatCaptureActivity scanner = Robolectric.buildActivity(WeChatCaptureActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(scanner.onPreviewFrame(qrFrame(code(order))));
        // Checking for the cancel button tells the dial prompt apart from the scan dialogs, which
        // have no such view.
        waitFor("the call prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn_cancel) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("是否拨打:13933334444", ((TextView) prompt.findViewById(R.id.sure_data)).getText().toString());
        prompt.findViewById(R.id.sure_btn_sure).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13933334444", call.getDataString());

        // an unknown order, or no answer at all, ends in a notice that leads to the next scan
        WeChatCaptureActivity again = Robolectric.buildActivity(WeChatCaptureActivity.class, scanner.getIntent()).setup().get();
        assertTrue(again.onPreviewFrame(qrFrame("LY999999,0000")));
        scanDialog("该二维码有疑问,请求联系客服").findViewById(R.id.qr_send_sure).performClick();
        // From here every order lookup fails, so even a known order ends in the same notice.
        server.fail("/skkx/Login/orderQuery", null);
        assertTrue(again.onPreviewFrame(qrFrame(code(order))));
        scanDialog("该二维码有疑问,请求联系客服");
    }

    @Test
    public void collectionScanNeedsAnOrderCode() throws Exception {
        loggedIn("13800000005");
        WeChatCaptureActivity scanner = Robolectric.buildActivity(WeChatCaptureActivity.class, new Intent(app, WeChatCaptureActivity.class)
                .putExtra("name", "ds").putExtra("path", url.Server_path + "/skkx/Login/enquiriesOrderid")).setup().get();
        assertTrue(scanner.onPreviewFrame(qrFrame("LY100001")));
        // This scanner was opened with the "ds" name, and a code without a comma is refused before
        // any lookup.
        AlertDialog hint = scanDialog("该二维码有疑问,请求联系客服");
        hint.findViewById(R.id.qr_send_sure).performClick();
        assertFalse(hint.isShowing());
        // the scanner takes the next code
        assertTrue(scanner.onPreviewFrame(qrFrame("LY100001,0000")));
    }
}
