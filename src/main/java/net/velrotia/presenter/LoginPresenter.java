/*
 * Checks login input locally and, only if it passes, posts the username and password to the admin
 * login endpoint. Each callback override calls its superclass first and then forwards start,
 * finish, success or failure to the login view. A rejected input calls one error method on the
 * view and sends nothing.
 */
package net.velrotia.presenter;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

import net.velrotia.apiservice.ApiService;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.LoginVO;
import net.velrotia.view.ILoginView;

import rx.Observable;

public class LoginPresenter extends AbstractPresenter {

    private static final String TAG = LoginPresenter.class.getSimpleName();

    Observable<LoginVO> login;
    ApiService service;
    private ILoginView loginView;
    Context context;

    /**
     * A null view fails immediately with an assertion error, so every callback can use loginView
     * without a null check.
     */
    public LoginPresenter(ILoginView view, Context context) {
        Assert.assertNotNull(view);
        this.loginView = view;
        this.context = context;
    }

    /**
     * The username is checked before the password, and only the first failure is reported. The
     * password must be at least 5 characters, so "abcd" triggers showPasswordError and no request
     * is sent.
     */
    public void attemptLogin(String username, String password) {
        if (username == null || TextUtils.isEmpty(username)) {
            loginView.showUsernameError();
            return;
        }
        if (password == null || TextUtils.isEmpty(password) || password.length() < 5) {
            loginView.showPasswordError();
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("password", password);
        RestRequest restRequest = new RestRequest.Builder<>()
                .url("https://api.garage-service.example/admin/login.jhtml")
                .params(params)
                .method(HttpMethod.POST)
                .clazz(LoginVO.class)
                .flag(TAG)
                .setContext(context)
                .build();
        restRequest.request(new RestCallbackUtils<LoginVO>(context) {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                loginView.onFailure(e.getMessage());
            }

            @Override
            public void onFinish(Object... objects) {
                super.onFinish(objects);
                loginView.afterRequest();

            }

            @Override
            public void onStart() {
                super.onStart();
                loginView.beforeRequest();
            }

            // The whole response goes to the view, which decides whether the login actually
            // succeeded.
            @Override
            public void onSuccess(LoginVO loginVO) {
                super.onSuccess(loginVO);
                loginView.onSuccess(loginVO);
            }
        });
    }
}
