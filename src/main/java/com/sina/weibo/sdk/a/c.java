/*
 * Runs o() through the FutureTask N, wherever N is executed, and delivers the result to
 * onPostExecute on the main thread. The Callable M sets the worker thread's priority to O and
 * calls o(). When N finishes, done() wraps the result with the owning instance in an a and posts
 * it as message 1 to the main-looper Handler x. x then calls onPostExecute and sets the state L to
 * b.W. Subclasses supply o() and may override onPostExecute.
 */
package com.sina.weibo.sdk.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public abstract class c<Params, Progress, Result> {
    /**
     * Starts at b.U and becomes b.W once onPostExecute has returned; being volatile, that write is
     * seen by reads on other threads.
     */
    volatile int L = b.U;
    int O = 5;
    Params[] P;
    /**
     * 发送给handler的数据
     * 
     * @param <Data>
     */
    static final class a<Data> {
        final c S;
        final Data[] T;
        a(c owner, Data... results) {
            this.S = owner;
            this.T = results;
        }
    }
    Handler x = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public final void handleMessage(Message message) {
            a result = (a) message.obj;
            switch (message.what) {
                case 1:
                    // Runs on the main thread because x is bound to Looper.getMainLooper(), and
                    // only the first entry of T is used.
                    result.S.onPostExecute(result.T[0]);
                    result.S.L = b.W;
                    // Clearing obj drops the message's reference to the result and its owner.
                    message.obj = null;
                    break;
            }
        }
    };
    /**
     * 需要等待获取结果的Callable
     *
     * @param <Params>
     * @param <Result>
     */
    abstract static class d<Params, Result> implements Callable<Result> {
        Params[] Y;
        int priority = 10;

        private d() {}
    }
    /**
     * 注意Callable和Future的用法，直接可以从执行结果的返回值获取结果的方式
     */
    final d<Params, Result> M = new d<Params, Result>() {
        @Override
        public final Result call() {
            android.os.Process.setThreadPriority(O);
            return o();
        }
    };
    final FutureTask<Result> N = new FutureTask<Result>(M) {
        @SuppressWarnings("unchecked")
        @Override
        protected void done() {
            try {
                Message message = x.obtainMessage(1);
                // get() does not block here, because done() runs only after the task has
                // completed.
                message.obj = new a<Result>(c.this, get());// get方法获取返回值
                message.sendToTarget();
            } catch (InterruptedException | ExecutionException e) {
                // If o() threw or the wait was interrupted, onPostExecute gets null.
                e.printStackTrace();
                x.obtainMessage(1, new a<Result>(c.this, (Result) null)).sendToTarget();
            }
        }
    };
    /**
     * 优先级比较Future
     */
    abstract class c_2 extends FutureTask<Result> implements Comparable<Object> {
        int priority;
        public c_2(d workerCallable) {
            super(workerCallable);
            priority = workerCallable.priority;
        }
    }
    protected abstract Result o();
    protected void onPostExecute(Result result) {}
    /**
     * 状态
     */
    public static final class b {
        public static final int U = 1;
        public static final int V = 2;
        public static final int W = 3;
        private static final int[] X = { U, V, W };
        public static int[] p() {
            // Returns a copy, so callers that change the array cannot change X.
            return X.clone();
        }
        protected b() {
        }
    }
}
