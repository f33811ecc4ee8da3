/*
 * Scans MediaStore images on a background thread started by the constructor and hands the result
 * to the listener on the activity's UI thread. load builds one ImageFolder per parent directory,
 * plus a leading folder that holds every image; the same ImageItem object sits in both the leading
 * folder and its directory folder. Rows are read newest first, so each folder keeps that order,
 * and folders appear in the order in which their newest image was met.
 */
package com.selralin.commonui.imagepicker.datasource;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.selralin.commonui.R;
import com.selralin.commonui.imagepicker.model.ImageFolder;
import com.selralin.commonui.imagepicker.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从 MediaStore 读取手机图片（新的在前），按所在文件夹分组；第一个为“全部图片”。
 * 构造即开始扫描（后台线程），结果在主线程回调 OnImagesLoadedListener。
 * path 不为空时只取该路径下的图片。
 */
public class ImageDataSource2 {

    public ImageDataSource2(final Activity activity, final String path, final OnImagesLoadedListener listener) {
        // The resolver and the label are read on the calling thread before the worker starts.
        final ContentResolver resolver = activity.getContentResolver();
        final String allName = activity.getString(R.string.imagepicker_all_images);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ImageFolder> folders = load(resolver, path, allName);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onImagesLoaded(folders);
                    }
                });
            }
        }).start();
    }

    private static List<ImageFolder> load(ContentResolver resolver, String path, String allName) {
        ImageFolder all = new ImageFolder();
        all.name = allName;
        Map<String, ImageFolder> folderMap = new LinkedHashMap<>();
        // A non-null path becomes a prefix match on the file path, e.g. "/sdcard/DCIM" keeps
        // "/sdcard/DCIM/Camera/a.jpg"; a null path reads all images.
        String selection = path == null ? null : MediaStore.Images.Media.DATA + " like ?";
        String[] args = path == null ? null : new String[]{path + "%"};
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA},
                selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String imagePath = cursor.getString(0);
                File file = imagePath == null ? null : new File(imagePath);
                if (file == null || !file.exists()) {   //已删除的图片
                    continue;
                }
                ImageItem item = new ImageItem();
                item.path = imagePath;
                all.images.add(item);
                // Folders are keyed by the parent's absolute path, so two directories with the
                // same name stay separate while sharing a display name.
                File dir = file.getParentFile();
                ImageFolder folder = folderMap.get(dir.getAbsolutePath());
                if (folder == null) {
                    folder = new ImageFolder();
                    folder.name = dir.getName();
                    folderMap.put(dir.getAbsolutePath(), folder);
                }
                folder.images.add(item);
            }
        }
        List<ImageFolder> folders = new ArrayList<>();
        // With no usable image the result is an empty list, without even the leading folder.
        if (!all.images.isEmpty()) {
            folders.add(all);
            folders.addAll(folderMap.values());
        }
        return folders;
    }
}
