/*
 * An ImageView that shows the video loading logo with 8.5dp of bottom padding, set up the same way
 * whichever constructor inflates or creates it.
 */
package com.evrirex.parentsmeeting.module.videoplayer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.module.player.R;

/**
 * @ClassName:XesLoadImg.java
 * @Description 播放控制器logo
 */
@SuppressLint("AppCompatCustomView")
public class XesLoadImg extends ImageView {

    public XesLoadImg(Context context) {
        super(context);
        init();
    }

    public XesLoadImg(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XesLoadImg(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor, so the image and padding are set even when the view comes
     * from XML; padding is converted from dp to pixels.
     */
    private void init() {
        setImageResource(R.drawable.bg_full_screen_video_loading_logo);
        setPadding(0, 0, 0, XesDensityUtils.dp2px(8.5f));
    }
}
