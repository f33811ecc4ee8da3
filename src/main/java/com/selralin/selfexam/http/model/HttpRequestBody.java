/*
 * Wraps a request body so that each chunk written to the network also sends an upload progress
 * message to the callback's handler. The message carries the bytes written so far, the total
 * length, and whether the two are equal.
 */
package com.selralin.selfexam.http.model;

import com.selralin.selfexam.http.callback.MyResponseCallBack;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装请求体，写出时通过回调的 Handler 报告上传进度
 */
public class HttpRequestBody extends RequestBody {
    private final RequestBody delegate;
    private final MyResponseCallBack callback;

    public HttpRequestBody(RequestBody delegate, MyResponseCallBack callback) {
        this.delegate = delegate;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing; a body that reports -1 for an unknown length never sets the
        // done flag.
        final long total = contentLength();
        BufferedSink progressSink = Okio.buffer(new ForwardingSink(sink) {
            long written = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Bytes are passed on before they are counted, so progress reflects data already
                // handed to the real sink.
                super.write(source, byteCount);
                written += byteCount;
                callback.mHandler.obtainMessage(MyResponseCallBack.CALLBACK_UPLOAD,
                        new ProgressModel(written, total, written == total)).sendToTarget();
            }
        });
        delegate.writeTo(progressSink);
        // Pushes bytes still held in the wrapper's buffer to the real sink; without it the tail of
        // the body could stay behind.
        progressSink.flush();
    }
}
