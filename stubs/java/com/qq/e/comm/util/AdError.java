/*
 * Stand-in for the GDT ad SDK's AdError (com.qq.e.*, not served by any registry): there is no ad
 * service behind it, so every load ends in one of these, saying there is no ad.
 */
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
