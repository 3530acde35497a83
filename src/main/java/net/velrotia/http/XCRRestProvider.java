/*
 * Lazily created singleton holding a Retrofit instance that init(baseUrl) builds on HttpProvider's
 * OkHttpClient, with Gson conversion and RxJava call adapting. create() and getOkHttpClient() read
 * fields that stay null until init() has run, so init() must come first.
 */
package net.velrotia.http;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class XCRRestProvider {

  private static XCRRestProvider sInstance = null;
  private HttpProvider mXCRHttpClient;
  private Retrofit mRetrofit;

  public static XCRRestProvider getInstance() {
    if (sInstance == null) {
      sInstance = new XCRRestProvider();
    }
    return sInstance;
  }

  private XCRRestProvider() {
  }

  /**
   * Calling init() again builds a new Retrofit; services created earlier keep using the previous
   * one.
   */
  public XCRRestProvider init(String baseUrl) {
    mXCRHttpClient = HttpProvider.getInstance();
    mRetrofit =
        new Retrofit.Builder().client(mXCRHttpClient.getOkHttpClient()).baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build();
    return this;
  }

  public <T> T create(final Class<T> service) {
    return mRetrofit.create(service);
  }

  public OkHttpClient getOkHttpClient() {
    return mXCRHttpClient.getOkHttpClient();
  }
}
