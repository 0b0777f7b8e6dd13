/*
 * Playback-side driver that overlays the 1v6 RTC pager on the video area and, on phones, a
 * full-size frame view. It places the pager with margins taken from the shared LiveVideoPoint
 * coordinates and re-applies them when the video size changes. Player position, question data,
 * mode changes and resume are forwarded to the pager; the in-class mode adds the pager and shows
 * the frame, other modes remove the pager and hide the frame.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.driver;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager.Group1v6BackRTCPager;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.Live1v6FrameView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import java.util.HashMap;

import org.json.JSONObject;

public class Group1v6BackDriver extends LiveBackBaseBll {
    private View frameView;
    private Group1v6BackRTCPager group3v3ThreeBackRTCPager;


    /**
     * Recomputes the margins on each size change and calls setLayoutParams only when one of the
     * four differs, so an unchanged size causes no new layout; the frame view is just invalidated
     * so it redraws.
     */
    LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
        @Override
        public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
            if (group3v3ThreeBackRTCPager != null) {
                View view = group3v3ThreeBackRTCPager.getRootView();
                // Relies on the pager root having RelativeLayout.LayoutParams, as onCreate
                // attaches it with; other params would fail this cast.
                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) view.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams = initLayoutParams();
                if (layoutParams.topMargin != layout.topMargin ||
                        layoutParams.leftMargin != layout.leftMargin ||
                        layoutParams.bottomMargin != layout.bottomMargin ||
                        layoutParams.rightMargin != layout.rightMargin) {
                    view.setLayoutParams(layoutParams);
                }
            }
            if (frameView != null) {
                frameView.invalidate();
            }
        }
    };

    public Group1v6BackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoEntity, LiveGetInfo getInfo, HashMap<String, Object> mAb) {
        super.onCreate(videoEntity, getInfo, mAb);
        // The frame view is made first, then the pager is built and attached at level 1 with
        // computed margins; the size callback is registered after the pager field is set, and
        // initData runs once its root view is attached.
        frameView = createFrameView(mContext);
        group3v3ThreeBackRTCPager = new Group1v6BackRTCPager(mContext, getLiveViewAction(), getInfo, false, activity);
        RelativeLayout.LayoutParams layoutParams = initLayoutParams();
        getLiveViewAction().addView(new LiveVideoLevel(1), group3v3ThreeBackRTCPager.getRootView(), layoutParams);
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, videoSizeChange);
        group3v3ThreeBackRTCPager.initData();

    }

    /**
     * Builds full-size params and cuts the pager's box out of them with margins from
     * LiveVideoPoint. On a pad the top margin is screenHeight minus y4 and the left margin adds
     * headWidth and stokeWidth to x2; on a phone the box runs from y3_2 down to y4 and from x2
     * across to x3. For example, with screenWidth 1920 and x3 1600 the phone right margin is 320.
     */
    private RelativeLayout.LayoutParams initLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (LiveVideoPoint.getInstance().isPad()) {
            layoutParams.topMargin = LiveVideoPoint.getInstance().screenHeight
                    - LiveVideoPoint.getInstance().y4;
            layoutParams.bottomMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y3;
            layoutParams.leftMargin = LiveVideoPoint.getInstance().x2 + LiveVideoPoint.getInstance().headWidth + LiveVideoPoint.getInstance().stokeWidth;
            layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;

        } else {
            layoutParams.topMargin = LiveVideoPoint.getInstance().y3_2;
            layoutParams.bottomMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4;
            layoutParams.leftMargin = LiveVideoPoint.getInstance().x2;
            layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x3;
        }
        return layoutParams;
    }


    @Override
    public void onPositionChanged(long currentPosition) {

    }

    @Override
    public void onPlayerPositionChanged(long position) {
        // Integer division by 1000 truncates, so a position of 90500 reaches the pager as 90.
        long currentPosition = position / 1000;
        if (group3v3ThreeBackRTCPager != null) {
            group3v3ThreeBackRTCPager.onPositionChanged(currentPosition);
        }


    }

    @Override
    public void showQuestion(VideoQuestionEntity lastEntity, VideoQuestionEntity videoQuestionEntity, LiveBackBll.ShowQuestion showQuestion1) {
        // The base class handles the question first; a null entity then ends the call before any
        // parsing.
        super.showQuestion(lastEntity, videoQuestionEntity, showQuestion1);
        if (videoQuestionEntity == null) {
            return;
        }
        try {
            // Missing keys fall back to 0 through optLong and optInt, so a question without times
            // gives the pager a 0 to 0 window. Any exception here, such as a malformed data
            // string, is printed and reported instead of propagating.
            JSONObject jsonObject = new JSONObject(videoQuestionEntity.getOrgDataStr());
            long start = jsonObject.optLong("beginTime");
            long end = jsonObject.optLong("endTime");
            int category = jsonObject.optInt("category");
            if (group3v3ThreeBackRTCPager != null) {
                group3v3ThreeBackRTCPager.setMetaDataTime(start, end);
                group3v3ThreeBackRTCPager.on(category);
            }
        }catch (Exception e){
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG,e);
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, String stateTime) {
        super.onModeChange(oldMode, mode, stateTime);
        if (group3v3ThreeBackRTCPager != null) {
            // Only the exact string "in-class" adds the pager; every other mode, null included,
            // removes it.
            if ("in-class".equals(mode)) {
                group3v3ThreeBackRTCPager.add();
            } else {
                group3v3ThreeBackRTCPager.remove();
            }
        }
        if ("in-class".equals(mode)) {
            // An existing frame view is made visible; otherwise one is created, which is still
            // null on a pad or with a null activity, so on a pad this creation is retried on each
            // in-class change.
            if (frameView != null) {
                frameView.setVisibility(View.VISIBLE);
            } else {
                frameView = createFrameView(activity);
            }
        } else {
            // Outside class the frame is hidden with GONE, not removed, so re-entering class
            // reuses it.
            if (frameView != null) {
                frameView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int[] getCategorys() {
        return new int[]{129, 131};
    }

    @Override
    public void onResume() {
        super.onResume();
        if (group3v3ThreeBackRTCPager != null) {
            group3v3ThreeBackRTCPager.onResume();
        }
    }

    /**
     * 非平板时添加边框视图
     *
     * @param context
     */
    private View createFrameView(Context context) {
        // Returns null on a pad or for a null context, so every caller null-checks the result;
        // otherwise the view fills its parent at the LEVEL_1V6_FRAME level.
        if (LiveVideoPoint.getInstance().isPad()) {
            return null;
        }
        if (context == null) {
            return null;
        }
        Live1v6FrameView frameView = new Live1v6FrameView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        getLiveViewAction().addView(LiveVideoLevel.LEVEL_1V6_FRAME, frameView, layoutParams);
        return frameView;
    }
}
