/*
 * Wraps a response body so that each read sends a download progress message to the callback's
 * handler. The message carries the bytes read so far, the content length, and whether the stream
 * has ended.
 */
package com.selralin.selfexam.http.model;

import com.selralin.selfexam.http.callback.MyResponseCallBack;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 包装响应体，读取时通过回调的 Handler 报告下载进度
 */
public class HttpResponseBody extends ResponseBody {
    private final ResponseBody delegate;
    private final MyResponseCallBack callback;
    private BufferedSource source;

    public HttpResponseBody(ResponseBody delegate, MyResponseCallBack callback) {
        this.delegate = delegate;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Created once and cached, so repeated calls share one stream and one running count.
        if (source == null) {
            source = Okio.buffer(new ForwardingSource(delegate.source()) {
                long read = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    // -1 marks the end of the stream and is not added to the count.
                    if (n != -1) read += n;
                    // A message goes out on every read, including the final one that returns -1
                    // with the done flag set.
                    callback.mHandler.obtainMessage(MyResponseCallBack.CALLBACK_DOWNLOAD,
                            new ProgressModel(read, contentLength(), n == -1)).sendToTarget();
                    return n;
                }
            });
        }
        return source;
    }
}
