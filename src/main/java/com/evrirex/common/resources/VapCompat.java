/*
 * Starts a VAP animation on the given view from an assets path, passing the AssetManager straight
 * through.
 */
package com.evrirex.common.resources;

import android.content.res.AssetManager;

import com.tencent.qgame.animplayer.AnimView;

/**
 * 播放打包在 assets 里的 VAP 动画
 */
public class VapCompat {

    public static void startAnim(AnimView animView, AssetManager assetManager, String assetsPath) {
        animView.startPlay(assetManager, assetsPath);
    }
}
