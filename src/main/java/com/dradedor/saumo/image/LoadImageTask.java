/*
 * Runnable that lets displayImage run downloadAndAttach for one URL and view on a separate thread,
 * off the caller's thread.
 */
package com.dradedor.saumo.image;

import android.widget.ImageView;

class LoadImageTask implements Runnable {

    final ImageLoader imageLoader;
    private final String url;
    private final ImageView view;

    LoadImageTask(ImageLoader imageLoader, String url, ImageView view) {
        this.imageLoader = imageLoader;
        this.url = url;
        this.view = view;
    }

    @Override
    public void run() {
        imageLoader.downloadAndAttach(url, view);
    }
}
