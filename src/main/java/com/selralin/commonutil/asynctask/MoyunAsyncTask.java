/*
 * A Builder collects three optional callbacks, and start() creates a task and executes it at once.
 * The background step returns whatever the work callback gives, or null when none is set. The
 * main-thread step delivers that result only when a post-execute callback exists and the view
 * check passes or is absent.
 */
package com.selralin.commonutil.asynctask;

import android.os.AsyncTask;

/**
 * An AsyncTask put together by a Builder: the background work, and the result handed to the main
 * thread only while the view is still active.
 */
public class MoyunAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private final Builder builder;

    private MoyunAsyncTask(Builder builder) {
        this.builder = builder;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    protected Result doInBackground(Params... params) {
        // The task passes itself to the work callback, so the work can call public AsyncTask
        // methods such as isCancelled.
        return builder.doInBackground == null ? null : (Result) builder.doInBackground.doInBackground(this, params);
    }

    @Override
    protected void onPostExecute(Result result) {
        // A null viewActive counts as active, so without it the result is delivered whenever
        // postExecute is set.
        if (builder.postExecute != null && (builder.viewActive == null || builder.viewActive.isViewActive())) {
            builder.postExecute.onPostExecute(result);
        }
    }

    public static class Builder {
        private IIsViewActive viewActive;
        private IDoInBackground doInBackground;
        private IPostExecute postExecute;

        public Builder setViewActive(IIsViewActive viewActive) {
            this.viewActive = viewActive;
            return this;
        }

        public Builder setDoInBackground(IDoInBackground doInBackground) {
            this.doInBackground = doInBackground;
            return this;
        }

        public Builder setPostExecute(IPostExecute postExecute) {
            this.postExecute = postExecute;
            return this;
        }

        public MoyunAsyncTask start() {
            MoyunAsyncTask task = new MoyunAsyncTask(this);
            // Runs on AsyncTask's default serial executor with no parameters, so the work callback
            // receives an empty array and tasks started this way run one after another.
            task.execute(new Void[0]);
            return task;
        }
    }
}
