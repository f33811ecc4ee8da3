package com.selralin.commonutil.asynctask;

/**
 * The work a MoyunAsyncTask runs off the main thread.
 */
public interface IDoInBackground<Params, Progress, Result> {
    Result doInBackground(MoyunAsyncTask<Params, Progress, Result> asyncTask, Params... params);
}
