/*
 * Read-only holder for the code and message strings of a scan-submission reply.
 */
package com.elnenex.ky.lily.add.jsonobject;

/**
 * 扫码提交的返回 {code, message}
 */
public class Now {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
