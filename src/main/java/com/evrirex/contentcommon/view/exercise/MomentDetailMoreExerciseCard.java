/*
 * Shows a card that sums up an exercise set (tag title, question count, reward amount and an
 * action button) and opens the exercises in an ExerciseDialogView when tapped. setExersiceCardData
 * fills the views and builds the dialog once from the card's tips, url and id list. It also wires
 * the dialog's callbacks, so an answer updates the card's answered status and restyles the button
 * on the main thread before being forwarded to OnDialogOperactionListener. Show and click
 * analytics go either through sendBuryMap or through OnMoreBuryListener, depending on con_type.
 * The dialog exists only after data with at least one id has been set, and the public wrappers
 * delegate to it.
 */
package com.evrirex.contentcommon.view.exercise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.entity.MomentEntity;
import com.evrirex.common.pad.PadAdaptionGlobalConfig;
import com.evrirex.common.widget.textView.TagTextView;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.comment.entity.BubbleInfoBean;
import com.evrirex.contentcommon.view.exercise.bean.ExerciseCardBean;
import com.evrirex.contentcommon.view.exercise.bean.ExercisesEntity;
import com.evrirex.contentcommon.view.exercise.listener.OnDialogOperactionListener;
import com.evrirex.contentcommon.view.exercise.listener.OnH5OperactionListener;
import com.evrirex.contentcommon.view.exercise.listener.OnMoreBuryListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.framework.utils.DeviceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MomentDetailMoreExerciseCard extends FrameLayout {
    private TagTextView tv_challenge_name;
    private TextView tv_challenge_title;
    private TextView tv_exersice_num;
    private TextView tv_exersice_tip;
    private LinearLayout ll_exersice_xsl;
    private TextView tv_exersice_xsl_num;
    private TextView tv_do_exersice;
    private Context context;
    /**
     * Default offset of 256dp converted to pixels. Taps pass this value to showExerciseDialog,
     * where setExerciseTop replaces any non-zero value with a fraction of the screen height.
     */
    private int topHeight = XesDensityUtils.dp2px(256);
    /**
     * Fraction of the screen height that setExerciseTop uses as the dialog's top offset.
     */
    private float rate = 0.2f;
    private ExerciseDialogView exerciseDialogView;
    private OnDialogOperactionListener onDialogOperactionListener;
    /**
     * Event ids sent through sendBuryMap, but only when con_type contains "5".
     */
    private static final String SHOW_BURY = "show_12_05_016";
    private static final String CLICK_BURY = "click_12_05_016";
    private String itemId;
    /**
     * Comma-joined question ids. covertData fills this field, and it is attached to every event
     * that sendBuryMap sends.
     */
    private String questionIds;
    private OnMoreBuryListener onMoreBuryListener;

    public MomentDetailMoreExerciseCard(Context context) {
        super(context);
        init(context);
    }

    public MomentDetailMoreExerciseCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MomentDetailMoreExerciseCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Kept for resource lookups and for building the dialog, which unwraps it to find its
        // Activity.
        this.context = context;
        inflate(getContext(), R.layout.content_moments_detail_exersice_card, this);
        tv_challenge_name = findViewById(R.id.tv_challenge_name);
        tv_challenge_title = findViewById(R.id.tv_challenge_title);
        tv_exersice_num = findViewById(R.id.tv_exersice_num);
        tv_exersice_tip = findViewById(R.id.tv_exersice_tip);
        ll_exersice_xsl = findViewById(R.id.ll_exersice_xsl);
        tv_exersice_xsl_num = findViewById(R.id.tv_exersice_xsl_num);
        tv_do_exersice = findViewById(R.id.tv_do_exersice);

    }


    public void setExersiceCardData(ExerciseCardBean exersiceCardData, String con_type) {
        if (exersiceCardData == null) {
            return;
        }
        MomentEntity.ExtraMsgBean extraMsg = new MomentEntity.ExtraMsgBean();
        extraMsg.setTips(exersiceCardData.getTips());
        extraMsg.setText(exersiceCardData.getText());
        setTagTextView(tv_challenge_name, extraMsg.getTips(), extraMsg.getText());
        // A non-zero random count takes the place of the id count in the total label. For example,
        // randNum 5 with 20 ids shows "共 5 题".
        if (exersiceCardData.getRandNum() != 0) {
            tv_exersice_num.setText("共 " + exersiceCardData.getRandNum() + " 题");
        } else {
            tv_exersice_num.setText("共 " + exersiceCardData.getIds().size() + " 题");
        }

        tv_exersice_xsl_num.setText("+" + exersiceCardData.getAvailableXslNumber());
        tv_do_exersice.setText(exersiceCardData.getPracticeMsg());
        setDoExersiceTv(tv_do_exersice, exersiceCardData);
        // With an empty id list, no dialog, callbacks, show event or click handler is set up. The
        // labels above are still filled.
        if (exersiceCardData.getIds().size() <= 0) {
            return;
        }
        // The dialog is created only once, so later calls with new data reuse it with its first
        // entity. The listener below is registered again on each call, so it always captures the
        // latest card bean.
        if (exerciseDialogView == null) {
            exerciseDialogView = new ExerciseDialogView(context, covertData(exersiceCardData.getTips(), exersiceCardData.getUrl(), exersiceCardData.getIds()));
        }
        exerciseDialogView.setOnH5OperactionListener(new OnH5OperactionListener() {
            @Override
            public void answer(String result) {

                // Status 1 is final, and further results are ignored; non-numeric results are
                // dropped too. A result of "0" on a random set moves the status to 3, a repeated
                // "0" while already at 3 is dropped, and any other numeric result sets 1. Example:
                // with randNum 5 and status 2, result "0" gives 3, then result "4" gives 1.
                if (exersiceCardData.getAnsweredStatus() == 1) {
                    return;
                }
                if (!XesStringUtils.isNumeric(result)) {
                    return;
                }
                if (result.equals("0") && exersiceCardData.getAnsweredStatus() == 3) {
                    return;
                }
                if (result.equals("0") && exersiceCardData.getRandNum() != 0) {
                    exersiceCardData.setAnsweredStatus(3);
                } else {
                    exersiceCardData.setAnsweredStatus(1);
                }

                // Posted to the main thread so the view update runs there, whatever thread
                // delivered the answer.
                XesMainHandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        setDoExersiceTv(tv_do_exersice, exersiceCardData);
                    }
                });

                if (onDialogOperactionListener != null) {
                    onDialogOperactionListener.answer(result);
                }
            }

            @Override
            public void show(boolean show) {
                if (onDialogOperactionListener != null) {
                    onDialogOperactionListener.show(show);
                }
                // Only a close notifies the bury listener. Opening is reported to it from
                // showExerciseDialog instead.
                if (!show) {
                    if (onMoreBuryListener != null) {
                        onMoreBuryListener.closeExercise();
                    }
                }
            }

            @Override
            public void showBubbleView(BubbleInfoBean bubbleInfoBean) {
                if (onDialogOperactionListener != null) {
                    onDialogOperactionListener.showBubble(bubbleInfoBean);
                }
            }

            @Override
            public void exercisesRewardAlert() {
                if (onDialogOperactionListener != null) {
                    onDialogOperactionListener.exercisesRewardAlert();
                }
            }
        });
        // When con_type contains "5", the card sends its own show event with the item and question
        // ids. For any other type, show tracking is left to OnMoreBuryListener.
        if (con_type.contains("5")) {
            sendBuryMap(SHOW_BURY, getItemId(), questionIds);
        } else {
            if (onMoreBuryListener != null) {
                onMoreBuryListener.showCard();
            }
        }
        // Replaces any earlier click listener. Each tap opens the dialog with the topHeight field,
        // which setExerciseTop turns into a screen-fraction offset.
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (con_type.contains("5")) {
                    sendBuryMap(CLICK_BURY, getItemId(), questionIds);
                }
                showExerciseDialog(topHeight, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }

    public void showExerciseDialog(int topHeight, boolean isAutoPlay) {


        if (exerciseDialogView == null) {
            return;
        }

        // The offset passed to the dialog is recomputed by setExerciseTop. A non-zero argument
        // therefore only selects the screen-height fraction, and 0 is passed through unchanged.
        exerciseDialogView.setTopHeight(setExerciseTop(topHeight));

        // Plain show() is used rather than show(int), so the pixel offset set just above is not
        // converted again as if it were dp.
        exerciseDialogView.show();
        // The card reports show(true) itself, because the dialog's web callback only reports
        // show(false) on close.
        if (onDialogOperactionListener != null) {
            onDialogOperactionListener.show(true);
        }

        if (onMoreBuryListener != null) {
            onMoreBuryListener.showExercise();
        }

    }

    public void dismissExerciseDialog() {
        if (exerciseDialogView == null) {
            return;
        }
        exerciseDialogView.dismiss();
    }


    public boolean isShowing() {
        return exerciseDialogView.isShowing();
    }

    public boolean isUserClick() {
        return exerciseDialogView.isUserClick();
    }

    /**
     * @param completed 是否autoplay
     * @param useCache  是否缓存
     */
    public void autoShow(boolean completed, boolean useCache) {
        exerciseDialogView.autoShow(completed, useCache);
    }

    public void reload() {
        exerciseDialogView.reload();
    }


    /**
     * Status 1 shows the practice text in grey, and status 2 shows the to-practice text in red.
     * Every other status, including 3, shows the again text in red.
     */
    private void setDoExersiceTv(TextView tv_do_exersice, ExerciseCardBean exersiceCardData) {
        if (exersiceCardData.getAnsweredStatus() == 1) {
            tv_do_exersice.setText(exersiceCardData.getPracticeMsg());
            tv_do_exersice.setTextColor(context.getResources().getColor(R.color.COLOR_999999));
            tv_do_exersice.setBackground(context.getResources().getDrawable(R.drawable.shape_corners_ff999999_17dp));
        } else if (exersiceCardData.getAnsweredStatus() == 2) {
            tv_do_exersice.setText(exersiceCardData.getToPracticeMsg());
            tv_do_exersice.setTextColor(context.getResources().getColor(R.color.COLOR_E02727));
            tv_do_exersice.setBackground(context.getResources().getDrawable(R.drawable.shape_corners_17dp_e02727));
        } else {
            tv_do_exersice.setText(exersiceCardData.getAgainMsg());
            tv_do_exersice.setTextColor(context.getResources().getColor(R.color.COLOR_E02727));
            tv_do_exersice.setBackground(context.getResources().getDrawable(R.drawable.shape_corners_17dp_e02727));
        }

    }

    /**
     * Joins the ids with commas and appends them to the url. For example, ids ["7","9"] and url
     * "u?ids=" give id "7,9" and url "u?ids=7,9". The list must be non-empty, because the trailing
     * comma is removed with deleteCharAt.
     */
    private ExercisesEntity covertData(String tips, String url, List<String> ids) {

        ExercisesEntity exercisesEntity = new ExercisesEntity();
        exercisesEntity.setTitle(tips);
        StringBuilder param = new StringBuilder();
        for (String id : ids) {
            param.append(id + ",");
        }

        param.deleteCharAt(param.length() - 1);
        exercisesEntity.setId(param.toString());

        // Stored for the analytics events as a side effect of building the entity.
        questionIds = param.toString();

        exercisesEntity.setUrl(url + questionIds);
        return exercisesEntity;
    }

    /**
     * Sends the given event id with item_id and question_id through XrsBury.clickBury4id. It is
     * used for both the show id and the click id.
     */
    private void sendBuryMap(String id, String itemId, String ids) {
        Map<String, String> map = new HashMap<>();
        map.put("item_id", itemId);
        map.put("question_id", ids);
        XrsBury.clickBury4id(id, map);
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setOnDialogOperactionListener(OnDialogOperactionListener onDialogOperactionListener) {
        this.onDialogOperactionListener = onDialogOperactionListener;
    }

    public void setOnMoreBuryListener(OnMoreBuryListener onMoreBuryListener) {
        this.onMoreBuryListener = onMoreBuryListener;
    }

    public ExerciseDialogView getExerciseDialogView() {
        return exerciseDialogView;
    }


    private void setTagTextView(TagTextView tagTextView, String tagStr, String contentStr) {
        tagTextView.setTagTextSize(11);
        tagTextView.setTagTextColor(getResources().getColor(R.color.COLOR_FF2D86FE));
        tagTextView.setTagsBackgroundStyle(R.drawable.shape_corners_2dp_2d86fe);
        tagTextView.setSingleTagAndContent(tagStr, contentStr);
        tagTextView.setGravity(Gravity.NO_GRAVITY);
    }

    /**
     * Zero passes through unchanged; any other value is replaced by the screen height times rate,
     * so its size plays no part. Example: a 2000 px screen gives (int)(2000 * 0.2) = 400 px.
     */
    private int setExerciseTop(int topHeight) {
        if (topHeight == 0) {
            return topHeight;
        }
        if (DeviceUtils.isTablet(context)) {
            PadAdaptionGlobalConfig.isDefaultSupportPad();
        }
        topHeight = (int) (XesScreenUtils.getScreenHeight() * rate);
        return topHeight;
    }
}
