package com.veltavex.salk.util.imageProcessing.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.veltavex.salk.R;
import com.veltavex.salk.util.imageProcessing.MakeRoundImage;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into ImageViews: from a memory cache, else from a file cache, else by a
 * background HTTP GET that fills both. The view shows the stub image until its bitmap is there.
 */
public class ImageLoader {

    /** Shared by every loader, so a cache cleared by one is cleared for all. */
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

    /** The URL each view waits for; a recycled view drops a bitmap fetched for its old URL. */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File cacheDir;
    private final int stubId;

    public ImageLoader(Context context) {
        this(context, R.drawable.not_available);
    }

    public ImageLoader(Context context, int stubResId) {
        cacheDir = new File(context.getCacheDir(), "lazyList");
        cacheDir.mkdirs();
        stubId = stubResId;
    }

    /** Shows the image of url in imageView; isRounded crops it to a circle. */
    public void DisplayImage(final String url, final ImageView imageView, final boolean isRounded) {
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(isRounded ? new MakeRoundImage().getCroppedBitmap(bitmap) : bitmap);
            return;
        }
        imageView.setImageResource(stubId);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap fetched = getBitmap(url);
                if (fetched != null) memoryCache.put(url, fetched);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fetched == null || !url.equals(imageViews.get(imageView))) return;
                        imageView.setImageBitmap(isRounded ? new MakeRoundImage().getCroppedBitmap(fetched) : fetched);
                    }
                });
            }
        });
    }

    /** From the file cache, else downloaded into it. Null when neither gives an image. */
    private Bitmap getBitmap(String url) {
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null) return bitmap;
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            is = conn.getInputStream();
            os = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            os.close();
            is.close();
            conn.disconnect();
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            closeQuietly(os);
            file.delete();
            return null;
        } finally {
            closeQuietly(os);
            closeQuietly(is);
            if (conn != null) conn.disconnect();
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    /** Empties the memory cache and the file cache. */
    public void clearCache() {
        memoryCache.evictAll();
        File[] files = cacheDir.listFiles();
        if (files == null) return;
        for (File f : files) {
            f.delete();
        }
    }
}
