package net.velrotia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import net.velrotia.activity.LoginActivity;
import net.velrotia.activity.R;
import net.velrotia.activity.SplashActivity;

import org.junit.Test;

/**
 * The README's start command: runs the app from SplashActivity against the stand-in backend and its
 * sample data, logs in with the sample account and prints each screen it reaches (activity and texts).
 */
public class AppStart extends AppTestCase {

    @Test
    public void run() {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = start(SplashActivity.class);
        show(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        request("GET", "app/version/getLastedByPackName.jhtml");
        idle();
        Intent next = nextStarted(screen);
        while (next != null) {
            screen = start(classOf(next), next);
            show(screen);
            if (screen instanceof LoginActivity) {
                ((EditText) screen.findViewById(R.id.username)).setText("13800000000");
                ((EditText) screen.findViewById(R.id.password)).setText("123456");
                screen.findViewById(R.id.email_sign_in_button).performClick();
                request("POST", "admin/login.jhtml");
                idle();
            }
            next = shadowOf(screen).getNextStartedActivity();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity screen) {
        System.out.println("[screen] " + screen.getClass().getSimpleName() + " " + allText(screen));
    }
}
