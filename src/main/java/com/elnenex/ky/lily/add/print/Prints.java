/*
 * Formats a receipt for a POS printer through the Pos API: either a waybill from a Message or a
 * collection slip from an Information, chosen by the di tag. A caller sets the content with SetMsg
 * or SetInformetion, then calls PrintTicket. PrintTicket prints the chosen body nPrintCount times,
 * each copy optionally followed by a QR code of text, a beep, a paper cut and a drawer kick. Both
 * setters overwrite di and text, so the last setter called decides what is printed.
 */
package com.elnenex.ky.lily.add.print;

import android.content.Context;

import com.elnenex.ky.lily.add.jsonobject.Information;
import com.elnenex.ky.lily.add.jsonobject.Message;
import com.lvrenyang.io.Pos;

/**
 * 小票内容：托运单(订单返回的 Message)或代收回单(Information)，二维码为 "订单号,验证码"
 */
public class Prints {
    /**
     * Only one of message and information is read per print, picked by di; the other may still
     * hold content from an earlier setter call.
     */
    private Message message;
    private Information information;
    private String di;
    private String text;

    public void SetMsg(Message message, String di, String text) {
        this.message = message;
        this.di = di;
        this.text = text;
    }

    public void SetInformetion(Information information, String di, String text) {
        this.information = information;
        this.di = di;
        this.text = text;
    }

    /**
     * 按首页的打印设置打印 nPrintCount 份；nPrintContent 为 0 时不打二维码。
     * nCompressMethod 用于图片，这里的小票不打图片。
     */
    public boolean PrintTicket(Context context, Pos pos, int nPrintWidth, boolean bCutter, boolean bDrawer, boolean bBeeper,
                               int nPrintCount, int nPrintContent, int nCompressMethod, boolean bCheckReturn) {
        byte[] status = new byte[1];
        // With bCheckReturn set, the status query must succeed before anything is printed;
        // otherwise the method returns false at once.
        if (bCheckReturn && !pos.POS_RTQueryStatus(status, 1, 3000, 2)) {
            return false;
        }
        for (int i = 0; i < nPrintCount; i++) {
            // Checked before each copy: if the connection closes partway, the method returns false
            // after the earlier copies have already been sent.
            if (!pos.GetIO().IsOpened()) {
                return false;
            }
            // Resets the printer for each copy so that settings from the previous copy do not
            // carry over.
            pos.POS_Reset();
            // Only "ds" selects the collection slip; any other di, including null, prints the
            // order body and so needs SetMsg to have supplied a message.
            if ("ds".equals(di)) {
                printInformation(pos);
            } else {
                printOrder(pos);
            }
            // The QR code prints only when text is non-null and nPrintContent is non-zero.
            if (text != null && nPrintContent != 0) {
                pos.POS_S_Align(1);
                // The size argument is 8 for widths of 576 and up, otherwise 6; for example, a
                // width of 384 gives 6.
                pos.POS_S_SetQRcode(text, nPrintWidth >= 576 ? 8 : 6, 1);
                pos.POS_FeedLine();
            }
            pos.POS_FeedLine();
            pos.POS_FeedLine();
            if (bBeeper) {
                pos.POS_Beep(1, 500);
            }
            if (bCutter) {
                pos.POS_CutPaper();
            }
            if (bDrawer) {
                pos.POS_KickDrawer(0, 100);
            }
        }
        // With bCheckReturn, the result waits on POS_TicketSucceed with a 30000 timeout argument;
        // without it, the result only reports whether the IO is still open.
        return bCheckReturn ? pos.POS_TicketSucceed(0, 30000) : pos.GetIO().IsOpened();
    }

    private void printOrder(Pos pos) {
        Message.Data data = message.getData();
        title(pos, "托运单");
        line(pos, "单号: " + data.getOrderid());
        line(pos, "下单时间: " + data.getOrderTime());
        line(pos, "发货网点: " + data.getConsignmentPoint() + "  到达网点: " + data.getConsigneePoint());
        line(pos, "发货人: " + data.getConsignor() + "  " + data.getShipperCall());
        line(pos, "发货地址: " + data.getShippingAddress());
        line(pos, "收货人: " + data.getConsignee() + "  " + data.getPhone());
        line(pos, "收货地址: " + data.getConsigneeAddress());
        line(pos, "件数: " + data.getNumber());
        // A paymentMethod of "0" prints 到付; any other value, including null, prints 寄付.
        line(pos, "运费: " + data.getFreight() + "元 (" + ("0".equals(data.getPaymentMethod()) ? "到付" : "寄付") + ")");
        line(pos, "代收: " + data.getCollectionBehalf() + "元");
        line(pos, "备注: " + data.getRemarks());
    }

    private void printInformation(Pos pos) {
        title(pos, "代收回单");
        line(pos, "单号: " + information.getOrderid());
        line(pos, "经办人: " + information.getMerchandiser());
        line(pos, "时间: " + information.getUserData());
        line(pos, "金额: " + information.getMoney() + "元");
        line(pos, "开户行: " + information.getBankName());
        line(pos, "户名: " + information.getCardName());
        line(pos, "卡号: " + information.getBankAccount());
        line(pos, "明细: " + information.getDetails());
    }

    /**
     * Switches alignment for the title line, then back to alignment 0, which the body lines rely
     * on.
     */
    private static void title(Pos pos, String title) {
        pos.POS_S_Align(1);
        pos.POS_S_TextOut(title + "\r\n", 0, 1, 1, 0, 0x08);
        pos.POS_S_Align(0);
    }

    private static void line(Pos pos, String line) {
        // Each field ends with CRLF so that it prints on its own line in plain style.
        pos.POS_S_TextOut(line + "\r\n", 0, 0, 0, 0, 0);
    }
}
