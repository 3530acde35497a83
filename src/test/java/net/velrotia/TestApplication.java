package net.velrotia;

import com.facebook.soloader.SoLoader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Executor;

import net.velrotia.application.VelrotiaApplication;
import net.velrotia.http.HttpProvider;
import net.velrotia.http.XCRRestProvider;
import net.velrotia.standin.StandInServer;
import net.velrotia.util.PreferenceUtil;

import retrofit2.Retrofit;

/**
 * The app's Application under Robolectric. It starts one stand-in backend for the JVM (test data in
 * src/test/resources/standin over the sample data in stubs/server/data) and points velrotia.api.base at
 * it before the app builds its HTTP client. SoLoader has no native library folder here, and each test
 * gets a new Application, so the prefs and HTTP singletons of the previous test are dropped first.
 */
public class TestApplication extends VelrotiaApplication {
    public static final StandInServer SERVER;

    static {
        SERVER = new StandInServer(new File("src/test/resources/standin"), new File("stubs/server/data"));
        SERVER.start(0);
    }
    @Override
    public void onCreate() {
        // Each Robolectric sandbox (one per graphics mode) has its own SERVER; point the app at this one.
        System.setProperty("velrotia.api.base", SERVER.baseUrl());
        SoLoader.setInTestMode();
        try {
            Field util = PreferenceUtil.class.getDeclaredField("util");
            util.setAccessible(true);
            util.set(null, null);
            Field http = HttpProvider.class.getDeclaredField("instance");
            http.setAccessible(true);
            http.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        try {
            // On a device Retrofit calls back on the main thread (it finds Android's main looper);
            // on the JVM it would call back on OkHttp's threads.
            final Handler main = new Handler(Looper.getMainLooper());
            Field retrofit = XCRRestProvider.class.getDeclaredField("mRetrofit");
            retrofit.setAccessible(true);
            retrofit.set(XCRRestProvider.getInstance(), ((Retrofit) retrofit.get(XCRRestProvider.getInstance()))
                    .newBuilder().callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            main.post(command);
                        }
                    }).build());
            // The app's start (Splash, Login) makes a RestRequest first, which gives HttpProvider the
            // context its interceptor reads the tokens through; tests may start a screen directly.
            Field context = HttpProvider.class.getDeclaredField("context");
            context.setAccessible(true);
            context.set(HttpProvider.getInstance(), this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
