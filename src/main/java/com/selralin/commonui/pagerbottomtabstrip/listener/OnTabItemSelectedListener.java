package com.selralin.commonui.pagerbottomtabstrip.listener;

/**
 * 底部标签选中回调
 */
public interface OnTabItemSelectedListener {
    /** 选中了另一个标签 */
    void onSelected(int index, int old);

    /** 再次点了已选中的标签 */
    void onRepeat(int index);
}
