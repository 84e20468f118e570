/*
 * Stand-in for the Bluetooth printer (a device, not rebuilt, see README). It opens any valid
 * Bluetooth address, reports through IOCallBack on the calling thread, and appends every byte it is
 * sent to the file named by the system property "printer_out" when that is set. No printer answers
 * here, so Read returns nothing.
 */
package com.lvrenyang.io;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;

public class BTPrinting extends IO {
    private IOCallBack callBack;
    private boolean opened;

    public void SetCallBack(IOCallBack callBack) {
        this.callBack = callBack;
    }

    public boolean Open(String btAddress, Context context) {
        opened = btAddress != null && BluetoothAdapter.checkBluetoothAddress(btAddress);
        if (callBack != null) {
            if (opened) {
                callBack.OnOpen();
            } else {
                callBack.OnOpenFailed();
            }
        }
        return opened;
    }

    public boolean Close() {
        boolean wasOpened = opened;
        opened = false;
        if (wasOpened && callBack != null) {
            callBack.OnClose();
        }
        return wasOpened;
    }

    @Override
    public boolean IsOpened() {
        return opened;
    }

    @Override
    public synchronized int Write(byte[] buffer, int offset, int count) {
        if (!opened) {
            return -1;
        }
        String out = System.getProperty("printer_out");
        if (out != null) {
            try (FileOutputStream file = new FileOutputStream(out, true)) {
                file.write(buffer, offset, count);
            } catch (IOException e) {
                return -1;
            }
        }
        return count;
    }

    @Override
    public int Read(byte[] buffer, int offset, int count, int timeout) {
        return 0;
    }
}
