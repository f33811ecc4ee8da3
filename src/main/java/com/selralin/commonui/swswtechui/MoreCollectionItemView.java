/*
 * Shows one collection entry as two texts, a title and a count, inside this LinearLayout. Every
 * constructor hands its attributes to initView, which inflates the item layout into this view,
 * finds both text views and fills them from the collectionTitle and collectionCount XML
 * attributes. After that, callers change the texts through the two setters, which write straight
 * to the same views.
 */
package com.selralin.commonui.swswtechui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.selralin.commonui.R;

public class MoreCollectionItemView extends LinearLayout {
    /**
     * Both views are assigned only in initView, so the setters work only after a constructor has
     * run it.
     */
    TextView tvCount, tvCollectionTitle;
    public  MoreCollectionItemView(Context context){
        super(context);
        initView(context, null);
    }

    public MoreCollectionItemView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context, attrs);
    }

    public MoreCollectionItemView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MoreCollectionItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * The one-argument constructor passes null attrs, and obtainStyledAttributes accepts that, so
     * the view can also be built in code.
     */
    public void initView(Context context, AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.more_collection_item, this, true);
        tvCount = findViewById(R.id.tvCount);
        tvCollectionTitle = findViewById(R.id.tvCollectionTitle);

        // A missing attribute yields null, which setText shows as empty text.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.more_collection);
        String title = ta.getString(R.styleable.more_collection_collectionTitle);
        String count = ta.getString(R.styleable.more_collection_collectionCount);
        ta.recycle();
        tvCount.setText(count);
        tvCollectionTitle.setText(title);

    }

    /**
     * The count is a String, so the caller formats any number; passing null to a TextView shows
     * empty text.
     */
    public void setCollectionTitleAndCount(String title, String collectionCount){
        tvCount.setText(collectionCount);
        tvCollectionTitle.setText(title);
    }

    /**
     * Changes only the count and leaves the title from the XML or from the last combined call.
     */
    public void setCollectionCount(String collectionCount){
        tvCount.setText(collectionCount);
    }
}
