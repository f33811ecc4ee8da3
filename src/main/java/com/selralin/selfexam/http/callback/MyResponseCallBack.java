/*
 * Runs on OkHttp's worker thread: onFailure and onResponse store the call, response and status
 * code in fields, then post a Message. The Message's what code picks the hook and its obj carries
 * the payload. UIHandler reads those fields back when it handles the message. A timed-out request
 * is re-sent with this same callback until the retry limit is reached, and only then is a failure
 * posted. Parsing runs on the worker thread before the message is posted, so the hooks get a ready
 * object.
 */
package com.selralin.selfexam.http.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selralin.selfexam.http.HttpCommon;
import com.selralin.selfexam.http.log.HttpLogger;
import com.selralin.selfexam.http.model.ProgressModel;
import com.selralin.selfexam.http.parser.Parser;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Receives OkHttp results on a background thread and reposts them through a Handler, so the
 * on...CallBack hooks run on the main looper. The call, response and status code are kept per
 * callback instance, so each hook reads its own request's.
 */
public class MyResponseCallBack<T> implements Callback {

    /**
     * Message what codes shared by the posting methods and UIHandler; UPLOAD and DOWNLOAD expect a
     * ProgressModel as obj, or the cast in handleMessage fails.
     */
    public static final int CALLBACK_SUCCESSFUL = 1;
    public static final int CALLBACK_FAILED = 2;
    public static final int CALLBACK_CANCEL = 3;
    public static final int CALLBACK_UPLOAD = 4;
    public static final int CALLBACK_DOWNLOAD = 5;

    /**
     * Bound to the main looper; any code holding it can post UPLOAD or DOWNLOAD messages carrying
     * a ProgressModel.
     */
    public Handler mHandler;
    private Parser<T> mParser;
    private int statusCode;
    private Call curentCall;
    private Response resultResponse;
    
    /**
     * A null parser throws IllegalArgumentException, so parse in onResponse never runs on a null
     * parser.
     */
    public MyResponseCallBack(Parser<T> parser) {
        mHandler = new UIHandler<>(this);
        if (parser == null) {
            throw new IllegalArgumentException("Parser can't be null");
        }
        mParser = parser;
    }
    
    /**
     * The hooks below do nothing by default; subclasses override the ones they need, and
     * handleMessage calls them all on the main thread.
     */
    public void onCancelCallBack(Call call){

    }

    public void onUploadProgressCallBack(long currentBytesCount, long Contentlength, boolean done) {

    }

    public void onDownloadProgressCallBack(long currentBytesCount, long Contentlength, boolean done) {

    }

    public void onSuccessCallBack(Call call, Response response, int code, T obj) {

    }

    public void onFailureCallBack(Call call, int code, IOException e) {

    }
    
    /**
     * Counts the timeout retries made by this instance, checked against HttpCommon's retry count
     * in onFailure.
     */
    int currentRetryCount = 0;

    @Override
    public void onFailure(Call call, IOException e) {
        curentCall = call;
        // A failure has no status code; 0 replaces one left by an earlier request on this callback.
        statusCode = 0;
        // Only timeouts are retried; other exceptions report at once. Example: with a retry count
        // of 2, a request that keeps timing out is sent three times in all, and only the third
        // timeout reaches onFailureCallBack.
        if (e instanceof SocketTimeoutException && currentRetryCount < HttpCommon.getInstance().getRetryCount()) {
            HttpLogger.e("＝重试一下＝");
            currentRetryCount++;
            OkHttpClient mOkHttpClient = HttpCommon.getInstance().getOkHttpClient();
            // A new Call is built from the same Request because an OkHttp Call can run only once;
            // this instance is passed as the callback again, so the retry's result comes back
            // here.
            mOkHttpClient.newCall(call.request()).enqueue(this);
        } else {
            Message msg = mHandler.obtainMessage();
            // A canceled call goes to onCancelCallBack instead of onFailureCallBack; obj still
            // carries the exception, but the cancel branch never reads it.
            if (call.isCanceled()) {
                HttpLogger.e("＝MyResponseCallBack＝onFailure＝canceld＝");
                msg.what = CALLBACK_CANCEL;
            } else {
                msg.what = CALLBACK_FAILED;
            }
            msg.obj = e;
            mHandler.sendMessage(msg);
            HttpLogger.e("＝MyResponseCallBack＝onFailure＝＝"+e.getMessage() + e.toString());
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        curentCall = call;
        resultResponse = response;
        // Cancellation is only logged here; a response that still arrives is parsed and delivered
        // as a success.
        if (call.isCanceled()) {
            HttpLogger.e("＝MyResponseCallBack＝onResponse＝canceld＝");
        }

        if (null != response) {
            statusCode = response.code();
        }

        // Every HTTP status, including 404 or 500, ends in onSuccessCallBack, so subclasses must
        // check code; the parser consumes the body and may return null, which is passed on as obj.
        T object=mParser.parse(response);
        Message msg = mHandler.obtainMessage();
        msg.what = CALLBACK_SUCCESSFUL;
        msg.obj =object;
        mHandler.sendMessage(msg);
        HttpLogger.e("＝MyResponseCallBack＝＝onResponse"+response.toString()+"＝statusCode＝＝"+statusCode);
    }

    /**
     * Static nested class that reaches the callback only through its field, reading curentCall,
     * resultResponse and statusCode when the message is handled.
     */
    static class UIHandler<T> extends Handler {
        MyResponseCallBack myResponseCallBack;

        public UIHandler(MyResponseCallBack myResponseCallBack) {
            super(Looper.getMainLooper());
            this.myResponseCallBack = myResponseCallBack;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CALLBACK_SUCCESSFUL:
                    // Unchecked cast: obj holds whatever the parser returned, possibly null.
                    T object = (T) msg.obj;
                    if (myResponseCallBack != null) {
                        myResponseCallBack.onSuccessCallBack(myResponseCallBack.curentCall,myResponseCallBack.resultResponse,myResponseCallBack.statusCode,object);
                    }
                    break;
                case CALLBACK_UPLOAD:
                    ProgressModel uploadPm = (ProgressModel) msg.obj;
                    if (myResponseCallBack != null) {
                        myResponseCallBack.onUploadProgressCallBack(uploadPm.getCurrentBytes(), uploadPm.getContentLength(), uploadPm.isDone());
                    }
                    break;
                case CALLBACK_DOWNLOAD:
                    ProgressModel downloadPm = (ProgressModel) msg.obj;
                    if (myResponseCallBack != null) {
                        myResponseCallBack.onDownloadProgressCallBack(downloadPm.getCurrentBytes(), downloadPm.getContentLength(), downloadPm.isDone());
                    }
                    break;
                case CALLBACK_FAILED:
                    IOException e = (IOException) msg.obj;
                    if (myResponseCallBack != null) {
                        // statusCode is 0 here: a failure has no response.
                        myResponseCallBack.onFailureCallBack(myResponseCallBack.curentCall, myResponseCallBack.statusCode, e);
                        HttpLogger.e("＝CALLBACK_FAILED  MyResponseCallBack＝onFailure＝callback.onFailureCallBack＝");
                    }
                    break;
                case CALLBACK_CANCEL:
                    if (myResponseCallBack != null) {
                        myResponseCallBack.onCancelCallBack(myResponseCallBack.curentCall);
                    }
                    break;
                // Unknown what codes go to Handler's default handleMessage, which does nothing.
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
