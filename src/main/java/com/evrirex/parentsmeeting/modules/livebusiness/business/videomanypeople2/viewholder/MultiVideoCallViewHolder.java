/*
 * Draws one seat of the multi-person video call grid from a MultiVideoCallUser and keeps the RTC
 * engine's video and audio for that seat in line with what is shown. bindView sets the name, the
 * mic and audio icons, then picks one of four video states: empty seat, camera off, local push
 * stream or remote pull stream. The adapter supplies the RTCEngine and the surface view for a uid.
 * When the engine is null the views still change, but no RTC calls are made. updateAudioState and
 * updateVolumeState can be called between binds to refresh only the audio side.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.midatec.omni.RTCEngine;
import com.evrirex.lib.frameutils.view.XesViewUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.BaseMultiVideoCallAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.MultiVideoCallUser;

public class MultiVideoCallViewHolder extends RecyclerView.ViewHolder {

    /**
     * Supplies the RTCEngine and the surface view for each uid.
     */
    private BaseMultiVideoCallAdapter  mAdapter;
    /**
     * Holds at most the one surface view this seat draws into; the empty and camera-off states
     * clear it.
     */
    private FrameLayout                mSurfaceViewContainer;
    private ImageView                  mPlaceHolderBg;
    private ImageView                  mCameraOffIcon;
    private ImageView                  mEmptyIcon;
    private ImageView                  mAudioStateIcon;
    private ImageView                  mOnMicState;
    private LottieAnimationView        mVoiceAnim;
    private TextView                   mStuName;

    public MultiVideoCallViewHolder(@NonNull View itemView, BaseMultiVideoCallAdapter adapter) {
        super(itemView);
        mAdapter = adapter;
        mSurfaceViewContainer = itemView.findViewById(R.id.multi_video_call_surface_container);
        mPlaceHolderBg = itemView.findViewById(R.id.multi_video_call_placeholder_bg);
        mCameraOffIcon = itemView.findViewById(R.id.multi_video_call_camera_off_icon);
        mEmptyIcon = itemView.findViewById(R.id.multi_video_call_empty_icon);
        mAudioStateIcon = itemView.findViewById(R.id.multi_video_call_audio_state);
        mOnMicState = itemView.findViewById(R.id.multi_video_call_onmic_state);
        mVoiceAnim = itemView.findViewById(R.id.multi_video_call_lav_voice_waves);
        mStuName = itemView.findViewById(R.id.multi_video_call_user_name);
    }

    /**
     * 数据与view绑定，UI与人员状态在数据中
     * @param user
     */
    public void bindView(MultiVideoCallUser user) {
        if (user == null) {
            return;
        }
        // The resize is posted, so it runs after this bind returns and uses the measured width.
        setItemHeight();
        XesViewUtils.clipViewCornerByDp(itemView, 8);
        String name = user.name;
        // The own seat shows the mic indicator taken from onMicState, and a string resource label
        // replaces user.name.
        if (user.isMe()) {
            mOnMicState.setVisibility(View.VISIBLE);
            mOnMicState.setImageResource(user.onMicState ? R.drawable.livebusiness_video_many_people_onmic : R.drawable.livebusiness_video_many_people_offmic);
            name = itemView.getContext().getString(R.string.video_many_people_me);
        } else {
            mOnMicState.setVisibility(View.INVISIBLE);
        }
        if(name != null) {
            // Names over four characters are cut to three plus an ellipsis: a five-character name
            // becomes its first three characters followed by "…", while a four-character name
            // stays whole.
            if( name.length() > 4) {
                name = name.substring(0, 3) + "…";
            }
        }

        mStuName.setText(name);

        //音频状态
        if (user.audioState == 3) {
            mAudioStateIcon.setImageResource(R.drawable.live_business_live_video_many_people_voice_volatility_normal2);
        } else {
            mAudioStateIcon.setImageResource(R.drawable.live_business_live_video_many_people_voice_normal2);
        }
        //音量状态
        updateVolumeState(user);
        //视频状态
        if(user.isPlaceHolder()) {//空位占位
            // updateVolumeState has already run, so the empty state's hiding of the audio icon
            // overrides what that call set.
            setEmptyState(user);
        } else if (user.isMe()) {//自己
            // For the own seat, videoState 3 leads to local publishing; any other value shows the
            // camera-off view.
            if (user.videoState == 3) {
                setPushStreamState(user);
            } else {
                setCameraOffState(user);
            }
        } else {
            // For another user, videoState 3 pulls their stream; any other value mutes their video
            // through the camera-off path.
            if (user.videoState == 3) {
                setPullStreamState(user);
            } else {
                setCameraOffState(user);
            }
        }
    }

    public void updateAudioState(MultiVideoCallUser user) {
        // Resets to the static icon first; the voice animation only comes back through
        // updateVolumeState.
        mAudioStateIcon.setVisibility(View.VISIBLE);
        mVoiceAnim.setVisibility(View.INVISIBLE);
        RTCEngine rtcEngine = mAdapter.getRTCEngine();
        //音频状态
        if (user.audioState == 3) {
            mAudioStateIcon.setImageResource(R.drawable.live_business_live_video_many_people_voice_volatility_normal2);
            // Only remote users are muted or unmuted through the engine; for the own seat just the
            // icon changes.
            if (!user.isMe() && rtcEngine != null) {
                rtcEngine.muteRemoteAudio(Util.safeParseLong(user.uid), false);
            }
        } else {
            mAudioStateIcon.setImageResource(R.drawable.live_business_live_video_many_people_voice_normal2);
            if (!user.isMe() && rtcEngine != null) {
                rtcEngine.muteRemoteAudio(Util.safeParseLong(user.uid), true);
            }
        }
    }

    public void updateVolumeState(MultiVideoCallUser user) {
        //音量状态
        if (user.isPlaceHolder()) {
            mAudioStateIcon.setVisibility(View.VISIBLE);
            mVoiceAnim.setVisibility(View.INVISIBLE);
        } else {
            if (user.audioState != 3) {
                mAudioStateIcon.setVisibility(View.VISIBLE);
                mVoiceAnim.setVisibility(View.INVISIBLE);
            } else {
                // The animation shows only if the seat is the own user or its rtcState is 2, and
                // volume is at least 10: volume 9 keeps the static icon, 10 swaps in the
                // animation.
                if (user.isMe() || user.rtcState == 2) {
                    if (user.volume >= 10) {
                        mAudioStateIcon.setVisibility(View.INVISIBLE);
                        mVoiceAnim.setVisibility(View.VISIBLE);
                    } else {
                        mAudioStateIcon.setVisibility(View.VISIBLE);
                        mVoiceAnim.setVisibility(View.INVISIBLE);
                    }
                } else {
                    //RTC通道没有拉流成功
                    mAudioStateIcon.setVisibility(View.VISIBLE);
                    mVoiceAnim.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 将Item高度设置为宽度的 3/4
     */
    private void setItemHeight() {
        // Posted so it runs after layout, when the measured width is known; for example, width 400
        // gives height 300.
        itemView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                int width = itemView.getMeasuredWidth();
                int height = itemView.getMeasuredHeight();
                int newHeight = (int) (width * 3f / 4);
                // Skipping an unchanged height avoids a setLayoutParams call, which would request
                // another layout pass.
                if (newHeight == height) {
                    return;
                }
                params.height = newHeight;
                itemView.setLayoutParams(params);
            }
        });
    }

    /**
     * 空座位
     * @param user
     */
    private void setEmptyState(MultiVideoCallUser user) {
        // Dropping the surface keeps a recycled holder from showing the video of the user it held
        // before.
        mSurfaceViewContainer.removeAllViews();
        mPlaceHolderBg.setVisibility(View.VISIBLE);
        mEmptyIcon.setVisibility(View.VISIBLE);
        mCameraOffIcon.setVisibility(View.INVISIBLE);
        mAudioStateIcon.setVisibility(View.INVISIBLE);
        mStuName.setVisibility(View.INVISIBLE);
    }

    /**
     * 摄像头未开启
     */
    private void setCameraOffState(MultiVideoCallUser user) {
        mSurfaceViewContainer.removeAllViews();
        mPlaceHolderBg.setVisibility(View.VISIBLE);
        mEmptyIcon.setVisibility(View.INVISIBLE);
        mCameraOffIcon.setVisibility(View.VISIBLE);
        mAudioStateIcon.setVisibility(View.VISIBLE);
        mStuName.setVisibility(View.VISIBLE);

        // The view changes above apply even without an engine; only the RTC calls are skipped.
        RTCEngine rtcEngine = mAdapter.getRTCEngine();
        if (rtcEngine == null) {
            return;
        }
        // Remote video is muted and remote audio is muted unless audioState is 3; the own seat
        // makes no engine call here, so local capture is left as it is.
        if (!user.isMe()) {
            rtcEngine.muteRemoteVideo(Util.safeParseLong(user.uid), true);
            rtcEngine.muteRemoteAudio(Util.safeParseLong(user.uid), !(user.audioState == 3));
        }
    }

    /**
     * 麦上拉流状态
     */
    private void setPullStreamState(MultiVideoCallUser user) {
        // The placeholder background stays over the surface until rtcState is 2.
        mPlaceHolderBg.setVisibility(user.rtcState == 2 ? View.INVISIBLE : View.VISIBLE);
        mEmptyIcon.setVisibility(View.INVISIBLE);
        mCameraOffIcon.setVisibility(View.INVISIBLE);
        mAudioStateIcon.setVisibility(View.VISIBLE);
        mStuName.setVisibility(View.VISIBLE);

        RTCEngine rtcEngine = mAdapter.getRTCEngine();
        if (rtcEngine == null) {
            return;
        }
        View surfaceView;
        // Unlike the other states, the container is not cleared, so an existing surface is reused
        // and rebound to this uid; the adapter's surface is fetched only when the container is
        // empty, and it must not already have a parent, since addView throws in that case.
        if (mSurfaceViewContainer.getChildAt(0) != null) {
            surfaceView = mSurfaceViewContainer.getChildAt(0);
        } else {
            surfaceView = mAdapter.getSurfaceByUid(user.uid);
            mSurfaceViewContainer.addView(surfaceView);
        }
        long userId = Util.safeParseLong(user.uid);
        // The surface is bound to the uid before video is unmuted, and audio is unmuted only when
        // audioState is 3.
        rtcEngine.setupRemoteVideo(surfaceView, userId);
        rtcEngine.muteRemoteVideo(userId, false);
        rtcEngine.muteRemoteAudio(userId, !(user.audioState == 3));
    }

    /**
     * 麦上推流状态
     */
    private void setPushStreamState(MultiVideoCallUser user) {
        // Since the container is emptied here, the check below finds no child, so the surface
        // comes from the adapter for this uid.
        mSurfaceViewContainer.removeAllViews();
        mPlaceHolderBg.setVisibility(View.INVISIBLE);
        mEmptyIcon.setVisibility(View.INVISIBLE);
        mCameraOffIcon.setVisibility(View.INVISIBLE);
        mAudioStateIcon.setVisibility(View.VISIBLE);
        mStuName.setVisibility(View.VISIBLE);

        RTCEngine rtcEngine = mAdapter.getRTCEngine();
        if (rtcEngine == null) {
            return;
        }
        View surfaceView;
        if (mSurfaceViewContainer.getChildAt(0) != null) {
            surfaceView = mSurfaceViewContainer.getChildAt(0);
        } else {
            surfaceView = mAdapter.getSurfaceByUid(user.uid);
            mSurfaceViewContainer.addView(surfaceView);
        }
        // The local view is attached before startPreview, so the preview has a view to draw into.
        rtcEngine.setupLocalVideo(surfaceView);
        rtcEngine.startPreview();
    }
    /**
     * 无权限状态
     */
    private void setNoPermissionState(MultiVideoCallUser user) {
    }

}
