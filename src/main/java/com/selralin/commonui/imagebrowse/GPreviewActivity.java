/*
 * Full-screen image browser driven by intent extras that GPreviewBuilder writes under the KEY_
 * constants. A ViewPager creates one PhotoView per page and passes the page's URL to the loader
 * held by ZoomMediaLoader, so that loader must be registered before this screen opens. An optional
 * "current/total" label follows the selected page. When the single-fling extra is set, tapping an
 * image closes the screen.
 */
package com.selralin.commonui.imagebrowse;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selralin.commonui.R;
import com.selralin.commonui.imagebrowse.enitity.ThumbViewInfo;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片浏览页：左右翻看，双指缩放，图片由 ZoomMediaLoader 的加载器显示
 */
public class GPreviewActivity extends AppCompatActivity {
    /**
     * Extra keys shared with GPreviewBuilder; both classes must use the same strings.
     */
    static final String KEY_DATA = "imagePaths";
    static final String KEY_POSITION = "position";
    static final String KEY_SINGLE_FLING = "isSingleFling";
    static final String KEY_TYPE = "type";
    static final String KEY_SINGLE_SHOW = "isSingleShow";

    private List<ThumbViewInfo> imgUrls;
    private TextView tvIndex;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpreview_activity);
        // Expected to be the ArrayList of ThumbViewInfo that setData stores.
        imgUrls = (List<ThumbViewInfo>) getIntent().getSerializableExtra(KEY_DATA);
        final boolean singleFling = getIntent().getBooleanExtra(KEY_SINGLE_FLING, false);
        // The label shows only for the Number type, and then only with more than one image or when
        // single-show is set. For example, one image with Number and single-show false stays
        // hidden. Enum deserialization returns the same constant, so comparing with == works.
        boolean showIndex = getIntent().getSerializableExtra(KEY_TYPE) == GPreviewBuilder.IndicatorType.Number
                && (imgUrls.size() > 1 || getIntent().getBooleanExtra(KEY_SINGLE_SHOW, false));
        tvIndex = findViewById(R.id.tv_index);
        tvIndex.setVisibility(showIndex ? View.VISIBLE : View.GONE);
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh PhotoView is made for each page. destroyItem removes it when the pager
                // drops that page.
                PhotoView photoView = new PhotoView(GPreviewActivity.this);
                ZoomMediaLoader.getInstance().getLoader().displayImage(GPreviewActivity.this, imgUrls.get(position).getUrl(), photoView);
                if (singleFling) {
                    photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                        @Override
                        public void onViewTap(View view, float x, float y) {
                            finish();
                        }
                    });
                }
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return imgUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Jumps without animation to the requested start index, which defaults to 0.
        viewPager.setCurrentItem(getIntent().getIntExtra(KEY_POSITION, 0), false);
        // Fills the label for the start page even when no page-selected callback fired for it, as
        // when the index stays at 0.
        showIndex(viewPager.getCurrentItem());
    }

    private void showIndex(int position) {
        // Shows a 1-based position: page index 0 of 5 images is formatted with 1 and 5.
        tvIndex.setText(getString(R.string.imagepicker_preview_index, position + 1, imgUrls.size()));
    }
}
