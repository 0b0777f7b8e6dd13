/*
 * Round-ranking variant of RankViewBase. It replaces the first image asset with a drawn round-rank
 * title, leaves IMAGES[5] without a bitmap, and loads every other asset through the effect info.
 * Its close hooks log with the interaction id: "initiative" on a button press, and "passive" on a
 * received close that closePage has not already handled.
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

public class RoundRankView extends RankViewBase {

    public RoundRankView(@NonNull Context context, ILiveRoomProvider liveRoomProvider) {
        super(context, liveRoomProvider);
    }

    @Nullable
    @Override
    protected Bitmap getTargetBitmap(RankLottieEffectInfo info, LottieAnimationView animationView,
                                     String fileName, String imageAssetId, int width, int height) {
        super.getTargetBitmap(info, animationView, fileName, imageAssetId, width, height);
        // IMAGES[5] gets no bitmap, while IMAGES[0] gets the localized title drawn by
        // createTitleBitmap at the asset's own size.
        if (TextUtils.equals(fileName, IMAGES[5])) {
            return null;
        } else if (TextUtils.equals(fileName, IMAGES[0])) {
            return createTitleBitmap(width, height, mContext.getResources().getString(R.string.video_many_people_round_rank));
        }
        return info.getBitMapFromAssets(fileName, mContext);
    }

    @Override
    public void onClickClose() {
        super.onClickClose();
        LightLiveSnoLog.snoCloseRoundRank(mLiveRoomProvider.getDLLogger(), mInteractId, "initiative");
    }

    @Override
    public void onReceiveClose() {
        super.onReceiveClose();
        // Skipped once closePage has run, so a repeated close message or event logs nothing more.
        if (!isCloseRank()) {
            LightLiveSnoLog.snoCloseRoundRank(mLiveRoomProvider.getDLLogger(), mInteractId, "passive");
        }
    }
}
