/*
 * Mutable holder for one image path, stored exactly as given with no check of its form.
 */
package com.selralin.selfexam.model.photo;

/**
 * 选中的图片（路径可能是 content:// uri 或文件路径）
 */
public class PhotoItem {
    String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
