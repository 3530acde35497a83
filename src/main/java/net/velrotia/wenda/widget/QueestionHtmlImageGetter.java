/*
 * Each getDrawable call starts its own thread, which only downloads and decodes the bitmap; all
 * view work is posted to MAIN. The returned UrlDrawable is the object the text keeps. Filling in
 * its inner drawable and bounds later, then setting the text again, is what makes the image
 * appear.
 */
package net.velrotia.wenda.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 问答 HTML 文字里的 &lt;img&gt;：先返回空白占位，后台下载图片后按 TextView 宽度缩放显示并刷新文字
 */
public class QueestionHtmlImageGetter implements Html.ImageGetter {
    /**
     * Bound to the main looper, so runnables posted from download threads run where views may be
     * touched.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Context context;
    private TextView textView;

    public QueestionHtmlImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final UrlDrawable drawable = new UrlDrawable();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(source);
                // If the download fails, the placeholder stays empty with zero bounds and takes no
                // space.
                if (bitmap == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = textView.getWidth() > 0 ? textView.getWidth() : bitmap.getWidth();
                        // Keeps the aspect ratio: a 400 x 300 bitmap in a 1080 px wide TextView
                        // becomes 1080 x 810. Math.max guards against a zero bitmap width.
                        int height = bitmap.getHeight() * width / Math.max(1, bitmap.getWidth());
                        drawable.inner = new BitmapDrawable(context.getResources(), bitmap);
                        drawable.inner.setBounds(0, 0, width, height);
                        drawable.setBounds(0, 0, width, height);
                        // Setting the same text again makes the TextView measure it anew; the span
                        // still holds this drawable, so the new bounds take effect.
                        textView.setText(textView.getText());
                    }
                });
            }
        }).start();
        return drawable;
    }

    private static Bitmap download(String source) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            InputStream in = null;
            try {
                in = connection.getInputStream();
                return BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) {
                    in.close();
                }
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 图片下载完之前什么都不画
     */
    private static class UrlDrawable extends BitmapDrawable {
        private Drawable inner;

        @Override
        public void draw(Canvas canvas) {
            if (inner != null) {
                inner.draw(canvas);
            }
        }
    }
}
