/*
 * Runs MoyunAsyncTask twice. The work must run off the main thread, and the result must reach the
 * post-execute callback on the main thread only when the view-active check returns true.
 */
package com.selralin.commonutil.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskTest {

    /**
     * Starts the task and blocks on get until the background work finishes. It then drains the
     * main looper so any posted post-execute step runs, and returns what that step stored, or null
     * if it never ran.
     */
    private String runTask(boolean viewActive, AtomicReference<Thread> worker) throws Exception {
        AtomicReference<String> delivered = new AtomicReference<>();
        MoyunAsyncTask task = MoyunAsyncTask.<Void, Void, String>newBuilder()
                .setViewActive(() -> viewActive)
                .setDoInBackground(new IDoInBackground<Void, Void, String>() {
                    @Override
                    public String doInBackground(MoyunAsyncTask<Void, Void, String> t, Void... v) {
                        worker.set(Thread.currentThread());
                        return "done";
                    }
                })
                .setPostExecute((IPostExecute<String>) result -> {
                    assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
                    delivered.set(result);
                })
                .start();
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        return delivered.get();
    }

    @Test
    public void moyunTaskDeliversOnMainThreadOnlyWhileViewIsActive() throws Exception {
        AtomicReference<Thread> worker = new AtomicReference<>();
        assertEquals("done", runTask(true, worker));
        assertNotSame(Looper.getMainLooper().getThread(), worker.get());
        // The same worker reference is passed again; only the delivered value is checked for this
        // run.
        assertNull(runTask(false, worker));
    }
}
