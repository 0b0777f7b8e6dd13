/*
 * Total ranking board built on the shared rank pager; it differs only in the Lottie image bitmaps
 * it supplies and in the close logs it sends. getTargetBitmap returns null for IMAGES[1] through
 * IMAGES[3], a drawn title for IMAGES[0], and an asset bitmap for any other image name.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;

/**
 * 总排行榜
 */
public class VideoManyPeopleTotalRankPager extends VideoManyPeopleBaseRankPager {

    public VideoManyPeopleTotalRankPager(Context context, LiveViewAction liveViewAction) {
        super(context, liveViewAction);
    }

    @Override
    protected Bitmap getTargetBitmap(RankLottieEffectInfo lottieEffectInfo, LottieAnimationView view, String imageName, String subDir, int drawWidth, int drawHeight) {
        // The base result is discarded; this override alone decides the returned bitmap.
        super.getTargetBitmap(lottieEffectInfo, view, imageName, subDir, drawWidth, drawHeight);
        if (TextUtils.equals(imageName, IMAGES[1]) || TextUtils.equals(imageName, IMAGES[2])
                || TextUtils.equals(imageName, IMAGES[3])) {
            return null;
        }
        // 标题
        if (TextUtils.equals(imageName, IMAGES[0])) {
            String text = mContext.getResources().getString(R.string.video_many_people_total_rank);
            // The title slot is drawn with the total-rank string at the slot's requested width and
            // height.
            return createTitleBitmap(drawWidth, drawHeight, text);
        }
        return lottieEffectInfo.getBitMapFromAssets(imageName, mContext);
    }

    @Override
    public void onClickClose() {
        super.onClickClose();
        // The argument order here is reason then interaction id, the reverse of the round pager's
        // log call.
        LightLiveSnoLog.snoCloseTotalRank(getLiveAndBackDebug(), "initiative", mInteractId);
    }

    @Override
    public void onReceiveClose() {
        super.onReceiveClose();
        // A passive close is logged only when isCloseRank() reports false after the base handling
        // has run.
        if (!isCloseRank()) {
            LightLiveSnoLog.snoCloseTotalRank(getLiveAndBackDebug(), "passive", mInteractId);
        }
    }
}
