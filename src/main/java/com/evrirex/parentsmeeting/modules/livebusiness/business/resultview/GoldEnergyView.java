/*
 * Defines the result overlay that ResultViewBll builds, adds to the layout, animates, fades out,
 * removes and destroys.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.resultview;

import android.view.View;

public interface GoldEnergyView {
    View initView();

    void initData();

    void startAnimation(ResultViewBll.onAnimationEndListener listener);

    void stopAnimation();

    View getView();

    View getResultView();

    void destroy();

    void showGoldControl();
}
