/*
 * Stand-in for the app maker's framework (com.u1city.androidframe), written from this app's callers.
 * Pictures from URLs into ImageViews by Universal Image Loader (set up on first use), with a
 * picture resource shown while loading and for a missing or failed URL.
 */
package com.u1city.androidframe.Component.imageLoader;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderHelper {
    private static final ImageLoaderHelper INSTANCE = new ImageLoaderHelper();

    public static ImageLoaderHelper getInstance() {
        return INSTANCE;
    }

    public void display(String url, ImageView view) {
        display(url, 0, view);
    }

    /** placeholder: a picture resource, 0 for none. */
    public void display(String url, int placeholder, ImageView view) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
                .cacheInMemory(true).cacheOnDisk(true).build();
        loader.displayImage(url, view, options);
    }

    public void displayImage(String url, ImageView view) {
        display(url, 0, view);
    }

    public void displayImage(String url, int placeholder, ImageView view) {
        display(url, placeholder, view);
    }

    public void displayAvatar(String url, int placeholder, ImageView view) {
        display(url, placeholder, view);
    }
}
