/*
 * The phone-state and external-storage read and write permissions, requested together at runtime.
 */
package com.selralin.selfexam.constants;

import android.Manifest;

/**
 * 动态申请的权限组
 */
public class PermissionsConstants {
    public static final String[] READ_PHONE_STATE_SDCARD_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
