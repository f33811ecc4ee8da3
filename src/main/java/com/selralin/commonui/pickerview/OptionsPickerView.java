/*
 * Builds a title-less Dialog with a cancel/title/confirm bar and two NumberPicker wheels, using
 * settings held in a Builder. setPicker stores the two option lists and fills the wheels, the
 * second with the group under the first item; changing the first wheel refills the second from
 * options2 at the new index. Confirm reports the chosen indexes to the Builder's listener and
 * closes the dialog, while cancel only closes it. Once shown, the dialog sits at the bottom at
 * full width.
 */
package com.selralin.commonui.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * 底部弹出的两级选项选择器（如 省-市）：第二列随第一列的选中项变化，确定后回调选中的下标
 */
public class OptionsPickerView {

    private final Builder b;
    private final Dialog dialog;
    private final NumberPicker picker1, picker2;
    /**
     * Entry i of options2 is the second-wheel list for first-wheel index i.
     */
    private List<?> options1;
    private List<? extends List<?>> options2;

    private OptionsPickerView(Builder builder) {
        b = builder;
        Context context = builder.context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(b.titleBgColor);
        Button btnCancel = button(context, "取消", b.cancelColor);
        TextView tvTitle = new TextView(context);
        tvTitle.setText(b.titleText);
        tvTitle.setTextColor(b.titleColor);
        tvTitle.setGravity(Gravity.CENTER);
        Button btnSubmit = button(context, "确定", b.submitColor);
        titleBar.addView(btnCancel);
        titleBar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(btnSubmit);
        root.addView(titleBar);
        View divider = new View(context);
        divider.setBackgroundColor(b.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout wheels = new LinearLayout(context);
        picker1 = new NumberPicker(context);
        picker2 = new NumberPicker(context);
        // Both wheels get the same setup; blocking descendant focus keeps each wheel's text field
        // from taking focus for editing.
        for (NumberPicker p : new NumberPicker[]{picker1, picker2}) {
            p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // setTextColor and setTextSize on NumberPicker exist from API 29, so older devices
            // keep the default look and ignore textColorCenter and contentTextSize.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                p.setTextColor(b.textColorCenter);
                p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.contentTextSize,
                        context.getResources().getDisplayMetrics()));
            }
            wheels.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);
        dialog.setContentView(root);

        // 第一列换了，第二列换成它下面的选项
        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // An index with no matching group, or no options2 at all, leaves the second wheel
                // with one blank entry.
                fill(picker2, options2 == null || newVal >= options2.size() ? null : options2.get(newVal));
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (options1 != null && !options1.isEmpty() && b.listener != null) {
                    int o1 = picker1.getValue();
                    // Example: with options2 = [[a,b],[]] and the first wheel at 1, the group is
                    // empty, so the second index is sent as 0; the third index is always 0.
                    boolean hasSecond = options2 != null && o1 < options2.size() && !options2.get(o1).isEmpty();
                    b.listener.onOptionsSelect(o1, hasSecond ? picker2.getValue() : 0, 0, v);
                }
                // Dismisses even when nothing was reported, e.g. when options1 is empty.
                dialog.dismiss();
            }
        });
    }

    private static Button button(Context context, String text, int color) {
        Button btn = new Button(context);
        btn.setText(text);
        btn.setTextColor(color);
        btn.setBackgroundColor(Color.TRANSPARENT);
        return btn;
    }

    // 选项文字为各项的 toString()
    private static void fill(NumberPicker picker, List<?> items) {
        int n = items == null ? 0 : items.size();
        // At least one slot, so an empty or null list still gives a valid range of 0..0 that shows
        // a blank.
        String[] texts = new String[Math.max(n, 1)];
        texts[0] = "";
        for (int i = 0; i < n; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        // Clears the old labels before changing the range, so the range never exceeds the labels
        // array in use, e.g. when growing from 2 labels to 5.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        // Every refill resets the wheel to its first item.
        picker.setValue(0);
    }

    public <T> void setPicker(List<T> options1Items, List<? extends List<T>> options2Items) {
        options1 = options1Items;
        options2 = options2Items;
        fill(picker1, options1Items);
        // The second wheel starts with the group under first-wheel item 0.
        fill(picker2, options2Items == null || options2Items.isEmpty() ? null : options2Items.get(0));
    }

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        // Gravity and size are applied to the window after show.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText = "";
        private int dividerColor = Color.LTGRAY, textColorCenter = Color.BLACK, titleColor = Color.BLACK;
        private int titleBgColor = Color.WHITE, cancelColor = Color.BLUE, submitColor = Color.BLUE;
        /**
         * In sp; converted to pixels when the wheels are built.
         */
        private int contentTextSize = 18;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        public Builder setTitleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
