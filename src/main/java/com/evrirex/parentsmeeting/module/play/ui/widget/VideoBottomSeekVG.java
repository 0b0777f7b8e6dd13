/*
 * Builds the bottom progress bar out of child views in a ConstraintLayout instead of drawing it.
 * It has a translucent full-width background, a line for the cached range and a red seek line,
 * each 2dp tall and pinned to the bottom. The background appears only once addView() is called.
 * Both lines are created on the first setSeekPos, and after that only their widths change.
 * Children added later draw on top, so the seek line covers the cached line.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Constraints;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.module.player.R;

public class VideoBottomSeekVG extends ConstraintLayout {
    View viewBrounground;
    View cachedLineView;
    View viewSeekLine;
    ViewGroup.LayoutParams cachedLayoutParams;
    long duration;
    private LayoutParams layoutParams;
    private ViewGroup.LayoutParams seekLineLayoutParams;
    long seekPos;
    long videoCachedDuration;

    public VideoBottomSeekVG(Context context) {
        super(context);
        init();
    }

    public VideoBottomSeekVG(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoBottomSeekVG(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("ResourceType")
    void init() {
        // The layout and its children get generated ids because ConstraintSet refers to views by
        // id.
        setId(generateViewId());
    }

    public void addView() {
        // This guard means repeated calls add the background only once.
        if (viewBrounground == null) {
            viewBrounground = new View(getContext());
            viewBrounground.setId(generateViewId());
            viewBrounground.setBackground(getContext().getDrawable(R.color.COLOR_4DFFFFFF));
            createLayoutParams();
            addView(viewBrounground, layoutParams);
            createBackgroundSet();
        }

    }

    void createLayoutParams() {
        if (layoutParams == null) {
            layoutParams = new Constraints.LayoutParams(LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(2));
        }
    }

    void createBackgroundSet() {
        ConstraintSet constraintSet = new ConstraintSet();
        // clone copies the constraints already applied, so adding one bottom connection keeps
        // those of the children added earlier.
        constraintSet.clone(this);
        constraintSet.connect(viewBrounground.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.applyTo(this);
    }

    void createCachedLayoutParams() {
        if (cachedLayoutParams == null) {
            // The width starts at 0 and is set from the progress ratio in invalidateCachedLine.
            cachedLayoutParams = new LayoutParams(0, XesDensityUtils.dp2px(2));
        }
    }

    void createCachedConstraintSet() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        // Only the bottom is pinned. With no horizontal constraint, ConstraintLayout places the
        // line at the left edge, so its width grows to the right.
        constraintSet.connect(cachedLineView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.applyTo(this);
    }

    void createSeekLayoutParams() {
        if (seekLineLayoutParams == null) {
            seekLineLayoutParams = new LayoutParams(0, XesDensityUtils.dp2px(2));
            seekLineLayoutParams.width = 0;
        }
    }

    void createSeekConstraintSet() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.connect(viewSeekLine.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.applyTo(this);
    }


    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * The cached line is refreshed before the seek line, so on the first call the seek line is
     * added after it and draws above it.
     */
    public void setSeekPos(long seekPos) {
        this.seekPos = seekPos;
        invalidateCachedLine();
        invalidateSeekLine();
    }

    void invalidateCachedLine() {
        if (cachedLineView == null) {
            cachedLineView = new View(getContext());
            cachedLineView.setId(generateViewId());
            cachedLineView.setBackgroundColor(0x88FFFFFF);
        }
        // cachedLayoutParams also marks whether the line has been added, so the line is added only
        // once.
        if (cachedLayoutParams == null) {
            createCachedLayoutParams();
            addView(cachedLineView, cachedLayoutParams);
            createCachedConstraintSet();
        }
        // While duration is not positive, the width stays as it was, which is 0 at first.
        if (duration > 0) {
            // The cached line spans played plus buffered time. For example, width 1000, duration
            // 200000, seekPos 50000 and videoCachedDuration 20000 give 70000 / 200000 × 1000 =
            // 350, while the seek line gets 250.
            int width = (int) ((videoCachedDuration + seekPos) * 1.0 / duration * getWidth());
            cachedLayoutParams.width = width;
            cachedLineView.setLayoutParams(cachedLayoutParams);
        }
        invalidate();
    }

    void invalidateSeekLine() {
        if (viewSeekLine == null) {
            viewSeekLine = new View(getContext());
            viewSeekLine.setId(generateViewId());
            viewSeekLine.setBackground(getContext().getDrawable(R.color.COLOR_E02727));
            createSeekLayoutParams();
            addView(viewSeekLine, seekLineLayoutParams);
            createSeekConstraintSet();
        }
        if (viewSeekLine != null) {
            if (duration > 0) {
                int width = (int) (seekPos * 1.0 / duration * getWidth());
                seekLineLayoutParams.width = width;
                viewSeekLine.setLayoutParams(seekLineLayoutParams);
            }
        }
        invalidate();
    }

    /**
     * Not redrawn here; the value takes effect on the next setSeekPos.
     */
    public void setVideoCachedDuration(long videoCachedDuration) {
        this.videoCachedDuration = videoCachedDuration;
    }

    /**
     * Moves every line that exists by the same vertical offset, so the lines stay stacked
     * together.
     */
    public void setTranseLateY(float ty) {
        if (viewSeekLine != null) {
            viewSeekLine.setTranslationY(ty);
        }
        if (viewBrounground != null) {
            viewBrounground.setTranslationY(ty);
        }
        if (cachedLineView != null) {
            cachedLineView.setTranslationY(ty);
        }
    }

    /**
     * Reports the background's y, which includes its translation; returns 0 before the background
     * is added.
     */
    public float getNowY() {
        if (viewBrounground != null) {
            return viewBrounground.getY();
        }
        return 0;
    }
}
