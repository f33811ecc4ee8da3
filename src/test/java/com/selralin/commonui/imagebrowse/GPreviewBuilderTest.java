package com.selralin.commonui.imagebrowse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selralin.commonui.R;
import com.selralin.commonui.imagebrowse.enitity.ThumbViewInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPreviewBuilderTest {

    @Test
    public void opensOnTheGivenListAtTheGivenPosition() {
        final List<String> shown = new ArrayList<>();
        ZoomMediaLoader.getInstance().init((context, path, imageView) -> shown.add(path));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GPreviewBuilder.from(host).setData(Arrays.asList(new ThumbViewInfo("http://a/1.png"),
                        new ThumbViewInfo("http://a/2.png"), new ThumbViewInfo("file:///sdcard/3.png")))
                .setCurrentIndex(2).setSingleFling(true).setType(GPreviewBuilder.IndicatorType.Number)
                .setSingleShowType(false).start();

        GPreviewActivity preview = Robolectric.buildActivity(GPreviewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("3/3", ((TextView) preview.findViewById(R.id.tv_index)).getText().toString());
        assertEquals(true, shown.contains("file:///sdcard/3.png"));
    }
}
