/*
 * Voice input view whose relayoutInputView moves the message content box between two layouts. When
 * the expression panel is requested or already showing, it clears all three margins so the box
 * fills the screen centred. When the panel is GONE, it sets the margins so the box lines up with
 * the anchor rect the provider returns for mRegion, measured against the provider's "all" rect.
 * When isAni is set, the left and right margins animate over 500 ms, while the bottom margin
 * always jumps at once.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.utils.ViewAnimationUtil;

public class ChatMessage1v6InputView extends ChatMessageVoiceInputView {


    public ChatMessage1v6InputView(@NonNull Context context, IMsgProvider provider) {
        super(context, provider);
    }

    @Override
    protected void relayoutInputView(boolean isExpression, boolean isAni) {
        // The layout params are changed in place and then reapplied with setLayoutParams.
        final ConstraintLayout.LayoutParams mMarginLP = (ConstraintLayout.LayoutParams) rlMessageContent.getLayoutParams();

        //变成居中的距离
        Rect drawRect = mProvider.getAnchorPointViewRect(mRegion);

        //全屏的大小
        Rect viewRect = mProvider.getAnchorPointViewRect("all");

        // The old margins are read before any are overwritten, because they are the start values
        // of the centring animation.
        int leftMargin = mMarginLP.leftMargin;
        int rightMargin = mMarginLP.rightMargin;
        int bottomMargin = mMarginLP.bottomMargin;
        if (isExpression || switchFSPanelLinearLayout.getVisibility() == View.VISIBLE) {
            //居中
            if (leftMargin != 0 || rightMargin != 0 || bottomMargin != 0) {
                mMarginLP.leftMargin = 0;
                mMarginLP.rightMargin = 0;
                mMarginLP.bottomMargin = 0;
                rlMessageContent.setLayoutParams(mMarginLP);
                if (isAni) {
                    ValueAnimator animatorLeft = ValueAnimator.ofInt(leftMargin, 0).setDuration(500);
                    ValueAnimator animatorRight = ValueAnimator.ofInt(rightMargin, 0).setDuration(500);
                    ViewAnimationUtil.setMarginAnimation(animatorLeft, rlMessageContent, 1);
                    ViewAnimationUtil.setMarginAnimation(animatorRight, rlMessageContent, 0);
                }
            }
        } else if (!isExpression) {
            // If the panel is INVISIBLE rather than GONE, neither branch changes anything.
            if (switchFSPanelLinearLayout.getVisibility() == View.GONE) {
                // Example: if the anchor rect is left 200, right 1700, bottom 1000 inside a rect
                // with right 1920 and bottom 1080, the margins become left 200, right 220, bottom
                // 80.
                mMarginLP.leftMargin = drawRect.left;
                mMarginLP.rightMargin = viewRect.right - drawRect.right;
                mMarginLP.bottomMargin = viewRect.bottom - drawRect.bottom;
                rlMessageContent.setLayoutParams(mMarginLP);
                if (isAni) {
                    // These animations start from 0, not from the previous margins.
                    ValueAnimator animatorLeft = ValueAnimator.ofInt(0, drawRect.left).setDuration(500);
                    ValueAnimator animatorRight = ValueAnimator.ofInt(0, viewRect.right - drawRect.right).setDuration(500);
                    ViewAnimationUtil.setMarginAnimation(animatorLeft, rlMessageContent, 1);
                    ViewAnimationUtil.setMarginAnimation(animatorRight, rlMessageContent, 0);
                }
            }
        }
    }
}
