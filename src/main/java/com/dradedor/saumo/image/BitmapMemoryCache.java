/*
 * LRU bitmap cache whose size limit is counted in kilobytes, matching the kilobyte maxSize that
 * ImageLoader passes.
 */
package com.dradedor.saumo.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapMemoryCache extends LruCache {

    final ImageLoader imageLoader;

    BitmapMemoryCache(ImageLoader imageLoader, int maxSize) {
        super(maxSize);
        this.imageLoader = imageLoader;
    }

    /**
     * Integer division: a 100x100 ARGB_8888 bitmap has 40000 bytes and counts as 39.
     */
    protected int sizeInKb(String key, Bitmap value)  {
        return  value.getByteCount() / 1024;
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return sizeInKb((String)key, (Bitmap)value);
    }
}
