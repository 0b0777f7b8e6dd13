/*
 * Total-ranking variant of RankViewBase. It draws the total-rank title over the first image asset,
 * gives no bitmap for IMAGES[1] through IMAGES[3], and loads the rest from assets. Its close hooks
 * log "initiative" for a button press and "passive" for a received close that closePage has not
 * already handled, passing the interaction id after the reason.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.rank;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.RankLottieEffectInfo;

public class TotalRankView extends RankViewBase {

    public TotalRankView(@NonNull Context context, ILiveRoomProvider liveRoomProvider) {
        super(context, liveRoomProvider);
    }

    @Nullable
    @Override
    protected Bitmap getTargetBitmap(RankLottieEffectInfo info, LottieAnimationView animationView,
                                     String fileName, String imageAssetId, int width, int height) {
        super.getTargetBitmap(info, animationView, fileName, imageAssetId, width, height);
        // Three assets are left without bitmaps here, while the round view leaves out only
        // IMAGES[5], so the two panels look different although they share one animation.
        if (TextUtils.equals(fileName, IMAGES[1]) || TextUtils.equals(fileName, IMAGES[2])
                || TextUtils.equals(fileName, IMAGES[3])) {
            return null;
        } else if (TextUtils.equals(fileName, IMAGES[0])) {
            return createTitleBitmap(width, height, mContext.getResources().getString(R.string.video_many_people_total_rank));
        }
        return info.getBitMapFromAssets(fileName, mContext);
    }

    @Override
    public void onClickClose() {
        super.onClickClose();
        LightLiveSnoLog.snoCloseTotalRank(mLiveRoomProvider.getDLLogger(), "initiative", mInteractId);
    }

    @Override
    public void onReceiveClose() {
        super.onReceiveClose();
        // isCloseRank() becomes true in closePage, so only the first received close after a show
        // is logged.
        if (!isCloseRank()) {
            LightLiveSnoLog.snoCloseTotalRank(mLiveRoomProvider.getDLLogger(), "passive", mInteractId);
        }
    }
}
