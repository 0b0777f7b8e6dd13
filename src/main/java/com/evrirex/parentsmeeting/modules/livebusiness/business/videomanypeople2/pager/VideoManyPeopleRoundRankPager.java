/*
 * Round ranking board built on the shared rank pager; it differs only in the Lottie image bitmaps
 * it supplies and in the close logs it sends. getTargetBitmap returns null for IMAGES[5], a drawn
 * text title for IMAGES[0], and an asset bitmap for every other image.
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
 * 分轮次排行榜
 */
public class VideoManyPeopleRoundRankPager extends VideoManyPeopleBaseRankPager {

    public VideoManyPeopleRoundRankPager(Context context, LiveViewAction liveViewAction) {
        super(context, liveViewAction);
    }

    @Override
    protected Bitmap getTargetBitmap(RankLottieEffectInfo lottieEffectInfo, LottieAnimationView view, String imageName, String subDir, int drawWidth, int drawHeight) {
        // The base result is discarded; this override alone decides the returned bitmap.
        super.getTargetBitmap(lottieEffectInfo, view, imageName, subDir, drawWidth, drawHeight);
        if (TextUtils.equals(imageName, IMAGES[5])) {
            return null;
        }
        if (TextUtils.equals(imageName, IMAGES[0])) {
            // 想要绘制的文字
            String text = mContext.getResources().getString(R.string.video_many_people_round_rank);
            // The title slot is drawn with the round-rank string at the slot's requested width and
            // height.
            return createTitleBitmap(drawWidth, drawHeight, text);
        }
        return lottieEffectInfo.getBitMapFromAssets(imageName, mContext);
    }

    @Override
    public void onClickClose() {
        super.onClickClose();
        // A close from the user's own tap is logged as initiative after the base handling.
        LightLiveSnoLog.snoCloseRoundRank(getLiveAndBackDebug(), mInteractId, "initiative");
    }

    @Override
    public void onReceiveClose() {
        super.onReceiveClose();
        // A passive close is logged only when isCloseRank() reports false after the base handling
        // has run.
        if (!isCloseRank()) {
            LightLiveSnoLog.snoCloseRoundRank(getLiveAndBackDebug(), mInteractId, "passive");
        }
    }
}
