/*
 * Equality and hash depend only on path, so list lookups such as contains and remove match items
 * by path.
 */
package com.selralin.commonui.imagepicker.model;

/**
 * 一张图片：两张图片路径相同即为同一张（选中判断依赖 equals）
 */
public class ImageItem {
    public String path;

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
