/*
 * Bottom playback controller that, when hidden, makes its speed and video-change panels INVISIBLE
 * and then slides itself out with an animation that sets it GONE at the end.
 */
package com.evrirex.parentsmeeting.modules.livepublic.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evrirex.parentsmeeting.module.player.R;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.IPlayBackMediaCtr;
import com.evrirex.parentsmeeting.module.videoplayer.media.MediaControllerBottom2;

public class LecPlaybackControllerBottom extends MediaControllerBottom2 {
    private Animation mAnimSlideOutTop;

    public LecPlaybackControllerBottom(Context context, IPlayBackMediaCtr player, BackMediaPlayerControl backMediaPlayerControl) {
        super(context, player, backMediaPlayerControl);
        // The animation is loaded once and reused for every hide.
        mAnimSlideOutTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_out_top);
        mAnimSlideOutTop.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The controller is set GONE only when the slide-out ends, so the animation stays
                // visible while it runs.
                setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onHide() {
        if (rl_video_mediacontroller_speeds != null) {
            rl_video_mediacontroller_speeds.setVisibility(View.INVISIBLE);
        }
        if (rlVideoChange != null) {
            rlVideoChange.setVisibility(View.INVISIBLE);
        }
        // When the player has not been initialized, no slide-out runs and this method leaves the
        // controller's own visibility unchanged.
        if (mPlayer.isPlayInitialized()) {
            startAnimation(mAnimSlideOutTop);
        }
    }
}
