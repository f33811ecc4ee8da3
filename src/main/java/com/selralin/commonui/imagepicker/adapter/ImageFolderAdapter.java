/*
 * List adapter for the folder chooser. Each row is a simple_list_item_1 TextView showing a
 * folder's name and image count, and the row at selectIndex gets a highlight color. Both the
 * constructor and refreshData turn a null list into an empty one, so getCount never sees null.
 * selectIndex only marks a row for display and is not checked against the list size.
 */
package com.selralin.commonui.imagepicker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selralin.commonui.R;
import com.selralin.commonui.imagepicker.model.ImageFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹列表：名称和图片数，当前文件夹高亮
 */
public class ImageFolderAdapter extends BaseAdapter {
    private final Activity activity;
    private List<ImageFolder> imageFolders;
    private int selectIndex = 0;

    public ImageFolderAdapter(Activity activity, List<ImageFolder> folders) {
        this.activity = activity;
        this.imageFolders = folders == null ? new ArrayList<ImageFolder>() : folders;
    }

    public void refreshData(List<ImageFolder> folders) {
        imageFolders = folders == null ? new ArrayList<ImageFolder>() : folders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageFolders.size();
    }

    @Override
    public ImageFolder getItem(int position) {
        return imageFolders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given; the cast relies on simple_list_item_1 having a
        // TextView as its root.
        TextView tv = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false));
        ImageFolder folder = getItem(position);
        tv.setText(activity.getString(R.string.imagepicker_folder_item, folder.name, folder.images.size()));
        // The background is set on every row, so a recycled view that was highlighted gets
        // cleared.
        tv.setBackgroundResource(position == selectIndex ? R.color.imagepicker_folder_selected : android.R.color.transparent);
        return tv;
    }

    public void setSelectIndex(int i) {
        selectIndex = i;
        // Redraws so both the old and the new highlighted rows update.
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }
}
