/*
 * Drives the app's start-up screens under Robolectric against the StandInServer. Each test starts
 * an activity, advances the main looper or waits, and reads back the HTTP request the app sent. It
 * then asserts on the next started Intent, the stored preferences, a toast or a dialog.
 * splashPastDelay and mainFromSplash chain Splash into Main, so a test that calls login() first
 * lands on Main instead of LoginActivity. Replies set with server.answerOnce are put in place
 * before the screen that sends that request starts. Session state is read back from the XCR_HTTP
 * shared preferences and from PreferenceUtil.
 */
package net.velrotia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import net.velrotia.AppTestCase;
import net.velrotia.standin.StandInServer;
import net.velrotia.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Splash, update check, log-in, main screen with the Me tab, log-out on an expired session. */
public class StartTest extends AppTestCase {

    /**
     * Returns Splash after its version check has gone out, so the caller can take the Intent
     * Splash starts next; whether that is LoginActivity or Main depends only on whether login()
     * ran before.
     */
    private SplashActivity splashPastDelay() {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = start(SplashActivity.class);
        // Runs everything posted on the main looper within the next 1600 ms of its clock; the
        // version request is read only after this, so a shorter wait would fail to find it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        request("GET", "app/version/getLastedByPackName.jhtml");
        return splash;
    }

    /** Splash with a stored session, then the Main screen it opens, on its Me tab. */
    private MainActivity mainFromSplash() {
        // Must come before Splash starts: without a stored session Splash opens LoginActivity
        // instead (see splashWithoutSessionOpensLogin) and the cast-free start of Main below would
        // test the wrong path.
        login();
        // Main is started with the very Intent Splash asked for, so any extras Splash puts on it
        // reach Main as in the running app.
        Intent intent = nextStarted(splashPastDelay());
        MainActivity main = start(MainActivity.class, intent);
        // The profile request admins/1.jhtml that the tests below read or answer with 401 is
        // expected once this tab is open.
        openTab(main, "我的");
        return main;
    }

    /** Waits until the Me tab shows the logged-in user's name. */
    private void waitForProfileName(final MainActivity main) {
        // The name is filled in only after the profile reply is handled, so the check goes to
        // waitFor instead of being asserted once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // contentEquals compares directly with the CharSequence getText returns, with no
                // toString.
                return "张三".contentEquals(((TextView) main.findViewById(R.id.ac_userinfo_tx_name)).getText());
            }
        });
    }

    @Test
    public void splashWithoutSessionOpensLogin() {
        SplashActivity splash = splashPastDelay();
        // No login() here, so no session is stored and Splash's next activity is LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void splashWithSessionOpensMain() {
        login();
        SplashActivity splash = splashPastDelay();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // With a session Splash also refreshes the token, and the stored userToken becomes the
        // refresh reply's value, not the standin-user-token the log-in test stores.
        assertNotNull(server.last("GET", "token/refresh.jhtml"));
        assertEquals("standin-user-token-2", app().getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE).getString("userToken", null));
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() {
        // The reply offers versionNum 2 with forcedUpdate false and a remark; the test expects it
        // to be shown as an update, so it must be set before Splash sends the check.
        server.answerOnce("GET", "app/version/getLastedByPackName.jhtml", 200,
                "{\"success\":true,\"data\":{\"versionNum\":\"2\",\"versionName\":\"2.0.0\",\"forcedUpdate\":\"false\",\"remark\":\"修复问题\",\"downUrl\":\"http://127.0.0.1:1/x.apk\"}}");
        SplashActivity splash = splashPastDelay();
        // Lets the handling of the version reply run so the dialog exists before it is looked up.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(shadowOf(dialog).getMessage().toString().contains("修复问题"));
        // While the update dialog is up Splash starts no activity, so the dialog holds back
        // navigation.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void shortPasswordIsRefusedWithoutARequest() {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password)).setText("1234");
        // A four-character password is refused on the device: the field gets the invalid-password
        // error and no log-in POST is recorded.
        login.findViewById(R.id.email_sign_in_button).performClick();
        idle();
        assertEquals(login.getString(R.string.error_invalid_password), ((EditText) login.findViewById(R.id.password)).getError().toString());
        assertEquals(null, server.last("POST", "admin/login.jhtml"));
    }

    @Test
    public void logInStoresTheSessionAndOpensMain() {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // Reads back the POST the click sent so its form fields can be checked; idle afterwards
        // lets the reply be handled before the next activity is checked.
        StandInServer.Request sent = request("POST", "admin/login.jhtml");
        assertEquals("secret1", sent.field("password"));
        idle();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // The log-in reply is stored in two places: username and userId through PreferenceUtil,
        // the token in the XCR_HTTP preferences.
        assertEquals("13800000000", PreferenceUtil.getInstance(app()).get().getString("username", null));
        assertEquals(1L, PreferenceUtil.getInstance(app()).get().getLong("userId", 0));
        assertEquals("standin-user-token", app().getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE).getString("userToken", null));
    }

    @Test
    public void failedLogInShowsTheServersMessage() {
        // A reply with success false and a msg: the message is shown as a toast and no activity
        // starts.
        server.answerOnce("POST", "admin/login.jhtml", 200, "{\"success\":false,\"msg\":\"用户名或密码错误\"}");
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password)).setText("wrong-pass");
        login.findViewById(R.id.email_sign_in_button).performClick();
        request("POST", "admin/login.jhtml");
        idle();
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void meTabShowsTheProfile() {
        final MainActivity main = mainFromSplash();
        // The profile request sends the stored userId 1 as its loginUserId field.
        assertEquals("1", request("GET", "admins/1.jhtml").field("loginUserId"));
        waitForProfileName(main);
        assertEquals("13800000000", ((TextView) main.findViewById(R.id.ac_userinfo_tv_mobile)).getText().toString());
    }

    @Test
    public void unauthorisedRequestGetsAClientTokenAndRetries() {
        // One 401 on the profile makes the app ask oauth/token for a client token; the later
        // profile call must carry it as a bearer header, which server.last reads from the latest
        // admins/1 request.
        server.answerOnce("GET", "admins/1.jhtml", 401, "{}");
        final MainActivity main = mainFromSplash();
        request("POST", "oauth/token");
        waitForProfileName(main);
        assertEquals("bearer standin-token", server.last("GET", "admins/1.jhtml").headers.get("authorization"));
    }

    @Test
    public void renewedClientTokenReplacesTheStaleOneOnRetry() {
        // A stale bearer value is stored under EXPIRES_IN before Main starts; after the 401 and
        // the token request, every profile request carrying the new token must hold exactly
        // "bearer standin-token", with nothing of the stale value in it.
        app().getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE).edit().putString("EXPIRES_IN", "bearer stale").commit();
        server.answerOnce("GET", "admins/1.jhtml", 401, "{}");
        final MainActivity main = mainFromSplash();
        request("POST", "oauth/token");
        waitForProfileName(main);
        // Counts the profile requests that carry the new token; at least one, the retry, must
        // exist.
        int renewed = 0;
        for (StandInServer.Request r : server.requests()) {
            if (r.path.equals("admins/1.jhtml") && r.headers.get("authorization").contains("standin-token")) {
                assertEquals("bearer standin-token", r.headers.get("authorization"));
                renewed++;
            }
        }
        assertTrue(renewed > 0);
    }

    @Test
    public void refusedTokenRequestIsNotRetriedWithAToken() {
        // Both the token request and the profile are refused once; after idle the test counts
        // token POSTs and expects exactly one, so a refused token request is not followed by
        // another.
        server.answerOnce("POST", "oauth/token", 401, "{}");
        server.answerOnce("GET", "admins/1.jhtml", 401, "{}");
        mainFromSplash();
        request("POST", "oauth/token");
        idle();
        int tokenCalls = 0;
        for (StandInServer.Request r : server.requests()) {
            tokenCalls += r.method.equals("POST") && r.path.endsWith("oauth/token") ? 1 : 0;
        }
        assertEquals(1, tokenCalls);
    }

    @Test
    public void expiredSessionLogsOut() {
        // This 401 carries the extra pair unauthorStatus and 49998; with it the test expects Main
        // to start itself again with action logout instead of asking for a token.
        server.answerOnce("GET", "admins/1.jhtml", 401, "{}", "unauthorStatus", "49998");
        final MainActivity main = mainFromSplash();
        request("GET", "admins/1.jhtml");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the Intent queued, so getNextStartedActivity below still takes it.
                Intent next = shadowOf(main).peekNextStartedActivity();
                return next != null;
            }
        });
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals("logout", again.getStringExtra("action"));
        // The relaunched Main handles the logout action: it opens LoginActivity and the stored
        // username is cleared.
        MainActivity relaunched = start(MainActivity.class, again);
        assertEquals(LoginActivity.class.getName(), nextStarted(relaunched).getComponent().getClassName());
        assertEquals(null, PreferenceUtil.getInstance(app()).get().getString("username", null));
    }
}
