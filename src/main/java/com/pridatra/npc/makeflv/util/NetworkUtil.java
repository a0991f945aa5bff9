/*
 * Answers two connectivity questions: whether a proxy is configured, and whether an active network
 * is available.
 */
package com.pridatra.npc.makeflv.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

public class NetworkUtil {



    /**
     * Returns true only when both a proxy host and a port are set. For example, a host with no
     * http.proxyPort property gives port -1 and so false. A port value that is not a number makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static boolean hasProxy(Context context) {
        String proxyHost;
        int proxyPort;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            proxyHost = System.getProperty("http.proxyHost");
            String port = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt(port != null ? port : "-1");
        } else {
            proxyHost = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        return (!TextUtils.isEmpty(proxyHost)) && proxyPort != -1;
    }

    /**
     * Returns false for a null activity or when there is no active network; otherwise returns the
     * active network's isAvailable result.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        if (activity != null) {
            // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 获取NetworkInfo对象
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null ) {
                // 判断当前网络是否可用
                return networkInfo.isAvailable();
            }
        }
        return false;
    }
}
