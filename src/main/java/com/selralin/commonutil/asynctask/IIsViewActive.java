package com.selralin.commonutil.asynctask;

/**
 * Tells whether the caller's view can still take a result.
 */
public interface IIsViewActive {
    boolean isViewActive();
}
