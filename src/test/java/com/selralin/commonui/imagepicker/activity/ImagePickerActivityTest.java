/*
 * Robolectric tests that drive the image picker end to end. setUp writes three red 40×30 PNGs, two
 * in DCIM and one in Shot, and registers their paths in a fake media provider. startPicker opens
 * the picker through ImagePickerCommon from a host activity and waits until the scan fills the
 * grid. The four tests cover folder switching and multi-pick results, preview and selection sync,
 * crop output size, and the camera tile plus a photo that arrives after the activity is recreated.
 */
package com.selralin.commonui.imagepicker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selralin.commonui.R;
import com.selralin.commonui.imagepicker.ImagePickerCommon;
import com.selralin.commonui.imagepicker.activity.crop.ImageCropActivity;
import com.selralin.commonui.imagepicker.activity.preview.ImagePreviewActivity;
import com.selralin.commonui.imagepicker.callback.ImagePickerCallback;
import com.selralin.commonui.imagepicker.config.ImagePickerConfig;
import com.selralin.commonui.imagepicker.constant.CommonConstant;
import com.selralin.commonui.imagepicker.loader.ImageLoader;
import com.selralin.commonui.imagepicker.model.ImageItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerActivityTest {
    /**
     * Collects what the success callback delivers; cleared by hand when a test opens the picker a
     * second time.
     */
    private final List<ImageItem> picked = new ArrayList<>();
    /**
     * Paths the stub loader was asked to display, in request order.
     */
    private final List<String> shown = new ArrayList<>();
    /**
     * Set by startPicker and destroyed in tearDown, so every test must call startPicker at least
     * once.
     */
    private ActivityController<ImagePickerActivity> picker;
    /**
     * File paths of the three images, in the order they were registered.
     */
    private String a, b, c;

    /** 设备上的 MediaStore：插入的行原样查回 */
    public static class FakeMediaProvider extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        /**
         * Stores the values and returns the given uri, so inserts never fail.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { rows.add(values); return uri; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Works only with a one-column projection, because MatrixCursor.addRow throws when the
            // row length differs from the column count. Selection, arguments and sort are ignored,
            // so rows come back in insertion order: a, b, c.
            for (ContentValues v : rows) cursor.addRow(new Object[]{v.get(projection[0])});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Authority media is the authority of MediaStore.Images.Media.EXTERNAL_CONTENT_URI, so
        // both the inserts in png and the picker's queries reach the fake.
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        a = png("DCIM", "a.png");
        b = png("DCIM", "b.png");
        c = png("Shot", "c.png");
        ImagePickerCommon common = ImagePickerCommon.getInstance();
        // Selection and the current folder are cleared before each test, so picks from earlier
        // tests cannot change counts such as the 2/9 on the done button.
        common.clearselectedImageItems();
        common.setCurImageFolderPosition(0);
        // The stub draws nothing and records each requested path, which lets the preview test
        // check which image was shown.
        common.setImageLoader(new ImageLoader() {
            @Override public void displayImage(android.content.Context ctx, String path, android.widget.ImageView iv, int w, int h) { shown.add(path); }
            @Override public void clearMemoryCache() { }
        });
    }

    @After
    public void tearDown() {
        picker.destroy();
    }

    /**
     * Writes a solid red PNG named name into a folder named dir under the cache dir, registers its
     * path in the DATA column, and returns that path. The tests later expect folder entries named
     * after dir, such as Shot.
     */
    private String png(String dir, String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), dir + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    /** 像调用方那样打开选择页，等图片扫描完 */
    private ImagePickerActivity startPicker(ImagePickerConfig config) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePickerCommon.getInstance().setConfig(config).imagePicker(host, 5, new ImagePickerCallback() {
            @Override public void onImagePickerSuccessCallBack(int code, List<ImageItem> items) { picked.addAll(items); }
            @Override public void onImagePickerFailureCallBack(int code, String msg) { }
        });
        // Robolectric only records the host's startActivity, so the picker is built from that
        // recorded Intent, which carries the config.
        picker = Robolectric.buildActivity(ImagePickerActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ImagePickerActivity activity = picker.get();
        // Polls up to 300 times at 10 ms, about 3 seconds, because the scan result arrives
        // asynchronously and idling the main looper delivers it. If nothing loads, the method
        // still returns and the test fails on its counts.
        for (int i = 0; i < 300 && activity.imageItemAdapter.getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private void clickThumb(ImagePickerActivity activity, int position, int id) {
        // Clicks a child of a freshly built item view, which reaches whatever listener the adapter
        // attached to that child.
        activity.imageItemAdapter.getView(position, null, activity.gridview).findViewById(id).performClick();
    }

    @Test
    public void listsByFolderSwitchesFolderAndHandsBackTwoPicks() throws Exception {
        ImagePickerActivity activity = startPicker(new ImagePickerConfig.Builder().showCamera(false).build());
        assertEquals(3, activity.imageItemAdapter.getCount());   // 全部图片

        activity.findViewById(R.id.btn_dir).performClick();
        // The folder list is the first child of the popup's content view.
        ListView folders = (ListView) ((ViewGroup) activity.folderPopUpWindow.getContentView()).getChildAt(0);
        // Three rows: the all-images entry first, then DCIM with two images and Shot with one.
        assertEquals(3, folders.getCount());
        folders.performItemClick(null, 2, 2);
        assertEquals(1, activity.imageItemAdapter.getCount());
        assertEquals("Shot", ((Button) activity.findViewById(R.id.btn_dir)).getText().toString());

        activity.findViewById(R.id.btn_dir).performClick();
        ((ListView) ((ViewGroup) activity.folderPopUpWindow.getContentView()).getChildAt(0)).performItemClick(null, 1, 1);
        assertEquals(2, activity.imageItemAdapter.getCount());
        clickThumb(activity, 0, R.id.cb_check);
        clickThumb(activity, 1, R.id.cb_check);
        // The counter shows two checked out of a limit of 9.
        assertEquals("完成(2/9)", ((Button) activity.findViewById(R.id.btn_ok)).getText().toString());

        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals(2, picked.size());
        // Results keep the order in which images were checked, a then b.
        assertEquals(a, picked.get(0).path);
        assertEquals(b, picked.get(1).path);
        assertTrue(activity.isFinishing());

        // 再打开时显示全部图片，点第三张拿到的就是它
        picker.destroy();
        picked.clear();
        activity = startPicker(new ImagePickerConfig.Builder().showCamera(false).multiMode(false).crop(false).build());
        // With showCamera false there is no camera tile, and single mode without crop returns the
        // tapped image at once.
        clickThumb(activity, 2, R.id.iv_thumb);
        assertEquals(c, picked.get(0).path);
    }

    @Test
    public void previewShowsTheChosenPictureAndSelectsIt() throws Exception {
        ImagePickerActivity activity = startPicker(new ImagePickerConfig.Builder().showCamera(false).build());
        // In multi mode a thumbnail tap opens the preview instead of checking the image.
        clickThumb(activity, 1, R.id.iv_thumb);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The preview opens at the tapped index 1, and its counter is 1-based, so it shows 2/3.
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.tv_des)).getText().toString());
        assertTrue(shown.contains(b));

        preview.findViewById(R.id.cb_check).performClick();
        // Checking in the preview writes to the shared selection, and the picker's button text
        // follows without reopening.
        assertEquals(b, ImagePickerCommon.getInstance().getSelectResults().get(0).path);
        assertEquals("完成(1/9)", ((Button) activity.findViewById(R.id.btn_ok)).getText().toString());
    }

    @Test
    public void singlePickIsCroppedToTheAskedSize() throws Exception {
        // crop is not turned off, so in single mode a tap opens the crop screen; the output is
        // 120×80 from a 200×100 focus box over a 40×30 source.
        ImagePickerActivity activity = startPicker(new ImagePickerConfig.Builder().showCamera(false)
                .multiMode(false).outPutX(120).outPutY(80).focusWidth(200).focusHeight(100).build());
        clickThumb(activity, 2, R.id.iv_thumb);
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Lets the crop screen lay out and load the image before OK is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewById(R.id.btn_ok).performClick();

        assertEquals(1, picked.size());
        try (FileInputStream in = new FileInputStream(picked.get(0).path)) {
            Bitmap cropped = BitmapFactory.decodeStream(in);
            // Output size follows outPutX and outPutY, not the focus box or the source size.
            assertEquals(120, cropped.getWidth());
            assertEquals(80, cropped.getHeight());
            assertEquals(Color.RED, cropped.getPixel(0, 0));   // 图片铺满裁剪框
            // 119,79 is the last pixel of a 120×80 image, so both opposite corners are checked.
            assertEquals(Color.RED, cropped.getPixel(119, 79));
        }
        assertTrue(crop.isFinishing());
    }

    @Test
    public void cameraTileWithoutCameraAppAndPhotoBackAfterRecreation() throws Exception {
        // showCamera is not turned off, so grid position 0 is the camera tile rather than an
        // image.
        ImagePickerActivity activity = startPicker(new ImagePickerConfig.Builder().multiMode(false).crop(false).build());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app).checkActivities(true);   // 像设备那样：没有应用接拍照时启动会失败
        activity.imageItemAdapter.getView(0, null, activity.gridview).performClick();   // 拍照格
        // A launch that fails leaves no started Intent, and the picker has to carry on without
        // crashing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 相机打开期间系统重建了选择页，照片随后返回
        File photo = new File(app.getCacheDir(), "IMG_1.jpg");
        // Stands in for the file the picker would have created before launching the camera.
        activity.takeImageFile = photo;
        // recreate destroys the activity and builds a new one, so the file path has to survive
        // through saved state for the result below to find it.
        picker.recreate();
        // Delivered to the new instance with null data, so the picker must take the photo from the
        // remembered file rather than from the Intent.
        picker.get().onActivityResult(CommonConstant.REQUEST_CODE_TAKE, Activity.RESULT_OK, null);
        // In single mode without crop, the photo comes straight back as the pick.
        assertEquals(photo.getAbsolutePath(), picked.get(0).path);
    }
}
