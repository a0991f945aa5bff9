/*
 * Stand-in for the QQ SDK's session token (com.tencent.connect, not served by any registry; a
 * sign-in service, not rebuilt).
 */
package com.tencent.connect.auth;

public class QQToken {
    public String openId;
    public String accessToken;
}
