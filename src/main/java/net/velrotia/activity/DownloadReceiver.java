/*
 * Installs the update that a finished download broadcast points to, and ignores every other
 * download. When the broadcast's download id equals VersionUtil.updateReference, it queries
 * DownloadManager for that record and reads the local file path. If that path names an existing
 * file, it starts the system installer on it as an APK.
 */
package net.velrotia.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.File;

import net.velrotia.util.VersionUtil;

public class DownloadReceiver extends BroadcastReceiver {

    private DownloadManager downLoadManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        downLoadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // -1 is the value used when the intent carries no download id.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // Unrelated downloads fail this comparison and are dropped without a query.
        if (VersionUtil.updateReference == downloadId) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downLoadManager.query(query);
            // If no record matches the id, nothing is launched, but the cursor is still closed
            // below.
            if (cursor.moveToFirst()) {
                int fileNameIdx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                int fileUriIdx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                String fileName = cursor.getString(fileNameIdx);
                String fileUri = cursor.getString(fileUriIdx);
                Log.d("fixapp", fileName+" : "+fileUri);
                if (null != fileName) {
                    File apkFile = new File(fileName);
                    // If the file is no longer on disk, the receiver does nothing further.
                    if (apkFile.exists()) {
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK is required because a receiver's context is not an Activity and
                        // has no task to start into.
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // A file URI with the APK MIME type lets the package installer handle the
                        // intent.
                        installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        context.startActivity(installIntent);
                    }
                }
            }
            cursor.close();
        }
    }
}
