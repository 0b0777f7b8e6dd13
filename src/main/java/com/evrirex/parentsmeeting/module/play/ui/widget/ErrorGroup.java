/*
 * Extends a ConstraintLayout Group with two optional hooks: one runs right after the base Group's
 * pre-layout step with the same container, and the other hears visibility changes of the group
 * itself. Visibility calls are also logged.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

public class ErrorGroup extends Group {

    /**
     * Optional; while null, updatePreLayout does only the base Group's work.
     */
    GroupUpdatePreLayout groupUpdatePreLayout;

    GroupVisibility groupVisibility;

    private Logger logger = LoggerFactory.getLogger("ErrorGroup");

    public ErrorGroup(Context context) {
        super(context);
    }

    public ErrorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGroupUpdatePreLayout(GroupUpdatePreLayout groupUpdatePreLayout) {
        this.groupUpdatePreLayout = groupUpdatePreLayout;
    }

    public void setGroupVisibility(GroupVisibility groupVisibility) {
        this.groupVisibility = groupVisibility;
    }

    @Override
    public void updatePreLayout(ConstraintLayout container) {
        super.updatePreLayout(container);
        if (null != groupUpdatePreLayout) {
            groupUpdatePreLayout.updatePreLayout(container);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Java runs field initializers only after the super constructor returns, so if a base
        // constructor calls this override, logger is still null; the check covers that case.
        if (logger != null) {
            logger.d("setVisibility:visibility=" + visibility);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if (logger != null) {
            logger.d("onVisibilityChanged:visibility=" + visibility);
        }
        // A visibility change of an ancestor also reaches this method with the ancestor as
        // changedView; only changes of the group itself are passed on.
        if (null != groupVisibility && changedView == this) {
            groupVisibility.onVisibilityChanged(changedView, visibility);
        }
    }
}
