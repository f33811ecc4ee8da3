/*
 * Holds the listeners for a PageNavigationView and routes tab taps to them. A tap on the current
 * tab fires onRepeat; any other tap updates the view first and then fires onSelected with the new
 * and previous index, e.g. tapping tab 2 while on tab 0 gives onSelected(2, 0).
 */
package com.selralin.commonui.pagerbottomtabstrip;

import com.selralin.commonui.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部标签的控制器：切换选中项并通知监听者
 */
public class NavigationController {

    private final PageNavigationView view;
    private final List<OnTabItemSelectedListener> listeners = new ArrayList<>();

    NavigationController(PageNavigationView view) {
        this.view = view;
    }

    public void addTabItemSelectedListener(OnTabItemSelectedListener listener) {
        listeners.add(listener);
    }

    void select(int index) {
        int old = view.selected;
        if (index == old) {
            for (OnTabItemSelectedListener l : listeners) {
                l.onRepeat(index);
            }
            return;
        }
        view.showSelected(index);
        for (OnTabItemSelectedListener l : listeners) {
            l.onSelected(index, old);
        }
    }
}
