/*
 * Result callback for one permission request that tracks which registered permissions are still
 * outstanding. PermissionsManager registers them and reports each result through onResult, which
 * calls onGranted once the last one is granted, or onDenied at the first refusal.
 */
package net.velrotia.chaim.permission;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 一次权限申请的结果回调：全部授权时调用 onGranted，任何一个被拒绝时调用 onDenied
 */
public abstract class PermissionsResultAction {
    /** 还没有收到结果的权限 */
    private final Set<String> mPermissions = new HashSet<String>(1);

    /**
     * 申请的权限全部已授权。返回值由调用方自定，PermissionsManager 不使用。
     */
    public abstract boolean onGranted();

    /**
     * 某个权限被拒绝（或清单里没有声明）
     */
    public abstract void onDenied(String permission);

    synchronized void registerPermissions(String[] permissions) {
        Collections.addAll(mPermissions, permissions);
    }

    /**
     * 收到一个权限的结果
     *
     * @return true 表示这次申请已有结论（全部授权或有一个被拒绝），不用再等结果
     */
    synchronized boolean onResult(String permission, Permissions result) {
        // An unknown or already-handled permission changes nothing, and the action stays
        // undecided.
        if (!mPermissions.remove(permission)) {
            return false;
        }
        if (result == Permissions.GRANTED) {
            // A grant completes the request only when it was the last outstanding permission. With
            // {A,B} registered, granting A returns false; granting B then calls onGranted.
            if (mPermissions.isEmpty()) {
                onGranted();
                return true;
            }
            return false;
        }
        // A denial decides at once, and permissions still in the set are never reported.
        onDenied(permission);
        return true;
    }
}
