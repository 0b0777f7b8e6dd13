/*
 * Loads the detail page's two kinds of image: creator avatars cropped to a circle, and video
 * covers with rounded corners. Both methods return at once on a null view, because the loader is
 * built from the view's context.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.helper;

import android.widget.ImageView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.creative.R;

/**
 * 视频详情页的图片：创作者头像（圆形）与视频封面（圆角）
 */
public class CtImageLoadHelper {

    public static void loadCreatorHeaderIcon(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        // The same drawable serves as placeholder and error image, so a failed avatar looks the
        // same as one still loading.
        ImageLoader.with(imageView.getContext()).load(url)
                .asCircle()
                .placeHolder(R.drawable.ic_default_head_square)
                .error(R.drawable.ic_default_head_square)
                .into(imageView);
    }

    public static void loadVideoPreviewImage(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        // Corners use the value 4 passed to rectRoundCorner; here too the placeholder doubles as
        // the error image.
        ImageLoader.with(imageView.getContext()).load(url)
                .rectRoundCorner(4)
                .placeHolder(R.drawable.ct_videodetail_common_place_holder_icon)
                .error(R.drawable.ct_videodetail_common_place_holder_icon)
                .into(imageView);
    }
}
