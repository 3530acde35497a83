package net.velrotia.util;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由图库/相机返回的 Uri 取得图片文件的绝对路径
 */
public class MediaImageUtil {

    /**
     * 支持 file:// 、content:// 以及 4.4 起文档选择器返回的文档 Uri
     *
     * @return 文件绝对路径，找不到时返回 null
     */
    public static String getImageAbsolutePath(Context context, Uri imageUri) {
        if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            return imageUri.getPath();
        }
        // Checked before the plain content check, because document Uris also use the content
        // scheme and would otherwise be queried directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, imageUri)) {
            return getDocumentPath(context, imageUri);
        }
        if ("content".equalsIgnoreCase(imageUri.getScheme())) {
            return getDataColumn(context, imageUri, null, null);
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getDocumentPath(Context context, Uri uri) {
        // The document id's format depends on the authority, so each branch below parses it
        // differently.
        String docId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // docId 形如 "primary:DCIM/Camera/a.jpg"
            String[] split = docId.split(":");
            // Only the primary volume is mapped; ids naming another volume fall through to null.
            if ("primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            // Some download providers give "raw:" followed by the full path, which is returned as
            // is.
            if (docId.startsWith("raw:")) {
                return docId.substring(4);
            }
            try {
                // Otherwise the id should be a number naming a row in the public downloads table;
                // a non-number throws NumberFormatException and returns null.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            // docId 形如 "image:123"
            String[] split = docId.split(":");
            Uri contentUri = null;
            // The prefix picks the MediaStore table: "image:123" queries the images table for row
            // 123.
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            // Images.Media._ID is the shared "_id" column name, so this selection works for the
            // video and audio tables too.
            return getDataColumn(context, contentUri, MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // DATA holds the file path in MediaStore tables; the query asks for only this column.
        String column = MediaStore.Images.Media.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            // query can return null, and moveToFirst is false when no row matched; both give null.
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no
                // such column.
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } finally {
            // Runs on every exit path, including the return inside try, so the cursor is always
            // closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
