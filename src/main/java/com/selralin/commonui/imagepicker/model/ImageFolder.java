/*
 * Plain holder of a folder's display name and its image list.
 */
package com.selralin.commonui.imagepicker.model;

import java.util.ArrayList;

/**
 * 图片文件夹
 */
public class ImageFolder {
    public String name;
    public ArrayList<ImageItem> images = new ArrayList<>();
}
