/*
 * Draws tappable markers for unanswered video questions along the playback progress bar and shows
 * a tip card when a marker is tapped. setVideoQuestions fills rlKeyPoints with one marker per
 * eligible question, placed by the question's insert time relative to duration. Tapping a marker
 * calls showTip, which fills rlKeytip with a single card, positions its arrow and top box over
 * that marker, and seeks the player when the card is tapped. Both methods wait for layout through
 * pre-draw listeners whenever they need measured widths.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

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

import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.MediaControllerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.widget.OnPointClick;

import java.util.List;

/**
 * Description: 回放控制器
 */

public class OldLivebackMediaCtr extends LivebackMediaCtr {

    public OldLivebackMediaCtr(Context context, BackMediaPlayerControl mPlayer, boolean isFllscreen, MediaControllerEntity mediaControllerEntity) {
        super(context, mPlayer, isFllscreen, mediaControllerEntity);
    }

    /**
     * Rebuilds every marker from scratch. Each marker's click handler captures where, duration and
     * pattern so the tip it opens uses the same values.
     */
    public void setVideoQuestions(final String where, final List<VideoQuestionEntity> lstVideoQuestion, final long duration, final int pattern) {
        // A zero duration would divide by zero in the marker position, so it only reports the
        // event with suffix "0" and draws nothing.
        if (duration == 0) {
            XesMobAgent.videoPointClick(where + "0");
            return;
        }
        if (rlKeyPoints != null) {
            rlKeyPoints.removeAllViews();
            int pointLeft = rlKeyPoints.getWidth();
            // Width 0 means rlKeyPoints has not been laid out yet. The listener removes itself
            // before calling again, so the retry runs only once, and returning true lets that draw
            // go ahead.
            if (0 == pointLeft) {
                rlKeyPoints.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        rlKeyPoints.getViewTreeObserver().removeOnPreDrawListener(this);
                        setVideoQuestions(where, lstVideoQuestion, duration, pattern);
                        return true;
                    }
                });
                return;
            }
            // The bitmap is used only for its width, which sizes each marker and centres it on its
            // time.
            final Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_scrubber_control_selector_holo_spjd);
            int pointWidth = rlKeyPoints.getWidth();
            float density = XesScreenUtils.getScreenDensity();
            ViewGroup.MarginLayoutParams rlLayoutParams = (ViewGroup.MarginLayoutParams) rlKeytip.getLayoutParams();
            rlKeytip.setLayoutParams(rlLayoutParams);
            logger.i("setVideoQuestions:pointWidth=" + pointWidth + ",rlKeytip=" + rlKeytip.getWidth()
                    + ",duration=" + duration + ",bitmap=" + bitmap.getWidth());
            // Numbering starts at 1 and counts only category 1 questions whose type is not "4". It
            // is assigned even when the question is already answered, so the numbers do not depend
            // on which markers are drawn.
            int index = 1;
            LayoutInflater inflater = activity.getLayoutInflater();
            for (int i = 0; i < lstVideoQuestion.size(); i++) {
                final VideoQuestionEntity videoQuestionEntity = lstVideoQuestion.get(i);

                // These categories, and category 1000 with type "30" or "21", never get a marker
                // and take no index.
                if (videoQuestionEntity.getvCategory() == 6 || videoQuestionEntity.getvCategory() == 7
                        || videoQuestionEntity.getvCategory() == 143 || videoQuestionEntity.getvCategory() == 142
                        || 2004 == videoQuestionEntity.getvCategory() || 31 == videoQuestionEntity.getvCategory()
                        || ((1000 == videoQuestionEntity.getvCategory()) && ("30".equals(videoQuestionEntity.getvQuestionType())
                        || "21".equals(videoQuestionEntity.getvQuestionType())))) {
                    continue;
                }
                RelativeLayout rlPoint = (RelativeLayout) inflater.inflate(R.layout.item_video_ques_point, rlKeyPoints, false);
                ImageView ivPonint = (ImageView) rlPoint.findViewById(R.id.iv_video_ques_point);
                // The key is built only for unanswered questions and is sent with analytics
                // events. For example, category 1 with type "1" and choice type 2 gives "1-1-2",
                // and category 1 with any other type gives "1-2".
                String finalKey = "";
                if (1 == videoQuestionEntity.getvCategory()) {
                    if (!"4".equals(videoQuestionEntity.getvQuestionType())) {
                        videoQuestionEntity.setQuestionIndex(index);
                        index++;
                    }
                    if (!videoQuestionEntity.isAnswered()) {
                        ivPonint.setBackgroundResource(com.evrirex.parentsmeeting.module.player.R.drawable.shape_liveplayback_point);
                        finalKey += videoQuestionEntity.getvCategory() + "-";
                        if ("1".equals(videoQuestionEntity.getvQuestionType())) {
                            finalKey += "1-" + videoQuestionEntity.getChoiceType();
                        } else {
                            finalKey += "2";
                        }
                    }
                } else if (40 == videoQuestionEntity.getvCategory()) {
                    if (!videoQuestionEntity.isAnswered()) {
                        ivPonint.setBackgroundResource(R.drawable.shape_liveplayback_point);
                        finalKey += videoQuestionEntity.getvCategory() + "-";
                        if ("1".equals(videoQuestionEntity.getvQuestionType())) {
                            finalKey += "1-" + videoQuestionEntity.getChoiceType();
                        } else {
                            finalKey += "2";
                        }
                    }

                } else {
                    // An unanswered category 30 is skipped here. Any other category falls through
                    // and uses the bare category number as its key.
                    if (!videoQuestionEntity.isAnswered()) {
                        if (videoQuestionEntity.getvCategory() == 30) {
                            continue;
                        }
                        finalKey += videoQuestionEntity.getvCategory();
                        ivPonint.setBackgroundResource(R.drawable.shape_liveplayback_point);
                    }
                }
                // Answered questions are never added, so their inflated view is simply dropped.
                if (!videoQuestionEntity.isAnswered()) {
                    int pointWidth2 = bitmap.getWidth();
                    RelativeLayout.LayoutParams pointlLayoutParams = new RelativeLayout.LayoutParams(pointWidth2, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // Position in thousandths of the bar, truncated by integer division. For
                    // insert time 300 and duration 600000, 300*1000000/600000 = 500, so a 1000 px
                    // bar gives 500, minus half a 20 px bitmap (10), plus 3*density (6 at density
                    // 2) = 496.
                    pointlLayoutParams.leftMargin = (int) (pointWidth * (videoQuestionEntity.getvQuestionInsretTime() * 1000000L / duration) / 1000L - pointWidth2 / 2 + 3 * density);
                    rlKeyPoints.addView(rlPoint, pointlLayoutParams);
                    // A final copy of the key so the click listener can capture it.
                    final String key = finalKey;
                    rlPoint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XesMobAgent.videoPointClick(where + "1$" + key);
                            // Shows the controller before the tip, so the bars stay visible while
                            // the card is open.
                            show();
                            showTip(where, key, videoQuestionEntity, duration, pattern);
                        }
                    });
                }
            }
        }
    }

    /**
     * Works as a toggle. Tapping the marker of the card already shown closes it, and tapping any
     * other marker replaces the card.
     */
    protected void showTip(final String where, final String key, final VideoQuestionEntity videoQuestionEntity, final long duration, int pattern) {
        // Compares by identity with the entity stored as the card's tag, and only the first child
        // is checked because rlKeytip holds one card at most.
        if (rlKeytip.getChildCount() > 0 && (VideoQuestionEntity) rlKeytip.getChildAt(0).getTag() == videoQuestionEntity) {
            rlKeytip.removeAllViews();
            XesMobAgent.videoPointClick(where + "3$" + key);
        } else {
            rlKeytip.removeAllViews();
            int layoutId = R.layout.live_business_playback_eventpt;
            // The half-body layout wins over the primary-school layout when both checks are true.
            if (isHalfBody()) {
                layoutId = R.layout.live_business_playback_halfbody_eventpt;
            } else if (isPrimarySchool()) {
                layoutId = R.layout.live_business_ps_playback_eventpt;
            }
            final View contentView = activity.getLayoutInflater().inflate(layoutId, rlKeytip, false);
            // The tag is what the toggle check in showTip compares against on the next tap.
            contentView.setTag(videoQuestionEntity);
            TextView siteTextView = contentView.findViewById(R.id.tv_liveplayback_point_name);
            ImageView ivEventPtIcon = contentView.findViewById(R.id.live_business_iv_event_pt);
            // The icon is shown only for category 2, choosing its drawable by the same half-body
            // then primary-school order as the layout.
            if (2 == videoQuestionEntity.getvCategory()) {
                ivEventPtIcon.setVisibility(View.VISIBLE);
                int imgRes = isHalfBody() ? R.drawable.live_business_eventpt_redpkg : (isPrimarySchool() ? R.drawable.live_business_ps_eventpt_redpkg : R.drawable.live_business_eventpt_redpkg);
                ivEventPtIcon.setImageResource(imgRes);
            } else {
                ivEventPtIcon.setVisibility(View.GONE);
            }
            // Picks the card label from the category, and for some categories also from the
            // question type.
            if (2 == videoQuestionEntity.getvCategory()) {
                siteTextView.setText("红包");
            } else if (1 == videoQuestionEntity.getvCategory()) {
                if ("4".equals(videoQuestionEntity.getvQuestionType())) {
                    if (videoQuestionEntity.getRoles() != null && !videoQuestionEntity.getRoles().isEmpty()) {
                        siteTextView.setText("rolePlay");
                    } else {
                        siteTextView.setText("语音评测");
                    }
                } else {
                    siteTextView.setText("互动题");
                }
            } else if (4 == videoQuestionEntity.getvCategory()) {
                siteTextView.setText("试卷");
            } else if (8 == videoQuestionEntity.getvCategory()) {
                siteTextView.setText("实验");
            } else if (10 == videoQuestionEntity.getvCategory()) {
                siteTextView.setText("互动题");
            } else if (24 == videoQuestionEntity.getvCategory() || 35 == videoQuestionEntity.getvCategory()) {
                // Types not listed keep whatever text the inflated layout already has.
                switch (videoQuestionEntity.getvQuestionType()) {
                    case "1":
                    case "6":
                        siteTextView.setText("互动题");
                        break;
                    case "2":
                    case "3":
                    case "4":
                        siteTextView.setText("测试卷");
                        break;
                    case "5":
                    case "10":
                    case "25":
                        siteTextView.setText("互动游戏");
                        break;
                    case "17":
                        siteTextView.setText("ai主观题");
                        break;
                    case "19":
                        siteTextView.setText("开讲吧");
                        break;
                    default:
                        break;
                }
            } else if (1000 == videoQuestionEntity.getvCategory() || 1001 == videoQuestionEntity.getvCategory()) {
                // Unlisted types fall back to a generic label, unlike the switch above.
                switch (videoQuestionEntity.getvQuestionType()) {
                    case "1":
                    case "2":
                        siteTextView.setText("互动题");
                        break;
                    case "4":
                        siteTextView.setText("语音评测");
                        break;
                    case "5":
                        siteTextView.setText("roleyPlay");
                        break;
                    case "6":
                        siteTextView.setText("跟读题");
                        break;
                    case "8":
                        siteTextView.setText("主观题");
                        break;
                    case "15":
                    case "16":
                    case "18":
                    case "19":
                        siteTextView.setText("语音答题");
                        break;
                    default:
                        siteTextView.setText("互动课件");
                        break;
                }
            } else if (45 == videoQuestionEntity.getvCategory()) {
                siteTextView.setText("投票");
            } else if (60 == videoQuestionEntity.getvCategory()) {
                siteTextView.setText("超级演讲秀");
            } else if (2000 == videoQuestionEntity.getvCategory()) {
                // This switch has no default, so an unmatched value keeps the inflated text.
                String packageType = videoQuestionEntity.getPackageAttr();
                switch (packageType) {
                    case "7":
                        siteTextView.setText("语音评测");
                        break;
                    case "29":
                        siteTextView.setText("单人上台");
                        break;
                    case "30":
                        siteTextView.setText("双人上台");
                        break;
                    case "15":
                        siteTextView.setText("热气球");
                        break;
                    case "14":
                        siteTextView.setText("语音炮弹");
                        break;
                    case "16":
                        siteTextView.setText("抢水果");
                        break;
                }
            } else if (2002 == videoQuestionEntity.getvCategory()) {
                siteTextView.setText("打招呼");
            } else if (2003 == videoQuestionEntity.getvCategory()) {
                siteTextView.setText("再见");
            } else if (40 == videoQuestionEntity.getvCategory()) {
                siteTextView.setText("大题互动题");
            } else {
                siteTextView.setText("未知");
            }

            ImageView imgPlay = contentView.findViewById(R.id.iv_liveplayback_point_play);
            // Insert time is multiplied by 1000 before it is passed to seekTo and the point-click
            // callbacks.
            final int insretTime = videoQuestionEntity.getvQuestionInsretTime();

            rlKeytip.addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            // Positioning waits for the card to be measured, because the arrow and top box are
            // centred using their own widths.
            contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int[] kPLeft = new int[2];
                    //获取在当前窗口内的绝对坐标
                    rlKeyPoints.getLocationInWindow(kPLeft);
                    ViewTreeObserver observer = contentView.getViewTreeObserver();
                    observer.removeOnPreDrawListener(this);
                    RelativeLayout rlTop = contentView.findViewById(R.id.rl_liveplayback_point_top);
                    ImageView ivArrow = contentView.findViewById(R.id.iv_liveplayback_point_arrow);

                    int pointWidth = rlKeyPoints.getWidth();
                    float density = XesScreenUtils.getScreenDensity();
                    RelativeLayout.LayoutParams arrowLayoutParams = (RelativeLayout.LayoutParams) ivArrow.getLayoutParams();
                    // Uses the same thousandths formula as the markers, so the arrow lines up with
                    // the tapped marker.
                    long pointLeft = pointWidth * (insretTime * 1000000L / duration) / 1000L;
                    float offset = density * 3;
                    arrowLayoutParams.leftMargin = (int) (pointLeft - ivArrow.getWidth() / 2 + offset + kPLeft[0]);
                    logger.i("showTip:category=" + videoQuestionEntity.getvCategory() + ",insretTime=" + XesTimerUtils.generateTime(insretTime * 1000) + ",pointWidth=" + pointWidth + ",leftMargin=" + arrowLayoutParams.leftMargin
                            + ",getWidth=" + imgPlay.getWidth());
                    ivArrow.setLayoutParams(arrowLayoutParams);

                    RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) rlTop.getLayoutParams();
                    int left = (int) (pointLeft - rlTop.getWidth() / 2 + offset + kPLeft[0]);
                    logger.i("showTip:leftMargin=" + left + ",getWidth=" + rlTop.getWidth());
                    // Clamps the box to the screen. For a 1080 px screen, a 400 px box and left
                    // 800, right is -120, so left becomes 800-120-12 = 668, leaving a 12 px gap on
                    // the right. A left at or below 0 becomes 12.
                    if (left <= 0) {
                        left = 12;
                    } else {
                        int right = XesScreenUtils.getScreenWidth() - left - rlTop.getWidth();
                        if (right <= 0) {
                            left = left + right - 12;
                        }
                    }
                    topLayoutParams.leftMargin = left;
                    rlTop.setLayoutParams(topLayoutParams);
                    // Returning false cancels this draw, so the next pass draws with the new
                    // margins.
                    return false;
                }
            });
            // Tapping the card closes it, hides the controller, notifies a listener, then seeks.
            // The context is preferred when it implements OnPointClick, and the onPointClick field
            // is used otherwise. Both are notified with the target time before the seek is issued.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XesMobAgent.videoPointClick(where + "2$" + key);
                    rlKeytip.removeAllViews();
                    hide();
                    Context context = getContext();
                    if (context instanceof OnPointClick) {
                        ((OnPointClick) context).onOnPointClick(videoQuestionEntity, insretTime * 1000);
                    } else {
                        if (onPointClick != null) {
                            onPointClick.onOnPointClick(videoQuestionEntity, insretTime * 1000);
                        }
                    }
                    mPlayer.seekTo(insretTime * 1000);
                }
            });
        }
    }
}
