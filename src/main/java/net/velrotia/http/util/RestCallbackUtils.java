/*
 * No-op RestCallback that holds a Context, so a subclass overrides only the callbacks it needs.
 */
package net.velrotia.http.util;

import android.content.Context;

import net.velrotia.http.RestCallback;

public class RestCallbackUtils<T> implements RestCallback<T> {
    public Context context;

    public RestCallbackUtils(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onFailure(Exception e) {
    }

    @Override
    public void onFinish(Object... tags) {
    }
}
