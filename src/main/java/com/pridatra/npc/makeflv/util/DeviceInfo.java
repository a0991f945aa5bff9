/*
 * Collects brand, model, version code, package name and a stored open id into a small object and
 * serializes it with Gson as a JSON string whose keys are the single-letter field names.
 */
package com.pridatra.npc.makeflv.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;

public class DeviceInfo {
    public static DeviceInfo instance;

    /**
     * Creates the instance on the first call and reuses it afterwards.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public String getBrand(){
        return Build.BRAND;
    }

    public String getModel(){
        return android.os.Build.MODEL;
    }

    /**
     * Returns the package's versionCode as text, for example 12 becomes "12", or "" if the package
     * lookup throws.
     */
    public String getVersionCode(Context context){
        String versionCode = "";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(),0);

            versionCode = packageInfo.versionCode+"";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public String buildInfoJson(Context context){
        String openId = PrefsUtil.getInstance(context).getString("OpenId");
        // A missing or empty stored open id is sent as "-1", so field d is never empty.
        if(TextUtils.isEmpty(openId)) openId = "-1";
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.d = openId;
        clientInfo.b = getModel();
        // The platform field is always the fixed string "2".
        clientInfo.f = "2";
        clientInfo.a = getBrand();
        clientInfo.c = getVersionCode(context);
        clientInfo.e = context.getPackageName();

        Gson gson = new Gson();
        // The output has keys a to f, for example {"a":brand,"b":model,...}, so renaming a field
        // changes the JSON the receiver sees.
        String json = gson.toJson(clientInfo);
        LogUtil2.debug("jzj","heard="+json);
        return json;
    }

    /**
     * app客户端信息，字段名即为JSON键名
     */
    class ClientInfo{
        //品牌
        public String a;

        //型号
        public String b;

        //版本号
        public String c;

        //ID
        public String d;

        //包名
        public String e;

        //平台
        public String f;
    }
}
