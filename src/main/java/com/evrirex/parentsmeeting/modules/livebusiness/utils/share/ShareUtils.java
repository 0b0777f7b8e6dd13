/*
 * Builds a share payload from live-room info, playback info or a ready ShareEntity, then shows the
 * share UI for the current orientation. Portrait opens the XesShare panel directly. Landscape adds
 * a full-screen NewCtSharePopWindowView to the live view layer, and picking a channel there runs a
 * XesLiveBusinessShare. Both static fields are shared state, so only one landscape pop and one
 * pending share exist at a time. The host activity must forward onActivityResult here for QQ
 * results to arrive, and the share fields (scene, type, agent key, business id) are stamped onto
 * the entity only when sharing starts.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.parentsmeeting.module.play.ui.widget.NewCtSharePopWindowView;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ClickUtils;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * 直播公用的可以使用该类
 */
public class ShareUtils {
    /**
     * The room or playback id is appended directly, e.g. id "123" gives this prefix followed by
     * "123", with no separator added.
     */
    private static final String DEFAULT_SHARE_URL_PREFIX = "https://lecture.share.example/h5/detail/";
    /**
     * Holds the landscape pop currently added to the view layer, so a reopen can remove it first;
     * set to null after a channel is picked or the backdrop is tapped.
     */
    private static NewCtSharePopWindowView sharePopWindowView;
    /**
     * Holds the last started share so the static onActivityResult can reach it; each channel pick
     * replaces it.
     */
    private static XesLiveBusinessShare xesLivePublicShare;


    /**
     * Returns null for null input, which showShareDialog turns into a failure toast rather than a
     * crash.
     */
    private static ShareEntity getShareCommonDataEntity(LiveGetInfo liveGetInfo) {
        if (liveGetInfo != null) {
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.setTitle(liveGetInfo.getName());
            setNoticeText(shareEntity, liveGetInfo.getNotice());
            shareEntity.setUrl(DEFAULT_SHARE_URL_PREFIX + liveGetInfo.getId());
            return shareEntity;
        } else {
            return null;
        }
    }

    /**
     * Same mapping as the live-info overload, using the playback name, gentle notice and live id.
     */
    private static ShareEntity getShareCommonDataEntity(VideoLivePlayBackEntity videoLivePlayBackEntity) {
        if (videoLivePlayBackEntity != null) {
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.setTitle(videoLivePlayBackEntity.getPlayVideoName());
            setNoticeText(shareEntity, videoLivePlayBackEntity.getGentlyNotice());
            shareEntity.setUrl(DEFAULT_SHARE_URL_PREFIX + videoLivePlayBackEntity.getLiveId());
            return shareEntity;
        } else {
            return null;
        }
    }

    /**
     * 文案设置
     *
     * @param shareEntity
     * @param tip
     */
    private static void setNoticeText(ShareEntity shareEntity, String tip) {
        // A null or empty notice falls back to the AppSDkInfo text, so tip and description are
        // never left blank by this path.
        if (TextUtils.isEmpty(tip)) {
            tip = AppSDkInfo.getSogLen();
        }
        shareEntity.setTip(tip);
        shareEntity.setDescription(tip);
    }

    /**
     * Mutates and returns the same instance, so an entity passed in from outside via showDialog
     * also gets these fields overwritten.
     */
    private static ShareEntity getShareNewEntity(ShareEntity shareEntity) {
        Log.d("ShareLog", "ShareUtils getShareEntity shareEntity: title=" + shareEntity.getTitle() + " url=" + shareEntity.getUrl() + " tip=" + shareEntity.getTip());
        //分享场景值
        shareEntity.setShareScene(31);
        shareEntity.setShareType(1);
        shareEntity.setAgentKey("courseDetailVideo");
        shareEntity.setBusinessId(4);
        return shareEntity;
    }

    /**
     * 获取分享pop
     *
     * @param activity
     * @param commonShareEntity
     * @return
     */
    private static NewCtSharePopWindowView getSharePopWindowView(Activity activity, ShareEntity commonShareEntity) {
        //外部选择回调，设置选择后分享内容
        sharePopWindowView = new NewCtSharePopWindowView(activity, null, new NewCtSharePopWindowView.ShareClickListener() {
            @Override
            public void click(ShareEntity shareEntity, View view, int type) {
                Log.d("ShareLog", "NewCtSharePopWindowView getSharePopWindowView type=" + type);
                // The pop is hidden before sharing starts; clearing the field afterwards means a
                // later showLandDialog will not try to remove this view.
                if (sharePopWindowView != null) {
                    sharePopWindowView.hide();
                }
                //执行分享
                sharePopWindowView = null;
                xesLivePublicShare = new XesLiveBusinessShare();
                // Shares the entity captured when the pop was built; the shareEntity argument of
                // click is not used, only the chosen type.
                xesLivePublicShare.share(activity, getShareNewEntity(commonShareEntity), type);
            }
        });
        return sharePopWindowView;
    }


    /**
     * 需要手动接入该方法，用于接收QQ分享回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing when no share has started or after cleanData; callers may invoke it for
        // every result.
        if (xesLivePublicShare != null)
            xesLivePublicShare.onActivityResult(requestCode, resultCode, data);
    }

    //清理数据
    private static void cleanData() {
        // Also drops the pending share, so a QQ result arriving after this is no longer forwarded.
        sharePopWindowView = null;
        xesLivePublicShare = null;
    }

    /**
     * 竖屏显示
     *
     * @param activity
     * @param mShareEntity
     */
    private static void showPortDialog(Activity activity, ShareEntity mShareEntity) {
        // The panel opens only when ClickUtils.isFastClick() returns true; otherwise the call does
        // nothing.
        if (ClickUtils.isFastClick()){
            // All three listener callbacks are empty, so the outcome of a portrait share is
            // ignored here.
            XesShare.openXesShare(activity, getShareNewEntity(mShareEntity), AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), new XesShareListener() {
                @Override
                public void onCancel(int type) {

                }

                @Override
                public void onFailed(int type) {

                }

                @Override
                public void onSuccess(int type) {

                }
            });
        }
    }

    /**
     * 横屏显示
     *
     * @param activity
     * @param action
     * @param mShareEntity
     */
    private static void showLandDialog(Activity activity, LiveViewAction action, ShareEntity mShareEntity) {
        // Removes the previous pop before building a new one so repeated calls do not stack
        // overlays in the view layer.
        if (sharePopWindowView != null) {
            action.removeView(sharePopWindowView.getmView());
        }
        sharePopWindowView = getSharePopWindowView(activity, mShareEntity);
        // Tapping the pop's root view hides it and clears both static fields.
        sharePopWindowView.getmView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharePopWindowView != null) {
                    sharePopWindowView.hide();
                }
                //清理数据
                cleanData();
            }
        });
        // Added full-screen at the share level of the live view stack.
        action.addView(LiveVideoLevel.LEVEL_SHARE, sharePopWindowView.getmView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * @param activity
     * @param action
     * @param land
     * @param mCommonShareEntity
     */
    private static void showShareDialog(Activity activity, LiveViewAction action, boolean land, ShareEntity mCommonShareEntity) {
        // Null means the source data was missing; the user sees a toast and no UI opens.
        if (mCommonShareEntity != null) {
            if (land) {
                //横屏分享，醒目的分享
                showLandDialog(activity, action, mCommonShareEntity);
            } else {
                //竖屏直接跳分享感
                showPortDialog(activity, mCommonShareEntity);
            }
        } else {
            XesToastUtils.showToast("获取数据失败，不能分享");
        }
    }


    //-----------------------------对外提供直播相关实体类的　分享接口------------------------
    public static void showDialog(Activity activity, LiveViewAction action, boolean land, LiveGetInfo mLiveGetInfo) {
        // Entry point for live-room info; a null info ends in the failure toast.
        showShareDialog(activity, action, land, getShareCommonDataEntity(mLiveGetInfo));
    }

    /**
     * Entry point for playback data; a null entity ends in the failure toast.
     */
    public static void showDialog(Activity activity, LiveViewAction action, boolean land, VideoLivePlayBackEntity videoLivePlayBackEntity) {
        showShareDialog(activity, action, land, getShareCommonDataEntity(videoLivePlayBackEntity));
    }

    //-----------------------------对外提供分享实体类的　分享接口------------------------
    public static void showDialog(Activity activity, LiveViewAction action, boolean land, ShareEntity shareEntity) {
        // The caller's entity is used as is, apart from the share fields stamped on it when
        // sharing starts.
        showShareDialog(activity, action, land, shareEntity);
    }

}
