/*
 * Horizontal bar of tabs built by MaterialBuilder. addItem records each tab's icons, checked
 * colour and title, and build creates one vertical icon-and-text child per title, wires its click
 * to a new NavigationController and marks tab 0. showSelected recolours every tab from the tabs
 * list, so child i must match tabs entry i.
 */
package com.selralin.commonui.pagerbottomtabstrip;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：图标加文字的标签，选中项换图标和颜色
 */
public class PageNavigationView extends LinearLayout {

    private final List<int[]> tabs = new ArrayList<>(); // {未选图标, 选中图标, 选中颜色}
    private int defaultColor = 0x56000000;
    /**
     * Package-visible so that NavigationController can compare a tap against it.
     */
    int selected = 0;

    public PageNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public MaterialBuilder material() {
        return new MaterialBuilder();
    }

    void showSelected(int index) {
        selected = index;
        for (int i = 0; i < tabs.size(); i++) {
            // The children are those created by build: child 0 of each tab is the icon and child 1
            // is the text.
            LinearLayout tab = (LinearLayout) getChildAt(i);
            int[] t = tabs.get(i);
            ((ImageView) tab.getChildAt(0)).setImageResource(i == index ? t[1] : t[0]);
            ((TextView) tab.getChildAt(1)).setTextColor(i == index ? t[2] : defaultColor);
        }
    }

    public class MaterialBuilder {

        private final List<String> titles = new ArrayList<>();

        public MaterialBuilder addItem(int drawable, int checkedDrawable, String title, int checkedColor) {
            // Icon data goes into the view's list and titles into this builder, and build loops
            // over the titles.
            tabs.add(new int[]{drawable, checkedDrawable, checkedColor});
            titles.add(title);
            return this;
        }

        public MaterialBuilder setDefaultColor(int color) {
            defaultColor = color;
            return this;
        }

        public NavigationController build() {
            final NavigationController controller = new NavigationController(PageNavigationView.this);
            removeAllViews();
            for (int i = 0; i < titles.size(); i++) {
                LinearLayout tab = new LinearLayout(getContext());
                tab.setOrientation(VERTICAL);
                tab.setGravity(Gravity.CENTER);
                tab.addView(new ImageView(getContext()));
                TextView tv = new TextView(getContext());
                tv.setText(titles.get(i));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tab.addView(tv);
                final int index = i;
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        controller.select(index);
                    }
                });
                // Zero width with weight 1 splits the bar equally, e.g. four tabs each get a
                // quarter.
                addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            // Marks tab 0 without notifying any listener.
            showSelected(0);
            return controller;
        }
    }
}
