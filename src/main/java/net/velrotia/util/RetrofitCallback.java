package net.velrotia.util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 带上传进度的 Retrofit 回调。进度由 FileRequestBody 在写出请求体时调用 onLoading 报告。
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onSuccess(call, response);
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    @Override
    public abstract void onFailure(Call<T> call, Throwable t);

    /**
     * 上传进度
     *
     * @param total    总字节数
     * @param progress 已写出的字节数
     */
    public void onLoading(long total, long progress) {
    }
}
