// Stand-in for html-textview's HtmlHttpImageGetter (org.sufficientlysecure:html-textview is not
// served here): loads each <img> over HTTP off the main thread, then shows it in the TextView.
package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class HtmlHttpImageGetter implements Html.ImageGetter {
    private final TextView container;

    public HtmlHttpImageGetter(TextView textView) {
        this.container = textView;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        // Each image gets its own thread here, where the library loads each one through an
        // AsyncTask.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(source).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) return;
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            urlDrawable.drawable = new BitmapDrawable(container.getResources(), bitmap);
                            urlDrawable.drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                            urlDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                            // 重新设置文字，让图片占位按新尺寸排版
                            container.setText(container.getText());
                        }
                    });
                } catch (Exception ignored) {
                    // 加载失败时不显示图片
                }
            }
        }).start();
        return urlDrawable;
    }

    /** 图片加载前为空的占位，加载后画出图片 */
    static class UrlDrawable extends BitmapDrawable {
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) drawable.draw(canvas);
        }
    }
}
