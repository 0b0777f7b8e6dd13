/*
 * Drives the local user's tile in the three-versus-three grid layout, with every visible state
 * read from a shared UserRTCStatus entity. initViews finds the head image and no-camera overlay,
 * bindListener sends mic-button clicks to onMuteAudio, and updateViews loads the round avatar.
 * Permission callbacks and RTC errors store mic and camera availability in the entity and then
 * call updateVideoUI or updateMicUI to redraw. Those views exist only after initViews, so the
 * update and error paths rely on it having run.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midatec.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.primaryclass.config.PrimaryClassConfig;

public class Group3v3MyItem extends BaseGroup3v3PeopleItem {
    /**
     * Checked on each mic click; setEnableMute keeps it true whenever the entity is chosen.
     */
    protected boolean enableMute = true;
    protected ImageView ivHead;
    protected RelativeLayout rl_livevideo_course_item_video_nocamera;
    private SurfaceView mSurfaceV;
    private int totalEnergy;

    public Group3v3MyItem(Context context, UserRTCStatus entity, int position, boolean isLand) {
        super(context, entity, position, isLand);
        // Read once at construction; the field does not follow later energy changes on the entity.
        totalEnergy = entity.getEnergy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_group3v3_video;
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
        ivHead = root.findViewById(R.id.iv_group3v3_item_video_head);
        rl_livevideo_course_item_video_nocamera = root.findViewById(R.id.rl_livevideo_course_item_video_nocamera);
        enableNameClickable(true);
    }


    @Override
    public void bindListener() {
        super.bindListener();
        iv_livevideo_primary_team_voice_open.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (enableMute) {
                    if (userVideoActionListener != null) {
                        // Audio state 0 makes f true and sends false to the listener; any nonzero
                        // state sends true.
                        boolean f = (entity.getUserAudioState() == 0);
                        userVideoActionListener.onMuteAudio(entity, !f);
                    }
                }
                // Recorded on every click, including those where enableMute blocked the request.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_livevideo_primary_team_people_name.setOnClickListener(clickListener);

    }

    @Override
    public void updateViews(UserRTCStatus entity, int position, Object data) {
        super.updateViews(entity, position, data);

        // Uses the ContextManager context, not mContext, with the default head drawable as
        // placeholder until the icon loads.
        ImageLoader.with(ContextManager.getContext())
                .asCircle().load(entity.getIconUrl())
                .placeHolder(R.drawable.ic_group3v3_head_default)
                .into(ivHead);
    }

    public void setEnableMute(boolean enableMute) {
        // The parameter shadows the field, hence this; a chosen entity yields true whatever is
        // passed.
        this.enableMute = entity.isChoosed() || enableMute;
    }

    @Override
    public SurfaceView getmSurfaceV() {
        return mSurfaceV;
    }

    public void invalidateDateChange() {

    }

    @Override
    public void invalidateDateChange(boolean openCamera, boolean openMic) {
        // With no entity nothing runs; camera and mic set-up go through RTCControler
        // independently, and choose reapplies the entity's chosen flag afterwards.
        if (entity != null) {
            if (openCamera) {
                RTCControler.getInstance(mContext).setupVideo(entity, true);
            }
            if (openMic) {
                RTCControler.getInstance(mContext).setupAudio(entity, true);
            }

            choose(entity.isChoosed());
        }
    }

    //渲染视频
    @Override
    public void doRenderRemoteUi(SurfaceView surfaceView) {
        super.doRenderRemoteUi(surfaceView);
        // Stored before the refresh so getmSurfaceV returns it; whether it shows depends on entity
        // state in updateVideoUI.
        mSurfaceV = surfaceView;
        updateVideoUI();
        logger.d("doRenderRemoteUi MyItemView@" + hashCode());

    }

    @Override
    public void didOfflineOfUid(String uid, boolean fromItem) {
        super.didOfflineOfUid(uid, fromItem);
    }

    public void onCheckPermission(int type, boolean FailedOrSuccess) {
        // MMTYPE_AUDIO selects the mic branch and every other type the camera branch; the boolean
        // is stored as availability either way.
        if (type == PrimaryClassConfig.MMTYPE_AUDIO) {
            //麦克风
            entity.setHasMic(FailedOrSuccess);
            // When audio state is 0 and an engine exists, local audio is muted and enableAudio
            // cleared, leading updateMicUI to hide the indicator and select the button.
            if (entity.getUserAudioState() == 0 && getRTCEngine() != null) {
                getRTCEngine().muteLocalAudio(true);
                entity.setEnableAudio(false);
            }
            updateMicUI();
        } else {
            //摄像机
            entity.setHasCamera(FailedOrSuccess);
            // Video state 0 mutes local video and clears enableVideo, so the head image stays
            // visible until video is prepared.
            if (entity.getUserVideoState() == 0 && getRTCEngine() != null) {
                getRTCEngine().muteLocalVideo(true);
                entity.setEnableVideo(false);
            }
            updateVideoUI();
        }
    }

    /**
     * Prepared video with a camera shows the surface, or the head when video state is 0; a camera
     * without prepared video shows the head only when video is disabled; no camera reveals the
     * overlay and does not touch ivHead.
     */
    public void updateVideoUI() {
        mLogtf.d("updateVideoUI：" + entity.toString());
        if (entity.isVideoPrepared() && entity.hasCamera()) {
            if (entity.getUserVideoState() == 0) {
                ivHead.setVisibility(View.VISIBLE);
                setSurfaceViewVisibility(false);
            } else {
                setSurfaceViewVisibility(true);
                ivHead.setVisibility(View.GONE);
            }
            rl_livevideo_course_item_video_nocamera.setVisibility(View.GONE);
        } else if (entity.hasCamera()) {
            if (entity.isEnableVideo()) {
                ivHead.setVisibility(View.GONE);
            } else {
                ivHead.setVisibility(View.VISIBLE);
            }
            setSurfaceViewVisibility(false);
            rl_livevideo_course_item_video_nocamera.setVisibility(View.GONE);
        } else {
            setSurfaceViewVisibility(false);
            rl_livevideo_course_item_video_nocamera.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A missing mic disables the button and hides the indicator; with a mic, the indicator appears
     * and the button is unselected only if audio is enabled and its state nonzero. The indicator
     * is reset in all cases.
     */
    public void updateMicUI() {
        mLogtf.d("updateMicUI：" + entity.toString());
        if (entity.hasMic()) {
            iv_livevideo_primary_team_voice_open.setEnabled(true);
            if (entity.isEnableAudio() && entity.getUserAudioState() != 0) {
                voiceImageView.setVisibility(View.VISIBLE);
                iv_livevideo_primary_team_voice_open.setSelected(false);
            } else {
                voiceImageView.setVisibility(View.GONE);
                iv_livevideo_primary_team_voice_open.setSelected(true);
            }
        } else {
            voiceImageView.setVisibility(View.GONE);
            iv_livevideo_primary_team_voice_open.setEnabled(false);
        }
        voiceImageView.reset();
    }

    public void didOccurError(RTCEngine.RTCEngineErrorCode error) {
        // Codes other than the audio and camera-start errors are ignored. UI work goes through
        // handler, and the mic button is not redrawn here, so it updates on the next updateMicUI
        // call.
        if (error == RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodesAudioError) {
            mLogtf.d("rtc didOccurError RTCEngineErrorCodesAudioError");
            entity.setHasMic(false);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    XesToastUtils.showToastLong(mContext, "麦克风故障，请检查");
                }
            });
        } else if (error == RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeStartCamera) {
            entity.setHasCamera(false);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    rl_livevideo_course_item_video_nocamera.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onVideo() {
        super.onVideo();
        if (userVideoActionListener != null) {
            // Called after the base onVideo, so the listener sees enableVideo as left by that
            // call.
            userVideoActionListener.onMuteVideo(entity, entity.isEnableVideo());
        }

    }


    @Override
    public void onOtherDis(int type, boolean enable, int disableType) {
        super.onOtherDis(type, enable, disableType);
    }

    @Override
    public void onReport() {

    }
}
