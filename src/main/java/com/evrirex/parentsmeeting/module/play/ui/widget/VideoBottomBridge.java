/*
 * Owns at most one bottom progress bar inside a parent view group and passes duration, cached
 * length and seek position to it. addView removes any earlier bar first, so seekLine and seekVG
 * never both hold a view. The setters check both fields for null, so they do nothing before
 * addView or after removeView.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 竖屏视频底部的进度条：type 1 为细线（VideoBottomSeekLine），其余为可拖动的进度条（VideoBottomSeekVG）；播放进度经它交给当前的进度条
 */
public class VideoBottomBridge {
    private VideoBottomSeekLine seekLine;
    private VideoBottomSeekVG seekVG;
    private View barView;

    public void addView(int type, Context context, ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        // Removing first means a repeated addView, for example switching from type 1 to type 2,
        // leaves no old bar in its former parent.
        removeView();
        // Only 1 selects the thin line. Zero, 2 or any other value selects the draggable bar.
        if (type == 1) {
            seekLine = new VideoBottomSeekLine(context);
            barView = seekLine;
        } else {
            seekVG = new VideoBottomSeekVG(context);
            barView = seekVG;
        }
        parent.addView(barView, layoutParams);
    }

    public void setVisible(boolean visible) {
        if (barView != null) {
            // GONE rather than INVISIBLE, so a hidden bar also gives up its space in the parent.
            barView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setDuration(long duration) {
        if (seekLine != null) {
            seekLine.setDuration(duration);
        }
        if (seekVG != null) {
            seekVG.setDuration(duration);
        }
    }

    public void setVideoCachedDuration(long videoCachedDuration) {
        if (seekLine != null) {
            seekLine.setVideoCachedDuration(videoCachedDuration);
        }
        if (seekVG != null) {
            seekVG.setVideoCachedDuration(videoCachedDuration);
        }
    }

    public void setSeekPos(long seekPos) {
        if (seekLine != null) {
            seekLine.setSeekPos(seekPos);
        }
        if (seekVG != null) {
            seekVG.setSeekPos(seekPos);
        }
    }

    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        if (barView != null) {
            barView.setLayoutParams(layoutParams);
        }
    }

    public void removeView() {
        // The bar is detached only when its parent is a ViewGroup. The fields are cleared in every
        // case, so later calls have no effect.
        if (barView != null && barView.getParent() instanceof ViewGroup) {
            ((ViewGroup) barView.getParent()).removeView(barView);
        }
        barView = null;
        seekLine = null;
        seekVG = null;
    }
}
