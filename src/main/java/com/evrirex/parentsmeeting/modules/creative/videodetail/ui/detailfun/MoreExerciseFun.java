/*
 * Builds the "more exercises" card in the detail header and keeps the video player in step with
 * it. onLoad creates the card, hands it to the header at index 3 and asks the view model for misc
 * info. On success it fills the card, joins the question ids into questionID (or removes the card
 * when there are none), sets the write-comment count label, and tells the player controller
 * whether to offer an exercise entry in full screen. Opening or closing the exercise dialog goes
 * to an optional outside listener, toggles player controls and schedules a pause or resume one
 * second later on the main handler. reLoad fetches misc info again and refreshes the card in
 * place.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.detailfun;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.contentcommon.comment.entity.BubbleInfoBean;
import com.evrirex.contentcommon.view.exercise.ExerciseDialogView;
import com.evrirex.contentcommon.view.exercise.MomentDetailMoreExerciseCard;
import com.evrirex.contentcommon.view.exercise.MoreExerciseCardView;
import com.evrirex.contentcommon.view.exercise.bean.ExerciseBuryBean;
import com.evrirex.contentcommon.view.exercise.listener.OnMoreExerciseListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.creative.databinding.CtVideoActivityDetailBinding;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyInteractChildEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyInteractInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyJsonParam;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.ExercisesConf;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.ModuleInfo;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.PlayerControlHelper;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtDetailLog;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;

import java.util.List;

public class MoreExerciseFun extends BaseDetailFun {

    /**
     * Created in onLoad and null before that, so the misc-info callbacks and dismissExerciseDialog
     * check it before use.
     */
    private MoreExerciseCardView exerciseView;
    /**
     * Item id from the JSON param, passed to the card and to every bury bean.
     */
    private String mTempId = "";
    /**
     * Stored on the first misc-info success; until then showIsLandSpace does nothing.
     */
    private MomentDetailMoreExerciseCard momentDetailMoreExerciseCard;
    private ExercisesConf exercisesConf;
    private ExerciseDialogView exerciseDialogView;
    /**
     * Comma-joined question ids, null until misc info returns a non-empty id list; sent with the
     * reward alert log.
     */
    private String questionID;
    private boolean mIsFullScreen;
    private int mAppBarScroll;
    private boolean isHeight = false;
    private int popSwitch = 0;
    /**
     * Copied from the exercises config; only the value 1 gives the player an exercise entry.
     */
    private int fullScreenShowExercises = 0;
    /**
     * Shared main-thread handler; runnables are posted with this object as token so onDestroy
     * removes only this object's callbacks.
     */
    private Handler mHandler;
    private OnMoreExerciseListener onMoreExerciseListener;

    public MoreExerciseFun(FragmentActivity activity,
                           CtVideoActivityDetailBinding mBinding,
                           CtVideoClassDetailViewModel mViewModel,
                           PlayerControlHelper playerControlHelper, CtLiteracyJsonParam ctLiteracyJsonParam) {
        super(activity, mBinding, mViewModel, playerControlHelper, ctLiteracyJsonParam);
        mHandler = AppMainHandler.getMainHandler();
        // The JSON param must be non-null here.
        mTempId = ctLiteracyJsonParam.getItem_id();
    }

    @Override
    public void onLoad(CtLiteracyDetailHeadReturnData returnData, DetailHead detailHead, ModuleInfo moduleInfo) {
        initHeaderTitleView(returnData, detailHead);
    }

    @Override
    public void reLoad(CtLiteracyDetailHeadReturnData returnData, DetailHead detailHead) {
        // Refreshes only the card's bury bean and data; unlike the first load it does not touch
        // questionID, the comment label or the player controller, and it does nothing if onLoad
        // never created the card.
        mViewModel.getMiscInfo(returnData, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                if (exerciseView != null) {
                    exerciseView.setExerciseBuryBean(getExerciseBuryBean(returnData.getCourseInfo().getId()));
                    exerciseView.fileData(returnData.getExerciseCardBean(), mTempId, getCreatorId(returnData), "1");
                    // The header swaps the view back in at its current position so the refreshed
                    // content is shown.
                    detailHead.updateView(exerciseView);
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
            }
        });
    }

    @Override
    public View getView() {
        return exerciseView;
    }

    @Override
    public void onDestroy() {
        // Pending pause or resume runnables are dropped first so none of them reaches the player
        // after destroy.
        mHandler.removeCallbacksAndMessages(this);
        dismissExerciseDialog();
    }

    private void initHeaderTitleView(CtLiteracyDetailHeadReturnData returnData, DetailHead detailHead) {
        exerciseView = new MoreExerciseCardView(activity);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        // 12dp margin on all four sides, converted to pixels for the current density.
        lp.setMargins(XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(12));
        exerciseView.setLayoutParams(lp);
        exerciseView.setOnMoreExerciseListener(new OnMoreExerciseListener() {
            @Override
            public void show(boolean showExercise) {
                if (onMoreExerciseListener != null) {
                    onMoreExerciseListener.show(showExercise);
                }
                onPlaySuccess(showExercise);
                if (showExercise) {
                    playerControlHelper.disable(true);
                } else {
                    playerControlHelper.disable(false);
                }
            }

            @Override
            public void showBubble(BubbleInfoBean bean) {
                if (onMoreExerciseListener != null) {
                    onMoreExerciseListener.showBubble(bean);
                }
                // Publishes the bubble through the activity-wide view model so other observers see
                // it.
                CtVideoClassDetailViewModel.getInstance(activity).bubbleInfoBean.setValue(bean);
            }

            @Override
            public void onAnswerLoad() {
                if (onMoreExerciseListener != null) {
                    onMoreExerciseListener.onAnswerLoad();
                }
            }

            @Override
            public void exercisesRewardAlert() {
                // Logs with the current questionID, which is still null if misc info has not yet
                // returned ids.
                CtDetailLog.getInstance(activity).show1203027(questionID, "2");
            }
        });
        detailHead.addView(exerciseView, 3);
        // The card is added empty; its content arrives in the misc-info callback.
        getMiscInfo(returnData, detailHead);
    }

    /**
     * Finds the first entry whose item type is "2" and shows its count on the write-comment label;
     * a null or empty type never matches. When the count is the string "0" the tip text is shown
     * instead, so "0" shows itemNumTip and "15" shows "15".
     */
    private void dealInteractData(List<CtLiteracyInteractChildEntity> interactBeans) {
        for (CtLiteracyInteractChildEntity childEntity : interactBeans) {
            String itemType;
            if (TextUtils.isEmpty(childEntity.getItemType())) {
                itemType = "";
            } else {
                itemType = childEntity.getItemType();
            }
            if ("2".equals(itemType)) {
                String itemNum = childEntity.getItemNum();
                String itemNumTip = childEntity.getItemNumTip();
                mBinding.includeCtVideoCourseDetailComment.tvCreateWriteComment.setText(TextUtils.equals(itemNum, "0") ? itemNumTip : itemNum);
                break;
            }
        }
    }

    /**
     * Optional; null is allowed and each relay checks it.
     */
    public void setOnMoreExerciseListener(OnMoreExerciseListener onMoreExerciseListener) {
        this.onMoreExerciseListener = onMoreExerciseListener;
    }

    public void setAppBarScroll(int appBarHeight, boolean isHeight) {
        this.isHeight = isHeight;
        mAppBarScroll = appBarHeight;
    }

    /**
     * Does nothing until misc info has stored the card; showing and hiding pass different first
     * arguments to the card.
     */
    public void showIsLandSpace(boolean isShow) {
        if (momentDetailMoreExerciseCard == null) {
            return;
        }
        if (isShow) {
            momentDetailMoreExerciseCard.showExerciseDialog(0, isShow);
        } else {
            momentDetailMoreExerciseCard.showExerciseDialog(256, isShow);
        }
    }

    /**
     * Ignores its arguments and always returns false.
     */
    public boolean autoShow(long current, long total, boolean isEnd) {
        return false;
    }

    /**
     * 显示练习弹框时暂停播放，关闭弹框时继续播放（播放未结束时）
     */
    public void onPlaySuccess(boolean isShowExercise) {
        // Acts only when the card has a dialog view, and exerciseView must already exist. The
        // runnable runs one second after the call (uptime plus 1000 ms). If playback has ended it
        // does nothing; otherwise it pauses on show and restarts on hide. A dialog closed
        // mid-video restarts play after one second, while one closed after the end leaves the
        // player stopped.
        if (exerciseView.getDialogView() != null) {
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    if (playerControlHelper == null) {
                        return;
                    }
                    boolean ismIsEnd = playerControlHelper.ismIsEnd();
                    if (!ismIsEnd && isShowExercise) {
                        playerControlHelper.pausePlayerUser();
                    } else if (!ismIsEnd && !isShowExercise) {
                        playerControlHelper.startPlayer();
                    }
                }
            }, this, SystemClock.uptimeMillis() + 1000);
        }
    }

    /**
     * The ids list must be non-null. An empty list removes the card from the header and leaves
     * questionID unchanged.
     */
    private void getIds(List<String> ids, DetailHead detailHead) {
        StringBuilder builder = new StringBuilder();
        if (ids.size() == 0) {
            detailHead.removeView(exerciseView);
        } else {
            for (String id : ids) {
                builder.append(id + ",");
            }
            // Drops the trailing comma; this runs only with at least one id, so ["a","b"] becomes
            // "a,b".
            builder.deleteCharAt(builder.length() - 1);
            questionID = builder.toString();
        }
    }

    private void dismissExerciseDialog() {
        if (exerciseView != null) {
            exerciseView.dismissExerciseDialog();
        }
    }

    private String getCreatorId(CtLiteracyDetailHeadReturnData returnData) {
        String creatorId = "";
        try {
            // Any failure along the chain, such as missing creator info or an empty list where
            // get(0) throws, leaves the empty string. Prefixing "" turns the id into a string.
            creatorId = "" + returnData.getCreatorInfo().getLists().get(0).getCreatorId();
        } catch (Exception ex) {
            // 没有创作者信息时返回空串
        }
        return creatorId;
    }

    /**
     * Tracking data for the card: the item id, the given course id and the current play id, plus
     * fixed codes passed as they are.
     */
    private ExerciseBuryBean getExerciseBuryBean(String courseId) {
        ExerciseBuryBean buryBean = new ExerciseBuryBean();
        buryBean.setItem_id(mTempId);
        buryBean.setCourse_id(courseId);
        buryBean.setBroadcast_sheet_id(CtDetailLog.getInstance(activity).getPlayId());
        buryBean.setCon_type("1");
        buryBean.setClose_type("2");
        buryBean.setQuestion_video_type("1");
        buryBean.setTrigger_type("2");
        return buryBean;
    }

    private void getMiscInfo(CtLiteracyDetailHeadReturnData returnData, DetailHead detailHead) {
        mViewModel.getMiscInfo(returnData, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // Ids are handled before the null check, so an empty id list removes the card from
                // the header while the card is still filled below.
                getIds(returnData.getExerciseCardBean().getIds(), detailHead);
                if (exerciseView == null) {
                    return;
                }
                exerciseView.setExerciseBuryBean(getExerciseBuryBean(returnData.getCourseInfo().getId()));
                exerciseView.fileData(returnData.getExerciseCardBean(), mTempId, getCreatorId(returnData), "1");
                // These references are cached for later use; showIsLandSpace relies on the first
                // one.
                momentDetailMoreExerciseCard = exerciseView.getMomentDetailMoreExerciseCard();
                exerciseDialogView = exerciseView.getDialogView();
                // Interact info is optional, and the comment label changes only when its list is
                // non-empty.
                CtLiteracyInteractInfoEntity interactInfo = returnData.getInteractInfo();
                if (interactInfo != null) {
                    List<CtLiteracyInteractChildEntity> interactBeans = interactInfo.getList();

                    if (interactBeans != null && interactBeans.size() > 0) {
                        dealInteractData(interactBeans);
                    }
                }

                // With no exercises config the controller is set up without an exercise entry and
                // nothing more is done.
                if (returnData.getExercisesConf() == null) {
                    playerControlHelper.initControllerByExercises(false, null);
                    return;
                } else {
                    fullScreenShowExercises = returnData.getExercisesConf().getFullScreenShowExercises();
                    // Only the value 1 gives the controller the card's tips and a click handler;
                    // any other value is treated like a missing config.
                    if (fullScreenShowExercises == 1) {
                        // 显示 播放器 练习弹框
                        playerControlHelper.initControllerByExercises(true, returnData.getExerciseCardBean().getTips(), new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                // Records full-screen state, then opens the card's dialog in its
                                // landscape form.
                                mIsFullScreen = true;
                                showIsLandSpace(mIsFullScreen);
                                // SensorsData click tracking, paired with the
                                // @SensorsDataInstrumented annotation above.
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else {
                        playerControlHelper.initControllerByExercises(false, null);
                    }
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
            }
        });
    }

    @Override
    public String getMode() {
        // Mode key for this header function.
        return "exercises";
    }
}
