/*
 * Keeps one marker file per day for each package, app id and position, named
 * package_date_appId_adPosId in the given directory. exists checks for today's file, and save
 * writes a small JSON record and then prunes the directory.
 */
package com.pridatra.npc.makeflv.util;

import android.content.Context;

import com.google.gson.Gson;
import com.pridatra.npc.makeflv.model.DateSelection;

import java.io.File;

public class JsonFileCache{

    public static boolean exists(Context context, String filePath, String appId, String adPosId) {
        String date = DateUtil.getDate();
        // With package P, app id A and position X, today's name is P_<today>_A_X; a file from
        // another day does not match, so the check fails again once the date changes.
        String fileName = context.getPackageName() + "_" + date + "_" + appId + "_" + adPosId;
        return CacheUtil.exists(filePath, fileName);
    }

    public static String save(Context context, String filePath, String appId, String adPosId) {
        String date = DateUtil.getDate();
        DateSelection selection = new DateSelection();
        selection.mDate = date;
        selection.isOnClick = true;
        try {
            String json = new Gson().toJson(selection);
            // The record holds today's date and isOnClick set to true, and is written before
            // pruning so that it survives the prune.
            CacheUtil.write(filePath, json, context.getPackageName() + "_" + date + "_" + appId + "_" + adPosId);
            deleteStaleFiles(context,filePath,appId,adPosId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The name is returned even if writing or pruning threw.
        return context.getPackageName() + "_" + date + "_" + appId + "_" + adPosId;
    }

    //删除过期文件
    private static void deleteStaleFiles(Context context, String filePath, String appId, String adPosId) {
        String date = DateUtil.getDate();
        // The prefix keeps every position for this app id today, so pruning removes only older
        // days and other app ids.
        String prefix = context.getPackageName() + "_" + date + "_" + appId + "_";
        File cacheDir = new File(filePath);
        if (!cacheDir.exists()) return;
        File[] files = cacheDir.listFiles();
        if (files == null || files.length == 0) return;
        for (File file : files) {
            try {
                // Any file in the directory without the prefix is deleted, whatever wrote it.
                if(!file.getName().contains(prefix)){
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
