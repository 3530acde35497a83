/*
 * Requests a single Android runtime permission through the shared PermissionsManager and shows a
 * short toast naming any permission the user denies. One lazily created instance serves the whole
 * process.
 */
package net.velrotia.util;

import android.app.Activity;
import android.widget.Toast;

import net.velrotia.chaim.permission.PermissionsManager;
import net.velrotia.chaim.permission.PermissionsResultAction;

/**
 * 获取权限工具类
 */
public class PermssionUtils {
    private static final String TAG = PermssionUtils.class.getSimpleName();
    private static PermssionUtils mInstance = null;

    public static PermssionUtils getInstance() {
        if (null == mInstance) {
            mInstance = new PermssionUtils();
        }
        return mInstance;
    }

    public void getPermssion(final Activity context, final String permssion) {
        String[] permissions = new String[]{
                permssion
        };

        // The one permission is wrapped in a one-element array for the manager; onGranted only
        // returns false and takes no other action, so a grant produces nothing visible here.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(context, permissions, new PermissionsResultAction() {
            @Override
            public boolean onGranted() {
                return false;
            }

            @Override
            public void onDenied(String permission) {
                Toast.makeText(context, "Permission " + permission + " has been denied", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
