/*
 * Player control layer that shows the title bar only when the screen counts as landscape, and on
 * configuration changes applies the same rule to the file name. On activities where the pad rules
 * apply, "landscape" means the page's pad full-screen state instead of the device orientation.
 * Share clicks go to the hosting context when it implements ShareClick.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.parentsmeeting.module.play.ui.cont.NewCtMediaControllerView;
import com.evrirex.parentsmeeting.module.play.ui.widget.BasePlayVideoView;

/**
 * 播放器上层控制类(用于横竖屏切换)
 */
public class CardMediaControllerView extends NewCtMediaControllerView {

    private Logger logger = LoggerFactory.getLogger("MallMediaControllerView");


    public CardMediaControllerView(Context context, BasePlayVideoView basePlayVideoView) {
        super(context, basePlayVideoView);
        logger.setLogMethod(false);
        boolean mIsLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // When the pad rules apply, the cast requires the activity to implement
            // PadAdaptionPage, and its full-screen flag replaces the orientation check.
            if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
                mIsLand = ((PadAdaptionPage) activity).isPadFullScreen();
            }

        }
        hideTitle(!mIsLand);

    }

    public CardMediaControllerView(Context context, BasePlayVideoView basePlayVideoView, boolean isCourseware) {
        super(context, basePlayVideoView, isCourseware);
        logger.setLogMethod(false);
        // Unlike the other constructor, this one decides from device orientation alone, with no
        // pad full-screen override.
        boolean mIsLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        hideTitle(!mIsLand);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Computed each time rather than stored, because any configuration change can flip both
        // the orientation and the pad full-screen state.
        boolean mIsLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
                mIsLand = ((PadAdaptionPage) activity).isPadFullScreen();
            }

        }
        logger.d("onConfigurationChanged:mIsLand=" + mIsLand);
        hideTitle(!mIsLand);
        if (mFileName != null) {
            //横屏时显示课件名
            if (mIsLand) {
                mFileName.setVisibility(VISIBLE);
            } else {
                mFileName.setVisibility(GONE);
            }
        }

    }

    @Override
    public void setFileName(String text) {
        super.setFileName(text);
        // Decided from device orientation alone; onConfigurationChanged reapplies the visibility
        // with the pad override where it applies.
        boolean mIsLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        logger.d("setFileName:mIsLand=" + mIsLand + ",name=" + text);
        if (mIsLand) {
            mFileName.setVisibility(VISIBLE);
        } else {
            mFileName.setVisibility(GONE);
        }
    }

    @Override
    protected void handleClickShare() {
        // When the context does not implement ShareClick, the click does nothing.
        if (getContext() instanceof ShareClick) {
            ((ShareClick) getContext()).showShare();
        }
    }

    @Override
    protected void handleClickShare(ShareEntity shareEntity, int share) {
        // A context implementing ShareClick must also be an Activity, since it is cast for the
        // share call.
        if (getContext() instanceof ShareClick) {
            ((ShareClick) getContext()).getXesMallShare().share((Activity) getContext(), shareEntity, share);
        }
    }
}
