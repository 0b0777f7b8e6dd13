/*
 * Adds question markers to a playback controller's progress bar. setHaveBottom must run before
 * setVideoQuestions, because it caches the marker container rlKeyPoints and the tip container
 * rlKeytip from the bottom controller. setVideoQuestions lays one clickable marker for each
 * unanswered entity along rlKeyPoints, at a position proportional to its insert time over the
 * duration, and waits for layout if the bar has no width yet. Tapping a marker shows the
 * controller and calls showTip, which toggles a labelled bubble above the marker, clamped to the
 * screen. Tapping the bubble notifies the context if it implements OnPointClick and seeks the
 * player to the marker time; each step reports a click event built from where plus a code.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.widget.LivePlaybackMediaController;
import com.evrirex.parentsmeeting.modules.creative.R;

import java.util.List;

public class CtLivePlaybackMediaController extends CtMediaController {
    private String TAG = "CtLivePlaybackMediaController";
    protected RelativeLayout rlKeyPoints;
    protected RelativeLayout rlKeytip;
    public CtMediaControllerBottom mediaControllerBottom;
    /**
     * The constructor casts the context, so it must be an Activity; it supplies the inflater and
     * resources for markers and tips.
     */
    Activity activity;

    public CtLivePlaybackMediaController(Context context, BackMediaPlayerControl player) {
        super(context, player);
        activity = (Activity) context;
    }

    @Override
    protected void findViewItems() {
        super.findViewItems();
        // In portrait the file name is hidden but keeps its space, and the system-info bar loses
        // its background.
        if (!mPlayer.isLandSpace()) {
            mFileName.setVisibility(View.INVISIBLE);
            mSystemInfoLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void setHaveBottom(boolean haveBottom) {
        super.setHaveBottom(haveBottom);
        // The cast requires controllerBottom to be a CtMediaControllerBottom, and both containers
        // are looked up inside it.
        mediaControllerBottom = (CtMediaControllerBottom) controllerBottom;
        rlKeyPoints = mediaControllerBottom.findViewById(R.id.rl_video_mediacontroller_keypoints);
        rlKeytip = mediaControllerBottom.findViewById(R.id.rl_video_mediacontroller_keytip);
    }

    /**
     * Callback shape for a chosen marker: the entity and its time in milliseconds.
     */
    public interface OnPointClick {
        void onOnPointClick(VideoQuestionEntity videoQuestionEntity, long overtime);
    }

    /**
     * 设置题点
     *
     * @param lstVideoQuestion
     * @param duration
     */
    public void setVideoQuestions(final String where, final List<VideoQuestionEntity> lstVideoQuestion, final long duration) {
        // A zero duration reports where+"0" and returns before the position math would divide by
        // it, leaving any existing markers in place.
        if (duration == 0) {
            XesMobAgent.videoPointClick(where + "0");
            return;
        }

        if (rlKeyPoints != null) {
            rlKeyPoints.removeAllViews();
            // A width of 0 means the bar is not laid out yet. The listener removes itself and
            // reruns once with the same arguments just before the next draw.
            if (rlKeyPoints.getWidth() == 0) {
                rlKeyPoints.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        rlKeyPoints.getViewTreeObserver().removeOnPreDrawListener(this);
                        setVideoQuestions(where, lstVideoQuestion, duration);
                        return true;
                    }
                });
                return;
            }
            // Decoded only to read its width, which sizes each marker and centres it on its
            // position.
            final Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_scrubber_control_selector_holo_spjd);
            final int pointWidth = rlKeyPoints.getWidth();
            final float density = XesScreenUtils.getScreenDensity();
            ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) rlKeytip.getLayoutParams();
            rlKeytip.setLayoutParams(mLayoutParams);
            Loger.i(TAG, "setVideoQuestions:pointWidth=" + pointWidth + ",rlKeytip=" + rlKeytip.getWidth() + ",duration=" + duration + ",bitmap=" + bitmap.getWidth());
            LayoutInflater inflater = activity.getLayoutInflater();
            // Question numbers count category-1 entries except type "4", in list order, answered
            // or not. For types 1, 4, 2 this gives indices 1, none and 2, which showTip later
            // displays.
            int num = 1;
            for (int i = 0; i < lstVideoQuestion.size(); i++) {
                final VideoQuestionEntity videoQuestionEntity = lstVideoQuestion.get(i);
                RelativeLayout rlItem = (RelativeLayout) inflater.inflate(R.layout.item_video_ques_point, rlKeyPoints, false);
                ImageView iv = rlItem.findViewById(R.id.iv_video_ques_point);
                final String key;
                // The analytics key is "1-1-" plus choiceType for category 1 type "1", "1-2" for
                // other category-1 types, and the category number otherwise. Answered entries get
                // an empty key.
                if (1 == videoQuestionEntity.getvCategory()) {
                    if (!"4".equals(videoQuestionEntity.getvQuestionType())) {
                        videoQuestionEntity.setQuestionIndex(num);
                        num++;
                    }
                    if (!videoQuestionEntity.isAnswered()) {
                        iv.setBackgroundResource(R.drawable.shape_liveplayback_point);
                        key = videoQuestionEntity.getvCategory() + "-"
                                + ("1".equals(videoQuestionEntity.getvQuestionType()) ? ("1-" + videoQuestionEntity.getChoiceType()) : "2");
                    } else {
                        key = "";
                    }
                } else {
                    if (!videoQuestionEntity.isAnswered()) {
                        key = videoQuestionEntity.getvCategory() + "";
                        iv.setBackgroundResource(R.drawable.shape_liveplayback_point);
                    } else {
                        key = "";
                    }
                }
                // Answered entries are inflated but never added, so they get no marker.
                if (!videoQuestionEntity.isAnswered()) {
                    final int bitmapWidth = bitmap.getWidth();
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bitmapWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
                    int inKlg = videoQuestionEntity.getvQuestionInsretTime();
                    // pos is per mille of the duration, with insert time in seconds and duration
                    // in milliseconds (seeks use insert time × 1000). For 30 s of 120000 ms, pos =
                    // 30·10⁶/120000 = 250.
                    long pos = (inKlg * 1000L * 1000) / duration;
                    // This centres the marker and adds 3 dp. With an 800 px bar, pos 250, a 20 px
                    // bitmap and density 2: 800·250/1000 − 10 + 6 = 196.
                    int leftMargin = (int) (pointWidth * pos / 1000 - bitmapWidth / 2 + 3 * density);
                    layoutParams.leftMargin = leftMargin;
                    Loger.i(TAG, "setVideoQuestions:" + videoQuestionEntity.getvCategory() + ",insretTime=" +
                            XesTimerUtils.generateTime(inKlg * 1000) + ",pos=" + pos + ",leftMargin=" + leftMargin);
                    rlKeyPoints.addView(rlItem, layoutParams);
                    rlItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Code "1$" marks a tap on a marker.
                            XesMobAgent.videoPointClick(where + "1$" + key);
                            show();
                            showTip(where, key, videoQuestionEntity, duration);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }
        }
    }

    /**
     * 显示热点
     *
     * @param where
     * @param key
     * @param videoQuestionEntity
     * @param duration
     */
    public void showTip(final String where, final String key, final VideoQuestionEntity videoQuestionEntity, final long duration) {
        // Tapping the marker whose bubble is already shown closes it and reports "3$". The match
        // compares the stored tag by reference.
        if (rlKeytip.getChildCount() > 0 && (VideoQuestionEntity) rlKeytip.getChildAt(0).getTag() == videoQuestionEntity) {
            rlKeytip.removeAllViews();
            XesMobAgent.videoPointClick(where + "3$" + key);
            return;
        }
        rlKeytip.removeAllViews();
        LayoutInflater inflater = activity.getLayoutInflater();
        final View contentView = inflater.inflate(R.layout.pop_liveplayback_point, rlKeytip, false);
        contentView.setTag(videoQuestionEntity);
        TextView tv_liveplayback_point_name = contentView.findViewById(R.id.tv_liveplayback_point_name);
        // The label depends on category and question type; unlisted categories keep the layout's
        // default text.
        if (1 == videoQuestionEntity.getvCategory()) {
            if ("4".equals(videoQuestionEntity.getvQuestionType())) {
                tv_liveplayback_point_name.setText("语音评测");
            } else {
                tv_liveplayback_point_name.setText("第" + videoQuestionEntity.getQuestionIndex() + "题");
            }
        } else if (2 == videoQuestionEntity.getvCategory()) {
            tv_liveplayback_point_name.setText("红包");
        } else if (4 == videoQuestionEntity.getvCategory()) {
            tv_liveplayback_point_name.setText("试卷");
        } else if (8 == videoQuestionEntity.getvCategory()) {
            tv_liveplayback_point_name.setText("互动实验");
        } else if (10 == videoQuestionEntity.getvCategory()) {
            String questionType = videoQuestionEntity.getvQuestionType();
            if ("1".equals(questionType)) {
                tv_liveplayback_point_name.setText("游戏");
            } else if ("2".equals(questionType)) {
                tv_liveplayback_point_name.setText("互动题");
            } else if ("3".equals(questionType)) {
                tv_liveplayback_point_name.setText("入门测");
            } else if ("4".equals(questionType)) {
                tv_liveplayback_point_name.setText("出门考");
            } else {
                tv_liveplayback_point_name.setText("互动课件");
            }
        } else if (18 == videoQuestionEntity.getvCategory()) {
            tv_liveplayback_point_name.setText("购课");
        }
        final ImageView iv_liveplayback_point_play = contentView.findViewById(R.id.iv_liveplayback_point_play);
        final int insretTime = videoQuestionEntity.getvQuestionInsretTime();
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlKeytip.addView(contentView, mLayoutParams);
        // Positioning waits for pre-draw so that widths are measured. Returning false cancels this
        // frame, so the adjusted margins draw on the next pass.
        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                final int[] location = new int[2];
                rlKeyPoints.getLocationInWindow(location);
                contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                RelativeLayout mRlKeytip = (RelativeLayout) contentView.findViewById(R.id.rl_liveplayback_point_top);
                ImageView mRlPointArrow = (ImageView) contentView.findViewById(R.id.iv_liveplayback_point_arrow);
                final int pointWidth = rlKeyPoints.getWidth();
                float density = XesScreenUtils.getScreenDensity();
                long pos = (insretTime * 1000000L) / duration;
                ViewGroup.LayoutParams layoutParams = mRlPointArrow.getLayoutParams();
                RelativeLayout.LayoutParams pointArrowLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                int leftMargin;
                // The arrow is centred over the marker's x position, shifted into window
                // coordinates by the bar's left edge.
                leftMargin = (int) (pointWidth * pos / 1000 - mRlPointArrow.getWidth() / 2 + 3 * density + location[0]);
                Loger.i(TAG, "showTip:category=" + videoQuestionEntity.getvCategory() + ",insretTime=" +
                        XesTimerUtils.generateTime(insretTime * 1000) + ",pointWidth=" + pointWidth + ",leftMargin=" + leftMargin
                        + ",getWidth=" + iv_liveplayback_point_play.getWidth());
                pointArrowLayoutParams.leftMargin = leftMargin;
                mRlPointArrow.setLayoutParams(pointArrowLayoutParams);
                ViewGroup.LayoutParams pointTopLayoutParams1 = mRlKeytip.getLayoutParams();
                RelativeLayout.LayoutParams pointTopLayoutParams = (RelativeLayout.LayoutParams) pointTopLayoutParams1;
                leftMargin = (int) (pointWidth * pos / 1000 - mRlKeytip.getWidth() / 2 + 3 * density + location[0]);
                Loger.i(TAG, "showTip:leftMargin=" + leftMargin + ",getWidth=" + mRlKeytip.getWidth());
                // For a positive margin, out is the screen width minus the bubble's right edge. If
                // that is ≤ 0, the bubble moves left by the overflow plus 12 px: screen 1080, left
                // 1000 and width 200 give out −120 and left 868. A margin of 0 or less is pinned
                // to 12.
                if (leftMargin > 0) {//右溢出
                    int out = XesScreenUtils.getSuggestWidth(activity) - leftMargin - mRlKeytip.getWidth();
                    if (out <= 0) {
                        leftMargin = leftMargin + out - 12;
                    }
                } else {//左溢出
                    leftMargin = 12;
                }
                pointTopLayoutParams.leftMargin = leftMargin;
                mRlKeytip.setLayoutParams(pointTopLayoutParams);
                return false;
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Code "2$" marks a bubble tap. The tip is cleared and the controller hidden
                // before the context callback and the seek, which both use milliseconds.
                XesMobAgent.videoPointClick(where + "2$" + key);
                rlKeytip.removeAllViews();
                hide();
                Context context = getContext();
                if (context instanceof LivePlaybackMediaController.OnPointClick) {
                    LivePlaybackMediaController.OnPointClick onPointClick = (LivePlaybackMediaController.OnPointClick) context;
                    onPointClick.onOnPointClick(videoQuestionEntity, insretTime * 1000);
                }
                mPlayer.seekTo(insretTime * 1000);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
