package com.valvivia.driver.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an image from the backend into a view.
 */
public class ShowImageGlide {

    public static void showImageGlide(String url, ImageView imageView, Drawable placeholder, Context context) {
        // With an activity context Glide ties the load to that screen's lifecycle. The placeholder
        // shows until the image arrives.
        Glide.with(context).load(url).placeholder(placeholder).into(imageView);
    }
}
