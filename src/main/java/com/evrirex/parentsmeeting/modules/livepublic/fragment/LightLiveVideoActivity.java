/*
 * Hosts a LightLiveVideoFragment and manages a floating pop-up video window.
 * createVideoPopViewIfNeed builds the pop view once and registers its player listener on the
 * VPlayerListenerReg found through ProxUtil. showVideoFloatLayout then opens the window using the
 * current playing state. Closing the window mutes the player and sets isBackWith0volume; the next
 * onResume restores the volume to 0.8 and clears the flag. Activity results are also passed on to
 * ShareUtils.
 */
package com.evrirex.parentsmeeting.modules.livepublic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrirex.common.floatwindow.OnWinClick;
import com.evrirex.common.floatwindow.VideoPopView;
import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livevideo.utils.LivePublicBuryLog;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveVideoFragmentBase;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livepublic.utils.ShareUtils;
import com.evrirex.parentsmeeting.modules.livepublic.video.videobll.VPlayerListenerReg;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

public class LightLiveVideoActivity extends LiveVideoActivity {

    private VideoPopView mVideoPopView;
    /**
     * Holds the fragment from getFragment; each call creates and stores a new instance.
     */
    LiveVideoFragmentBase videoFragmentBase;

    @Override
    protected LiveVideoFragmentBase getFragment() {
        videoFragmentBase = new LightLiveVideoFragment();
        return videoFragmentBase;
    }

    protected VideoView videoView;
    protected OnWinClick onWinClick = null;

    /**
     * Builds only while no pop view exists, so repeated calls keep the first view and its single
     * listener registration.
     */
    public void createVideoPopViewIfNeed() {
        if (mVideoPopView == null) {
            videoView = findViewById(R.id.vv_course_video_video);
            final VPlayerListenerReg vPlayerListenerReg = ProxUtil.getProxUtil().get(mContext, VPlayerListenerReg.class);
            onWinClick = new OnWinClick() {
                @Override
                public void onShow() {
                    LivePublicBuryLog.getDefault(mContext).show_08_10_008();
                }

                @Override
                public void onClick() {
                    // The cast requires mContext to be an Activity; any other context throws
                    // ClassCastException here.
                    Activity activity = (Activity) mContext;

                    // Relaunches this same activity class from the application context. The pop
                    // view's listener is then removed so it stops getting player events.
                    Intent intent = new Intent(mContext.getApplicationContext(), activity.getClass());
                    mContext.startActivity(intent);

                    if (vPlayerListenerReg != null) {
                        vPlayerListenerReg.removeVPlayerListener(mVideoPopView.getPlayListener());
                    }
                    LivePublicBuryLog.getDefault(mContext).click_08_10_008();
                }

                @Override
                public void onClose() {
                    // Mutes both channels and sets isBackWith0volume so the next resume restores
                    // the volume. Listener removal and click logging happen only when a
                    // BasePlayerFragment is found.
                    mVideoPopView.onResume();

                    isBackWith0volume = true;
                    BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                    if (basePlayerFragment != null) {
                        basePlayerFragment.getLeftVolume();
                        basePlayerFragment.getRightVolume();
                        basePlayerFragment.setVolume(0f, 0f);
                        if (vPlayerListenerReg != null) {
                            vPlayerListenerReg.removeVPlayerListener(mVideoPopView.getPlayListener());
                        }
                        LivePublicBuryLog.getDefault(mContext).click_08_10_009();
                    }
                }
            };

            mVideoPopView = new VideoPopView(mContext, videoView, onWinClick);
            if (vPlayerListenerReg != null) {
                vPlayerListenerReg.addVPlayerListener(this.mVideoPopView.getPlayListener());
            }
        }
    }

    /**
     * True after the window was closed with the player muted; hideVideoFloatLayout clears it once
     * the volume is restored.
     */
    boolean isBackWith0volume = false;

    /**
     * Does nothing until createVideoPopViewIfNeed has built the view; the playing state defaults
     * to false when no registry is found.
     */
    public void showVideoFloatLayout(FloatPermissionManager.OnBusinessConfirmResult onConfirmResult) {
        if (mVideoPopView == null) {
            return;
        }
        VPlayerListenerReg vPlayerListenerReg = ProxUtil.getProxUtil().get(mContext, VPlayerListenerReg.class);
        boolean isPlaying = false;
        if (vPlayerListenerReg != null) {
            isPlaying = vPlayerListenerReg.isPlay();
        }
        mVideoPopView.createRealVideo(isPlaying, false, onConfirmResult);
    }

    /**
     * Runs on every resume; the volume is restored to 0.8 only when the flag is set, so an
     * ordinary resume leaves the volume unchanged.
     */
    private void hideVideoFloatLayout() {
        if (mVideoPopView != null) {
            mVideoPopView.onResume();
            if (isBackWith0volume) {
                BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                if (basePlayerFragment != null) {
                    basePlayerFragment.getLeftVolume();
                    basePlayerFragment.getRightVolume();
                    basePlayerFragment.setVolume(0.8f, 0.8f);
                }
                isBackWith0volume = false;
            }
        }
    }

    private void destroyVideoFloatLayout() {
        if (mVideoPopView != null) {
            mVideoPopView.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public static void intentTo(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, LightLiveVideoActivity.class);
        // All bundle extras are copied onto the intent that starts this activity.
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onResume() {
        // The window is hidden, and volume restored if needed, before the base resume runs.
        hideVideoFloatLayout();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        destroyVideoFloatLayout();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to ShareUtils after the base handling.
        ShareUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean needAutoPvBury() {
        return false;
    }
}
