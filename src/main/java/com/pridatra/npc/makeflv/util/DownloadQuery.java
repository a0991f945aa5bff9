/*
 * getBytesAndStatus queries the DownloadManager by id and reads three columns of the first row;
 * getStatus keeps only the status part of that result.
 */
package com.pridatra.npc.makeflv.util;

import android.app.DownloadManager;
import android.database.Cursor;

/**
 * Reads one DownloadManager download's progress and status, for DownService.
 */
public class DownloadQuery {

    private final DownloadManager downloadManager;

    public DownloadQuery(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * {bytes downloaded, total bytes, status}; {-1, -1, 0} while the download is unknown.
     */
    public int[] getBytesAndStatus(long downloadId) {
        // The defaults are returned when the cursor is null or has no row. A status of 0 matches
        // none of DownloadManager's STATUS_ constants.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) return bytesAndStatus;
        try {
            if (cursor.moveToFirst()) {
                bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            // Closed in finally, so the cursor is released even when getColumnIndexOrThrow throws.
            cursor.close();
        }
        return bytesAndStatus;
    }

    public int getStatus(long downloadId) {
        // Each call runs a fresh query, so the status is current at the time of the call.
        return getBytesAndStatus(downloadId)[2];
    }
}
