/*
 * Builds the course title header on a video detail page and drives the exercise panel that opens
 * over the player. onLoad inserts the header into the list head, sets the comment entry text from
 * interaction data, labels the exercise button, and subscribes to view model LiveData. When an
 * exercise arrives, its id is kept in questionID and the button is shown; leaving full screen
 * closes an open panel. clickExercies toggles the panel, pausing and later restoring the player
 * and styling the panel for portrait or landscape. It needs onLoad to have run first, because it
 * uses the header button and reads questionID.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.detailfun;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.contentcommon.comment.utils.CtScreenUtils;
import com.evrirex.contentcommon.comment.view.VoicePlayerBrowserLayout;
import com.evrirex.contentcommon.view.exercise.bean.ExercisesEntity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.databinding.CtVideoActivityDetailBinding;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyInteractChildEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyInteractInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyJsonParam;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.ExercisesConf;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.ModuleInfo;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.PlayerControlHelper;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view.CtLiteracyTitleHeadView;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view.CtVideoExercisesView;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtDetailLog;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;

import java.util.List;

/**
 * @description 课程信息相关功能处理
 */
public class CourseInfoFun extends BaseDetailFun {
    /**
     * Created in initHeaderTitleView, refilled by reLoad and returned by getView; it stays null
     * until onLoad runs, so reLoad before onLoad would fail.
     */
    private CtLiteracyTitleHeadView titleHeadView;
    /**
     * Exercise button row inside the header; shown when an exercise arrives, set to GONE by reLoad
     * or when the panel is not initialised.
     */
    private View rlVideoDetailExerHead;
    /**
     * Id of the last exercise emitted by showExercises, sent with every click log; null until one
     * arrives.
     */
    private String questionID;
    /**
     * Last scroll offset stored by setAppBarScroll and passed to getPopupWindowHeight.
     */
    private int mAppBarScroll = 0;

    public CourseInfoFun(FragmentActivity activity, CtVideoActivityDetailBinding mBinding, CtVideoClassDetailViewModel mViewModel, PlayerControlHelper playerControlHelper, CtLiteracyJsonParam jsonParam) {
        super(activity, mBinding, mViewModel, playerControlHelper, jsonParam);
    }

    @Override
    public void onLoad(final CtLiteracyDetailHeadReturnData loadReturnData, DetailHead head, ModuleInfo moduleInfo) {
        initHeaderTitleView(loadReturnData, head);
    }

    private void initHeaderTitleView(final CtLiteracyDetailHeadReturnData loadReturnData, DetailHead head) {
        // Resetting to false means the first landscape open differs from the stored choice, so it
        // reloads the exercise web view.
        mViewModel.isSaveLandSpace = false;
        titleHeadView = new CtLiteracyTitleHeadView(activity, playerControlHelper);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleHeadView.setLayoutParams(layoutParams);
        titleHeadView.fileData(loadReturnData, jsonParam);
        // Index 1 places the header right after the head's first child.
        head.addView(titleHeadView, 1);
        final CtLiteracyInteractInfoEntity interactInfo = loadReturnData.getInteractInfo();
        if (interactInfo != null) {
            final List<CtLiteracyInteractChildEntity> list = interactInfo.getList();
            // Only a non-empty interaction list can update the comment entry text.
            if (list != null && list.size() > 0) {
                dealInteractData(list);
            }
        }
        rlVideoDetailExerHead = titleHeadView.findViewById(R.id.rl_video_detail_exer_head);
        ExercisesConf exercisesConf = loadReturnData.getExercisesConf();
        if (exercisesConf != null) {
            TextView tvVideoDetailExerHead = rlVideoDetailExerHead.findViewById(R.id.tv_video_detail_exer_head);
            final String btnText = exercisesConf.getBtnText();
            // An empty configured label falls back to the built-in default text.
            tvVideoDetailExerHead.setText(XesStringUtils.isEmpty(btnText) ? "挑战一题" : btnText);
        }
        rlVideoDetailExerHead.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                clickExercies(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // One try covers getInstance and both observe calls, so a failure leaves the button
        // without exercise data and full-screen handling.
        try {
            CtVideoClassDetailViewModel ctVideoClassDetailViewModel = CtVideoClassDetailViewModel.getInstance(activity);
            // Null values are ignored; a non-null exercise logs an exposure with "1", and if
            // full-screen display is enabled also with "2", then installs an in-player button that
            // opens the landscape panel.
            ctVideoClassDetailViewModel.showExercises.observe(activity, new Observer<ExercisesEntity>() {
                @Override
                public void onChanged(@Nullable ExercisesEntity exercisesEntity) {
                    XrsCrashReport.d("CourseInfoFun", "onChanged:exercisesEntity=" + (exercisesEntity == null));
                    if (exercisesEntity == null) {
                        return;
                    }
                    questionID = exercisesEntity.getId();
                    rlVideoDetailExerHead.setVisibility(View.VISIBLE);
                    CtDetailLog ctDetailLog = CtDetailLog.getInstance(activity);
                    try {
                        ctDetailLog.show_12_03_021(exercisesEntity.getId(), "1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (loadReturnData == null) {
                        return;
                    }
                    // loadReturnData is the value captured at first load, so reLoad does not
                    // change the config this observer reads.
                    ExercisesConf exercisesConf = loadReturnData.getExercisesConf();
                    if (exercisesConf == null) {
                        return;
                    }
                    if (exercisesConf.getFullScreenShowExercises() == 1) {
                        ctDetailLog.show_12_03_021(exercisesEntity.getId(), "2");
                        playerControlHelper.initControllerByExercises(true, new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                clickExercies(true);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else {
                        playerControlHelper.initControllerByExercises(false, null);
                    }
                }
            });
            // When the player leaves full screen while the panel is visible, the panel's web
            // content is closed.
            ctVideoClassDetailViewModel.isFullScreen.observe(activity, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean isLand) {
                    logger.d("onChanged isLand=" + isLand);
                    if (!isLand && mBinding.rlVideoDetailExer.getVisibility() == View.VISIBLE) {
                        mBinding.rlVideoDetailExer.closeWeb();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A location type of "1" opens the exercise automatically after 1000 ms; resetting it to
        // "0" stops a later load that shares jsonParam from opening it again, and the isShown
        // check skips the open if the header is off screen.
        if (TextUtils.equals("1", jsonParam.getLocationType())) {
            // 延迟后重置为默认值0并打开习题
            titleHeadView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (titleHeadView != null && titleHeadView.isShown()) {
                        jsonParam.setLocationType("0");
                        clickExercies(false);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Toggles the exercise panel; true comes from the in-player full-screen button and selects
     * landscape styling, false comes from the header button or the auto-open.
     */
    public void clickExercies(boolean isSaveLandSpace) {
        CtDetailLog ctDetailLog = CtDetailLog.getInstance(activity);
        if (isSaveLandSpace) {
            ctDetailLog.click_12_03_028(questionID, "2");
        } else {
            ctDetailLog.click_12_03_028(questionID, "1");
        }
        CtVideoExercisesView rlVideoDetailExer = mBinding.rlVideoDetailExer;
        // Closing restores what the opening branch saved: playback resumes only if the video had
        // not ended and was playing, and controls are re-enabled only if they were enabled before.
        if (rlVideoDetailExer.getVisibility() == View.VISIBLE) {
            rlVideoDetailExer.setVisibility(View.INVISIBLE);
            if (!rlVideoDetailExer.isEnd() && rlVideoDetailExer.isPlaying()) {
                playerControlHelper.startPlayer();
            }
            if (!rlVideoDetailExer.isDisable()) {
                playerControlHelper.disable(false);
            }
        } else {
            // An uninitialised panel cannot be shown, so the header button is hidden and nothing
            // opens.
            if (!rlVideoDetailExer.isInit()) {
                rlVideoDetailExerHead.setVisibility(View.GONE);
                return;
            }
            // Saved end, playing and disable states are what the closing branch reads; pausing is
            // skipped when the video has already ended.
            boolean ismIsEnd = playerControlHelper.ismIsEnd();
            rlVideoDetailExer.setEnd(ismIsEnd);
            if (!ismIsEnd) {
                rlVideoDetailExer.setPlaying(playerControlHelper.isPlaying());
                playerControlHelper.pausePlayerUser();
            }
            rlVideoDetailExer.setDisable(playerControlHelper.isDisable());
            playerControlHelper.disable(true);
            // Portrait uses this height as the panel's hide offset, landscape uses 0.
            int mPopWindowHeight = getPopupWindowHeight(mAppBarScroll);
            rlVideoDetailExer.autoShow(false, isSaveLandSpace);
            ImageView close = rlVideoDetailExer.findViewById(R.id.creative_iv_video_exer_close);
            RelativeLayout anim = rlVideoDetailExer.findViewById(R.id.creative_rl_video_exer_anim);
            TextView title = rlVideoDetailExer.findViewById(R.id.creative_tv_video_exer_title);
            RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) title.getLayoutParams();
            // Each branch clears the other branch's rules by passing 0, so alternating portrait
            // and landscape opens on the same LayoutParams stay consistent: portrait centres the
            // title, landscape aligns it left with a 16 dp margin.
            if (!isSaveLandSpace) {
                rlVideoDetailExer.setHide(mPopWindowHeight);
                close.setImageResource(R.drawable.creative_video_all_close_icon);
                anim.setBackgroundResource(R.drawable.creative_shape_exer_corners_8);
                titleLp.addRule(RelativeLayout.LEFT_OF);
                titleLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                titleLp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                //设置居中
                titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                titleLp.setMargins(0, 0, 0, 0);
            } else {
                rlVideoDetailExer.setHide(0);
                close.setImageResource(R.drawable.creative_icon_exercise_land_close);
                anim.setBackgroundResource(R.drawable.creative_shape_exer_corners);
                titleLp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                titleLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                titleLp.addRule(RelativeLayout.CENTER_VERTICAL);
                titleLp.setMargins(CtScreenUtils.dpToPxInt(rlVideoDetailExer.getContext(), 16), 0, 0, 0);
            }
            rlVideoDetailExer.setVisibility(View.VISIBLE);
            // The comment detail is hidden so it does not sit over the exercise panel.
            mBinding.rlVideoCommentDetail.setVisibility(View.GONE);
            /*横竖屏选择与上次不同时，重新加载习题页并记录本次选择*/
            if (mViewModel.isSaveLandSpace != isSaveLandSpace) {
                // The choice is stored only after a reload; with no web view it stays unchanged
                // and the next open tries again. For example, opening in landscape after the reset
                // compares false with true, reloads and stores true; a later portrait open
                // compares true with false and reloads again.
                if (null != rlVideoDetailExer.getWebView()) {
                    rlVideoDetailExer.getWebView().reload();
                    mViewModel.isSaveLandSpace = isSaveLandSpace;
                }
            }
            //弹出习题时，停止语音播放
            activity.sendBroadcast(new Intent(VoicePlayerBrowserLayout.STOP_VOICE));
        }
    }

    /**
     * Only targetScroll is kept, for the next panel open.
     */
    public void setAppBarScroll(int targetScroll, boolean isExercisePlay) {
        mAppBarScroll = targetScroll;
    }

    private int getPopupWindowHeight(int targetScroll) {
        // The result is the player's portrait video height.
        return playerControlHelper.getPlayHelper().getPortraitVideoHeight();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void reLoad(CtLiteracyDetailHeadReturnData loadReturnData, DetailHead head) {
        // Refills the header, hides the exercise button until showExercises emits again, and
        // removes the in-player exercise button.
        titleHeadView.fileData(loadReturnData, jsonParam);
        rlVideoDetailExerHead.setVisibility(View.GONE);
        playerControlHelper.initControllerByExercises(false, null);
    }

    /**
     * The first entry with item type "2" sets the comment entry text to its count, or to its tip
     * when the count is "0"; for example a count of "12" shows "12". Later type "2" entries are
     * ignored.
     */
    private void dealInteractData(List<CtLiteracyInteractChildEntity> list) {
        String itemType = "";
        for (CtLiteracyInteractChildEntity childEntity : list) {
            itemType = TextUtils.isEmpty(childEntity.getItemType()) ? "" : childEntity.getItemType();
            if ("2".equals(itemType)) {
                String itemNum = childEntity.getItemNum();
                String itemNumTip = childEntity.getItemNumTip();
                mBinding.includeCtVideoCourseDetailComment.tvCreateWriteComment.setText(TextUtils.equals(itemNum, "0") ? itemNumTip : itemNum);
                break;
            }
        }
    }

    @Override
    public View getView() {
        // Null before onLoad has run.
        return titleHeadView;
    }

    @Override
    public String getMode() {
        // Fixed key that identifies this function module.
        return "courseInfo";
    }
}
