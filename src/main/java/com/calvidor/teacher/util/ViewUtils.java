package com.calvidor.teacher.util;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.calvidor.teacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * View helpers: image loading through Universal Image Loader, visibility, field errors and focus.
 */
public class ViewUtils {

    /**
     * Avatars and ads share one option set: the app icon while loading, for no url and on failure.
     */
    private static final DisplayImageOptions IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_app)
            .showImageForEmptyUri(R.drawable.ic_app)
            .showImageOnFail(R.drawable.ic_app)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public static void setUserAvatarUrl(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, IMAGE_OPTIONS);
    }

    public static void setImageAdsUrl(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, IMAGE_OPTIONS);
    }

    public static void setGone(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public static void setError(EditText editText, CharSequence error) {
        editText.setError(error);
    }

    public static void focus(View view) {
        view.requestFocus();
    }
}
