/*
 * Hook that receives the ConstraintLayout container before its layout is updated.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ErrorGroup布局前回调
 */
public interface GroupUpdatePreLayout {
    void updatePreLayout(ConstraintLayout container);
}
