/*
 * Shows URL images through three tiers: displayImage answers from the memory cache at once, else
 * shows the default resource, records the URL in wanted and queues load on the pool. load reads
 * the cache file named from the URL, or downloads it first through a temp file, then decodes it
 * downsampled. The bitmap is cached in memory and posted to the main thread, where wanted decides
 * whether the view still takes it. from keeps one shared instance per application context.
 */
package com.cynovan.piece.android.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.cynovan.piece.android.MyApplication;
import com.cynovan.piece.android.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into ImageViews: the default image first, then the downloaded one.
 * Downloads run on a small thread pool and are kept in a memory cache and in files under the
 * app's cache dir ("images"). A view shows a result only if it still wants that URL.
 */
public class ImageManager2 {

    private static final String TAG = "ImageManager2";
    /** Longer side a decoded bitmap is sampled down to. */
    private static final int MAX_SIDE = 1024;

    private static ImageManager2 instance;

    private final Context appContext;
    private final File cacheDir;
    private final LruCache<String, Bitmap> memoryCache;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The URL each view waits for; only touched on the main thread. */
    private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

    private ImageManager2(Context context) {
        appContext = context.getApplicationContext();
        cacheDir = new File(appContext.getCacheDir(), "images");
        // The budget is one eighth of the heap, in KB: a 256 MB heap gives 262144 / 8 = 32768 KB.
        int cacheKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(cacheKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizes are in KB to match the budget; at least 1 so even a tiny bitmap counts
                // against it.
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public static synchronized ImageManager2 from(Context context) {
        // Pager pages get their data before they are attached, while their context is still null.
        Context app = (context != null ? context : MyApplication.getMyApplication()).getApplicationContext();
        // A different application context gets a new instance, with empty memory cache and wanted
        // map.
        if (instance == null || instance.appContext != app) {
            instance = new ImageManager2(app);
        }
        return instance;
    }

    public void displayImage(final ImageView imageView, final String url, int defaultResId) {
        if (imageView == null) {
            return;
        }
        if (url == null || url.trim().length() == 0) {
            // Dropping the entry keeps a load still pending for an earlier URL from replacing the
            // default.
            wanted.remove(imageView);
            imageView.setImageResource(defaultResId);
            return;
        }
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            // Same reason: a slower earlier load must not overwrite this cached bitmap.
            wanted.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageResource(defaultResId);
        // Replaces any earlier URL for this view, so only the latest request can show.
        wanted.put(imageView, url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap == null) {
                    return;
                }
                // Cached even when no view wants it any more, so a later request for the URL is
                // instant.
                memoryCache.put(url, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, the only place wanted is touched; a view
                        // rebound to another URL ignores this result.
                        if (url.equals(wanted.get(imageView))) {
                            wanted.remove(imageView);
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Deletes the downloaded files and empties the memory cache.
     */
    public void clearDownloadCache() {
        memoryCache.evictAll();
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** From the file cache, else downloaded into it; null on failure. Runs off the main thread. */
    private Bitmap load(String url) {
        // The name is the hash in hex plus the URL length, e.g. "1a2b_25" for a 25-character URL
        // with hash 0x1a2b.
        File file = new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
        if (!file.exists() && !download(url, file)) {
            return null;
        }
        Bitmap bitmap = decode(file);
        // An undecodable file is removed so the next request downloads again.
        if (bitmap == null) {
            file.delete();
        }
        return bitmap;
    }

    private boolean download(String url, File file) {
        HttpURLConnection conn = null;
        // The thread id keeps two pool threads fetching the same URL from writing one temp file.
        File tmp = new File(cacheDir, file.getName() + ".tmp" + Thread.currentThread().getId());
        try {
            cacheDir.mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.log(TAG, "HTTP " + conn.getResponseCode() + " for " + url);
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            // Only a fully written file is renamed in, so load never sees a partial download.
            return tmp.renameTo(file);
        } catch (Exception e) {
            Logger.log(TAG, "download " + url + ": " + e);
            return false;
        } finally {
            // After a successful rename the temp file is gone and this does nothing; otherwise it
            // drops the partial data.
            tmp.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private Bitmap decode(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeStream(file, options);
        int sample = 1;
        // Doubles until the longer side fits: 3000x2000 gives 3000 > 1024, 1500 > 1024, 750, so
        // sample 4. Failed bounds leave -1 sizes and sample 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        // Fresh options, so inJustDecodeBounds is off and pixels are decoded.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return decodeStream(file, options);
    }

    private Bitmap decodeStream(File file, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }
}
