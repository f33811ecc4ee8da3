/*
 * Crop screen for the image picker. It reads the first selected image, downsampled to roughly
 * screen size, and shows it in a CropImageView using the focus shape and size from
 * ImagePickerConfig. On confirm, it writes the crop as a PNG into the config's crop cache folder,
 * and that file replaces the whole selection in ImagePickerCommon before setSelectResult returns
 * it. An empty selection, an unreadable file or a failed write reports failure and closes the
 * screen.
 */
package com.selralin.commonui.imagepicker.activity.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.selralin.commonui.R;
import com.selralin.commonui.imagepicker.ImagePickerCommon;
import com.selralin.commonui.imagepicker.activity.ImagePickerBaseActivity;
import com.selralin.commonui.imagepicker.config.ImagePickerConfig;
import com.selralin.commonui.imagepicker.model.ImageItem;
import com.selralin.commonui.imagepicker.util.Utils;
import com.selralin.commonui.imagepicker.view.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪选中的第一张图片，存入 cropCacheFolder，裁剪后的图片替换选中结果并回调
 */
public class ImageCropActivity extends ImagePickerBaseActivity implements View.OnClickListener {
    private CropImageView cropImageView;
    private ImagePickerCommon imagePicker;
    private ImagePickerConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_crop_activity);
        imagePicker = ImagePickerCommon.getInstance();
        config = imagePicker.getConfig();
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        cropImageView = findViewById(R.id.cv_crop_image);
        cropImageView.setFocusStyle(config.getStyle());
        cropImageView.setFocusWidth(config.getFocusWidth());
        cropImageView.setFocusHeight(config.getFocusHeight());
        // Only index 0 of the selection is cropped. An empty selection gives null and takes the
        // failure path below.
        Bitmap bitmap = imagePicker.getSelectedResultsCount() == 0 ? null : decode(imagePicker.getSelectResults().get(0).path);
        if (bitmap == null) {
            resultFailure(getString(R.string.imagepicker_crop_failure));
            finish();
            // The return stops a null bitmap from being handed to the view after finish().
            return;
        }
        cropImageView.setImageBitmap(bitmap);
    }

    /** 按屏幕大小缩小读入 */
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, without allocating any pixels.
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        DisplayMetrics dm = Utils.getScreenPix(this);
        options.inSampleSize = 1;
        // Doubles the sample size while a further halving would still cover the screen in both
        // directions. For example, a 4000x6000 image on a 1080x1920 screen: at size 1 the halves
        // are 2000x3000, so it becomes 2; at size 2, 4000/4 = 1000 < 1080, so it stops at 2.
        while (options.outWidth / (options.inSampleSize * 2) >= dm.widthPixels
                && options.outHeight / (options.inSampleSize * 2) >= dm.heightPixels) {
            options.inSampleSize *= 2;
        }
        // The second pass decodes the pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        return decodeFile(path, options);
    }

    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            // decodeStream returns null for data it cannot decode, and an IO error also becomes
            // null here.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_ok) {
            // The output width, output height and rectangle flag all come from the picker config.
            Bitmap bitmap = cropImageView.getCropBitmap(config.getOutPutX(), config.getOutPutY(), config.isSaveRectangle());
            File folder = config.getCropCacheFolder(this);
            folder.mkdirs();
            File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                resultFailure(getString(R.string.imagepicker_crop_failure));
                finish();
                return;
            }
            ImageItem imageItem = new ImageItem();
            imageItem.path = file.getAbsolutePath();
            // The selection is cleared first so the cropped image becomes the only result.
            imagePicker.clearselectedImageItems();
            imagePicker.addToSelectedResults(0, imageItem, true);
            // Hands the one-item selection back through the base class's setSelectResult.
            setSelectResult(imagePicker.getSelectResults());
        }
    }
}
