/*
 * Adjusts LiveVideoPoint's default layout math for 1v6 lessons. While in class, it shrinks the
 * courseware area by border strokes and sizes a head area for participant video in 4:3. Phones
 * place that area beside the courseware; on pads the head strip sits above it. Outside class every
 * calculation defers to DefaultCalculator. inMainClass decides the branch on each call, from the
 * live controller's mode or the stored mode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

public class Live1v6PointCalculator extends LiveVideoPoint.DefaultCalculator {
    /**
     * Set only by the first constructor. The second leaves it null, so the stored mode decides
     * instead.
     */
    LiveBll2 livebll;
    String mode;
    /**
     * Stored by the second constructor but not read by any calculation here.
     */
    boolean isPlayback = false;

    public Live1v6PointCalculator(LiveBll2 livebll) {
        this.livebll = livebll;
    }

    public Live1v6PointCalculator(String mode, boolean isPlayback) {
        this.mode = mode;
        this.isPlayback = isPlayback;
    }

    @Override
    public int calculateX4(LiveVideoPoint liveVideoPoint, ViewGroup.LayoutParams flBigContainerLP) {
        if (inMainClass()) {
            // Pulls the courseware's right edge in by two stroke widths to make room for the
            // border.
            return super.calculateX4(liveVideoPoint, flBigContainerLP) - liveVideoPoint.stokeWidth * 2;
        }
        return super.calculateX4(liveVideoPoint, flBigContainerLP);
    }

    @Override
    public int calculateY4(LiveVideoPoint liveVideoPoint, ViewGroup.LayoutParams flBigContainerLP) {
        if (inMainClass()) {
            if (liveVideoPoint.isPad()) {
                // sy4 is the bottom of the vertically centered container. Example: screenHeight
                // 1536 and container height 1200 give 1536 - 168 = 1368, minus one stroke.
                int sy4 = liveVideoPoint.screenHeight - (liveVideoPoint.screenHeight - flBigContainerLP.height) / 2;
                return sy4 - liveVideoPoint.stokeWidth;
            } else {
                return super.calculateY4(liveVideoPoint, flBigContainerLP) - liveVideoPoint.stokeWidth * 2;
            }
        }
        return super.calculateY4(liveVideoPoint, flBigContainerLP);
    }

    @Override
    public int calculatePPTWidth(ViewGroup.LayoutParams flBigContainerLP) {
        if (inMainClass()) {
            if (LiveVideoPoint.getInstance().isPad()) {
                return flBigContainerLP.width - LiveVideoPoint.getInstance().stokeWidth * 2;
            } else {
                // Phone courseware width is about 1.4347 times the container height. Example:
                // height 750 gives floor(1075.99995) = 1075.
                return (int) Math.floor((flBigContainerLP.height) * 1.4346666f);
            }
        }
        return super.calculatePPTWidth(flBigContainerLP);
    }

    @Override
    public int calculateX2(int x1, ViewGroup.LayoutParams flBigContainerLP) {
        if (inMainClass()) {
            // Shifts the left edge right by one stroke to sit inside the border.
            return super.calculateX2(x1, flBigContainerLP) + LiveVideoPoint.getInstance().stokeWidth;
        }
        return super.calculateX2(x1, flBigContainerLP);
    }

    @Override
    public int calculateY2(int y1, ViewGroup.LayoutParams flBigContainerLP) {
        if (inMainClass()) {
            if (LiveVideoPoint.getInstance().isPad()) {
                // On pads the courseware starts below the head strip, so y2 adds the head height
                // plus two strokes.
                return super.calculateY2(y1, flBigContainerLP) + LiveVideoPoint.getInstance().stokeWidth * 2 + LiveVideoPoint.getInstance().headHeight;
            } else {
                return super.calculateY2(y1, flBigContainerLP) + LiveVideoPoint.getInstance().stokeWidth;
            }
        }
        return super.calculateY2(y1, flBigContainerLP);
    }

    @Override
    public int calculateY3(LiveVideoPoint liveVideoPoint) {
        // No super call on either branch. In class on a pad, y3 sits one stroke above y2;
        // otherwise it is y2 plus head height minus one stroke.
        if (inMainClass() && liveVideoPoint.isPad()) {
            return liveVideoPoint.y2 - LiveVideoPoint.getInstance().stokeWidth;
        } else {
            return liveVideoPoint.y2 + liveVideoPoint.headHeight - liveVideoPoint.stokeWidth;
        }
    }

    @Override
    public void calculateHeadArea(LiveVideoPoint liveVideoPoint, ViewGroup.LayoutParams flBigContainerLP) {
        if (inMainClass()) {
            if (liveVideoPoint.isPad()) {
                // Pad: the head strip takes the container height left after the courseware and
                // three strokes, with width 4:3 of that.
                liveVideoPoint.headHeight = flBigContainerLP.height - liveVideoPoint.pptHeight - LiveVideoPoint.getInstance().stokeWidth * 3;
                liveVideoPoint.headWidth = (int) (liveVideoPoint.headHeight * 1.33333333f);
            } else {
                // Phone: the head column takes the width left beside the courseware minus three
                // strokes. Example: 1334 - 1075 - 6 = 253 wide and int(253 / 1.333) = 189 high.
                liveVideoPoint.headWidth = (flBigContainerLP.width - liveVideoPoint.pptWidth) - (LiveVideoPoint.getInstance().stokeWidth * 3);
                liveVideoPoint.headHeight = (int) (liveVideoPoint.headWidth / 1.33333333f);
            }
        } else {
            super.calculateHeadArea(liveVideoPoint, flBigContainerLP);
        }
    }


    public boolean inMainClass() {
        // && binds tighter than ||, so this reads as (livebll non-null and in class) or the stored
        // mode is "in-class".
        return livebll != null && "in-class".equals(livebll.getMode()) ||
                "in-class".equals(mode);
    }

    /**
     * inMainClass reads mode on every call, so later calculations follow the new mode.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }
}
