/*
 * Handles process-wide setup and the session. onCreate publishes the instance in a static field,
 * initialises preferences, both image loaders, the Sugar ORM and the REST provider, then registers
 * lifecycle callbacks that track the foreground activity. logout clears the stored login data and,
 * when given an activity, sends the user to the login screen.
 */
package net.velrotia.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norvilor.Url;
import com.orm.SugarContext;

import net.velrotia.activity.LoginActivity;
import net.velrotia.http.XCRRestProvider;
import net.velrotia.util.PreferenceUtil;

public class VelrotiaApplication extends Application {
    /**
     * Null until onCreate runs; after that, static code can reach the application through it.
     */
    public static VelrotiaApplication application;
    /**
     * Last activity created or resumed; cleared when that same activity is destroyed, so it can be
     * null between screens.
     */
    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        PreferenceUtil.init(this);
        Fresco.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        SugarContext.init(this);
        XCRRestProvider.getInstance().init(Url.BASE);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The check keeps a newer activity, created or resumed before the old one
                // finished, from being cleared.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * 结束会话：清除登录信息；activity 不为空时提示 msg，打开登录页并关闭它
     */
    public void logout(Activity activity, String msg) {
        // commit writes synchronously, so the keys are gone before the login screen is opened.
        PreferenceUtil.getInstance(this).getEditor()
                .remove("userId").remove("username").remove("loginDate").remove("name").remove("hornUsername")
                .commit();
        getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE).edit().remove("userToken").commit();
        // With a null activity only the stored data is cleared and no screen changes.
        if (activity != null) {
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
            activity.startActivity(new Intent(activity, LoginActivity.class));
            // Finishing the caller removes it from the back stack, so Back from the login screen
            // does not return to that screen.
            activity.finish();
        }
    }
}
