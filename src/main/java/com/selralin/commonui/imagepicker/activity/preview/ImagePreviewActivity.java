/*
 * Pager preview over a copy of the current folder's images, opened at the position passed in the
 * intent. The select and original-size boxes post MessageEvent objects on the default EventBus
 * instead of changing the selection here; only the select limit is checked locally. The caption
 * and select box are refreshed on every page change through updateViews. The fields are protected
 * so ImagePreviewEditActivity can reuse the pager with its own bottom bar and click handling.
 */
package com.selralin.commonui.imagepicker.activity.preview;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selralin.commonui.R;
import com.selralin.commonui.imagepicker.ImagePickerCommon;
import com.selralin.commonui.imagepicker.activity.ImagePickerBaseActivity;
import com.selralin.commonui.imagepicker.adapter.ImagePageAdapter;
import com.selralin.commonui.imagepicker.constant.CommonConstant;
import com.selralin.commonui.imagepicker.message.MessageEvent;
import com.selralin.commonui.imagepicker.model.ImageItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 选择页的预览：从 selected_image_position 开始左右翻看 curFolderAllImageList；
 * 选中、取消和原图通过 EventBus 告诉选择页
 */
public class ImagePreviewActivity extends ImagePickerBaseActivity implements View.OnClickListener {
    protected ImagePickerCommon imagePicker;
    protected ArrayList<ImageItem> images;
    protected ViewPager viewPager;
    protected ImagePageAdapter adapter;
    private TextView tvDes;
    private CheckBox cbCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_preview_activity);
        imagePicker = ImagePickerCommon.getInstance();
        // 拷贝一份：预览时选中结果可能变化
        images = new ArrayList<>(imagePicker.getCurFolderAllImageList());
        findViewById(R.id.btn_back).setOnClickListener(this);
        tvDes = findViewById(R.id.tv_des);
        viewPager = findViewById(R.id.viewpager);
        adapter = new ImagePageAdapter(this, images);
        viewPager.setAdapter(adapter);
        // The position is set before the listener is added, and updateViews at the end of onCreate
        // fills the first caption.
        viewPager.setCurrentItem(getIntent().getIntExtra(CommonConstant.EXTRA_SELECTED_IMAGE_POSITION, 0), false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateViews();
            }
        });
        // initBottomBar runs before updateViews so cbCheck exists when it is first set. Subclasses
        // that never assign cbCheck leave it null, which updateViews tolerates.
        initBottomBar();
        updateViews();
    }

    protected void initBottomBar() {
        cbCheck = findViewById(R.id.cb_check);
        cbCheck.setOnClickListener(this);
        CheckBox cbOrigin = findViewById(R.id.cb_origin);
        cbOrigin.setChecked(getIntent().getBooleanExtra(CommonConstant.ISORIGIN, false));
        cbOrigin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Event code 3 carries the new original-size state; nothing else changes here.
                EventBus.getDefault().post(new MessageEvent(3, isChecked));
            }
        });
    }

    protected void updateViews() {
        // With an empty list, getCurrentItem would index out of range, so only the caption is
        // cleared.
        if (images.isEmpty()) {
            tvDes.setText("");
            return;
        }
        int current = viewPager.getCurrentItem();
        tvDes.setText(getString(R.string.imagepicker_preview_index, current + 1, images.size()));
        if (cbCheck != null) {
            // The box mirrors whether ImagePickerCommon already holds this image.
            cbCheck.setChecked(imagePicker.isSelect(images.get(current)));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.cb_check && !images.isEmpty()) {
            // The CheckBox has already toggled when onClick runs, so isChecked is the requested
            // new state.
            boolean isAdd = cbCheck.isChecked();
            int limit = imagePicker.getConfig().getSelectLimit();
            // Adding is refused at the limit: with a limit of 9 and 9 selected, the box is
            // unticked and a toast is shown. Removal is never blocked.
            if (isAdd && imagePicker.getSelectedResultsCount() >= limit) {
                cbCheck.setChecked(false);
                showToast(getString(R.string.imagepicker_select_limit, limit));
                return;
            }
            // Code 1 is posted when adding the current image and code 2 when removing it; the
            // selection is only read in this class.
            EventBus.getDefault().post(new MessageEvent(isAdd ? 1 : 2, images.get(viewPager.getCurrentItem())));
        }
    }
}
