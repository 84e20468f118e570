/*
 * Replacement for the printer library's command layer (see README): encodes ESC/POS commands onto
 * its IO. Text goes out in GBK, as Chinese thermal printers read it.
 */
package com.lvrenyang.io;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class Pos {
    private static final Charset GBK = Charset.forName("GBK");
    private IO io;

    public void Set(IO io) {
        this.io = io;
    }

    public IO GetIO() {
        return io;
    }

    private boolean write(byte... data) {
        return io.Write(data, 0, data.length) == data.length;
    }

    /** ESC @: clears the printer's settings. */
    public void POS_Reset() {
        write((byte) 0x1B, (byte) 0x40);
    }

    /** ESC a: 0 left, 1 centre, 2 right. */
    public void POS_S_Align(int align) {
        write((byte) 0x1B, (byte) 0x61, (byte) align);
    }

    /**
     * Prints text from dot column nOrgx, nWidthTimes and nHeightTimes times the normal size (0 = 1),
     * in font nFontType (0 A, 1 B); nFontStyle 0x08 is bold, 0x80 underlined.
     */
    public void POS_S_TextOut(String text, int nOrgx, int nWidthTimes, int nHeightTimes, int nFontType, int nFontStyle) {
        write((byte) 0x1B, (byte) 0x24, (byte) (nOrgx & 0xFF), (byte) ((nOrgx >> 8) & 0xFF));
        write((byte) 0x1D, (byte) 0x21, (byte) (((nWidthTimes & 7) << 4) | (nHeightTimes & 7)));
        write((byte) 0x1B, (byte) 0x4D, (byte) nFontType);
        write((byte) 0x1B, (byte) 0x45, (byte) ((nFontStyle & 0x08) != 0 ? 1 : 0));
        write((byte) 0x1B, (byte) 0x2D, (byte) ((nFontStyle & 0x80) != 0 ? 1 : 0));
        byte[] data = text.getBytes(GBK);
        io.Write(data, 0, data.length);
    }

    public void POS_FeedLine() {
        write((byte) 0x0A);
    }

    /** GS ( k: a model 2 QR code of the text, nWidthX dots a module, error correction 0-3 (L, M, Q, H). */
    public void POS_S_SetQRcode(String text, int nWidthX, int nErrorCorrectionLevel) {
        byte[] data = text.getBytes(GBK);
        int length = data.length + 3;
        write((byte) 0x1D, (byte) 0x28, (byte) 0x6B, (byte) 4, (byte) 0, (byte) 0x31, (byte) 0x41, (byte) 0x32, (byte) 0);
        write((byte) 0x1D, (byte) 0x28, (byte) 0x6B, (byte) 3, (byte) 0, (byte) 0x31, (byte) 0x43, (byte) nWidthX);
        write((byte) 0x1D, (byte) 0x28, (byte) 0x6B, (byte) 3, (byte) 0, (byte) 0x31, (byte) 0x45, (byte) (0x30 + nErrorCorrectionLevel));
        ByteArrayOutputStream store = new ByteArrayOutputStream();
        store.write(new byte[]{0x1D, 0x28, 0x6B, (byte) (length & 0xFF), (byte) ((length >> 8) & 0xFF), 0x31, 0x50, 0x30}, 0, 8);
        store.write(data, 0, data.length);
        write(store.toByteArray());
        write((byte) 0x1D, (byte) 0x28, (byte) 0x6B, (byte) 3, (byte) 0, (byte) 0x31, (byte) 0x51, (byte) 0x30);
    }

    /** GS V 66: feeds to the cutter and cuts. */
    public void POS_CutPaper() {
        write((byte) 0x1D, (byte) 0x56, (byte) 0x42, (byte) 0);
    }

    /** ESC B: nCount beeps of nMillis each (in steps of 100 ms). */
    public void POS_Beep(int nCount, int nMillis) {
        write((byte) 0x1B, (byte) 0x42, (byte) nCount, (byte) Math.max(1, nMillis / 100));
    }

    /** ESC p: a pulse on drawer pin nID, nMillis long (in steps of 2 ms). */
    public void POS_KickDrawer(int nID, int nMillis) {
        write((byte) 0x1B, (byte) 0x70, (byte) nID, (byte) Math.min(255, nMillis / 2), (byte) Math.min(255, nMillis / 2));
    }

    /** DLE EOT: asks the printer's status of the given type, up to nLimit times; true once it answers. */
    public boolean POS_RTQueryStatus(byte[] status, int type, int timeout, int nLimit) {
        for (int i = 0; i < nLimit; i++) {
            if (write((byte) 0x10, (byte) 0x04, (byte) type) && io.Read(status, 0, 1, timeout) == 1) {
                return true;
            }
        }
        return false;
    }

    /** True when the printer, asked after the ticket, answers that it is online. */
    public boolean POS_TicketSucceed(int dwSendIndex, int timeout) {
        byte[] status = new byte[1];
        return POS_RTQueryStatus(status, 1, timeout, 1) && (status[0] & 0x08) == 0;
    }
}
