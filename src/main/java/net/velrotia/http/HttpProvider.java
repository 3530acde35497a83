/*
 * Holds one shared OkHttpClient with 60-second timeouts, a header-adding interceptor, an optional
 * host-rewriting interceptor and an authenticator that fetches a client-credentials token. Callers
 * queue requests with enqueue, which also records the Context used to read the "XCR_HTTP"
 * preferences, and cancel them by tag. The token is cached in mToken and saved under the
 * "EXPIRES_IN" key: getToken loads it lazily, and setToken writes the preferences and the cache. A
 * Context must reach enqueue before any request without an Authorization header is intercepted,
 * because getToken reads preferences through it.
 */
package net.velrotia.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.velrotia.http.util.PrefsUtil;

import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Route;

public class HttpProvider {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static HttpProvider instance;

    private OkHttpClient okHttpClient;

    private Context context;

    private HttpProvider() {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        setOkHttpClient (okBuilder);
        okHttpClient = okBuilder.build ();
    }

    /**
     * If construction throws, the exception is printed and null is returned; a later call tries
     * again.
     */
    public static HttpProvider getInstance() {
        try {
            if (instance == null) {
                instance = new HttpProvider ();
            }
        } catch (Exception e) {
            e.printStackTrace ();
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Keeps the context that the interceptor and token helpers read preferences through (a call made
     * without one, such as a fragment's before it is attached, keeps the previous one).
     */
    public void enqueue(Request req, Callback callback, Context context) {
        try {
            if (context != null) {
                this.context = context;
            }
            // Exceptions from newCall or enqueue are printed and not passed on to the caller.
            Call call = okHttpClient.newCall (req);
            call.enqueue (callback);
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    /**
     * Cancels the queued and running calls whose tag is requestFlag, or one of its elements when it
     * is an array.
     */
    public void cancelRequest(Object requestFlag) {
        // Tags are matched with equals through List.contains; for example, new Object[]{"a","b"}
        // cancels calls tagged "a" or "b". The dispatcher keeps queued and running calls in
        // separate lists, so both lists are scanned.
        List<Object> flags = requestFlag instanceof Object[] ? Arrays.asList ((Object[]) requestFlag) : Collections.singletonList (requestFlag);
        for (Call queued : okHttpClient.dispatcher ().queuedCalls ()) {
            if (flags.contains (queued.request ().tag ())) {
                queued.cancel ();
            }
        }
        for (Call running : okHttpClient.dispatcher ().runningCalls ()) {
            if (flags.contains (running.request ().tag ())) {
                running.cancel ();
            }
        }
    }

    private void setOkHttpClient(OkHttpClient.Builder builder) {
        try {
            // Both timeouts are 60000 ms, that is 60 seconds.
            builder.connectTimeout (60000, TimeUnit.MILLISECONDS);
            builder.readTimeout (60000, TimeUnit.MILLISECONDS);
            // Added as an application interceptor, so it runs once per call with the request as
            // the caller built it.
            builder.interceptors ().add (new Interceptor () {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request originalRequest = chain.request ();
                    Response response = null;

                    // The token endpoint passes through untouched, keeping the basic credentials
                    // the authenticator sets on it.
                    if (TextUtils.equals (originalRequest.url ().url ().toString (), "https://api.autorepair.example/oauth/token")) {
                        response = chain.proceed (originalRequest);
                    } else {
                        //Authorization
                        String userToken = originalRequest.header ("Authorization");
                        // A caller-supplied Authorization header takes precedence, and the request
                        // is sent unchanged.
                        if (!TextUtils.isEmpty (userToken)) {
                            response = chain.proceed (originalRequest);
                        } else if (TextUtils.isEmpty (getToken ())) {
                            response = chain.proceed (originalRequest);
                        } else {
                            Request.Builder requestBuilder = originalRequest.newBuilder ().url (originalRequest.url ().url ().toString ()).addHeader ("X-Resource-Version", "1");
                            if (originalRequest.body () != null) {
                                requestBuilder.method (originalRequest.method (), originalRequest.body ());
                            }
                            if (!TextUtils.isEmpty (getToken ())) {
                                //防止token为null串串,特殊处理
                                requestBuilder.addHeader ("Authorization", getToken ());
                            }
                            requestBuilder.addHeader ("clienttype", "android");
                            // A separate user token from the same preferences, if present, is sent
                            // as "Bearer <token>"; this line needs the Context recorded by
                            // enqueue.
                            String useToken = PrefsUtil.getString (context.getSharedPreferences ("XCR_HTTP", Context.MODE_PRIVATE), "userToken", "");
                            if (!TextUtils.isEmpty (useToken)) {
                                requestBuilder.addHeader ("ProxyAuthorization", "Bearer " + useToken);
                            }
                            Request request = requestBuilder.build ();
                            response = chain.proceed (request);
                        }

                    }
                    return response;
                }
            });
            // 开发/测试：velrotia.api.base（或环境变量 VELROTIA_API_BASE）把所有请求的 scheme、host、port 指向替身服务器
            String standInBase = System.getProperty ("velrotia.api.base", System.getenv ("VELROTIA_API_BASE"));
            // The system property wins, since the environment variable is only its default. An
            // unparsable value makes HttpUrl.parse return null, and then no rewrite is installed.
            final HttpUrl standIn = standInBase == null ? null : HttpUrl.parse (standInBase);
            if (standIn != null) {
                // Added after the token interceptor, so that interceptor still compares the
                // unmodified token URL. Only scheme, host and port change; path and query are
                // kept.
                builder.addInterceptor (new Interceptor () {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request r = chain.request ();
                        return chain.proceed (r.newBuilder ().url (r.url ().newBuilder ()
                                .scheme (standIn.scheme ()).host (standIn.host ()).port (standIn.port ()).build ()).build ());
                    }
                });
            }
            // OkHttp calls this on a 401 reply. Returning null hands that reply to the caller, and
            // returning a request sends it again.
            builder.authenticator (new Authenticator () {
                @Override
                public Request authenticate(Route route, Response response) throws IOException {
                    Request request = null;
                    // A 401 from the token endpoint itself is not retried, so token fetching
                    // cannot loop through this authenticator.
                    if (TextUtils.equals (response.request ().url ().encodedPath (), "/oauth/token")) {
                        return null;
                    }
                    // A missing unauthorStatus header or the value 10001 leads to a token refresh;
                    // any other value leads to a logout call.
                    if (TextUtils.isEmpty (response.header ("unauthorStatus")) || TextUtils.equals ("10001", response.header ("unauthorStatus"))) {

                        // Uses the same lock as getToken, so concurrent 401s refresh the token one
                        // at a time.
                        synchronized (HttpProvider.class) {
                            // responseCount counts this reply and its prior replies. The first 401
                            // counts 1 and its retry's 401 counts 2; a third 401 counts 3 and the
                            // authenticator gives up.
                            if (responseCount (response) >= 3) {
                                return null; //如果请求失败就重新获取token然后再请求3次
                            }

                            // Dropping the cache means the check below reloads from preferences;
                            // if the fetch fails, that is whatever token was stored before.
                            mToken = null;
                            String credential = Credentials.basic (Security.getUsername (), Security.getPassword ());
                            RequestBody formBody = new FormBody.Builder ().add ("grant_type", "client_credentials").build ();
                            final Request tokenRequest = new Request.Builder ().post (formBody).url ("https://api.autorepair.example/oauth/token").header ("Authorization", credential).build ();
                            try {
                                // Runs synchronously on the same client, so it passes through the
                                // interceptors; the token interceptor lets it through by its URL.
                                Response tmpResponse = getOkHttpClient ().newCall (tokenRequest).execute ();
                                if (tmpResponse.isSuccessful ()) {
                                    ResponseBody responseBody = tmpResponse.body ();
                                    String responseString = responseBody.string ();
                                    Gson gson = new Gson ();
                                    TokenEntity tokenEntity = gson.fromJson (responseString, TokenEntity.class);
                                    // Stored with a "bearer " prefix; for example, access token
                                    // "abc" becomes "bearer abc".
                                    String token = "bearer " + tokenEntity.getAccess_token ();
                                    setToken (tokenEntity, token);
                                }
                                tmpResponse.close ();
                            } catch (Exception e) {
                                e.printStackTrace ();
                            }
                            // With no token available, the 401 is returned to the caller.
                            if (TextUtils.isEmpty (HttpProvider.this.getToken ())) {
                                return null;
                            }

                            Request originalRequest = response.request ();
                            // header() replaces any Authorization the failed request carried with
                            // the new token.
                            Request.Builder requestBuilder = originalRequest.newBuilder ().addHeader ("X-Resource-Version", "1").header ("Authorization", HttpProvider.this.getToken ());
                            if (originalRequest.body () != null) {
                                requestBuilder.method (originalRequest.method (), originalRequest.body ());
                            }
                            request = requestBuilder.build ();
                        }
                    } else {
                        try {
                            if (TextUtils.equals (response.header ("unauthorStatus"), "49997")) {
                                // LoginUtil is looked up by name at run time. The value 49997
                                // calls loginOutAccount, and other values call loginOut, passing
                                // the Class object as the invoke target. Any lookup or call
                                // failure is printed, and null is returned.
                                Class clazzPreferenceUtils = Class.forName ("net.velrotia.util.LoginUtil");
                                Method methodgetParam = clazzPreferenceUtils.getDeclaredMethod ("loginOutAccount");
                                methodgetParam.invoke (clazzPreferenceUtils);
                            } else {
                                Class clazzPreferenceUtils = Class.forName ("net.velrotia.util.LoginUtil");
                                Method methodgetParam = clazzPreferenceUtils.getDeclaredMethod ("loginOut");
                                methodgetParam.invoke (clazzPreferenceUtils);
                            }
                        } catch (Exception e) {
                            e.printStackTrace ();
                        }
                    }
                    return request;
                }
            });
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    /**
     * Cached token value, read and replaced under the HttpProvider.class lock in getToken and the
     * authenticator.
     */
    private String mToken;

    /**
     * Loads from preferences only when the cache is empty and returns null if nothing is stored;
     * context must already be set.
     */
    private String getToken() {
        synchronized (HttpProvider.class) {
            if (TextUtils.isEmpty (mToken)) {
                mToken = PrefsUtil.getString (context.getSharedPreferences ("XCR_HTTP", Context.MODE_PRIVATE), "EXPIRES_IN", null);
            }
            return mToken;
        }
    }

    private void setToken(TokenEntity tokenEntity, String token) {
        // Saves to preferences first, so a later getToken after the cache is cleared still finds
        // the token.
        PrefsUtil.putString (context.getSharedPreferences ("XCR_HTTP", Context.MODE_PRIVATE), "EXPIRES_IN", token);
        mToken = token;
    }

    /**
     * Walks priorResponse back to the first reply; for example, a reply with two earlier replies
     * gives 3.
     */
    private int responseCount(Response response) {
        int result = 1;
        while ((response = response.priorResponse ()) != null) {
            result++;
        }
        return result;
    }
}
