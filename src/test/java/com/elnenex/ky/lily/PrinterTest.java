package com.elnenex.ky.lily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenex.ky.lily.add.SaveLanYaData;
import com.elnenex.ky.lily.add.jsonobject.Information;
import com.elnenex.ky.lily.add.jsonobject.Message;
import com.elnenex.ky.lily.add.print.PrinterActivity;
import com.elnenex.ky.lily.add.print.TextClass;
import com.elnenex.ky.lily.ui.HomeToActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

public class PrinterTest extends AppTest {
    private File ticket;

    @After
    public void forgetPrinterOutput() {
        System.clearProperty("printer_out");
    }

    private void found(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingAPrinterSavesTheOneConnected() {
        assertNull(new SaveLanYaData(app).Output());
        PrinterActivity printer = Robolectric.buildActivity(PrinterActivity.class).setup().get();
        click(printer, R.id.dyj_sao_miao);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        found("00:11:22:33:44:55", "Printer-A");
        found("66:77:88:99:AA:BB", "Printer-B");
        found("66:77:88:99:AA:BB", "Printer-B");
        LinearLayout list = (LinearLayout) printer.findViewById(R.id.linearLayoutLists);
        assertEquals(2, list.getChildCount());

        list.getChildAt(0).performClick();
        assertEquals("连接到打印机:Printer-A", ((TextView) printer.findViewById(R.id.dyj_title_tv)).getText().toString());
        assertFalse(((Button) list.getChildAt(1)).isEnabled());
        waitFor("the printer to be saved", () -> "00:11:22:33:44:55".equals(new SaveLanYaData(app).Output()));
    }

    private String printed(String what) throws Exception {
        waitFor(what + " to be printed", () -> ticket.length() > 0 && new String(read(), Charset.forName("GBK")).contains("\u001dV"));
        return new String(read(), Charset.forName("GBK"));
    }

    private byte[] read() {
        try {
            return Files.readAllBytes(ticket.toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Test
    public void ticketsCarryTheirCallersDataAndCode() throws Exception {
        HomeToActivity.bCutter = true;
        ticket = File.createTempFile("ticket", ".bin");
        System.setProperty("printer_out", ticket.getPath());
        HomeToActivity home = Robolectric.buildActivity(HomeToActivity.class).setup().get();

        // a waybill, from the order reply as the new-waybill page reads it
        String reply = "{\"code\":\"1\",\"message\":\"下单成功\",\"data\":{\"orderid\":\"LY1001\",\"verificationCode\":\"4321\","
                + "\"consignor\":\"孙发\",\"shipperCall\":\"13811112222\",\"consignee\":\"周收\",\"phone\":\"13933334444\","
                + "\"consignmentPoint\":\"万品\",\"consigneePoint\":\"桐乡\",\"freight\":\"12\",\"paymentMethod\":\"0\","
                + "\"collectionBehalf\":\"300\",\"number\":\"2\"}}";
        Message message = new Gson().fromJson(reply, Message.class);
        String code = message.getData().getOrderid() + "," + message.getData().getVerificationCode();
        new TextClass("00:11:22:33:44:55", home, message, "kd", null, code).onCreate();
        String waybill = printed("the waybill");
        assertTrue(waybill.contains("托运单"));
        assertTrue(waybill.contains("单号: LY1001"));
        assertTrue(waybill.contains("收货人: 周收  13933334444"));
        assertTrue(waybill.contains("运费: 12元 (到付)"));
        // the QR code is stored as GS ( k ... 1 P 0 followed by its text
        assertTrue(waybill.contains("\u001d(k\u000e\u00001P0LY1001,4321"));

        // a collection receipt carries no code
        assertTrue(ticket.delete());
        Information information = new Information();
        information.setOrderid("LY1001");
        information.setMoney("300.5");
        information.setBankName("农业银行");
        information.setMerchandiser("赵职员");
        new TextClass("00:11:22:33:44:55", home, null, "ds", information, null).onCreate();
        String receipt = printed("the receipt");
        assertTrue(receipt.contains("代收回单"));
        assertTrue(receipt.contains("金额: 300.5元"));
        assertTrue(receipt.contains("开户行: 农业银行"));
        assertFalse(receipt.contains("1P0"));
    }
}
