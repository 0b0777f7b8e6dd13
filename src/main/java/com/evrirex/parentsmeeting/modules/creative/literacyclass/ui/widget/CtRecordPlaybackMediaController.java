/*
 * Draws clickable markers for in-video questions along a playback progress bar and shows a tip
 * card for the marker the user taps. setVideoQuestions lays out one marker per unanswered question
 * in rlKeyPoints, placed in proportion to its time point within duration, and waits for the bar to
 * be measured first. Tapping a marker calls showTip, which fills rlKeytip with a labelled card and
 * positions it after layout. Tapping the card seeks the player to the question. Each step reports
 * an analytics code built from the caller's where prefix plus a step suffix.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.widget;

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
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.widget.LivePlaybackMediaController;
import com.evrirex.parentsmeeting.modules.creative.R;

import java.util.List;

public class CtRecordPlaybackMediaController extends CtLivePlaybackMediaController {
    private String TAG = "RecordPlaybackMediaController";

    public CtRecordPlaybackMediaController(Context context, BackMediaPlayerControl mediaPlayerControl) {
        super(context, mediaPlayerControl);
    }

    @Override
    public void setVideoQuestions(final String where, List<VideoQuestionEntity> lstVideoQuestion, final long duration) {
        if (duration == 0) {
            XesMobAgent.videoPointClick(where + "0");
            return;
        }
        if (rlKeyPoints != null) {
            rlKeyPoints.removeAllViews();
        } else {
            return;
        }
        // A width of zero means the bar has not been measured yet. The pre-draw listener removes
        // itself so it fires once, then re-runs this method once sizes are known.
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
        // The scrubber drawable is decoded only to read its pixel width, which becomes each
        // marker's width so a marker can be centred on its time position.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_scrubber_control_selector_holo_spjd);
        int pointWidth = rlKeyPoints.getWidth();
        float density = XesScreenUtils.getScreenDensity();
        ViewGroup.MarginLayoutParams rlLayoutParams = (ViewGroup.MarginLayoutParams) rlKeytip.getLayoutParams();
        rlKeytip.setLayoutParams(rlLayoutParams);
        LayoutInflater inflater = activity.getLayoutInflater();
        // Counts questions in list order from 1, so every entity gets the number that showTip
        // displays as the question label.
        int questionIndex = 1;
        for (int i = 0; i < lstVideoQuestion.size(); i++) {
            final VideoQuestionEntity videoQuestionEntity = lstVideoQuestion.get(i);
            // A one-element array lets the click listener created below read the analytics id
            // built later in this iteration. Answered questions keep the empty id and get no
            // marker.
            final String[] id = {""};
            // Every entity is set to category 1 before the check, so all of them go through the
            // numbering branch.
            videoQuestionEntity.setvCategory(1);
            final RelativeLayout rlVideoQuesPoint = (RelativeLayout)
                    inflater.inflate(R.layout.item_video_ques_point, rlKeyPoints, false);
            ImageView ivVideoQuesPoint =  rlVideoQuesPoint.findViewById(R.id.iv_video_ques_point);
            if (1 == videoQuestionEntity.getvCategory()) {
                videoQuestionEntity.setQuestionIndex(questionIndex);
                questionIndex++;
                if (!videoQuestionEntity.isAnswered()) {
                    ivVideoQuesPoint.setBackgroundResource(R.drawable.shape_liveplayback_point);
                    // The id is "1-1-" plus the choice type when the question type is "1",
                    // otherwise "1-2".
                    id[0] = videoQuestionEntity.getvCategory() + "-";
                    if("1".equals(videoQuestionEntity.getvQuestionType())){
                        id[0] += "1-" + videoQuestionEntity.getChoiceType();
                    }else{
                        id[0] += "2";
                    }
                }
            }else{
                if (!videoQuestionEntity.isAnswered()) {
                    id[0] = videoQuestionEntity.getvCategory() + "";
                    ivVideoQuesPoint.setBackgroundResource(R.drawable.shape_liveplayback_point);
                }
            }
            if (!videoQuestionEntity.isAnswered()) {
                int pointImgWidth = bitmap.getWidth();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                        (pointImgWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
                // The time point times 1,000,000 divided by duration is the position in
                // thousandths, truncated by long division. Example: time point 60, duration 120000
                // gives 500. With a bar 800 px wide this is 400 px. Subtracting half of a 20 px
                // marker and adding 3 × density 2 gives a left margin of 396.
                final int leftMargin = (int) (pointWidth * (videoQuestionEntity.getTimePoint() * 1000000 / duration) / 1000
                        - (pointImgWidth / 2) + (3 * density));
                layoutParams.leftMargin = leftMargin;
                rlKeyPoints.addView(rlVideoQuesPoint, layoutParams);
                rlVideoQuesPoint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Logs where + "1$" + id, shows the controller, then opens or closes the
                        // tip for this question.
                        XesMobAgent.videoPointClick(where + "1$" + id[0]);
                        show();
                        showTip(where, id[0], videoQuestionEntity, duration);
                        //AOP埋点
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    @Override
    public void showTip(final String where, final String id, final VideoQuestionEntity videoQuestionEntity, final long duration) {
        if (rlKeytip.getChildCount() > 0) {
            View firstChild = rlKeytip.getChildAt(0);
            if (firstChild != null) {
                if ((VideoQuestionEntity) firstChild.getTag() == videoQuestionEntity) {
                    rlKeytip.removeAllViews();
                    XesMobAgent.videoPointClick(where + "3$" + id);
                    return;
                }
            }
        }
        rlKeytip.removeAllViews();
        final View contentView = activity.getLayoutInflater().inflate(R.layout.pop_liveplayback_point,
                rlKeytip, false);
        contentView.setTag(videoQuestionEntity);
        TextView tvLivePlaybackPointName = contentView.findViewById(R.id.tv_liveplayback_point_name);
        // Picks the label from the category, and for categories 1 and 10 also from the question
        // type. Any other category leaves the layout's own text.
        if (1 == videoQuestionEntity.getvCategory()) {
            if("4".equals(videoQuestionEntity.getvQuestionType())){//发音评测
                tvLivePlaybackPointName.setText("语音评测");
            }else {
                tvLivePlaybackPointName.setText("第" + videoQuestionEntity.getQuestionIndex() + "题");
            }
        } else if (2 == videoQuestionEntity.getvCategory()) {
            tvLivePlaybackPointName.setText("红包");
        } else if (4 == videoQuestionEntity.getvCategory()) {
            tvLivePlaybackPointName.setText("试卷");
        } else if (8 == videoQuestionEntity.getvCategory()) {
            tvLivePlaybackPointName.setText("互动实验");
        } else if (10 == videoQuestionEntity.getvCategory()) {
            String videoQuestionType = videoQuestionEntity.getvQuestionType();
            //游戏
            if("1".equals(videoQuestionType)){
                tvLivePlaybackPointName.setText("游戏");
            }else if("2".equals(videoQuestionType)){//互动题
                tvLivePlaybackPointName.setText("互动题");
            }else if("3".equals(videoQuestionType)){//入门考
                tvLivePlaybackPointName.setText("入门测");
            }else if("4".equals(videoQuestionType)){//出门考
                tvLivePlaybackPointName.setText("出门考");
            }else{
                tvLivePlaybackPointName.setText("互动课件");
            }
        } else if (18 == videoQuestionEntity.getvCategory()) {
            tvLivePlaybackPointName.setText("购课");
        }
        final ImageView iv_liveplayback_point_play = contentView.findViewById(R.id.iv_liveplayback_point_play);
        final long insretTime = videoQuestionEntity.getTimePoint();
        rlKeytip.addView(contentView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The card's size is only known after layout, so the arrow and the body are positioned in
        // a one-shot pre-draw pass. Both use the marker's horizontal math plus the bar's
        // x-position in the window.
        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int location[] = new int[2];
                rlKeyPoints.getLocationInWindow(location);
                contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                RelativeLayout rl_liveplayback_point_top = contentView.findViewById(R.id.rl_liveplayback_point_top);
                ImageView iv_liveplayback_point_arrow = contentView.findViewById(R.id.iv_liveplayback_point_arrow);
                int pointWidth = rlKeyPoints.getWidth();
                float density = XesScreenUtils.getScreenDensity();
                // The time point is scaled the same way as the marker's left margin, so the
                // arrow's centre lines up with the marker.
                long insretTimeMicro = insretTime * 1000000;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_liveplayback_point_arrow.getLayoutParams();
                int leftMargin = (int) (pointWidth * (insretTimeMicro / duration) / 1000 - iv_liveplayback_point_arrow.getWidth() / 2 + 3 * density
                        + location[0]);
                Loger.i(TAG, "showTip:category=" + videoQuestionEntity.getvCategory() + ","
                        + "insretTime=" + XesTimerUtils.generateTime(insretTime * 1000)
                        + ",pointWidth=" + pointWidth
                        + ",leftMargin=" + leftMargin
                        + ",getWidth=" + iv_liveplayback_point_play.getWidth());
                layoutParams.leftMargin = leftMargin;
                iv_liveplayback_point_arrow.setLayoutParams(layoutParams);


                RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) rl_liveplayback_point_top.getLayoutParams();
                leftMargin = (int) (pointWidth * (insretTimeMicro / duration) / 1000 - rl_liveplayback_point_top.getWidth() / 2 + 3 * density
                        + location[0]);
                Loger.i(TAG, "showTip:leftMargin=" + leftMargin
                        + ",getWidth=" + rl_liveplayback_point_top.getWidth());
                // Clamps the card body to the screen with a 12 px gap. A body that would start at
                // or left of 0 starts at 12. Otherwise, if it overflows the right edge, it is
                // moved left. Example: screen 1000, left 900, width 150 gives right margin −50,
                // and the left margin becomes 900 − 50 − 12 = 838.
                int margin = 12;
                if (leftMargin <= 0) {
                    leftMargin = margin;
                } else {
                    int rightMargin = XesScreenUtils.getSuggestWidth(activity) - leftMargin - rl_liveplayback_point_top.getWidth();
                    if (rightMargin <= 0) {
                        leftMargin += rightMargin - margin;
                    }
                }
                rlParams.leftMargin = leftMargin;
                rl_liveplayback_point_top.setLayoutParams(rlParams);
                // Returning false cancels this draw pass, so the card is not drawn at its
                // unadjusted position before the new margins take effect.
                return false;
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Logs where + "2$" + id, closes the tip and hides the controller. An OnPointClick
                // context is told about the question first, and then the player seeks to the time
                // point times 1000.
                XesMobAgent.videoPointClick(where + "2$" + id);
                rlKeytip.removeAllViews();
                hide();
                Context context = getContext();
                if (context instanceof LivePlaybackMediaController.OnPointClick) {
                    ((LivePlaybackMediaController.OnPointClick) context).onOnPointClick(videoQuestionEntity, insretTime * 1000);
                }
                mPlayer.seekTo(insretTime * 1000);
                //AOP埋点
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
