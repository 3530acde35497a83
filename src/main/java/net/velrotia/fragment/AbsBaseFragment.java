/*
 * Keeps a reference to the host Activity, set in onAttach after the superclass call, for
 * subclasses to use.
 */
package net.velrotia.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * 业务 Fragment 的基类：保存所依附的 Activity，供子类在回调里使用
 */
public abstract class AbsBaseFragment extends Fragment {
    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}
