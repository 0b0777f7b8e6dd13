/*
 * A MediaController that finds two containers in the inherited layout, one for question markers
 * and one for a marker's tip, and in this base form only empties them; subclasses add the markers
 * and tips. The constructor casts its context, so it must be given an Activity.
 */
package com.evrirex.parentsmeeting.module.videoplayer.widget;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.module.player.R;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.MediaController;

import java.util.List;

/**
 * 回放的播放控制栏：进度条上方可放互动题的打点（rlKeyPoints），点一个点在 rlKeytip 里显示提示
 */
public class LivePlaybackMediaController extends MediaController {

    /**
     * 页面（Activity）实现它，点提示里的播放时收到题和它的时间（毫秒）
     */
    public interface OnPointClick {
        void onOnPointClick(VideoQuestionEntity videoQuestionEntity, long time);
    }

    protected Activity activity;
    protected ViewGroup rlKeyPoints;
    protected ViewGroup rlKeytip;

    public LivePlaybackMediaController(Context context, BackMediaPlayerControl mPlayer) {
        super(context, mPlayer);
        // Throws ClassCastException when the context is not an Activity, for example an
        // application context.
        activity = (Activity) context;
        // findViewById returns null when the parent's layout lacks these ids, which is why both
        // methods below check for null.
        rlKeyPoints = (ViewGroup) findViewById(R.id.rl_video_mediacontroller_keypoints);
        rlKeytip = (ViewGroup) findViewById(R.id.rl_video_mediacontroller_keytip);
    }

    /**
     * 按题放打点；这里只清掉旧的点，子类按自己的样式放
     */
    public void setVideoQuestions(String where, List<VideoQuestionEntity> lstVideoQuestion, long duration) {
        // Without the container nothing happens; repeated calls just empty it again.
        if (rlKeyPoints != null) {
            rlKeyPoints.removeAllViews();
        }
    }

    /**
     * 显示一个点的提示；这里只关掉已有的提示，子类按自己的样式显示
     */
    public void showTip(String where, String pointName, VideoQuestionEntity videoQuestionEntity, long duration) {
        if (rlKeytip != null) {
            rlKeytip.removeAllViews();
        }
    }
}
