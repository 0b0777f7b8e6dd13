/*
 * Builds a share payload for a live lesson or a playback video and shows a share chooser for it.
 * Both showDialog overloads turn their source into a ShareEntity with a title, notice text and a
 * detail URL. showShareDialog then shows either a landscape pop-up added to the live view or, in
 * portrait, the library's share dialog. The pop-up and the XesLivePublicShare that runs a
 * landscape share sit in static fields shared by every call, so only one of each is held at a
 * time. The host activity must pass its results to onActivityResult so that a QQ share started
 * from the landscape pop-up gets its outcome.
 */
package com.evrirex.parentsmeeting.modules.livepublic.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.parentsmeeting.module.play.ui.widget.NewCtSharePopWindowView;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livepublic.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ClickUtils;

public class ShareUtils {

    /**
     * Ends with the detail path, and a lesson or live id is appended to form the share URL: id 123
     * gives "<host share prefix>/h5/detail/123".
     */
    private static String DEFAULT_SHARE_URL_PREFIX;
    /**
     * Current landscape pop-up, kept so that a later call can remove its view and the click
     * handlers can hide it.
     */
    private static NewCtSharePopWindowView sharePopWindowView;
    /**
     * Last landscape share started, kept so that onActivityResult can reach it after the share app
     * returns.
     */
    private static XesLivePublicShare xesLivePublicShare;

    static {
        DEFAULT_SHARE_URL_PREFIX = AppHostInfo.getHostSharePrefix() + "/h5/detail/";
    }
    /**
     * Null info yields null, which showShareDialog turns into a failure toast instead of a dialog.
     */
    private static ShareEntity getShareCommonDataEntity(LiveGetInfo liveGetInfo) {
        if (liveGetInfo != null) {
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.setTitle(liveGetInfo.getName());
            setNoticeText(shareEntity, liveGetInfo.getNotice());
            shareEntity.setUrl(DEFAULT_SHARE_URL_PREFIX + liveGetInfo.getId());
            return shareEntity;
        }
        return null;
    }
    /**
     * Works like the lesson variant but reads the playback video name, the notice and the live id.
     */
    private static ShareEntity getShareCommonDataEntity(VideoLivePlayBackEntity baseVideoQuestionEntity) {
        if (baseVideoQuestionEntity != null) {
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.setTitle(baseVideoQuestionEntity.getPlayVideoName());
            setNoticeText(shareEntity, baseVideoQuestionEntity.getGentlyNotice());
            shareEntity.setUrl(DEFAULT_SHARE_URL_PREFIX + baseVideoQuestionEntity.getLiveId());
            return shareEntity;
        }
        return null;
    }

    /**
     * A null or empty notice is replaced by a fixed fallback text, and the same text goes into
     * both tip and description.
     */
    private static void setNoticeText(ShareEntity shareEntity, String getNotice) {
        if (TextUtils.isEmpty(getNotice)) {
            getNotice = "在线学习更有效";
        }
        shareEntity.setTip(getNotice);
        shareEntity.setDescription(getNotice);
    }

    /**
     * Mutates and returns the given entity, stamping fixed scene, type, agent key and business id
     * just before a share, so any earlier values are overwritten.
     */
    private static ShareEntity getShareNewEntity(ShareEntity shareEntity) {
        Log.d("ShareTrace", "ShareUtils getShareEntity shareEntity: title=" + shareEntity.getTitle() + " url=" + shareEntity.getUrl() + " tip=" + shareEntity.getTip());
        shareEntity.setShareScene(31);
        shareEntity.setShareType(1);
        shareEntity.setAgentKey("courseDetailVideo");
        shareEntity.setBusinessId(4);
        return shareEntity;
    }

    private static NewCtSharePopWindowView getSharePopWindowView(Activity activity, ShareEntity finalCommonShareEntity) {
        // The click handler hides and forgets this pop-up, then starts the chosen channel type
        // through a new XesLivePublicShare stored statically for onActivityResult.
        sharePopWindowView = new NewCtSharePopWindowView(activity, null, new NewCtSharePopWindowView.ShareClickListener() {

            @Override
            public void click(ShareEntity shareEntity, View v, int type) {
                Log.d("ShareTrace", "NewCtSharePopWindowView getSharePopWindowView type=" + type);
                if (sharePopWindowView != null) {
                    sharePopWindowView.hide();
                }
                sharePopWindowView = null;
                xesLivePublicShare = new XesLivePublicShare();
                xesLivePublicShare.share(activity, getShareNewEntity(finalCommonShareEntity), type);
            }
        });
        return sharePopWindowView;
    }


    /**
     * Must be called from the host activity's onActivityResult; it does nothing before a landscape
     * share has started or after cleanData.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        if (xesLivePublicShare != null){
            xesLivePublicShare.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Drops both static references, so later activity results are no longer forwarded.
     */
    private static void cleanData() {
        sharePopWindowView = null;
        xesLivePublicShare = null;
    }

    private static void showPortDialog(Activity activity, ShareEntity finalCommonShareEntity) {
        // The library dialog opens only when ClickUtils.isFastClick returns true; its outcome
        // callbacks are empty and no XesLivePublicShare is kept, so onActivityResult never reaches
        // this path.
        if (ClickUtils.isFastClick()) {
            XesShare.openXesShare(activity, getShareNewEntity(finalCommonShareEntity),
                    AppSDkInfo.getWxAppId(),
                    AppSDkInfo.getQQAppId(),
                    new XesShareListener() {
                        @Override
                        public void onSuccess(int type) {
                        }

                        @Override
                        public void onFailed(int type) {
                        }

                        @Override
                        public void onCancel(int type) {
                        }
                    });
        }
    }

    private static void showLandDialog(Activity activity, LiveViewAction liveViewAction, ShareEntity finalCommonShareEntity) {
        // Removes the previous pop-up's view first, so repeated calls do not stack overlays.
        if (sharePopWindowView != null) {
            liveViewAction.removeView(sharePopWindowView.getmView());
        }
        sharePopWindowView = getSharePopWindowView(activity, finalCommonShareEntity);
        // Tapping the pop-up's root view closes it and clears both static fields.
        sharePopWindowView.getmView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (sharePopWindowView != null) {
                    sharePopWindowView.hide();
                }
                cleanData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Added full size at the share level of the live view.
        liveViewAction.addView(LiveVideoLevel.LEVEL_SHARE, sharePopWindowView.getmView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A null entity means the source was missing, so the user gets a toast instead of a chooser.
     */
    private static void showShareDialog(Activity activity, LiveViewAction liveViewAction, boolean isLand, ShareEntity shareEntity) {
        if (shareEntity != null) {
            if (isLand) {
                showLandDialog(activity, liveViewAction, shareEntity);
            } else {
                showPortDialog(activity, shareEntity);
            }
        } else {
            XesToastUtils.showToast("获取数据失败，不能分享");
        }
    }

    public static void showDialog(Activity activity, LiveViewAction liveViewAction, boolean isLand, LiveGetInfo liveGetInfo) {
        ShareEntity shareEntity = getShareCommonDataEntity(liveGetInfo);
        showShareDialog(activity, liveViewAction, isLand, shareEntity);
    }
    public static void showDialog(Activity activity, LiveViewAction liveViewAction, boolean isLand, VideoLivePlayBackEntity baseVideoQuestionEntity) {
        ShareEntity shareEntity = getShareCommonDataEntity(baseVideoQuestionEntity);
        showShareDialog(activity, liveViewAction, isLand, shareEntity);
    }
}
