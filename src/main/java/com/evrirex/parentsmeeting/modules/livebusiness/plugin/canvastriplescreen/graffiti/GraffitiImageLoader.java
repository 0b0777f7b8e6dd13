/*
 * Installs an image loader on a graffiti engine. For each requested path the loader prefers a
 * local course file found for the given plan id and otherwise uses the path itself. It loads the
 * image with Glide and hands the drawable back through the engine's result handler. A failed load
 * delivers the placeholder error drawable instead.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.graffiti.WXTGraffitiEngine;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.io.File;

/**
 * <p>
 * 给涂鸦组件提供的获取缓存中图片的加载器
 * </p>
 */
public class GraffitiImageLoader {
    public static void setImageLoader(Context context, String planId, WXTGraffitiEngine engine) {
        // Without a context or an engine nothing is installed, so the engine keeps whatever loader
        // it already had.
        if (context == null || engine == null) {
            return;
        }
        engine.setImageLoader(new WXTGraffitiEngine.ImageLoader.Adapter() {
            @Override
            public void onLoadImage(String imagePath, WXTGraffitiEngine.ImageLoader.ResultHandler resultHandler) {
                super.onLoadImage(imagePath, resultHandler);
                // An empty path gets no callback at all, so its result handler is never called.
                if (!TextUtils.isEmpty(imagePath)) {
                    String picCourseFileByPlanId = CourseResourceUtil.getPicCourseFileByPlanId(imagePath, planId);
                    // Starts from the raw path string and switches to the File only when the
                    // course resource lookup returns a path that exists on disk.
                    Object loadSource = imagePath;
                    if (picCourseFileByPlanId != null) {
                        File file = new File(picCourseFileByPlanId);
                        if (file.exists()) {
                            loadSource = file;
                        }
                    }
                    RequestOptions options = new RequestOptions();
                    // Glide passes this error drawable to onLoadFailed, so a failed load still
                    // hands the engine a placeholder image.
                    options.error(R.drawable.livebusiness_ic_yw_graffiti_pic_placeholder);
                    Glide.with((android.content.Context) context)
                            .load(loadSource)
                            .apply(options)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    if (resource != null) {
                                        resultHandler.ready(resource);
                                    }
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    if (errorDrawable != null) {
                                        resultHandler.ready(errorDrawable);
                                    }
                                }
                            });
                }
            }
        });
    }
}
