/*
 * Runnable that downloadAndAttach posts with runOnUiThread to set the downloaded bitmap, since
 * Android views may be changed only from the UI thread.
 */
package com.dradedor.saumo.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

class SetBitmapTask implements Runnable {
    final ImageLoader imageLoader;
    private final ImageView view;
    private final Bitmap bitmap;

    SetBitmapTask(ImageLoader imageLoader, ImageView view, Bitmap bitmap) {
        this.imageLoader = imageLoader;
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        view.setImageBitmap(bitmap);
    }
}
