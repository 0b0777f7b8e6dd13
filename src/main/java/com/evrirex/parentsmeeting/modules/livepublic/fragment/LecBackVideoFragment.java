/*
 * Plays back a recorded lecture on top of the base live-back playback fragment. addBusiness
 * registers the business modules from AllBackBllConfig.getLecBackBusiness, then an advert playback
 * module, all on liveBackBll. The media controller it builds gets a share button. Bury events are
 * logged when the controller is built, on a playback failure, on resume and pause, and on destroy.
 * The advert module made in addBusiness is later read by the share dialog and by resultComplete,
 * so both depend on addBusiness having run. The two follow callbacks from IFollowAction are
 * accepted and ignored.
 */
package com.evrirex.parentsmeeting.modules.livepublic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livepublic.business.follow.ControllerEvent;
import com.evrirex.parentsmeeting.modules.livepublic.business.follow.IFollowAction;
import com.evrirex.parentsmeeting.modules.livepublic.config.AllBackBllConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity.FollowInfoLight;
import com.evrirex.parentsmeeting.modules.livepublic.lecadvert.business.LecAdvertPlayBackBll;
import com.evrirex.parentsmeeting.modules.livepublic.miracast.LetouLivePlaybackMediaController;
import com.evrirex.parentsmeeting.modules.livepublic.util.LivePublicBuryLog;
import com.evrirex.parentsmeeting.modules.livepublic.utils.ShareUtils;
import com.evrirex.parentsmeeting.module.videoplayer.widget.LivePlaybackMediaController;
import com.evrirex.parentsmeeting.share.business.advert.AdvertSourceUtils;

import java.util.ArrayList;

public class LecBackVideoFragment extends LiveBackVideoFragment implements
        IFollowAction {

    private static final int REQUEST_MUST_PERMISSION = 1;

    /**
     * Set only in addBusiness; shared with the share dialog and checked by resultComplete to
     * decide whether the default completion runs.
     */
    LecAdvertPlayBackBll lecAdvertPlayBackBll;


    /**
     * Both follow callbacks are empty, so creator info and follow state are received but change
     * nothing here.
     */
    @Override
    public void onCreatorInfoInit(CreatorInfoEntity creatorInfoEntity) {

    }

    @Override
    public void onFollowStateInit(FollowInfoLight followInfo) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Creates modules in list order and skips any config for which creatBll returns null. Each
     * module is tagged with xesSourceId before it is added. The advert module goes last, so it is
     * registered after every configured one. Example: three configs where the second yields null
     * register two configured modules, then the advert module.
     */
    @Override
    protected void addBusiness(Activity activity) {
        ArrayList<BllConfigEntity> bllConfigEntities = AllBackBllConfig.getLecBackBusiness();
        for (int i = 0; i < bllConfigEntities.size(); i++) {
            BllConfigEntity bllConfigEntity = bllConfigEntities.get(i);
            LiveBackBaseBll liveBackBaseBll = creatBll(bllConfigEntity);
            if (liveBackBaseBll != null) {
                liveBackBaseBll.setSourceId(xesSourceId);
                liveBackBll.addBusinessBll(liveBackBaseBll);
            }
        }
        lecAdvertPlayBackBll = new LecAdvertPlayBackBll(activity, liveBackBll);
        liveBackBll.addBusinessBll(lecAdvertPlayBackBll);
    }

    /**
     * Not an override; the intent is forwarded only once liveBackBll exists, so an intent arriving
     * before setup is dropped.
     */
    protected void onNewIntent(Intent intent) {
        if (liveBackBll != null) {
            liveBackBll.onNewIntent(intent);
        }
    }

    /**
     * The wrapped listener comes from liveBackVideoBll; null is returned while that module is not
     * set.
     */
    @Override
    protected VPlayerCallBack.VPlayerListener getWrapListener() {
        if (liveBackVideoBll == null) {
            return null;
        }
        return liveBackVideoBll.getPlayListener();
    }

    @Override
    protected void resultFailed(int error, int progress) {
        super.resultFailed(error, progress);
        // Logged after the base failure handling; only the source id is recorded, not the error or
        // progress values.
        LivePublicBuryLog.getDefault(activity).show_08_10_003(xesSourceId);
    }

    /**
     * Kept as a field so the share listener and the ControllerEvent posted on the event bus refer
     * to the same instance.
     */
    LetouLivePlaybackMediaController mMediaController;

    @Override
    protected LivePlaybackMediaController createLivePlaybackMediaController() {
        // Logs the show event first, then builds the controller with the orientation mIsLand holds
        // at this moment.
        LivePublicBuryLog.getDefault(activity).show_08_10_001(xesSourceId);
        mMediaController = new LetouLivePlaybackMediaController(activity, liveBackPlayVideoFragment, mIsLand.get());
        // Posts the new controller on the event bus inside a ControllerEvent.
        EventBusUtil.post(new ControllerEvent(mMediaController));
        mMediaController.setShareClickListener(new LetouLivePlaybackMediaController.ShareClickListener() {
            @Override
            public void onShareClick(View view) {
                // mIsLand is read again at click time, so the dialog uses the orientation current
                // when share is tapped.
                ShareUtils.showDialog(activity, lecAdvertPlayBackBll, mIsLand.get(), mVideoEntity);
            }
        });
        return mMediaController;
    }

    @Override
    protected void resultComplete() {
        // Default completion runs only when the advert module has no pager; when it has one,
        // completion is skipped here.
        if (lecAdvertPlayBackBll.getLecAdvertPager() == null) {
            super.resultComplete();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page start is logged with the live id and position, using empty strings when the video
        // entity or player is absent; onPause logs the matching page end with the same key.
        XrsBury.pageStartBury(getResources().getString(R.string.pv_02_85),
                mVideoEntity == null ? "" : mVideoEntity.getLiveId(),
                vPlayer == null ? "" : vPlayer.getCurrentPosition(),
                AdvertSourceUtils.getInstance().getSourceid(),
                AdvertSourceUtils.getInstance().getAdvertid());
    }

    @Override
    public void onPause() {
        super.onPause();
        XrsBury.pageEndBury(getResources().getString(R.string.pv_02_85),
                mVideoEntity == null ? "" : mVideoEntity.getLiveId(),
                vPlayer == null ? "" : vPlayer.getCurrentPosition(),
                AdvertSourceUtils.getInstance().getSourceid(),
                AdvertSourceUtils.getInstance().getAdvertid());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Logged before the base teardown runs.
        LivePublicBuryLog.getDefault(activity).click_08_10_002(xesSourceId);
        super.onDestroy();
    }
}
