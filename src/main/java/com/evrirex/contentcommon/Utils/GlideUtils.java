/*
 * Each method starts a Glide request tied to the given context and loads either a URL or a
 * drawable resource into the view. The rounded variants apply CenterCrop and then RoundedCorners,
 * with the radius converted from dp to pixels.
 */
package com.evrirex.contentcommon.Utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/**
 * Image loading of the comment and emoji views through Glide: as is, circled, or with rounded
 * corners (8dp, or 20dp for emoji package covers).
 */
public class GlideUtils {

    /**
     * Loaded with no transformation added.
     */
    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void circleCrop(Context context, String url, ImageView imageView) {
        // bitmapTransform gives a request whose only transformation is the circle crop.
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
    }

    public static void roundedCorners(Context context, String url, ImageView imageView) {
        // Default radius of 8dp, converted to pixels.
        roundedCorners(context, XesDensityUtils.dp2px(8), url, imageView);
    }

    public static void roundedCorners(Context context, int radius, String url, ImageView imageView) {
        // CenterCrop comes first so the image already fills the view's shape when the corners are
        // cut.
        Glide.with(context).load(url).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(radius))).into(imageView);
    }

    public static void roundedCorners(Context context, int resId, ImageView imageView) {
        // Same as the URL form with 8dp corners, but loads a drawable resource.
        Glide.with(context).load(resId).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(XesDensityUtils.dp2px(8)))).into(imageView);
    }

    public static void rounded20Corners(Context context, String url, ImageView imageView) {
        // Same as the URL form, with a 20dp radius.
        roundedCorners(context, XesDensityUtils.dp2px(20), url, imageView);
    }

    public static void rounded20Corners(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(XesDensityUtils.dp2px(20)))).into(imageView);
    }
}
