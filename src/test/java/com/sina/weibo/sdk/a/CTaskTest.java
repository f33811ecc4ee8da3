/*
 * Checks, under Robolectric, that a c task submitted to an executor through its N field calls o()
 * on that worker thread, hands the value to onPostExecute on the main looper's thread only once
 * that looper is idled, and leaves task.L equal to c.b.W.
 */
package com.sina.weibo.sdk.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CTaskTest {

    @Test
    public void weiboTaskDeliversResultOnMainThreadAndEnds() throws Exception {
        AtomicReference<String> delivered = new AtomicReference<>();
        AtomicReference<Thread> worker = new AtomicReference<>();
        c<Void, Void, String> task = new c<Void, Void, String>() {
            @Override
            protected String o() {
                worker.set(Thread.currentThread());
                return "result";
            }

            @Override
            protected void onPostExecute(String result) {
                assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
                delivered.set(result);
            }
        };
        // get() blocks until the worker has finished, so the checks below run after o() has
        // returned.
        Executors.newSingleThreadExecutor().submit(task.N).get();
        // The worker is done, but onPostExecute still waits on the main looper, which has not been
        // idled yet.
        assertNull(delivered.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("result", delivered.get());
        assertNotSame(Looper.getMainLooper().getThread(), worker.get());
        assertEquals(c.b.W, task.L);
    }
}
