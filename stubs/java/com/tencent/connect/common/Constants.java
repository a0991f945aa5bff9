/*
 * Stand-in for the QQ SDK's constants (com.tencent.connect, not served by any registry; a sign-in
 * and share service, not rebuilt): the answer's keys and the request codes (LoginActivity checks
 * 11101 for a sign-in).
 */
package com.tencent.connect.common;

public class Constants {
    public static final String PARAM_OPEN_ID = "openid";
    public static final String PARAM_ACCESS_TOKEN = "access_token";
    public static final String PARAM_EXPIRES_IN = "expires_in";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
}
