/*
 * Shows a two-column options picker in a dialog and finds its wheels and confirm button by walking
 * the dialog's view tree. Picking a province must swap the city list, and confirming must report
 * the chosen indexes and close the dialog.
 */
package com.selralin.commonui.pickerview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptionsPickerViewTest {

    @Test
    public void returnsTheChosenOptions() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final int[] chosen = {-1, -1};
        OptionsPickerView picker = new OptionsPickerView.Builder(activity, (o1, o2, o3, v) -> {
            chosen[0] = o1;
            chosen[1] = o2;
        }).setTitleText("选择城市").build();
        picker.setPicker(Arrays.asList("广东", "北京"),
                Arrays.asList(Arrays.asList("广州", "深圳"), Arrays.asList("北京市")));
        picker.show();
        shadowOf(Looper.getMainLooper()).idle();

        List<View> views = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        NumberPicker province = null, city = null;
        Button submit = null;
        for (View v : views) {
            // The first NumberPicker in tree order is taken as the province column, and any later
            // one as the city column.
            if (v instanceof NumberPicker) { if (province == null) province = (NumberPicker) v; else city = (NumberPicker) v; }
            if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) submit = (Button) v;
        }
        assertArrayEquals(new String[]{"广州", "深圳"}, city.getDisplayedValues());
        province.setValue(1);   // 像用户滚动第一列一样通知
        // NumberPicker.setValue does not notify the value-change listener. The listener the picker
        // registered is fetched from the shadow and called by hand with old value 0 and new value
        // 1.
        shadowOf(province).getOnValueChangeListener().onValueChange(province, 0, 1);
        assertArrayEquals(new String[]{"北京市"}, city.getDisplayedValues());
        submit.performClick();
        // Index 1 is the second province, and 0 is the only city under it; the third option index
        // is not checked.
        assertArrayEquals(new int[]{1, 0}, chosen);
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        // Does not descend into a NumberPicker, so the wheel's own inner children are never
        // collected and only the pickers themselves are found.
        if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
