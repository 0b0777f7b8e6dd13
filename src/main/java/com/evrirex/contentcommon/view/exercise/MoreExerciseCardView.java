/*
 * A FrameLayout that wraps one MomentDetailMoreExerciseCard and joins it to the host page. The
 * dialog events of the inner card (show, answered, bubble, reward alert) are passed on to the
 * page's OnMoreExerciseListener. Its bury events are logged through ExerciseDetailStrLog using the
 * current ExerciseBuryBean and the comma-joined question ids. fileData fills both the card and
 * questionIds. The bean and the listener can be set at any time, because each event reads the
 * fields when it fires.
 */
package com.evrirex.contentcommon.view.exercise;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evrirex.contentcommon.comment.entity.BubbleInfoBean;
import com.evrirex.contentcommon.view.exercise.bean.ExerciseBuryBean;
import com.evrirex.contentcommon.view.exercise.bean.ExerciseCardBean;
import com.evrirex.contentcommon.view.exercise.bury.ExerciseDetailStrLog;
import com.evrirex.contentcommon.view.exercise.listener.OnDialogOperactionListener;
import com.evrirex.contentcommon.view.exercise.listener.OnMoreBuryListener;
import com.evrirex.contentcommon.view.exercise.listener.OnMoreExerciseListener;

/**
 * The "more exercises" card of a detail page (a moment's or a video's): a MomentDetailMoreExerciseCard
 * filled from the content's ExerciseCardBean, whose dialog's events go to the page's
 * OnMoreExerciseListener and whose buries carry the page's ExerciseBuryBean.
 */
public class MoreExerciseCardView extends FrameLayout {
    /**
     * Created in the constructor as the only child, so the card's getters and dismiss calls are
     * passed straight through to it.
     */
    private final MomentDetailMoreExerciseCard momentDetailMoreExerciseCard;
    /**
     * Starts as an empty bean, so buries fired before setExerciseBuryBean log null fields instead
     * of failing. Setting it to null would break the bury callbacks, because they call its getters
     * without a check.
     */
    private ExerciseBuryBean exerciseBuryBean = new ExerciseBuryBean();
    /**
     * May stay null: each forwarding callback checks it, so dialog events are simply dropped until
     * a listener is set.
     */
    private OnMoreExerciseListener onMoreExerciseListener;
    /**
     * Empty until fileData runs, so earlier buries send "" as the question ids.
     */
    private String questionIds = "";

    public MoreExerciseCardView(Context context) {
        this(context, null);
    }

    public MoreExerciseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        momentDetailMoreExerciseCard = new MomentDetailMoreExerciseCard(context);
        addView(momentDetailMoreExerciseCard);
        momentDetailMoreExerciseCard.setOnDialogOperactionListener(new OnDialogOperactionListener() {
            @Override
            public void show(boolean show) {
                if (onMoreExerciseListener != null) {
                    onMoreExerciseListener.show(show);
                }
            }

            @Override
            public void answer(String result) {
                if (onMoreExerciseListener != null) {
                    onMoreExerciseListener.onAnswerLoad();
                }
            }

            @Override
            public void showBubble(BubbleInfoBean bubbleInfoBean) {
                if (onMoreExerciseListener != null) {
                    onMoreExerciseListener.showBubble(bubbleInfoBean);
                }
            }

            @Override
            public void exercisesRewardAlert() {
                if (onMoreExerciseListener != null) {
                    onMoreExerciseListener.exercisesRewardAlert();
                }
            }
        });
        // These three buries share course, ids, sheet, item and content type. Showing the card
        // adds trigger_type, showing the exercise adds trigger_type and question_video_type, and
        // closing adds close_type instead.
        momentDetailMoreExerciseCard.setOnMoreBuryListener(new OnMoreBuryListener() {
            @Override
            public void showCard() {
                ExerciseDetailStrLog.show_12_03_021(exerciseBuryBean.getCourse_id(), questionIds, exerciseBuryBean.getBroadcast_sheet_id(),
                        exerciseBuryBean.getItem_id(), exerciseBuryBean.getCon_type(), exerciseBuryBean.getTrigger_type());
            }

            @Override
            public void showExercise() {
                ExerciseDetailStrLog.show_12_03_020(exerciseBuryBean.getCourse_id(), questionIds, exerciseBuryBean.getBroadcast_sheet_id(),
                        exerciseBuryBean.getItem_id(), exerciseBuryBean.getCon_type(), exerciseBuryBean.getTrigger_type(), exerciseBuryBean.getQuestion_video_type());
            }

            @Override
            public void closeExercise() {
                ExerciseDetailStrLog.click_12_03_028(exerciseBuryBean.getCourse_id(), questionIds, exerciseBuryBean.getBroadcast_sheet_id(),
                        exerciseBuryBean.getItem_id(), exerciseBuryBean.getCon_type(), exerciseBuryBean.getClose_type());
            }
        });
    }

    public void setExerciseBuryBean(ExerciseBuryBean exerciseBuryBean) {
        this.exerciseBuryBean = exerciseBuryBean;
    }

    public void setOnMoreExerciseListener(OnMoreExerciseListener onMoreExerciseListener) {
        this.onMoreExerciseListener = onMoreExerciseListener;
    }

    /**
     * Fills the card for the content itemId of creatorId; conType is the content type ("5" a
     * moment, which sends its own buries, "1" a video).
     */
    public void fileData(ExerciseCardBean exerciseCardBean, String itemId, String creatorId, String conType) {
        // A null bean leaves the card and questionIds as they were.
        if (exerciseCardBean == null) {
            return;
        }
        // For example, ids 12 and 34 become "12,34", and null ids become "", which the buries then
        // send.
        questionIds = exerciseCardBean.getIds() == null ? "" : TextUtils.join(",", exerciseCardBean.getIds());
        // The item id is handed to the card before its data, so the card already has it while it
        // fills.
        momentDetailMoreExerciseCard.setItemId(itemId);
        momentDetailMoreExerciseCard.setExersiceCardData(exerciseCardBean, conType);
    }

    public MomentDetailMoreExerciseCard getMomentDetailMoreExerciseCard() {
        return momentDetailMoreExerciseCard;
    }

    public ExerciseDialogView getDialogView() {
        return momentDetailMoreExerciseCard.getExerciseDialogView();
    }

    public void dismissExerciseDialog() {
        momentDetailMoreExerciseCard.dismissExerciseDialog();
    }
}
