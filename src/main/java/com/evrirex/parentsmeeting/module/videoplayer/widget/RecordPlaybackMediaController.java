/*
 * Places tappable markers for in-video questions along the playback progress area and shows a tip
 * bubble above the marker that was tapped. setVideoQuestions rebuilds the markers in rlKeyPoints.
 * Each marker's click handler shows the controller and calls showTip. showTip fills rlKeytip with
 * a single bubble and positions it on the next pre-draw pass. Tapping the bubble hides the
 * controller and seeks the player to the question's time point. Markers and bubble both map a time
 * point to a horizontal position as its fraction of duration times the width of rlKeyPoints.
 */
package com.evrirex.parentsmeeting.module.videoplayer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.evrirex.parentsmeeting.module.player.R;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;

import java.util.List;

public class RecordPlaybackMediaController extends LivePlaybackMediaController {
    private String TAG = "RecordPlaybackMediaController";

    public RecordPlaybackMediaController(Context context,
                                         BackMediaPlayerControl mPlayer) {
        super(context, mPlayer);
    }

    /**
     * Rebuilds every marker from scratch, so calling it again with a new list replaces the old
     * markers instead of adding to them; answered entries get no marker.
     */
    @Override
    public void setVideoQuestions(final String where, final List<VideoQuestionEntity> lstVideoQuestion, final long duration) {
        // A zero duration would divide by zero in the position math below, so only the analytics
        // event is sent and no markers are drawn.
        if (duration == 0) {
            XesMobAgent.videoPointClick(where + "0");
            return;
        }
        if (rlKeyPoints != null) {
            rlKeyPoints.removeAllViews();
            int questionIndex = 1;
            // Positions depend on the container width, so before the first layout the work is put
            // off until the next pre-draw and then redone with the same arguments.
            if (rlKeyPoints.getWidth() == 0) {
                // 尚未完成布局，等到绘制前再重新添加
                rlKeyPoints.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself before re-entering, so a still-unmeasured
                        // container registers a fresh listener rather than stacking repeats.
                        rlKeyPoints.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        setVideoQuestions(where, lstVideoQuestion, duration);
                        return true;
                    }
                });
                return;
            }
            // The bitmap is decoded only to read its width, which sizes each marker and centres it
            // on its time point.
            Bitmap pointBit = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_scrubber_control_selector_holo_spjd);
            int pointWidth = rlKeyPoints.getWidth();
            // 打点位置向右偏移3dp
            float dp3 = 3.0f * XesScreenUtils.getScreenDensity();
            ViewGroup.MarginLayoutParams drpKeytip = (ViewGroup.MarginLayoutParams) rlKeytip.getLayoutParams();
            rlKeytip.setLayoutParams(drpKeytip);
            LayoutInflater inflater = activity.getLayoutInflater();
            for (int j = 0; j < lstVideoQuestion.size(); j++) {
                final VideoQuestionEntity videoQuestionEntity = lstVideoQuestion.get(j);
                // Every entry is set to category 1 here, so the first branch below is the one
                // taken, and showTip labels the bubble by this category.
                videoQuestionEntity.setvCategory(1);
                RelativeLayout pointContentView = (RelativeLayout) inflater.inflate(
                        R.layout.item_video_ques_point, rlKeyPoints, false);
                final ImageView ivPoint = (ImageView) pointContentView
                        .findViewById(R.id.iv_video_ques_point);
                String pointName;
                if (1 == videoQuestionEntity.getvCategory()) {
                    pointName = videoQuestionEntity.getvCategory() + "-";
                    // The index is assigned before the answered check, so answered questions still
                    // use up a number; the third unanswered entry after two answered ones is shown
                    // as question 3.
                    videoQuestionEntity.setQuestionIndex(questionIndex++);
                    if (!videoQuestionEntity.isAnswered()) {
                        ivPoint.setBackgroundResource(R.drawable.shape_liveplayback_point);
                        if ("1".equals(videoQuestionEntity.getvQuestionType())) {
                            // The analytics name builds up as "1-" plus "1-" and the choice type
                            // for question type "1" (for example "1-1-2"), or "1-2" for any other
                            // type.
                            pointName += ("1-" + videoQuestionEntity.getChoiceType());
                        } else {
                            pointName += "2";
                        }
                    } else {
                        pointName = "";
                    }
                } else {
                    if (!videoQuestionEntity.isAnswered()) {
                        pointName = "" + videoQuestionEntity.getvCategory();
                        ivPoint.setBackgroundResource(R.drawable.shape_liveplayback_point);
                    } else {
                        pointName = "";
                    }
                }

                // Only unanswered entries get a view and click handler; answered ones are inflated
                // but never added.
                if (!videoQuestionEntity.isAnswered()) {
                    int pwidth = pointBit.getWidth();
                    RelativeLayout.LayoutParams pointParm = new RelativeLayout.LayoutParams(pwidth, LayoutParams.MATCH_PARENT);
                    // The inner quotient is the position in thousandths of duration, using integer
                    // division. With time point 60, duration 600000 and container width 1000:
                    // 60*1000000/600000 = 100, then 1000*100/1000 = 100 px. Half the marker width
                    // is subtracted to centre it, and 3dp is added.
                    pointParm.leftMargin = (int) (pointWidth * (videoQuestionEntity.getTimePoint() * 1000000 / duration) / 1000 - pwidth / 2 + dp3);
                    rlKeyPoints.addView(pointContentView, pointParm);

                    // A final copy is needed so the click listener can capture the name built in
                    // this iteration.
                    final String finalPointName = pointName;
                    pointContentView.setOnClickListener(new OnClickListener() {

                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            XesMobAgent.videoPointClick(where + "1$" + finalPointName);
                            RecordPlaybackMediaController.this.show();
                            showTip(where, finalPointName, videoQuestionEntity, duration);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }
        }
    }

    /**
     * Toggles the bubble: tapping the marker whose bubble is already open closes it. Otherwise any
     * other bubble is replaced with one for this entry.
     */
    @Override
    public void showTip(final String where, final String pointName, final VideoQuestionEntity videoQuestionEntity,
                        final long duration) {
        // The bubble's tag holds its entry, and the check compares by reference, so only the very
        // same object counts as a repeat tap.
        if (rlKeytip.getChildCount() > 0) {
            if ((VideoQuestionEntity) rlKeytip.getChildAt(0).getTag() == videoQuestionEntity) {
                rlKeytip.removeAllViews();
                XesMobAgent.videoPointClick(where + "3$" + pointName);
                return;
            }
        }
        rlKeytip.removeAllViews();
        final View contentView = activity.getLayoutInflater().inflate(
                R.layout.pop_liveplayback_point, rlKeytip, false);
        contentView.setTag(videoQuestionEntity);
        TextView tvName = (TextView) contentView.findViewById(R.id.tv_liveplayback_point_name);
        // Category and, for categories 1 and 10, question type choose the label. An unlisted
        // category keeps the layout's default text.
        if (1 == videoQuestionEntity.getvCategory()) {
            String vQuestionType = videoQuestionEntity.getvQuestionType();
            if ("4".equals(vQuestionType)) {
                tvName.setText("语音评测");
            } else {
                tvName.setText("第" + videoQuestionEntity.getQuestionIndex() + "题");
            }
        } else if (2 == videoQuestionEntity.getvCategory()) {
            tvName.setText("红包");
        } else if (4 == videoQuestionEntity.getvCategory()) {
            tvName.setText("试卷");
        } else if (8 == videoQuestionEntity.getvCategory()) {
            tvName.setText("互动实验");
        } else if (10 == videoQuestionEntity.getvCategory()) {
            String vQuestionType = videoQuestionEntity.getvQuestionType();
            if ("1".equals(vQuestionType)) {
                tvName.setText("游戏");
            } else if ("2".equals(vQuestionType)) {
                tvName.setText("互动题");
            } else if ("3".equals(vQuestionType)) {
                tvName.setText("入门测");
            } else if ("4".equals(vQuestionType)) {
                tvName.setText("出门考");
            } else {
                tvName.setText("互动课件");
            }
        } else if (18 == videoQuestionEntity.getvCategory()) {
            tvName.setText("购课");
        }

        final ImageView ivPlay = (ImageView) contentView
                .findViewById(R.id.iv_liveplayback_point_play);
        final long insretTime = videoQuestionEntity.getTimePoint();
        rlKeytip.addView(contentView, new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Widths of the arrow and bubble are known only after measuring, so positioning waits for
        // the pre-draw pass.
        contentView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        int lacation[] = new int[2];
                        // The container's x offset in the window is added because the bubble is
                        // laid out in rlKeytip, not in the marker container.
                        rlKeyPoints.getLocationInWindow(lacation);
                        contentView.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        RelativeLayout tipContent = (RelativeLayout) contentView.findViewById(R.id.rl_liveplayback_point_top);
                        ImageView ivTipArrow = (ImageView) contentView.findViewById(R.id.iv_liveplayback_point_arrow);
                        int pointWidth = rlKeyPoints.getWidth();
                        float dp3 = XesScreenUtils.getScreenDensity() * 3.0f;
                        // Same thousandths fraction as the marker, so the arrow lines up under the
                        // marker and the bubble is centred over it.
                        long leftPos = insretTime * 1000000 / duration;
                        RelativeLayout.LayoutParams arrayPrm = (RelativeLayout.LayoutParams) ivTipArrow.getLayoutParams();
                        arrayPrm.leftMargin = (int) (pointWidth * leftPos / 1000
                                - ivTipArrow.getWidth() / 2 + dp3 + lacation[0]);
                        Loger.i(TAG, "showTip:category=" + videoQuestionEntity.getvCategory()
                                + ",insretTime=" + XesTimerUtils.generateTime(insretTime * 1000)
                                + ",pointWidth=" + pointWidth + ",leftMargin=" + arrayPrm.leftMargin
                                + ",getWidth=" + ivPlay.getWidth());
                        ivTipArrow.setLayoutParams(arrayPrm);

                        RelativeLayout.LayoutParams contentPrm = (RelativeLayout.LayoutParams) tipContent.getLayoutParams();
                        int leftMargin = (int) (pointWidth * leftPos / 1000
                                - tipContent.getWidth() / 2 + dp3 + lacation[0]);
                        Loger.i(TAG, "showTip:leftMargin=" + leftMargin + ",getWidth=" + tipContent.getWidth());
                        // 提示框不超出屏幕左右边缘
                        if (leftMargin <= 0) {
                            // A bubble that would start at or past the left edge is pinned 12 px
                            // in from it.
                            leftMargin = 12;
                        } else {
                            // screenRM is the space left to the right of the bubble. For width
                            // 1920, bubble 300 and margin 1700 it is -80, so the margin becomes
                            // 1700 - 80 - 12 = 1608, leaving the right edge 12 px inside.
                            int screenRM = XesScreenUtils.getSuggestWidth(activity)
                                    - leftMargin - tipContent.getWidth();
                            if (screenRM <= 0) {
                                leftMargin += screenRM - 12;
                            }
                        }
                        contentPrm.leftMargin = leftMargin;
                        tipContent.setLayoutParams(contentPrm);

                        // Returning false cancels this draw, so the bubble is first drawn with the
                        // adjusted margins instead of at its default spot.
                        return false;
                    }
                });
        // Tapping the bubble closes it and the controller, then jumps playback to the question's
        // time point.
        contentView.setOnClickListener(new OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                XesMobAgent.videoPointClick(where + "2$" + pointName);
                rlKeytip.removeAllViews();
                hide();
                Context context = getContext();
                // The hosting context is notified only when it implements OnPointClick; seeking
                // happens either way.
                if (context instanceof OnPointClick) {
                    ((OnPointClick) context).onOnPointClick(videoQuestionEntity, insretTime * 1000L);
                }
                // The time point is multiplied by 1000 before seekTo, the same scaling used when
                // logging it.
                mPlayer.seekTo(insretTime * 1000L);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
