/*
 * A FrameLayout that creates one TextureView filling it and exposes it through getTextureView, so
 * a player can render onto it. disable switches clickability and the enabled state together.
 */
package com.evrirex.parentsmeeting.module.videoplayer.widget.baseplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 只显示画面的播放视图：一个 TextureView，不带控制条；disable 后不响应点击
 */
public class SimplePlayerView extends FrameLayout {
    private final TextureView textureView;
    private boolean disabled;

    public SimplePlayerView(Context context) {
        this(context, null);
    }

    public SimplePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void disable(boolean disabled) {
        this.disabled = disabled;
        // Both are set to the opposite of disabled, so disable(false) restores clicks and the
        // enabled state.
        setClickable(!disabled);
        setEnabled(!disabled);
    }

    public TextureView getTextureView() {
        return textureView;
    }
}
