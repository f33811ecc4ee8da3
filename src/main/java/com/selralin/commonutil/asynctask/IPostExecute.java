package com.selralin.commonutil.asynctask;

/**
 * Takes a MoyunAsyncTask's result on the main thread.
 */
public interface IPostExecute<Result> {
    void onPostExecute(Result result);
}
