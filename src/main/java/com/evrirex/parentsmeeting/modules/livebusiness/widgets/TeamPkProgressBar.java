/*
 * Draws a two-color bar whose boundary sits at progress/maxProgress of the width. setProgress
 * jumps straight to a value and cancels any running animation. smoothAddProgress animates from the
 * current progress over 800 ms. Both go through updateProgress, which clamps the value and
 * invalidates the view so that onDraw repaints.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 战队 PK 能量条：左边本队（蓝），右边对手（红），本队占 progress / maxProgress。
 * smoothAddProgress 让进度从当前值逐渐加到当前值加 add
 */
public class TeamPkProgressBar extends View {
    private static final long DURATION = 800;
    private final Paint myTeamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherTeamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxProgress = 100;
    private int progress;
    private ValueAnimator mAnimator;

    public TeamPkProgressBar(Context context) {
        this(context, null);
    }

    public TeamPkProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeamPkProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        myTeamPaint.setColor(Color.parseColor("#FF1E88E5"));
        otherTeamPaint.setColor(Color.parseColor("#FFE53935"));
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        if (mAnimator != null && mAnimator.isRunning()) {
            // cancel() stops the animation where it is without writing its final value, so the
            // value passed in wins.
            mAnimator.cancel();
        }
        updateProgress(progress);
    }

    public void smoothAddProgress(int add) {
        if (mAnimator != null && mAnimator.isRunning()) {
            // 上一次还在加时先加完
            mAnimator.end();
        }
        // The animation starts from the clamped progress, and the end() above has already counted
        // the earlier add. A target past maxProgress still animates, but the bar stays full once
        // it reaches the maximum: progress 90 with add 30 stops visibly at 100.
        mAnimator = ValueAnimator.ofInt(progress, progress + add);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateProgress((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void updateProgress(int value) {
        // With a max of 100, a value of 120 becomes 100 and −5 becomes 0, so the split always
        // stays inside the view.
        progress = Math.max(0, Math.min(value, maxProgress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // When maxProgress is 0 or less, the bar splits in the middle instead of dividing by it.
        // For example, width 300 with progress 25 of 100 puts the split at 75 px.
        float split = maxProgress > 0 ? width * (progress / (float) maxProgress) : width / 2f;
        canvas.drawRect(0, 0, split, height, myTeamPaint);
        canvas.drawRect(split, 0, width, height, otherTeamPaint);
    }
}
