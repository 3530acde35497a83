/*
 * Wraps an OkHttp RequestBody so its upload can be tracked. It forwards contentType and
 * contentLength to the wrapped body. writeTo routes the wrapped body's output through
 * CountingSink, which adds each chunk's size and calls callback.onLoading with the total length
 * and bytes written so far.
 */
package net.velrotia.util;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装一个请求体，写出时把已写字节数通过 callback.onLoading 报告出去
 */
public class FileRequestBody<T> extends RequestBody {
    /**
     * The wrapped body that actually produces the bytes; this class only counts them.
     */
    private final RequestBody requestBody;
    private final RetrofitCallback<T> callback;

    public FileRequestBody(RequestBody requestBody, RetrofitCallback<T> callback) {
        this.requestBody = requestBody;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        CountingSink countingSink = new CountingSink(sink);
        // The wrapped body writes to a BufferedSink, so the counting sink is buffered to give it
        // one.
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        requestBody.writeTo(bufferedSink);
        // Pushes the last buffered bytes through CountingSink; without the flush, the final chunk
        // would not reach the network or the callback.
        bufferedSink.flush();
    }

    private final class CountingSink extends ForwardingSink {
        /**
         * Reset for each writeTo call, because each call creates a new CountingSink; a retried
         * request counts from zero again.
         */
        private long bytesWritten = 0;

        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            // Counts only after the delegate write returns, so a failed write is not reported as
            // progress.
            super.write(source, byteCount);
            bytesWritten += byteCount;
            // contentLength() asks the wrapped body on every chunk, and OkHttp uses -1 when a
            // length is unknown, so the callback should handle that.
            callback.onLoading(contentLength(), bytesWritten);
        }
    }
}
