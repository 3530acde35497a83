/*
 * Runs the login screen as the view half of a presenter pair. The sign-in button and the password
 * keyboard's action both pass the typed username and password to LoginPresenter.attemptLogin,
 * which answers through the ILoginView methods. beforeRequest hides the keyboard and shows one
 * shared progress dialog, and afterRequest hides it again. On a successful result the user's
 * details and token are stored in preferences, MainActivity is started and this screen finishes.
 * The activity registers with the event bus on creation and unregisters on destruction.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import net.velrotia.bean.Login;
import net.velrotia.http.logger.Logger;
import net.velrotia.http.util.PrefsUtil;
import net.velrotia.model.VO.LoginVO;
import net.velrotia.presenter.LoginPresenter;
import net.velrotia.util.BusProvider;
import net.velrotia.util.PreferenceUtil;
import net.velrotia.util.VersionUtil;
import net.velrotia.view.ILoginView;

public class LoginActivity extends AbstractActivity<LoginPresenter> implements ILoginView {

    private EditText mPasswordView;
    private EditText mUsername;
    private TextView versionTv;
    private ProgressDialog progress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The presenter is built with this activity as its view, so it must exist before initView
        // wires listeners that call presenter.attemptLogin.
        presenter = new LoginPresenter(this, getBaseContext());
        initView();
        BusProvider.getInstance().register(this);

    }

    /**
     * 几个控件的初始化
     */
    private void initView() {
        // Set up the login form.
        mUsername = (EditText) findViewById(R.id.username);

        mPasswordView = (EditText) findViewById(R.id.password);
        mPasswordView
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id,
                                                  KeyEvent keyEvent) {
                        // R.id.login is the keyboard action id and IME_NULL is what a hardware
                        // Enter key reports. Returning true consumes the event, while any other
                        // action returns false and keeps the default behaviour.
                        if (id == R.id.login || id == EditorInfo.IME_NULL) {
                            presenter.attemptLogin(mUsername.getText().toString(), mPasswordView.getText().toString());
                            return true;
                        }
                        return false;
                    }
                });

        Button mEmailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.attemptLogin(mUsername.getText().toString(), mPasswordView.getText().toString());
            }
        });

        versionTv = (TextView) findViewById(R.id.text_view_version);
        // When package info is null the label falls back to the bare 0.0.0, with no v prefix; e.g.
        // versionName 2.1.0 shows as v2.1.0.
        PackageInfo packageInfo = VersionUtil.getPackageInfo(this);
        if (packageInfo != null){
            versionTv.setText("v" + packageInfo.versionName);
        }else{
            versionTv.setText("0.0.0");
        }
    }

    @Override
    public void showUsernameError() {
        mUsername.setError(getString(R.string.error_field_required));
        mUsername.requestFocus();
    }

    @Override
    public void showPasswordError() {
        mPasswordView
                .setError(getString(R.string.error_invalid_password));
        mPasswordView.requestFocus();
    }

    @Override
    public void beforeRequest() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive reports whether the input method is active at all, and the keyboard is hidden
        // through the password field's window token before the dialog appears.
        boolean isOpen = imm.isActive();
        if(isOpen){
            imm.hideSoftInputFromWindow(mPasswordView.getWindowToken(),0);
        }
        // 显示进度条
        showProgress(true);
    }

    /**
     * The dialog is created once on first use and then reused, so show and dismiss act on the same
     * instance. A first call with false creates the dialog and dismisses it without ever showing
     * it. Touching outside does not close it, so it stays up until afterRequest or onDestroy.
     */
    public void showProgress(final boolean show) {
        if (progress == null){
            progress = new ProgressDialog(LoginActivity.this);
            progress.setMessage("登录中...");
            progress.setCanceledOnTouchOutside(false);
        }
        if (show) {
            progress.show();
        } else {
            progress.dismiss();
        }
    }

    @Override
    public void onSuccess(LoginVO loginVO) {
        // A reply can arrive without error yet carry isSuccess false. In that case only the server
        // message is toasted and the user stays on this screen.
        if(loginVO.isSuccess()){
            Login login = loginVO.getData();
            String hornUsername = login.getHornBizUsername();//号角usernmae
            // Profile fields are committed before MainActivity is started, so they are in place
            // when it opens. The username saved is the text the user typed, not a value from the
            // response.
            PreferenceUtil.getInstance(getApplicationContext()).getEditor()
                    .putString("hornUsername", hornUsername)//自己的号角账号
                    .putString("username", mUsername.getText().toString())//用户手机账号
                    .putString("loginDate", login.getLoginDate())//登陆时间
                    .putString("name", login.getName())//用户的名字
                    .putLong("userId", login.getId())//用户ID
                    .commit();
            // The token goes into a separate private preferences file, XCR_HTTP, under the key
            // userToken.
            SharedPreferences sp = getSharedPreferences("XCR_HTTP", Context.MODE_PRIVATE);
            PrefsUtil.putString(sp, "userToken" , loginVO.getData().getToken());
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            // finish removes the login screen, so Back from MainActivity does not return here.
            finish();
            Logger.i(login.toString());

            // 登陆成功提示
            Toast.makeText(this, "登录成功",
                    Toast.LENGTH_SHORT).show();
        } else{
            Toast.makeText(this, loginVO.getMsg(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onFailure(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // Focus returns to the password field so the user can retype it.
        mPasswordView.requestFocus();
    }

    @Override
    public void onException(int responseCode, Exception e) {
        Toast.makeText(this, "请求出现错误，请重试(" + e.getMessage() + ")", Toast.LENGTH_SHORT).show();
        // Besides the toast, the exception is sent to the analytics library's error report.
        MobclickAgent.reportError(this, e);
    }

    @Override
    public void afterRequest() {
        showProgress(false);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // dismissed first.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

}
