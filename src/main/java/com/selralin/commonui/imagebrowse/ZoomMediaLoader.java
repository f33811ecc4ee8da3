/*
 * Process-wide singleton holding the caller's IZoomMediaLoader. GPreviewActivity reads it for
 * every page, so init must run before any browsing.
 */
package com.selralin.commonui.imagebrowse;

/**
 * 持有图片浏览用的加载器（Application 中 init 一次）
 */
public class ZoomMediaLoader {
    private static final ZoomMediaLoader instance = new ZoomMediaLoader();
    private IZoomMediaLoader loader;

    public static ZoomMediaLoader getInstance() {
        return instance;
    }

    public void init(IZoomMediaLoader loader) {
        // A later call replaces the stored loader.
        this.loader = loader;
    }

    public IZoomMediaLoader getLoader() {
        return loader;
    }
}
