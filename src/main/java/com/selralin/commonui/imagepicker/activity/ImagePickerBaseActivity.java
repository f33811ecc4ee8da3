/*
 * Base for the picker screens. On creation it sets up a translucent, tinted status bar, and it
 * offers permission checks, toasts and the two ways of reporting back to the caller. Both report
 * methods read the callback and request code stored on the ImagePickerCommon singleton, so they
 * rely on imagePicker or previewEdit having set them.
 */
package com.selralin.commonui.imagepicker.activity;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.selralin.commonui.R;
import com.selralin.commonui.imagepicker.ImagePickerCommon;
import com.selralin.commonui.imagepicker.callback.ImagePickerCallback;
import com.selralin.commonui.imagepicker.model.ImageItem;
import com.selralin.commonui.imagepicker.view.SystemBarTintManager;

import java.util.List;

public class ImagePickerBaseActivity extends AppCompatActivity {


    protected SystemBarTintManager tintManager;  //状态栏管理

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // The translucent status flag needs API 19 (KITKAT), while the tint manager is set up on
        // every API level with the status_bar color.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.status_bar);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // When on, FLAG_TRANSLUCENT_STATUS is set with OR; when off, only that bit is cleared with
        // AND NOT. Either way the other window flags are left unchanged.
        if (on) {
            //添加半透明flag
            winParams.flags |= bits;
        } else {
            //清除半透明flag
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }



    public boolean checkPermission(String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void showToast(String content) {
        Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
    }

    //设置返回值并关闭当前activity
    protected void setSelectResult(List<ImageItem> selectedImages) {
        ImagePickerCallback imagePickerCallback = ImagePickerCommon.getInstance().getImagePickerCallback();
        int requestCode = ImagePickerCommon.getInstance().getRequestCode();
        if (imagePickerCallback != null) {
            imagePickerCallback.onImagePickerSuccessCallBack(requestCode,selectedImages);
        }
        setResult(RESULT_OK);
        finish();
    }

    //回调失败信息
    protected void resultFailure(String errorMsg) {
        ImagePickerCallback imagePickerCallback = ImagePickerCommon.getInstance().getImagePickerCallback();
        int requestCode = ImagePickerCommon.getInstance().getRequestCode();
        if (imagePickerCallback != null) {
            imagePickerCallback.onImagePickerFailureCallBack(requestCode,errorMsg);
        }
    }
}
