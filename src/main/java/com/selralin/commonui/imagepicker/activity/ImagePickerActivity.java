/*
 * Shows the device's images in a grid, lets the user switch folders through a popup, and returns
 * one or several picked images, optionally after a camera capture and a crop. Startup checks the
 * storage permission, then ImageDataSource2 reports folders to onImagesLoaded, which fills the
 * grid with the first folder and records the folder list in the ImagePickerCommon singleton. The
 * selection lives in that singleton: grid taps, EventBus messages from the preview screen and the
 * camera result all change it, and the button labels are rebuilt from its count. Finishing goes
 * through setSelectResult in the base class, which calls the stored callback.
 */
package com.selralin.commonui.imagepicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.selralin.commonui.R;
import com.selralin.commonui.imagepicker.ImagePickerCommon;
import com.selralin.commonui.imagepicker.activity.preview.ImagePreviewActivity;
import com.selralin.commonui.imagepicker.adapter.ImageFolderAdapter;
import com.selralin.commonui.imagepicker.adapter.ImageItemAdapter;
import com.selralin.commonui.imagepicker.config.ImagePickerConfig;
import com.selralin.commonui.imagepicker.constant.CommonConstant;
import com.selralin.commonui.imagepicker.datasource.ImageDataSource2;
import com.selralin.commonui.imagepicker.datasource.OnImagesLoadedListener;
import com.selralin.commonui.imagepicker.log.ImagePickerLogger;
import com.selralin.commonui.imagepicker.message.MessageEvent;
import com.selralin.commonui.imagepicker.model.ImageFolder;
import com.selralin.commonui.imagepicker.model.ImageItem;
import com.selralin.commonui.imagepicker.util.Utils;
import com.selralin.commonui.imagepicker.view.FolderPopUpWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ImagePickerActivity extends ImagePickerBaseActivity implements OnImagesLoadedListener, ImageItemAdapter.OnImageItemClickListener,
        ImageItemAdapter.OnImageItemSelectedListener ,View.OnClickListener {
    GridView gridview;
    ImageItemAdapter imageItemAdapter;
    ImageFolderAdapter folderAdapter;  //图片文件夹的适配器
    FolderPopUpWindow folderPopUpWindow;  //ImageSet的PopupWindow
    ImagePickerConfig config;
    ImagePickerCommon imagePicker;

    List<ImageItem> imageItems = new ArrayList<>();
    /**
     * Replaced as a whole by onImagesLoaded; the folder button reads it to fill and show the
     * popup.
     */
    List<ImageFolder> imageFolders = new ArrayList<>();

    ImageDataSource2 imageDataSource;


    private Button btnOk;  //确定按钮
    private View footerBar;  //底部栏
    private Button btnDir; //文件夹切换按钮
    private Button btnPre; //预览按钮
    /**
     * Set by EventBus message 3 from the preview screen and sent back to the preview screen in the
     * ISORIGIN extra.
     */
    private boolean isOrigin = false;  //是否选中原图
    /**
     * Target file of the current camera capture: set in takePicture, kept across recreation
     * through the saved state, and read when the camera result arrives.
     */
    File takeImageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the capture target, so a camera result that arrives after the activity was
            // recreated can still find the photo's file.
            takeImageFile = (File) savedInstanceState.getSerializable("take_image_file");
        }
        setContentView(R.layout.activity_image_picker);
        ImagePickerLogger.e("====onCreate=====");
        imagePicker = ImagePickerCommon.getInstance();
        // The config must already be set on the singleton, because initViews dereferences it
        // straight away.
        config = imagePicker.getConfig();
        initViews();
        // Registered here and unregistered in onDestroy, so preview-screen messages reach
        // handleEventBusMsg only while this activity exists.
        EventBus.getDefault().register(this);
        // On API levels above Jelly Bean storage access is checked at runtime. The storage and
        // camera request codes are both matched in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            boolean isPermission = checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (isPermission) {
                // The data source gets this activity as its OnImagesLoadedListener; the grid gets
                // data only when onImagesLoaded runs.
                imageDataSource = new ImageDataSource2(this, null, this);
            } else {
                ImagePickerLogger.e("====请求权限=====");
                // Without the permission, scanning waits for onRequestPermissionsResult, which
                // creates the data source only if the permission is granted.
                ActivityCompat.requestPermissions(this, new String[ ]{Manifest.permission.WRITE_EXTERNAL_STORAGE,}, CommonConstant.REQUEST_PERMISSION_STORAGE);
            }
        } else {
            imageDataSource = new ImageDataSource2(this, null, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CommonConstant.REQUEST_PERMISSION_STORAGE ) {
            // Only the first grant result is checked, which matches the single permission
            // requested in onCreate.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imageDataSource = new ImageDataSource2(this, null, this);
            } else {
                // On denial only a toast is shown, and the grid keeps the empty list it started
                // with.
                showToast("权限被禁止，无法选择本地图片");
            }
        } else if (requestCode == CommonConstant.REQUEST_PERMISSION_CAMERA){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // REQUEST_CODE_TAKE must match the camera branch in onActivityResult.
                takePicture(this, CommonConstant.REQUEST_CODE_TAKE);
            } else {
                showToast("权限被禁止，无法打开相机");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this instance; the recreated one needs the photo's file.
        outState.putSerializable("take_image_file", takeImageFile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        gridview = findViewById( R.id.gridview );
        // The adapter is given the singleton's own selection list, the same object that
        // getSelectResults returns.
        imageItemAdapter = new ImageItemAdapter(this, imageItems,imagePicker.getSelectResults());
        gridview.setAdapter(imageItemAdapter);
        imageItemAdapter.setItemClickListener(this);
        imageItemAdapter.setItemSelectedListener(this);
        folderAdapter = new ImageFolderAdapter(this, imageFolders);

        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        btnDir = findViewById(R.id.btn_dir);
        btnDir.setOnClickListener( this);
        btnPre = findViewById(R.id.btn_preview);
        btnPre.setOnClickListener(this);
        footerBar = findViewById(R.id.footer_bar);
        // In multi mode both buttons start out with the current count; for example, 0 selected
        // with a limit of 9 formats select_complete with "0" and "9". Single mode hides both,
        // because a tap returns a result at once.
        if (config.isMultiMode()) {
            int selectedResults = imagePicker.getSelectedResultsCount();
            btnOk.setVisibility(View.VISIBLE);
            btnPre.setVisibility(View.VISIBLE);
            btnOk.setText(getString(R.string.select_complete, String.valueOf(selectedResults), String.valueOf(imagePicker.getConfig().getSelectLimit())));
            btnPre.setText(getResources().getString(R.string.preview_count, String.valueOf(selectedResults)));
        } else {
            btnOk.setVisibility(View.GONE);
            btnPre.setVisibility(View.GONE);
        }

    }

    private void createPopupFolderList() {
        // A new popup is built on each folder-button press, over the one shared folderAdapter.
        folderPopUpWindow = new FolderPopUpWindow(this, folderAdapter);
        folderPopUpWindow.setOnItemClickListener(new FolderPopUpWindow.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                folderAdapter.setSelectIndex(position);
                // Keeping the singleton's folder index in step means getCurImageItemListByFolder,
                // which item taps use, reads the folder now shown.
                imagePicker.setCurImageFolderPosition(position);
                folderPopUpWindow.dismiss();

                ImageFolder imageFolder = (ImageFolder) parent.getAdapter().getItem(position);
                if (null != imageFolder) {
                    imageItemAdapter.refreshData( imageFolder.images );
                    btnDir.setText(imageFolder.name);
                }
                gridview.smoothScrollToPosition(0);//滑动到顶部
            }
        });
        folderPopUpWindow.setMargin(footerBar.getHeight());
    }

    /**
     * 图片扫描结束后回调
     */
    @Override
    public void onImagesLoaded(List<ImageFolder> folders) {
        ImagePickerLogger.d("==ImagePickerActivity=onImagesLoaded========");
        // Both this activity and the singleton keep the new list, and the folder index goes back
        // to 0 so that it matches the first folder shown in the grid.
        imageFolders = folders;
        if ( folders.size() == 0 ) {
            ImagePickerLogger.d("=ImagePickerActivity==onImagesLoaded==imageFolders.size() == 0======");
            // With no folders the adapter is given null rather than an empty list.
            imageItemAdapter.refreshData( null );
        } else {
            imageItemAdapter.refreshData( folders.get( 0 ).images );
        }

        imagePicker.setImageFolders(folders);
        imagePicker.setCurImageFolderPosition(0);
        folderAdapter.refreshData(folders);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok ) {
            //点击“完成”
            ImagePickerLogger.d("===btn_ok click======");
            // Hands over the singleton's list itself, not a copy.
            setSelectResult(imagePicker.getSelectResults());
        } else if (v.getId() == R.id.btn_preview) {
            //选中的图片集合
            ImagePickerLogger.e("====预览===");
            // The preview shows only the selected images, starting at the first one.
            gotoPreviewActivity(0,imagePicker.getSelectResults());
        } else if (v.getId() == R.id.btn_dir ) {
            if ( imageFolders == null ) {
                ImagePickerLogger.i( "您的手机没有图片" );
                return;
            }

            createPopupFolderList();
            folderAdapter.refreshData(imageFolders);
            if ( folderPopUpWindow.isShowing() ) {
                folderPopUpWindow.dismiss();
            } else {
                folderPopUpWindow.showAtLocation( footerBar, Gravity.NO_GRAVITY, 0, 0 );
                //默认选择当前选择的上一个，当目录很多时，直接定位到已选中的条目
                int index = folderAdapter.getSelectIndex();
                // For example, a selected index of 5 gives setSelection(4); index 0 stays at 0
                // because there is no row above it.
                if (index != 0) {
                    index = index - 1;
                }
                folderPopUpWindow.setSelection(index);
            }
        } else if (v.getId() == R.id.btn_back ) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE_CROP means crop finished. This also finishes the activity with RESULT_OK
        // and does not call the callback here.
        if ( resultCode == RESULT_OK && requestCode == CommonConstant.REQUEST_CODE_CROP) {   //裁剪返回的
            ImagePickerLogger.d("========imagepicker actvitity ===onActivityResult===裁剪==");
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == RESULT_OK && requestCode == CommonConstant.REQUEST_CODE_TAKE) {  //从拍照返回来的
            ImagePickerLogger.e("======拍照返回来的======");
            //通知相册扫描
            galleryAddPic(this, getTakeImageFile());
            // The photo becomes the only selection, replacing anything picked in the grid, and the
            // item carries only the photo file's absolute path.
            ImageItem imageItem = new ImageItem();
            imageItem.path = getTakeImageFile().getAbsolutePath();
            imagePicker.clearselectedImageItems();
            imagePicker.addToSelectedResults(0, imageItem, true);
            if (config.isCrop()) {
                // The crop result comes back to this method with REQUEST_CODE_CROP and is handled
                // by its first branch.
                imagePicker.gotoCropActivity(this, CommonConstant.REQUEST_CODE_CROP);
            } else {
                setSelectResult(imagePicker.getSelectResults());
            }
        }
    }

    public File getTakeImageFile() {
        return takeImageFile;
    }

    /**
     * Does nothing when no app handles ACTION_IMAGE_CAPTURE, so the user gets no feedback in that
     * case.
     */
    public void takePicture(Activity activity, int requestCode) {
        File takeImageFileDir;
        File takeCameraImageFile = null;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Uses DCIM/camera on external storage when Utils.existSDCard reports a card, and the
            // app's private files directory otherwise.
            if (Utils.existSDCard()) {
                takeImageFileDir = new File(Environment.getExternalStorageDirectory(), "/DCIM/camera/");
            } else {
                takeImageFileDir = activity.getFilesDir();
            }
            takeCameraImageFile = createFile(takeImageFileDir, "IMG_", ".jpg");
            // Stored before launching, so onActivityResult and onSaveInstanceState can reach it.
            takeImageFile = takeCameraImageFile;
            if (takeCameraImageFile != null) {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String authority = ImagePickerCommon.getInstance().getConfig().getApplicationId() + ".fileprovider";
                    ImagePickerLogger.d("authority:" + authority);
                    uri = FileProvider.getUriForFile(activity, authority, takeCameraImageFile);
                } else {
                    uri = Uri.fromFile(takeCameraImageFile);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The result returns to onActivityResult with the given request code, and the camera
            // branch there matches only REQUEST_CODE_TAKE.
            activity.startActivityForResult(takePictureIntent, requestCode);
        }
    }



    private File createFile(File folder, String prefix, String suffix) {
        // Creates the folder, with any missing parents, when it is absent or is not a directory.
        if (!folder.exists() || !folder.isDirectory()) folder.mkdirs();
        //使用当前时间戳拼接一个唯一的文件名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date(System.currentTimeMillis()));
        String filename = prefix + timeStamp + suffix;
        // Only builds the File object; no file is written to disk here.
        return new File(folder, filename);
    }


    public static void galleryAddPic(Context context, File file) {
        // Asks the media scanner to index the new photo through a file Uri; when file is null
        // nothing is broadcast.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        if (file != null) {
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        }
    }
/**
 * 跳转到图片预览界面
 */
private void gotoPreviewActivity(int position, ArrayList<ImageItem> imageItemLists) {
    // imageItemLists must be non-null, because its size is logged first.
    ImagePickerLogger.d("====gotoPreviewActivity ======="+imageItemLists.size());
    Intent intent = new Intent(ImagePickerActivity.this, ImagePreviewActivity.class);
    intent.putExtra(CommonConstant.EXTRA_SELECTED_IMAGE_POSITION,position);
    //保存数据
    ImagePickerCommon.getInstance().setCurFolderAllImageList(imageItemLists);
    intent.putExtra(CommonConstant.ISORIGIN, isOrigin);
    startActivityForResult(intent, CommonConstant.REQUEST_CODE_PREVIEW);
}


    //图片item被点击
    @Override
    public void onImageItemClick(View view, ImageItem imageItem, int position) {
        ImagePickerLogger.d("====activity onImageItemClick =======" );
        //是否显示摄像头
       if (config.isShowCamera()) {
           // When the camera is shown, the grid position is shifted down by one before it indexes
           // the folder's image list; for example, grid position 3 becomes index 2.
           position--;
       }
       //多选
       if (config.isMultiMode()) {
           // Multi mode opens the preview of the whole current folder at the tapped image instead
           // of changing the selection.
           gotoPreviewActivity(position,imagePicker.getCurImageItemListByFolder());
       } else { //单选
           ImagePickerLogger.d("====activity onImageItemClick ====单选===" );
           // Single mode replaces the selection. An index outside the folder's list leaves the
           // selection empty, and that empty list still goes on to crop or to setSelectResult.
           imagePicker.clearselectedImageItems();
           if (imagePicker.getCurImageItemListByFolder() != null && position < imagePicker.getCurImageItemListByFolder().size()) {
               imagePicker.addToSelectedResults(position,imagePicker.getCurImageItemListByFolder().get(position),true);
           }
           //是否裁剪
           if (config.isCrop()) {
               imagePicker.gotoCropActivity(this, CommonConstant.REQUEST_CODE_CROP);
           } else { //不裁剪 返回结果
               setSelectResult(imagePicker.getSelectResults());
           }
       }

    }

    //图片选中
    @Override
    public void onImageItemSelected(int position, ImageItem item, boolean isAdd) {
        //有图片之后，改变按钮状态
        int selectedCount = imagePicker.getSelectedResultsCount();
        ImagePickerLogger.d("====activity onImageItemSelected ====已经选中的了=selectResultCount=="+selectedCount + "===isAdd=="+isAdd);
       if ( imagePicker.getSelectedResultsCount() > 0 ) {
           btnOk.setText(getString(R.string.select_complete, String.valueOf( selectedCount ),
                   String.valueOf( imagePicker.getConfig().getSelectLimit() ) ));
           btnOk.setEnabled( true );
           btnPre.setEnabled( true );
       } else {
           btnOk.setText( getString( R.string.complete ) );
           btnOk.setEnabled( false );
           btnPre.setEnabled( false );
       }
        btnPre.setText( getResources().getString( R.string.preview_count,String.valueOf( selectedCount )) );
    }

    /**
     * Rebuilds the same labels as the multi-mode setup in initViews from the singleton's current
     * count.
     */
    private void changeBtnText() {
        btnOk.setText(getString(R.string.select_complete, String.valueOf(imagePicker.getSelectedResultsCount()),String.valueOf(imagePicker.getConfig().getSelectLimit())));
        btnPre.setText(getResources().getString(R.string.preview_count,String.valueOf(imagePicker.getSelectedResultsCount())));
    }

    @Subscribe
    public void handleEventBusMsg(MessageEvent messageEvent) {
        ImagePickerLogger.d("=======handleEventBusMsg======="+messageEvent.getMsgWhat());
        // Codes other than 1, 2 and 3 are ignored. The payload is cast without a type check, so
        // code 3 must carry a non-null Boolean and codes 1 and 2 an ImageItem.
        switch (messageEvent.getMsgWhat()) {
            case 1: //长按预览页面选中
                {
                    ImageItem imageItem = (ImageItem)messageEvent.getMsgObj();
                    if (imageItemAdapter != null) {
                        imageItemAdapter.addToSelectedImageItems(imageItem, true);
                        imageItemAdapter.notifyDataSetChanged();
                    }
                    changeBtnText();
                }
                break;
            case 2: //预览页面取消选中
                {
                    ImageItem imageItem = (ImageItem)messageEvent.getMsgObj();
                    if (imageItemAdapter != null) {
                        imageItemAdapter.addToSelectedImageItems( imageItem,false );
                        imageItemAdapter.notifyDataSetChanged();
                    }
                    changeBtnText();

                }
                break;
            case 3: //是否原图
                isOrigin = (boolean)messageEvent.getMsgObj();
                break;
        }
    }


}
