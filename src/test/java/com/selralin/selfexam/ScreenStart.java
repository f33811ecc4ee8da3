/*
 * Drives the app end to end to capture one screen. The stub server starts on a free port, and its
 * address reaches the app through the selfexam.api system property. The launcher activity is then
 * built from the manifest's launch intent. A loop of about four seconds advances the main looper
 * and follows each activity the current one starts, so the last screen started is the one
 * captured. Its decor view, with any dialog that is showing dimmed and centred on top, is drawn
 * into a bitmap and saved as a PNG named after the activity class, and the visible texts found by
 * collectTexts are printed.
 */
package com.selralin.selfexam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.ApiServer;

/**
 * The start: runs the stub API server on loopback, points the app at it, launches the manifest's
 * launcher activity under Robolectric, lets the main looper run what the screen does by itself,
 * writes a PNG of the screen to target/screens/ and prints the activity and the texts it shows.
 * Kept out of the normal test run; README names the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server pick a free port. The property must be set before any activity is
        // built, so the app's first requests already go to the stub.
        System.setProperty("selfexam.api", "http://127.0.0.1:" + ApiServer.start(0).getAddress().getPort());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is resolved by name from the launch intent, so the test follows whatever the
        // manifest declares as launcher. asSubclass throws ClassCastException if that class is not
        // an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        Activity shown = activity;
        // Forty rounds of 100 ms give about four seconds of simulated time. The real sleep gives
        // the stub server's threads and other background work time to answer before the looper is
        // idled.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Only the newest start from the screen now shown is read each round, so a chain of
            // screens is followed one step per round. An intent without a component is ignored.
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        }
        // The decor view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            // A translucent black (alpha 120 of 255) dims the screen under the dialog, then the
            // canvas is shifted to centre it. For example, a 1080x1920 root and a 900x600 dialog
            // give a translation of (90, 660).
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
            collectTexts(dialogRoot, texts);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // The path is relative to the working directory. A second run for the same activity
        // overwrites the earlier PNG.
        File png = new File(dir, shown.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Activity: " + shown.getClass().getName());
        System.out.println("Screen: " + png.getPath());
        System.out.print(texts);
    }

    /**
     * Depth-first walk that appends each non-empty TextView text in child order, indented by two
     * spaces. A view that is INVISIBLE or GONE skips its whole subtree. Buttons and EditTexts are
     * included because they extend TextView.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
