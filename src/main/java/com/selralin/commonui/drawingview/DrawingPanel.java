/*
 * A drawing board layout that inflates a canvas and four tool buttons. Clicks on every button go
 * through one listener class, tagged with an action code. Brush width and pen colour are two-state
 * toggles kept in panel fields, and each click flips both the state and the button icon. Saving
 * writes a PNG named from the current time into a cache folder and reports the path through an
 * optional callback. The folder is chosen on the first save unless it was set beforehand.
 */
package com.selralin.commonui.drawingview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.selralin.commonui.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DrawingPanel extends RelativeLayout{

    /**
     * Each panel keeps its own toggles, so a new panel starts at 0 like its pen and icons.
     */
    private int BRUSH;  //0为细笔 1为粗笔
    private int COLOR_PANEL;  //0为红色 1为蓝色

    /**
     * These codes only need to be distinct, because each ClickListener stores one and switches on
     * it.
     */
    private static final int BRUSH_CLICK_ACTION = 0x01; //画笔模式Act
    private static final int COLOR_PANEL_CLICK_ACTION = 0x02; //调色版Act
    private static final int UNDO_CLICK_ACTION = 0x03; //撤销Act
    private static final int SAVE_CLICK_ACTION = 0x04; //保存Act

    DrawingView drawingView;

    ImageButton imgBtnBrush; //画笔图标
    ImageButton imgBtnColorPanel; //调色板
    ImageButton imgBtnUndo; //撤销
    ImageButton imgBtnSave; //保存

    /**
     * Stays null until it is set or until the first save with mounted storage picks a folder,
     * which is then reused for later saves.
     */
    File drawImgCacheDir; //涂鸦图片缓存所在文件夹
    /**
     * Optional; when it is null, a save still writes the image but nothing is notified.
     */
    DrawingSaveCallBack drawingSaveCallBack;

    public void setDrawImgCacheDir(File drawImgCacheDir) {
        this.drawImgCacheDir = drawImgCacheDir;
    }

    public File getDrawImgCacheDir() {
        return drawImgCacheDir;
    }

    public void setDrawingSaveCallBack(DrawingSaveCallBack drawingSaveCallBack) {
        this.drawingSaveCallBack = drawingSaveCallBack;
    }

    public DrawingPanel(Context context) {
        super(context);
        initView(context, null);
    }

    public DrawingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public DrawingPanel(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public DrawingPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Runs from every constructor. The inflated layout must contain all five ids, because the
     * button lookups are used without checks.
     */
    public void initView(Context context, AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.drawing_panel, this, true);
        drawingView = this.findViewById(R.id.drawingView);
        imgBtnBrush = this.findViewById(R.id.imgBtnBrush);
        imgBtnColorPanel = this.findViewById(R.id.imgBtnColorPanel);
        imgBtnUndo = this.findViewById(R.id.imgBtnUndo);
        imgBtnSave = this.findViewById(R.id.imgBtnSave);

        imgBtnBrush.setOnClickListener(new ClickListener(context, BRUSH_CLICK_ACTION));
        imgBtnColorPanel.setOnClickListener(new ClickListener(context, COLOR_PANEL_CLICK_ACTION));
        imgBtnUndo.setOnClickListener(new ClickListener(context, UNDO_CLICK_ACTION));
        imgBtnSave.setOnClickListener(new ClickListener(context, SAVE_CLICK_ACTION));

        initPaintMode();
    }

    /**
     * As an inner class it reads and flips the panel's toggle fields and views. The Context is
     * kept so the save action can find the external cache folder.
     */
    private class ClickListener implements OnClickListener{

        public int id;
        public Context context;
        public  ClickListener(Context context, int id){
            this.context = context;
            this.id = id;
        }

        @Override
        public void onClick(View view) {
            switch (id){
                case BRUSH_CLICK_ACTION:
                    // The icon and size describe the state being entered. From 0 (thin pen, size
                    // 10) a click shows the brush icon, sets size 40 and makes BRUSH 1. The next
                    // click returns to the pen icon and size 10.
                    imgBtnBrush.setImageResource(BRUSH == 0 ? R.drawable.ic_drawing_brush : R.drawable.ic_drawing_pen);
                    drawingView.setPenSize(BRUSH == 0 ? 40 : 10);
                    BRUSH = 1- BRUSH;
                    break;
                case COLOR_PANEL_CLICK_ACTION:
                    // Works like the brush toggle: from red (0) a click shows the blue icon, sets
                    // the pen to blue and makes COLOR_PANEL 1.
                    imgBtnColorPanel.setImageResource(COLOR_PANEL == 0 ? R.drawable.ic_drawing_color_blue : R.drawable.ic_drawing_color_red);
                    drawingView.setPenColor(COLOR_PANEL == 0 ? getResources().getColor(R.color.blue):getResources().getColor(R.color.red));
                    COLOR_PANEL = 1 - COLOR_PANEL;
                    break;
                case UNDO_CLICK_ACTION:
                    drawingView.undo();
                    break;
                case SAVE_CLICK_ACTION:
                    // Without mounted external storage nothing is written, and the callback, if
                    // any, receives null.
                    if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                        if(drawImgCacheDir == null){
                            String topPath = Environment.getExternalStorageDirectory().toString();
                            // Prefers a subfolder of the app's external cache and creates it if it
                            // is absent. When that cache is unavailable, it falls back to a
                            // DrawImg folder at the storage root.
                            File cacheDir = context.getExternalCacheDir();
                            if(cacheDir != null){
                                drawImgCacheDir = new File(cacheDir, "draw_img_cache");
                                if(!drawImgCacheDir.exists()){
                                    drawImgCacheDir.mkdirs();
                                }
                            }else{
                                drawImgCacheDir = new File(topPath, "DrawImg");
                            }
                        }
                        // The name has one-second resolution, so two saves within the same second
                        // get the same prefix.
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                        String filePrefix = format.format(new Date(System.currentTimeMillis()));
                        boolean success = drawingView.saveImage(drawImgCacheDir.getAbsolutePath(),  filePrefix,
                                Bitmap.CompressFormat.PNG, 100);
                        if(success && drawingSaveCallBack != null){
                            // The path is rebuilt as folder plus prefix plus ".png", so it matches
                            // the written file only if saveImage names files the same way.
                            File imageFile = new File(drawImgCacheDir, new StringBuffer().append(filePrefix).append(".png").toString());
                            drawingSaveCallBack.onSaveSuccess(imageFile.getAbsolutePath());
                        }
                    }else if(drawingSaveCallBack != null) {
                        drawingSaveCallBack.onSaveSuccess(null);
                    }
                    break;
            }

        }
    }

    /**
     * Size 10 and red match the zero starting values of BRUSH and COLOR_PANEL, so the first click
     * on either toggle moves to the other state.
     */
    private void initPaintMode() {
        drawingView.initializePen();
        drawingView.setPenSize(10);
        drawingView.setPenColor(getResources().getColor(R.color.red));
    }

    /**
     * 设置图片到画板背景中
     * @param bitmap
     */
    public void setBitmap(Bitmap bitmap){
        // A null bitmap is ignored and the canvas is left untouched.
        if(bitmap == null){
            return;
        }
        drawingView.loadImage(bitmap);
    }

    /**
     * Receives the saved file's absolute path, or null when external storage is not mounted. It is
     * not called when saveImage reports failure.
     */
    public interface DrawingSaveCallBack{
        public void onSaveSuccess(String filePath);
    }

}
