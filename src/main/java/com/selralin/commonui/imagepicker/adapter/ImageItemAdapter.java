/*
 * Grid adapter for the picker, showing the current folder's images as square cells a third of the
 * screen wide, optionally preceded by a camera cell at position 0. With the camera shown, adapter
 * positions run one ahead of the image list, and getItem maps them back, returning null for the
 * camera cell. Selection state lives in ImagePickerCommon. The adapter reads selectedImages to
 * tick cells, writes changes through addToSelectedResults and then notifies the optional listener.
 * Thumbnails go through the picker's ImageLoader when one is set, and through Glide otherwise.
 */
package com.selralin.commonui.imagepicker.adapter;

import android.Manifest;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.selralin.commonui.R;
import com.selralin.commonui.imagepicker.ImagePickerCommon;
import com.selralin.commonui.imagepicker.activity.ImagePickerActivity;
import com.selralin.commonui.imagepicker.constant.CommonConstant;
import com.selralin.commonui.imagepicker.loader.ImageLoader;
import com.selralin.commonui.imagepicker.model.ImageItem;
import com.selralin.commonui.imagepicker.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片网格：显示相机时第 0 格是拍照，点击回调的 position 含这一格；多选时每格有选择框
 */
public class ImageItemAdapter extends BaseAdapter {
    private final Activity activity;
    private List<ImageItem> images;
    /**
     * Only read here, with contains(), to decide which cells are ticked.
     */
    private final ArrayList<ImageItem> selectedImages;
    private final ImagePickerCommon imagePicker = ImagePickerCommon.getInstance();
    /**
     * Captured once, so the camera offset stays the same for this adapter's whole lifetime.
     */
    private final boolean showCamera;
    /**
     * Cell height in pixels, a third of the screen width: a 1080-pixel-wide screen gives 360-pixel
     * squares.
     */
    private final int itemSize;
    private OnImageItemClickListener itemClickListener;
    private OnImageItemSelectedListener itemSelectedListener;

    public ImageItemAdapter(Activity activity, List<ImageItem> images, ArrayList<ImageItem> selectedImages) {
        this.activity = activity;
        this.images = images == null ? new ArrayList<ImageItem>() : images;
        this.selectedImages = selectedImages;
        showCamera = imagePicker.getConfig().isShowCamera();
        itemSize = Utils.getScreenPix(activity).widthPixels / 3;
    }

    public void refreshData(List<ImageItem> images) {
        // A null list becomes an empty one, so getCount and getItem need no null checks.
        this.images = images == null ? new ArrayList<ImageItem>() : images;
        notifyDataSetChanged();
    }

    public void addToSelectedImageItems(ImageItem imageItem, boolean isAdd) {
        // Always passes position 0, unlike the checkbox path, which passes the adapter position.
        imagePicker.addToSelectedResults(0, imageItem, isAdd);
    }

    public void setItemClickListener(OnImageItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemSelectedListener(OnImageItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    @Override
    public int getCount() {
        // One extra cell for the camera, so 10 images give 11 positions.
        return showCamera ? images.size() + 1 : images.size();
    }

    @Override
    public ImageItem getItem(int position) {
        if (showCamera) {
            // With the camera shown, position 5 maps to image index 4, and position 0 has no
            // image.
            return position == 0 ? null : images.get(position - 1);
        }
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep camera and image cells from being recycled into each other.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is used only for the camera cell.
        return showCamera && position == 0 ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            return cameraView(convertView);
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.imagepicker_grid_item, parent, false);
            // The height is set once, on inflate, and recycled views keep it.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize));
        }
        final ImageItem imageItem = getItem(position);
        ImageView ivThumb = convertView.findViewById(R.id.iv_thumb);
        final CheckBox cbCheck = convertView.findViewById(R.id.cb_check);
        // Listeners are reattached on every bind because a recycled view may have belonged to
        // another position.
        ivThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // position is the adapter position, so it includes the camera offset.
                    itemClickListener.onImageItemClick(v, imageItem, position);
                }
            }
        });
        // The box is hidden outside multi-select mode, while thumbnail clicks still work.
        cbCheck.setVisibility(imagePicker.getConfig().isMultiMode() ? View.VISIBLE : View.GONE);
        // Reset on every bind so a recycled cell does not keep a stale tick.
        cbCheck.setChecked(selectedImages.contains(imageItem));
        cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when onClick runs, so isChecked is the state being
                // asked for.
                boolean isAdd = cbCheck.isChecked();
                int limit = imagePicker.getConfig().getSelectLimit();
                // Adding at the limit is undone: with a limit of 9 and 9 selected, the box is
                // unticked and a toast is shown. Removals always go through.
                if (isAdd && imagePicker.getSelectedResultsCount() >= limit) {
                    cbCheck.setChecked(false);
                    Toast.makeText(activity, activity.getString(R.string.imagepicker_select_limit, limit), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The change is stored in ImagePickerCommon before the listener hears of it, so
                // the listener sees the updated count.
                imagePicker.addToSelectedResults(position, imageItem, isAdd);
                if (itemSelectedListener != null) {
                    itemSelectedListener.onImageItemSelected(position, imageItem, isAdd);
                }
            }
        });
        ImageLoader loader = imagePicker.getImageLoader();
        if (loader != null) {
            // The loader receives the cell size in pixels for both width and height.
            loader.displayImage(activity, imageItem.path, ivThumb, itemSize, itemSize);
        } else {
            // Fallback path used when no ImageLoader is configured.
            Glide.with(activity).load(imageItem.path).centerCrop().into(ivThumb);
        }
        return convertView;
    }

    /** 拍照格：没有相机权限先申请（REQUEST_PERMISSION_CAMERA），有则拍照（REQUEST_CODE_TAKE） */
    private View cameraView(View convertView) {
        // The view type guarantees a recycled view here is an already-built camera cell with its
        // listener attached.
        if (convertView != null) {
            return convertView;
        }
        TextView camera = new TextView(activity);
        camera.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize));
        camera.setGravity(Gravity.CENTER);
        camera.setText(R.string.imagepicker_camera);
        camera.setTextColor(0xFFFFFFFF);
        camera.setBackgroundResource(R.color.imagepicker_camera_bg);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the adapter's activity to be an ImagePickerActivity, since the
                // permission check and camera launch are called on it.
                ImagePickerActivity pickerActivity = (ImagePickerActivity) activity;
                if (pickerActivity.checkPermission(Manifest.permission.CAMERA)) {
                    pickerActivity.takePicture(activity, CommonConstant.REQUEST_CODE_TAKE);
                } else {
                    // The result arrives in the activity's onRequestPermissionsResult with
                    // REQUEST_PERMISSION_CAMERA; this click does not retry on its own.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CommonConstant.REQUEST_PERMISSION_CAMERA);
                }
            }
        });
        return camera;
    }

    public interface OnImageItemClickListener {
        /**
         * Called for thumbnail taps, with the adapter position.
         */
        void onImageItemClick(View view, ImageItem imageItem, int position);
    }

    public interface OnImageItemSelectedListener {
        /**
         * Called after a selection change has passed the limit check and been stored.
         */
        void onImageItemSelected(int position, ImageItem item, boolean isAdd);
    }
}
