/*
 * Handles runtime permission requests. checkPermissions first settles the permissions that are
 * already granted or not declared in the manifest, and only the rest are requested from the
 * system, with the action parked in mPendingActions. The activity or fragment must forward
 * onRequestPermissionsResult to notifyPermissionsChange, which feeds each result to the pending
 * actions and drops each action once it reaches a decision. All requests share one request code,
 * so results are matched by permission name.
 */
package net.velrotia.chaim.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 运行时权限申请管理（单例）。已经全部授权时立即回调 onGranted，否则向系统申请，
 * 并保存回调，等 onRequestPermissionsResult 里调用 notifyPermissionsChange 时再通知。
 */
public class PermissionsManager {
    private static final int REQUEST_CODE = 1;
    private static PermissionsManager mInstance = null;

    /**
     * Actions waiting for system results; an action is removed once its onResult returns true.
     */
    private final List<PermissionsResultAction> mPendingActions = new ArrayList<PermissionsResultAction>(1);

    private PermissionsManager() {
    }

    public static PermissionsManager getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionsManager();
        }
        return mInstance;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        // checkPermissions may already call onGranted or onDenied; the action is queued and the
        // system asked only when permissions remain.
        String[] missing = checkPermissions(activity, permissions, action);
        if (missing.length > 0) {
            mPendingActions.add(action);
            ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
        }
    }

    /**
     * 结果回到 fragment 的 onRequestPermissionsResult
     */
    public synchronized void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions, PermissionsResultAction action) {
        // Declared permissions are read through the fragment's activity, so the fragment must be
        // attached.
        String[] missing = checkPermissions(fragment.getActivity(), permissions, action);
        if (missing.length > 0) {
            mPendingActions.add(action);
            fragment.requestPermissions(missing, REQUEST_CODE);
        }
    }

    /**
     * 在 onRequestPermissionsResult 中调用，把系统给的结果交给等待中的回调
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        // Removal goes through the iterator, because removing from the list inside this loop would
        // throw ConcurrentModificationException.
        Iterator<PermissionsResultAction> iterator = mPendingActions.iterator();
        while (iterator.hasNext()) {
            PermissionsResultAction action = iterator.next();
            for (int i = 0; i < permissions.length; i++) {
                // results[i] pairs with permissions[i]; any result other than granted counts as
                // denied.
                Permissions result = results[i] == PackageManager.PERMISSION_GRANTED ? Permissions.GRANTED : Permissions.DENIED;
                // onResult ignores permissions the action didn't register or has already settled,
                // so a batch can pass through several actions. The first decision ends that
                // action's loop.
                if (action.onResult(permissions[i], result)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * 先把已授权和清单里没有声明的权限结果交给 action，返回还需要向系统申请的权限；
     * action 已有结论时返回空数组
     */
    private String[] checkPermissions(Context context, String[] permissions, PermissionsResultAction action) {
        // Registers every permission before checking, so onResult can count down the outstanding
        // ones.
        action.registerPermissions(permissions);
        List<String> declared = getDeclaredPermissions(context);
        List<String> missing = new ArrayList<String>(permissions.length);
        for (String permission : permissions) {
            Permissions result;
            if (hasPermission(context, permission)) {
                result = Permissions.GRANTED;
            } else if (!declared.contains(permission)) {
                result = Permissions.NOT_FOUND;
            } else {
                missing.add(permission);
                continue;
            }
            // A decision ends the check with an empty array, so nothing is requested and the
            // action is not queued. For example, with CAMERA granted and AUDIO undeclared, CAMERA
            // leaves AUDIO pending, then AUDIO calls onDenied and [] is returned.
            if (action.onResult(permission, result)) {
                return new String[0];
            }
        }
        return missing.toArray(new String[missing.size()]);
    }

    private List<String> getDeclaredPermissions(Context context) {
        try {
            // If the manifest list is missing or the lookup fails, the result is an empty list,
            // which makes every ungranted permission NOT_FOUND.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return Arrays.asList(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new ArrayList<String>();
    }
}
