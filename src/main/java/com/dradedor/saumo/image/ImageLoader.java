/*
 * Singleton that shows an image for a URL from a memory cache, or else shows a circular default
 * avatar and downloads the image, then sets it on the view on the UI thread. getInstance replaces
 * the static user and context on every call. displayImage relies on both: the user's sex and
 * whether their phone is among the contacts pick the placeholder, and the context must be an
 * Activity.
 */
package com.dradedor.saumo.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.dradedor.saumo.R;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.network.ContactNumbers;
import com.dradedor.saumo.network.ImageUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {
    /**
     * Built eagerly when the class loads, so the private constructor runs once and creates the
     * shared cache.
     */
    private static ImageLoader instance = new ImageLoader();
    private static Listing currentUser;
    private static Context context;

    private ImageLoader() {
        // maxMemory is in bytes, so this gives kilobytes: a 256 MB heap yields 262144, and the
        // cache limit becomes 65536 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/4th of available memory for memory cache
        final int cacheSize = maxMemory / 4;
        memoryCache = new BitmapMemoryCache(this, cacheSize);
    }

    public static ImageLoader getInstance(Listing currentUser, Context context) {
        ImageLoader.currentUser = currentUser;
        ImageLoader.context = context;
        return instance;
    }

    void downloadAndAttach(String url, ImageView view) {
        Log.v("SAUMO", "downloadAndAttach");

        Bitmap bitmap;
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);

            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            // Cached under the URL before the view is updated, so the next displayImage for that
            // URL is a cache hit.
            addBitmapToMemCache(url, bitmap);
            Activity activity = (Activity)context;

            if(activity != null) {
                activity.runOnUiThread(new SetBitmapTask(this, view, bitmap));
            }
        }
        catch (Throwable ex){
            ex.printStackTrace();
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return (Bitmap) memoryCache.get(key);
    }

    public void addBitmapToMemCache(String key, Bitmap bitmap) {
        // Stores only when the key is absent, so the first bitmap stored for a URL stays until
        // evicted.
        if (getBitmapFromMemCache(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    public void displayImage(String url, ImageView view, boolean async) {
        Bitmap b = getBitmapFromMemCache(url);

        if (b != null) {
            Log.v("SAUMO", "displayImage getBitmapFromMemCache != null ");
            view.setImageBitmap(b);
        } else {
            Log.v("SAUMO", "displayImage PlaceHolder");
            // isMale selects the homme drawables. A phone number found in the contacts selects
            // the contact variant.
            if(currentUser.isMale()) {

                if(ContactNumbers.getContactNumbers((Activity)context).contains(currentUser.getNormalizedPhone())) {
                    view.setImageBitmap(ImageUtils.makeCircle(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_contact_homme)));
                } else {
                    view.setImageBitmap(ImageUtils.makeCircle(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_homme)));
                }
            } else {
                if(ContactNumbers.getContactNumbers((Activity)context).contains(currentUser.getNormalizedPhone())) {
                    view.setImageBitmap(ImageUtils.makeCircle(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_contact_femme)));
                } else {
                    view.setImageBitmap(ImageUtils.makeCircle(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_femme)));
                }
            }

            // Async starts a new thread per call; otherwise the download blocks the calling thread
            // until it ends.
            if(async) {
                Thread t = new Thread(new LoadImageTask(this, url, view));
                t.start();
            } else {
                downloadAndAttach(url, view);
            }
        }

    }

    /**
     * Has no initializer, so the value set by the constructor during the class's static
     * initialization is kept.
     */
    private static LruCache memoryCache;
}
