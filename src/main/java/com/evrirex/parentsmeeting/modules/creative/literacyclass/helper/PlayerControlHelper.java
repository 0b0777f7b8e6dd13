/*
 * Drives video playback for a literacy class detail screen by loading a plan's section list and
 * then each section's play address through the activity's view model, and handing the results to
 * PlayHelper. Requests move through numbered stages on the state UI helper: 1 at start, 2 while
 * the section list loads, 3 while a section's play address loads. That helper is built with this
 * object, and the stateOf overrides here answer its load, success, error and retry events for each
 * stage. The expected call order is constructor, init, initViewModel, then changePlan or
 * startPlan. Progress checks may open an H5 question page, and a Handler sends a repeating
 * heartbeat while the page is resumed.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.helper;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.evrirex.lib.log.Loger;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageError;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyChapterSectionsDetailReturnData;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyPlanSectionItemEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyPlayCountEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyVideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.helper.Player.CtLiteracyWrapperPlayerStateUiHelper;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.helper.Player.ILiteracyPlayerLoadHelper;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.interfaceback.CtLiteracyFetchBack;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.store.CtLiteracyPlayCountStore;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.activity.CtLiteracyClassDetailActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @描述：带有播放详细控制逻辑的帮助类
 * @实现：持有播放器的控制权
 *  curSectionsListInfo 最外层数据
 * 	curSectionItemInfo 当前item
 * 	curQuestionList 当前内置答题
 * 	curPlayUrl 对应item的播放地址，单独保存
 */
public class PlayerControlHelper implements ILiteracyPlayerLoadHelper {

    /**
     * 动态播放的状态
     */
    private CtLiteracyWrapperPlayerStateUiHelper playerStateUiHelper;

    /**
     * 播放器帮助类
     */
    private PlayHelper playHelper;

    /**
     * 播放次数统计
     */
    private CtLiteracyPlayCountStore mLiteracyPlayCountStore;

    /**
     * 当前界面的最外层资源，对应数据
     */
    private CtLiteracyChapterSectionsDetailReturnData curSectionsListInfo;

    /**
     * Id of the plan whose section list is loaded or being loaded; changePlan and startPlan
     * compare against it to decide whether a reload is needed.
     */
    private String curPlanId;

    /**
     * 当前选择item下标
     */
    private int curSectionIndexInChapter = -1;

    /**
     * 当前选择item内容
     */
    private CtLiteracyPlanSectionItemEntity curSectionItemInfo;

    /**
     * 当前对应的答题信息，直接在item数据里面
     */
    List<CtLiteracyVideoQuestionEntity> curQuestionList;

    /**
     * 对应播放地址单独保存
     */
    private String curPlayUrl;

    /**
     * 主界面activity
     */
    private CtLiteracyClassDetailActivity activity;

    /**
     * 是否被系统暂停
     */
    private boolean isPauseBySystem = false;
    /**
     * Heartbeat timer, started in onPagerResume, cleared in onPagerDestroy and on each resume, and
     * rescheduled by itself.
     */
    private HeartbeatHandler heartbeatHandler;
    /**
     * The what code of every heartbeat message; onPagerResume clears all pending messages before
     * sending a new one, so at most one chain runs.
     */
    public static final int HEARTBEAT_MESSAGE_WAIT = 111;

    /**
     * Builds the collaborators in order: the state helper and PlayHelper both get this object, so
     * their callbacks land in the overrides below.
     */
    public PlayerControlHelper(CtLiteracyClassDetailActivity activity) {
        this.activity = activity;
        mLiteracyPlayCountStore = new CtLiteracyPlayCountStore();
        playerStateUiHelper = new CtLiteracyWrapperPlayerStateUiHelper(this);
        playHelper = new PlayHelper(activity, this);
        // PlayHelper is initialised here, before init() registers its retry callback.
        playHelper.init();
        // The heartbeat handler holds the activity only weakly, so a queued message does not keep
        // a finished screen alive.
        heartbeatHandler = new HeartbeatHandler(activity);
    }

    /**
     * 初始化
     */
    public void init() {
        // 设置回调参数
        playHelper.setVideoPlayerCallBack(new PlayHelper.IVideoPlayerCallBack() {
            @Override
            public void handRetry() {
                // A retry from the player goes to the state helper, so the retry override of the
                // current stage decides what is reloaded; the init stage's retry does nothing.
                playerStateUiHelper.handRetry();
            }
        });

        // 1.进入初始加载状态
        playerStateUiHelper.switchUiHelperByState(1);
        // Stage 1 is the initial detail load, and its load override puts the player into its
        // loading view.
        playerStateUiHelper.handLoad();
    }

    /**********************************************************************************************/
    /********************************开始*******************************UI**************************/
    /**********************************************************************************************/

    /**
     * 订阅ViewModel的数据，初始化时调用
     */
    public void initViewModel() {
        // 数据回调
        activity.getmViewModel().sectionsDetailReturnData.observe(activity, curSectionsListInfo -> {
            // A null emission is ignored and the previously loaded list stays in place.
            if (curSectionsListInfo == null) {
                return;
            }
            // The lambda parameter shadows the field, so the qualified this is needed to store the
            // list.
            PlayerControlHelper.this.curSectionsListInfo = curSectionsListInfo;

            List<CtLiteracyPlanSectionItemEntity> chapterSectionItemEntityList = PlayerControlHelper.this.curSectionsListInfo.chapterSectionItemEntityList;

            // With an empty list the item fields are left as they are; after a plan reset they are
            // null, so the code below takes the error path.
            if (chapterSectionItemEntityList.size() > 0) {
                curSectionIndexInChapter = 0;
                curSectionItemInfo = chapterSectionItemEntityList.get(curSectionIndexInChapter);
                curQuestionList = curSectionItemInfo.videoQuestionEntityList;

                // Question controls are set up for the first section before its play address is
                // requested.
                playHelper.initControllerByQuestion(curSectionItemInfo, curQuestionList);
            }

            if (curSectionItemInfo != null && !TextUtils.isEmpty(curSectionItemInfo._studyUrl)) {
                // 点播播放
                playerStateUiHelper.handResultSuccess();
                // Successful detail data leads straight into stage 3, which requests the play
                // address of the first section.
                goToPlanSectionPlayState(curSectionItemInfo._studyUrl);
            } else {
                // 返回有问题，就不应该进入播放
                playerStateUiHelper.handResultError();
            }
        });

        // 错误回调
        activity.getmViewModel().sectionsDetailError.observe(activity, new Observer<CtPageError>() {
            @Override
            public void onChanged(@Nullable CtPageError pageError) {
                // Any detail error leaves the current stage in its error state; retry is then
                // handled by that stage's override.
                playerStateUiHelper.handResultError();
            }
        });
        // 播放数据回调
        activity.getmViewModel().sectionPlayUrl.observe(activity, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String playUrl) {
                // Stored first because the play-stage success override reads curPlayUrl when it
                // sets the player parameters.
                curPlayUrl = playUrl;
                playerStateUiHelper.handResultSuccess();
            }
        });
        // 播放器错误回调
        activity.getmViewModel().sectionPlayError.observe(activity, new Observer<CtPageError>() {
            @Override
            public void onChanged(@Nullable CtPageError pageError) {
                playerStateUiHelper.handResultError();
            }
        });
    }

    @Override
    public void stateOfInitHandLoad() {
        // 1.当前处于第一次加载详情状态
        playHelper.handLoading();
    }

    /**
     * Nothing is needed here: on success the list observer has already moved on to stage 3.
     */
    @Override
    public void stateOfInitHandResultSuccess() {

    }

    @Override
    public void stateOfInitHandResultError() {
        playHelper.handError();
    }

    @Override
    public void stateOfInitHandRetry() {

    }

    @Override
    public void stateOfSectionListHandLoad() {
        // 2.当前处于请求章节列表状态
        playHelper.handLoading();
    }

    @Override
    public void stateOfSectionListHandResultSuccess() {

    }

    @Override
    public void stateOfSectionListHandResultError() {
        playHelper.handError();
    }

    /**
     * Retrying the list stage resets the plan data and requests the section list again.
     */
    @Override
    public void stateOfSectionListHandRetry() {
        // 重新加载列表
        goToPlanSectionListState();
    }

    @Override
    public void stateOfSectionPlayHandLoad() {
        playHelper.handLoading();

    }

    @Override
    public void stateOfSectionPlayHandResultSuccess() {
        // The player only gets the stored URL and the section name when a section is selected;
        // otherwise success is ignored.
        if (curSectionItemInfo != null) {
            // 设置播放参数
            playHelper.setPlayParams(curPlayUrl, curSectionItemInfo.name);
            // When the activity does not allow playing right away, the parameters are still set,
            // and a later startPlan sees a non-empty curPlayUrl and plays without reloading.
            if (activity.checkCanPlayDirect()) {
                // 初始化完成后，触发播放
                playHelper.playNewVideo();
            }
        }
    }

    @Override
    public void stateOfSectionPlayHandResultError() {
        playHelper.handError();
    }

    @Override
    public void stateOfSectionPlayHandRetry() {
        // Retry requests the play address of the same section again, leaving the index unchanged.
        if (curSectionItemInfo != null) {
            goToPlanSectionPlayState(curSectionItemInfo._studyUrl);
        }
    }

    /**********************************************************************************************/
    /*************************************驱动跳转************************************内部数据管理****/
    /**********************************************************************************************/
    /**
     * 切换计划
     *
     * @param planId
     */
    public void changePlan(String planId) {
        // Choosing the plan already current does nothing; TextUtils.equals also treats two nulls
        // as equal.
        if (TextUtils.equals(planId, curPlanId)) {
            return;
        }
        Loger.d("----->", "播放场次" + planId);
        // Reports a play for the course id; both callbacks are empty, so the result does not
        // affect the switch.
        mLiteracyPlayCountStore.playCount(activity.getmViewModel().getCourseId(), new CtLiteracyFetchBack<CtLiteracyPlayCountEntity>() {
            @Override
            public void onDataSuccess(CtLiteracyPlayCountEntity entity) {

            }

            @Override
            public void onFail(String reqMsg) {

            }
        });
        //切换时暂停播放器
        pausePlayer();
        //保存旧的播放记录
        playHelper.saveCurPlayRecord();

        // The id is replaced only after the old plan's player is paused and its record saved.
        this.curPlanId = planId;

        Message msg = Message.obtain();
        msg.what = 4871;
        EventBus.getDefault().post(msg);
        //切换单集，恢复手动暂停
        playHelper.setUserPause(false);
        // The view model learns the new plan before goToPlanSectionListState runs, because its
        // load call takes no plan argument.
        activity.getmViewModel().changeCurPlanId(curPlanId);
        goToPlanSectionListState();

    }
    /**********************************************************************************************/
    /******************************************播放数据****************************内部状态变化*******/
    /**********************************************************************************************/

    /**
     * 播放下一个item
     */
    public void goToNextSection() {
        // Without a loaded list there is nothing to advance through, so the call does nothing.
        if (curSectionsListInfo == null || curSectionsListInfo.chapterSectionItemEntityList == null) {
            return;
        }
        int size = curSectionsListInfo.chapterSectionItemEntityList.size();
        // Example with 3 sections: at index 1, 1 < 2, so index 2 is played; at index 2 the else
        // branch moves to the next chapter.
        if (curSectionIndexInChapter < size - 1) {
            Loger.d("----->", "播放下一节");
            curSectionIndexInChapter += 1;
            curSectionItemInfo = curSectionsListInfo.chapterSectionItemEntityList.get(curSectionIndexInChapter);
            curQuestionList = curSectionItemInfo.videoQuestionEntityList;
            // The old play address is cleared so startPlan cannot replay it while the new one is
            // loading.
            resetLevelForSectionItem();
            playHelper.initControllerByQuestion(curSectionItemInfo, curQuestionList);
            goToPlanSectionPlayState(curSectionItemInfo._studyUrl);
        } else {
            Loger.d("----->", "播放下一场次");
            // The last section has been passed, so the activity moves on to the next chapter.
            activity.goToNextChapter();
        }
    }

    /**********************************************************************************************/
    /********************************请求接口*******************************状态驱动**********/
    /**********************************************************************************************/

    /**
     * 进入计划列表状态
     */
    private void goToPlanSectionListState() {
        // Stage 2 must be active before handLoad so that the list-stage load override shows the
        // loading view.
        playerStateUiHelper.switchUiHelperByState(2);
        playerStateUiHelper.handLoad();
        // All plan-level data is cleared before the request, so a late read sees null rather than
        // the previous plan's sections.
        resetLevelForPlan();

        // The result comes back through the sectionsDetailReturnData or sectionsDetailError
        // observer registered in initViewModel.
        activity.getmViewModel().loadChapterSectionListDetail();
    }

    /**
     * 重置计划
     */
    private void resetLevelForPlan() {
        // Index -1 means no section is selected, which makes isFirstSection false.
        curSectionsListInfo = null;
        curSectionIndexInChapter = -1;
        curSectionItemInfo = null;
        curQuestionList = null;
        curPlayUrl = null;
    }

    /**
     * 重置Item场次
     */
    private void resetLevelForSectionItem() {
        // Only the play address belongs to a single section, so only it is cleared when the
        // section changes.
        curPlayUrl = null;
    }

    /**
     * 进入计划播放场次状态
     */
    private void goToPlanSectionPlayState(String studyUrl) {
        // curSectionItemInfo must be non-null here because the log line reads its id.
        Loger.d("*****>", "播放节，index=" + curSectionIndexInChapter + ",id=" + curSectionItemInfo.id);
        playerStateUiHelper.switchUiHelperByState(3);
        playerStateUiHelper.handLoad();
        resetLevelForSectionItem();
        // The address comes back through the sectionPlayUrl or sectionPlayError observer.
        activity.getmViewModel().loadChapterSectionPlay(studyUrl);
    }


    /**********************************************************************************************/
    /********************************具体操作*******************************数据更新**********/
    /**********************************************************************************************/

    public boolean checkGoToQuestion(int duration, int currentPosition) {
        // A section with no questions never opens a question page.
        if (curSectionItemInfo == null || curQuestionList == null || curQuestionList.isEmpty()) {
            return false;
        }
        // 遍历列表，看看当前问题
        int size = curQuestionList.size();
        for (int i = 0; i < size; i++) {
            CtLiteracyVideoQuestionEntity tmp = curQuestionList.get(i);
            // 进度匹配
            boolean canWeLook = (tmp.time_point >= currentPosition && duration >= currentPosition)
                    || tmp.time_point == duration;

            // Example: duration 100000, position 30000 and a question at 40000 give 40000 >= 30000
            // and 100000 >= 30000, so it matches; a question at exactly 100000 also matches
            // through the second test.
            if (canWeLook) {
                // 确保横屏播放器
                playHelper.surePlayerLand();
                // The soft keyboard is hidden before the browser page opens.
                if (activity != null) {
                    activity.hideSoftInput();
                }
                // 跳转，H5，传个参数
                Bundle bundle = new Bundle();
                bundle.putBoolean("landscape", true);
                bundle.putString("interactiveLog", curSectionItemInfo.interactiveLog);
                bundle.putString("url", tmp.interactiveH5);
                // The browser module gets the question's H5 address, the section's interactive log
                // and a landscape flag.
                EvriRexRouter.startModule(activity, "/module/Browser", bundle);
                // Only the first matching question in list order is opened on each check.
                return true;
            }
        }
        return false;
    }


    /**********************************************************************************************/
    /*******************************************具体操作**************************************/
    /**********************************************************************************************/

    public void startPlan() {
        // 加载新计划详情
        if (TextUtils.isEmpty(curPlanId)) {
            // If no plan has been chosen yet, the view model's current plan is used.
            curPlanId = activity.getmViewModel().getCurPlanId();
        }

        // Reloads the list when nothing is loaded, when the loaded list is for another plan, or
        // when no play address has been received yet.
        if (curSectionsListInfo == null || !TextUtils.equals(curPlanId, getCurSectionsListInfo().id) || TextUtils.isEmpty(curPlayUrl)) {
            goToPlanSectionListState();
        } else {
            // With everything in place, the end state is reset and the current section plays again
            // without any request.
            resetEnd();
            playNewVideo();
        }
    }

    public boolean isLand() {
        return playHelper.isLandScape();
    }

    public boolean isPlaying() {
        return playHelper.isPlaying();
    }

    public void pausePlayer() {
        playHelper.pausePlayer();
    }

    public void startPlayer() {
        playHelper.startPlayer();
    }

    public void stopPlayer() {
        playHelper.stopPlayer();
    }

    public void playNewVideo() {
        playHelper.playNewVideo();
    }

    public void resetEnd() {
        playHelper.resetEnd();
    }



    /**********************************************************************************************/
    /********************************设置参数*******************************获取参数**********/
    /**********************************************************************************************/

    public CtLiteracyChapterSectionsDetailReturnData getCurSectionsListInfo() {
        return curSectionsListInfo;
    }

    public String getCurPlanId() {
        return curPlanId;
    }

    public CtLiteracyPlanSectionItemEntity getCurSectionItemInfo() {
        return curSectionItemInfo;
    }

    public String getCurPlayUrl() {
        return curPlayUrl;
    }

    /**
     * 是否为第一节
     *
     * @return
     */
    public boolean isFirstSection() {
        // True only for index 0; -1, meaning no section, gives false.
        return curSectionIndexInChapter == 0;
    }

    /**
     * 首次没有查找到plan,报错给出
     */
    public void handFirstNotFindPlan() {
        // Puts the current stage into its error state when no plan was found on the first load.
        playerStateUiHelper.handResultError();
    }
    /**********************************************************************************************/
    /*******************************************生命周期**********************播放管理************/
    /**********************************************************************************************/

    public void onConfigurationChanged(Configuration newConfig) {
        playHelper.onConfigurationChanged(newConfig);
    }

    public void banCanChangeOrientation() {
        playHelper.banCanChangeOrientation();
    }

    public void resetCanChangeOrientation() {
        playHelper.resetCanChangeOrientation();
    }

    public boolean isCanChangeOrientation() {
        return playHelper.isCanChangeOrientation();
    }

    public void onPagerResume() {
        playHelper.onPagerResume();
        // A resume always clears the system-pause flag, so the heartbeat may reschedule itself
        // again.
        isPauseBySystem = false;

        // Clears any earlier chain so repeated resumes do not start parallel heartbeats.
        heartbeatHandler.removeCallbacksAndMessages(null);
        // The first heartbeat fires 5000 ms after resume; later ones use the list's hbTime.
        heartbeatHandler.sendEmptyMessageDelayed(HEARTBEAT_MESSAGE_WAIT, 5000);
    }

    public void onPagerPause() {
        playHelper.onPagerPause();
        // A pause while a question page is showing is not counted as a system pause, so the
        // heartbeat keeps going during questions.
        if (!playHelper.isShowingQuestion()) {
            isPauseBySystem = true;
        }
    }

    public void onPagerDestroy() {
        playHelper.onPagerDestroy();
        // Pending heartbeats are dropped so none runs after the page is destroyed.
        heartbeatHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 在Activity中调用的方法，用来拦截back
     *
     * @return true 表示已拦截
     */
    public boolean onBackPressed() {
        return playHelper.onBackPressed();
    }

    /**********************************************************************************************/
    /**************************************生命周期***************************数据帮助类**********/
    /**********************************************************************************************/
    public PlayHelper getPlayHelper() {
        return playHelper;
    }

    /**********************************************************************************************/
    /*****************************************自定义**********************************************/
    /**********************************************************************************************/

    public boolean isPauseBySystem() {
        return isPauseBySystem;
    }

    /**
     * 将播放进度交给activity处理
     */
    public void checkPunchAndGraduation(long duration,long currentPosition) {
        // Duration and position go to the activity, which handles progress-based work.
        activity.videoProgress(duration,currentPosition);
    }

    /**
     * Static so that it holds no implicit reference to the helper; each message finds the helper
     * again through the activity.
     */
    private static class HeartbeatHandler extends Handler {
        private WeakReference<CtLiteracyClassDetailActivity> weakReference;

        public HeartbeatHandler(CtLiteracyClassDetailActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The chain ends once the activity has been collected.
            CtLiteracyClassDetailActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            // The helper and its PlayHelper are read from the activity on each message, and the
            // chain stops when either is missing.
            PlayerControlHelper playerControlHelper = activity.getPlayerControlHelper();
            if (playerControlHelper == null) {
                return;
            }
            PlayHelper playHelper = playerControlHelper.getPlayHelper();
            if (playHelper == null) {
                return;
            }
            CtLiteracyChapterSectionsDetailReturnData sectionsListInfo = playerControlHelper.getCurSectionsListInfo();
            CtLiteracyPlanSectionItemEntity sectionItemInfo = playerControlHelper.getCurSectionItemInfo();
            // No heartbeat is sent while no list or no section is loaded, for example right after
            // a plan reset.
            if (sectionsListInfo == null || sectionItemInfo == null) {
                return;
            }

            int hbTime = sectionsListInfo.hbTime;
            // A zero or negative hbTime ends the heartbeat chain.
            if (hbTime <= 0) {
                return;
            }

            // The heartbeat is rescheduled only while the pause was not a system pause. Once it
            // stops here, only onPagerResume starts it again. Example: hbTime 30 gives a 30000 ms
            // delay.
            if (!playerControlHelper.isPauseBySystem()) {
                // 安排下一次心跳
                sendEmptyMessageDelayed(HEARTBEAT_MESSAGE_WAIT, hbTime * 1000);
            }
        }
    }
}
