/*
 * Loads pictures into ImageViews. load first resets the view to its placeholder and tags it with
 * the resolved address under wsq_img_url, then serves a bitmap from the in-memory cache when it
 * can. Otherwise a new thread fetches and decodes the bytes, and a post to the main thread caches
 * the bitmap and shows it only if the tag still holds that address. show draws the bitmap as-is,
 * or as a centred circle.
 */
package raltarex.lib.wsq;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows the picture at an address (or an image name, resolved by Api.getImageUrl) in an
 * ImageView, fetched off the main thread. A recycled view shows only the picture last asked for it.
 */
class ImgLoader {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * LruCache counts entries here, not bytes, because sizeOf is not overridden. It keeps the 64
     * bitmaps used most recently, whatever their size.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(64);
    /**
     * The bitmap is cached and shown through this handler, so the cache writes and view updates
     * after a fetch happen on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static void display(ImageView view, String url) {
        // A default image of 0 means no placeholder: load clears the view instead.
        load(view, url, 0, false);
    }

    /**
     * Shows wsq_default_avatar until the picture arrives, and keeps it when there is none.
     */
    static void displayRound(ImageView view, String url) {
        load(view, url, R.drawable.wsq_default_avatar, true);
    }

    static void displayRound(ImageView view, String url, int defaultImage) {
        load(view, url, defaultImage, true);
    }

    private static void load(final ImageView view, String url, int defaultImage, final boolean round) {
        if (defaultImage != 0) {
            view.setImageResource(defaultImage);
        } else {
            view.setImageDrawable(null);
        }
        if (TextUtils.isEmpty(url)) {
            // Clearing the tag makes any fetch still running for this view drop its result when it
            // arrives.
            view.setTag(R.id.wsq_img_url, null);
            return;
        }
        final String address = Api.getImageUrl(url);
        // The tag is set before the cache check and the fetch. A later call for the same view
        // overwrites it, and earlier fetches then see the mismatch.
        view.setTag(R.id.wsq_img_url, address);
        Bitmap cached = CACHE.get(address);
        if (cached != null) {
            show(view, cached, round);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try (Response response = CLIENT.newCall(new Request.Builder().url(address).build()).execute()) {
                    byte[] bytes = response.body().bytes();
                    // An error status gives null even when the body has bytes, and bytes that
                    // cannot be decoded also give null. Either way the placeholder stays.
                    bitmap = response.isSuccessful() ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
                } catch (IOException | IllegalArgumentException e) {
                    return;
                }
                if (bitmap == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cached even when the view has moved on, so the next request for this
                        // address skips the network.
                        CACHE.put(address, bitmap);
                        if (address.equals(view.getTag(R.id.wsq_img_url))) {
                            show(view, bitmap, round);
                        }
                    }
                });
            }
        }).start();
    }

    private static void show(ImageView view, Bitmap bitmap, boolean round) {
        if (round) {
            // A centred square, so the circle is not squashed from a picture that isn't square.
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // For example, a 300x200 picture gives size 200, x offset 50 and y offset 0.
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                    (bitmap.getHeight() - size) / 2, size, size);
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), square);
            drawable.setCircular(true);
            view.setImageDrawable(drawable);
        } else {
            view.setImageBitmap(bitmap);
        }
    }
}
