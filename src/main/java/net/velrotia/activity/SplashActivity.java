/*
 * Splash screen that shows the app version, then after a 1.5 second delay checks permission to
 * write to external storage and runs the update check. If the permission is missing, it is
 * requested first. Every update outcome except beforeDownload and exitApp ends in redirct. redirct
 * opens the main screen when a stored username and login date both exist, and the login screen
 * otherwise. At the same time, refrehToken requests a new token and stores it in the XCR_HTTP
 * preferences when one comes back.
 */
package net.velrotia.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import net.velrotia.application.VelrotiaApplication;
import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.PrefsUtil;
import net.velrotia.model.VO.TokenRefreshVO;
import net.velrotia.util.PreferenceUtil;
import net.velrotia.util.UpdateManager;
import net.velrotia.util.VersionUtil;

public class SplashActivity extends Activity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    private TextView versionTv;
    private LinearLayout loadingLayout = null;
    private ProgressBar progressBar = null;
    private UpdateManager updateManager = null;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the reply to the storage
     * permission request.
     */
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    /**
     * Error, no update, finish and cancel all move on to the next screen. exitApp closes the
     * splash without redirecting. beforeDownload does nothing, so the splash stays on screen
     * during the download.
     */
    private UpdateManager.IUpdate updateCallback = new UpdateManager.IUpdate(){
        @Override
        public void updateError(String result) {
            redirct();
        }

        @Override
        public void noUpdate() {
            redirct();
        }

        @Override
        public void updateFinish(){
            redirct();
        }

        @Override
        public void beforeDownload() {
        }

        @Override
        public void updateCancel() {
            redirct();
        }

        @Override
        public void exitApp() {
            SplashActivity.this.finish();
        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title removal and fullscreen flags come before setContentView, because window
        // features must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        PackageInfo packageInfo = VersionUtil.getPackageInfo(this);
        String versionName = packageInfo.versionName;
        setContentView(R.layout.activity_splash);
        versionTv = (TextView) this.findViewById(R.id.text_view_version);
        if(packageInfo != null){
            versionTv.setText("v"+versionName);
        }
        else{
            versionTv.setText("0.0.0");
        }

        loadingLayout = (LinearLayout)findViewById(R.id.ac_splash_line_loading);
        progressBar = (ProgressBar) findViewById(R.id.ac_splash_pb_loading);
        // Created before the delayed task is posted, since that task calls checkUpdate on it.
        updateManager = new UpdateManager(this, updateCallback);
        //延迟1.5秒执行
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Without the permission, the request dialog is shown and the update check waits
                // for onRequestPermissionsResult; with it, the check starts at once.
                if (ContextCompat.checkSelfPermission(SplashActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SplashActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                }else{
                    updateManager.checkUpdate();
                }
            }
        }, 1500);

        refrehToken();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_CONTACTS) {
            // The update check runs whether or not the permission was granted; a denial only adds
            // a toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                updateManager.checkUpdate();
            } else {
                Toast.makeText(this,"获取权限失败",Toast.LENGTH_SHORT).show();
                updateManager.checkUpdate();
            }
        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void redirct() {
        SharedPreferences pre = PreferenceUtil.getInstance(this).get();
        String username = pre.getString("username", null);
        String loginDate = pre.getString("loginDate", null);

        // Login is skipped only when both values are stored. If either is missing, the session is
        // cleared through logout, any exception it throws is ignored, and the login screen opens.
        // The splash finishes in both branches, so back does not return to it.
        if (username != null && loginDate != null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            try {
                ((VelrotiaApplication) getApplication()).logout(null, "");
            } catch (Exception e) {

            }
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onBackPressed() {
        // While the update dialog is showing, back dismisses it and moves on as if the update were
        // skipped; otherwise the default back behaviour closes the splash.
        if(updateManager.isUpdateDialogShow()){
            updateManager.updateDialogDismiss();
            redirct();
        }
        else{
            super.onBackPressed();
        }

    }

    private void refrehToken() {

        String url = String.format("https://api.app.example/token/refresh.jhtml");

        RestRequest restRequest = new RestRequest.Builder()
                .url(url)
                .method(HttpMethod.GET)
                .clazz(TokenRefreshVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        restRequest.request(new RestCallback<TokenRefreshVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(TokenRefreshVO tokenRefreshVO) {
                // The token is stored only when the response reports success and carries a
                // non-empty new token; failures and other responses leave the stored token
                // unchanged.
                if (tokenRefreshVO.isSuccess() && !TextUtils.isEmpty(tokenRefreshVO.getData().getNewToken())) {
                    SharedPreferences sp = getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE);
                    PrefsUtil.putString(sp, "userToken", tokenRefreshVO.getData().getNewToken());
                }
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onFinish(Object... objects) {

            }
        });
    }
}
