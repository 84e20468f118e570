/* Part of the printer library replacement (see README and Pos): a connection that Pos writes to. */
package com.lvrenyang.io;

public abstract class IO {
    public abstract boolean IsOpened();

    public abstract int Write(byte[] buffer, int offset, int count);

    /** Reads what the printer answers; returns the number of bytes read within the timeout. */
    public abstract int Read(byte[] buffer, int offset, int count, int timeout);
}
