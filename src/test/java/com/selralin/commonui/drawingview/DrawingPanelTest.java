/*
 * Robolectric test of DrawingPanel using native graphics, so saved pixels are real. It draws a red
 * stroke at y 50, switches colour, and draws a blue stroke at y 100. Each colour is checked by
 * saving the drawing to a PNG through the panel's save callback and reading the pixel at x 100 on
 * that row. After an undo, the red stroke must remain and the blue one must be gone.
 */
package com.selralin.commonui.drawingview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.selralin.commonui.R;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingPanelTest {

    /**
     * Holds the path from the last save callback; an instance field, so the lambda can write to
     * it.
     */
    private final String[] saved = new String[1];

    @Test
    public void drawsChangesColourUndoesAndSaves() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DrawingPanel panel = new DrawingPanel(activity);   // 代码里建的画板
        activity.setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        panel.setDrawingSaveCallBack(path -> saved[0] = path);
        View drawing = panel.findViewById(R.id.drawingView);
        // Both colours are resolved from the same resources the panel uses, so the pixel checks
        // compare exact ARGB values.
        int red = activity.getResources().getColor(R.color.red), blue = activity.getResources().getColor(R.color.blue);

        stroke(drawing, 50);                                  // 红色细笔
        panel.findViewById(R.id.imgBtnColorPanel).performClick(); // 换蓝色
        stroke(drawing, 100);
        assertEquals(red, savedPixel(panel, 50));
        assertEquals(blue, savedPixel(panel, 100));

        panel.findViewById(R.id.imgBtnUndo).performClick();   // 撤销蓝色那笔
        assertEquals(red, savedPixel(panel, 50));
        // Checks only that the pixel is no longer blue, whatever background shows there now.
        assertNotEquals(blue, savedPixel(panel, 100));
    }

    private static void stroke(View v, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Each stroke starts at x 10 on DOWN and moves to x 200 on MOVE and UP at a fixed y,
            // so it crosses x 100, where savedPixel samples.
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 10 : 200, y, 0));
        }
    }

    private int savedPixel(DrawingPanel panel, int y) {
        // Cleared first, so a save that never calls back fails the assertNotNull instead of
        // reusing the previous path.
        saved[0] = null;
        // Each call saves anew, so the file reflects every stroke and undo made so far.
        panel.findViewById(R.id.imgBtnSave).performClick();
        assertNotNull(saved[0]);
        try {
            byte[] png = Files.readAllBytes(Paths.get(saved[0]));
            // Decodes the saved PNG and samples column 100 on the stroke's row.
            return BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(100, y);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
