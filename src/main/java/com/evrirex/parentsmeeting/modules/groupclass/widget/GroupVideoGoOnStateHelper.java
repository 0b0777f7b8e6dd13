/*
 * Concrete on-stage animation helper built on IGroupVideoUp. showGoOnStateAnim records the side
 * mask in category and starts the spaceship sequence for left, right or both, after setLeftPoint
 * and setRightPoint supply each side's goal and end listener. Going down and cancelling share one
 * path that stops animations and posted runnables, returns views to recorded spots and resets
 * category.
 */
package com.evrirex.parentsmeeting.modules.groupclass.widget;

import android.animation.Animator;
import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.util.Point;

public class GroupVideoGoOnStateHelper extends IGroupVideoUp {

    public GroupVideoGoOnStateHelper(Context context) {
        super(context);
        category = IGroupVideoUp.INIT;
    }

    /**
     * 上台动画
     *
     * @param _category
     */
    @Override
    public void showGoOnStateAnim(int _category) {
        // Stored before anything starts, because every later step in the base class runs only
        // while category is not INIT; 3 starts both sides, 0 starts neither.
        category = _category;
        logger.i("GroupVideoGoOnStateHelper category:" + category);

        if (showLeft(_category)) {
            leftShowAnimStart();
        }

        if (showRight(_category)) {
            rightShowAnimStart();
        }
    }

    @Override
    public void setLeftPoint(Point point, Animator.AnimatorListener leftAnimatorListener) {
        // A null point leaves the previous goal and listener unchanged.
        if (point != null) {
            setLeftLottiePos(point.x, point.y);
            setLeftAnimatorListener(leftAnimatorListener);
        }
    }

    @Override
    public void setRightPoint(Point point, Animator.AnimatorListener rightAnimatorListener) {
        if (point != null) {
            setRightLottiePos(point.x, point.y);
            setRightAnimatorListener(rightAnimatorListener);
        }
    }

    /**
     * Going down reuses the cancel path, so views snap back to their recorded spots rather than
     * animating down.
     */
    @Override
    public void showGoDownAnim() {
        //取消动画
        cancenAnim();
    }

    @Override
    public void cancenAnim() {
        cancenAllAnim();

        if (goOnEndRun != null) {
            handler.removeCallbacks(goOnEndRun);
        }

        if (startOnRun != null) {
            handler.removeCallbacks(startOnRun);
        }

        cancelListener();

        // Reset last, because the restore steps in cancenAllAnim only move views back while
        // category is still non-INIT.
        category = IGroupVideoUp.INIT;
    }
}
