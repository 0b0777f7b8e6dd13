/*
 * Callback that ErrorGroup uses to report visibility changes of the group itself.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.view.View;

import androidx.annotation.NonNull;

public interface GroupVisibility {
    void onVisibilityChanged(@NonNull View changedView, int visibility);
}
