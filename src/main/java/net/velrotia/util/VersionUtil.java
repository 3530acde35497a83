/*
 * Looks up the installed package's PackageInfo for the given context and reads its version code
 * from it, giving 0 when the lookup fails; it also holds one shared static download id.
 */
package net.velrotia.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtil {
    /**
     * 当前更新包在 DownloadManager 中的下载 id，没有时为 0
     */
    public static long updateReference = 0L;

    /**
     * A missing package comes back as null instead of an exception, so every caller has to check
     * for null, as getVersionCode does.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }
}
