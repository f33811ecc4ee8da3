/*
 * Reuses the parent's pager over its copied list but swaps the bottom bar for a delete button. The
 * on-screen back button, the system back key and deleting the last image all return the remaining
 * list through setSelectResult.
 */
package com.selralin.commonui.imagepicker.activity.preview;

import android.view.View;

import com.selralin.commonui.R;

/**
 * 调用方已选图片的预览：可删除，返回时把剩下的图片回调给调用方
 */
public class ImagePreviewEditActivity extends ImagePreviewActivity {

    @Override
    protected void initBottomBar() {
        findViewById(R.id.bottom_bar).setVisibility(View.GONE);
        View btnDel = findViewById(R.id.btn_del);
        btnDel.setVisibility(View.VISIBLE);
        btnDel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            setSelectResult(images);
        } else if (v.getId() == R.id.btn_del && !images.isEmpty()) {
            // Removes the image from the local copy only, and the pager is notified before the
            // caption is refreshed.
            images.remove(viewPager.getCurrentItem());
            adapter.notifyDataSetChanged();
            if (images.isEmpty()) {
                setSelectResult(images);
            } else {
                updateViews();
            }
        }
    }

    @Override
    public void onBackPressed() {
        setSelectResult(images);
    }
}
