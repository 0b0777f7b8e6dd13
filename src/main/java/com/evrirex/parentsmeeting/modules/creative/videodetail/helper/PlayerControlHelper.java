/*
 * Coordinates video playback on the course detail screen. From the detail head data it either
 * plays a single lesson directly or loads a chapter's section list, and it drives moving to the
 * next section or chapter, replays, and the end, buy and login screens. The player work itself is
 * delegated to PlayHelper, while CtLiteracyWrapperPlayerStateUiHelper is handed this object as its
 * ILiteracyPlayerLoadHelper, whose stateOf callbacks are implemented here. Section lists and
 * section play URLs arrive through LiveData on the activity's view model, observed in
 * initViewModel, so the current plan, section index, question list and URL are shared state
 * rewritten by those observers. changePlan, goToNextSection and playNewVideo read returnData and
 * chapterInfo, which setChapterInfo stores.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.helper;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.play.entity.EventMessage;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageError;
import com.evrirex.parentsmeeting.modules.creative.databinding.CtVideoActivityDetailBinding;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterDetailEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyChapterSectionsDetailReturnData;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyCourseInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyJsonParam;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyPlanSectionItemEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyPlayCountEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyPlayInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyVideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.Player.CtLiteracyWrapperPlayerStateUiHelper;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.Player.ILiteracyPlayerLoadHelper;
import com.evrirex.parentsmeeting.modules.creative.videodetail.interfaceback.CtLiteracyFetchBack;
import com.evrirex.parentsmeeting.modules.creative.videodetail.store.CtLiteracyPlayCountStore;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.activity.CtVideoDetailActivity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.detailfun.DetailHead;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget.playerwrapper.MediaControllerVideoView;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtDetailLog;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoClassDetailViewModel;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtVideoDetailLogin;

import java.util.HashMap;
import java.util.List;

/**
 * 播放器辅助工具
 */
public class PlayerControlHelper implements ILiteracyPlayerLoadHelper {

    private final String TAG = "PlayerControlHelper";
    private Logger logger = LoggerFactory.getLogger(TAG);

    /**
     * Does the actual player work; almost every public method here forwards to it, so it is
     * created in the constructor and never replaced.
     */
    private PlayHelper playHelper;
    private CtVideoDetailActivity activity;
    /**
     * Receives this object as its ILiteracyPlayerLoadHelper, so its load, success, error and retry
     * handling for each stage ends in the stateOf methods at the bottom of the class.
     */
    private CtLiteracyWrapperPlayerStateUiHelper playerStateUiHelper;
    /**
     * Detail head data stored by setChapterInfo; playPlayInfo, changePlan and playNewVideo read
     * its play info and course info from here.
     */
    private CtLiteracyDetailHeadReturnData returnData;
    /**
     * Chapter list of the course; null means a lesson without a chapter list, which is played
     * straight from returnData's play info.
     */
    private CtLiteracyChapterInfoEntity chapterInfo;
    /**
     * The chapter list entry now being played; changePlan sets it, and its isChap flag decides
     * whether a section list is loaded or the plan's own play info is used.
     */
    private CtLiteracyChapterDetailEntity bean;
    /**
     * 当前讲程的播放信息，播放地址之类
     */
    private CtLiteracyPlayInfoEntity playInfo;

    /**
     * 模型对象
     */
    private CtVideoClassDetailViewModel viewModel;

    /**
     * 当前的播放地址
     */
    private String curPlayUrl;
    /**
     * 当前章节的id
     */
    private String curPlanId;

    /**
     * 当前章节的playName
     */
    private String curPlanName;

    /**
     * 当前章节下的小节列表信息和id
     */
    private CtLiteracyChapterSectionsDetailReturnData curSectionsListInfo;
    /**
     * 当前章节下的小节的所在索引
     */
    private int curSectionIndexInChapter = -1;
    /**
     * 当前章节下的小节的详情
     */
    private CtLiteracyPlanSectionItemEntity curSectionItemInfo;

    /**
     * Launch parameters; its plan id and section index pick the starting section the first time
     * that plan's section list arrives.
     */
    private CtLiteracyJsonParam jsonParam;

    /**
     * 播放的时候 进行的习题ui 绑定数据
     */
    private List<CtLiteracyVideoQuestionEntity> curQuestionList;

    /**
     * Reports a play count for purchased courses each time changePlan or playNewVideo starts a new
     * video; the results are not used.
     */
    private CtLiteracyPlayCountStore mLiteracyPlayCountStore = new CtLiteracyPlayCountStore();


    public PlayerControlHelper(CtVideoDetailActivity activity,
                               CtVideoActivityDetailBinding binding,
                               CtLiteracyJsonParam jsonParam) {
        // The activity and launch parameters are stored before the helpers are built, because
        // PlayHelper receives the activity and both helpers receive this object.
        this.activity = activity;
        this.jsonParam = jsonParam;
        playerStateUiHelper = new CtLiteracyWrapperPlayerStateUiHelper(this);
        playHelper = new PlayHelper(activity, this, binding);

        // PlayHelper is initialised here, in the constructor, so later callers such as init and
        // setChapterInfo find it ready.
        playHelper.init();
        logger.setLogMethod(false);
        // The view model is obtained per activity through getInstance, and this helper registers
        // itself on it so the view model can reach the player controls.
        viewModel = CtVideoClassDetailViewModel.getInstance(activity);
        viewModel.setPlayerControlHelper(this);
        binding.creativeVideoDetailBack.setOnClickListener(v -> {
            // onBackPressed returns true when PlayHelper handled the back press itself; only
            // otherwise does the button close the activity.
            boolean goBack = playHelper.onBackPressed();
            if (!goBack) {
                activity.finish();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        binding.creativeVideoDetailBackTemp.setOnClickListener(v -> {
            // The second back button only stops the top-window player and never finishes the
            // activity.
            binding.vvTopWindowVideoViewPlayer.stop();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 顶层窗口去除重新加载的按钮
        View v = binding.vvTopWindowVideoViewPlayer.findViewById(R.id.iv_layout_video_resfresh_back);
        // The view may be missing from the top-window layout, so it is hidden only when found.
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    public void setDetailHead(DetailHead detailHead) {
        playHelper.setDetailHead(detailHead);
    }

    public CtLiteracyChapterSectionsDetailReturnData getCurSectionsListInfo() {
        return curSectionsListInfo;
    }

    /**
     * Stores the head data, hands it to PlayHelper, and for a lesson without a chapter list starts
     * playback at once; classType is passed on to PlayHelper with the play info.
     */
    public void setChapterInfo(CtLiteracyDetailHeadReturnData returnData, int classType) {
        this.returnData = returnData;
        this.chapterInfo = returnData.getChapterInfo();
        XrsCrashReport.d(TAG, "setChapterInfo:chapterInfo=null?" + (this.chapterInfo == null));
        //一节课没小节
        if (this.chapterInfo == null) {
            // A lesson opened with the videoRecommend intent extra gets its own play source in the
            // detail log before playback starts.
            if (activity.getIntent().getBooleanExtra("videoRecommend", false)) {
                CtDetailLog dl = CtDetailLog.getInstance(activity);
                dl.setPlaysource("5");
            }
            // Playback for a lesson without a chapter list starts here, before PlayHelper receives
            // returnData, chapterInfo and playInfo below.
            playPlayInfo();
        }
        playHelper.setReturnData(returnData);
        playHelper.setChapterInfo(chapterInfo);
        CtLiteracyPlayInfoEntity playInfo = returnData.getPlayInfo();
        playHelper.setPlayInfo(playInfo, classType);
    }


    /**
     * Plays returnData's plan-level play info and returns true only when a URL exists and
     * checkCanPlayDirect lets playback start now; a missing URL shows the buy screen, the login
     * screen or an error depending on the error type, and returns false.
     */
    private boolean playPlayInfo() {
        CtLiteracyPlayInfoEntity playInfo = returnData.getPlayInfo();
        if (playInfo != null) {
            // Kept in the field because the section play callback later reads its headers and
            // passes it to playNewVideo.
            this.playInfo = playInfo;
            curPlayUrl = playInfo.getVideo_url();
            Loger.d("playPlayInfo:" + ("curPlayUrl=" + curPlayUrl + ",bean=" + bean));

            //没有播放地址
            if (XesStringUtils.isEmpty(curPlayUrl)) {
                // 按错误类型区分：2 未购买，1 未登录，其他为播放地址为空
                int videoUrlErrorType = playInfo.getVideoUrlErrorType();
                // Error type 2 shows the buy screen with the course id and name, type 1 records
                // the type for login and shows the login screen, and any other value is reported
                // as an empty address.
                if (videoUrlErrorType == 2) {
                    CtLiteracyCourseInfoEntity courseInfo = this.returnData.getCourseInfo();
                    String courseId = courseInfo.getId();
                    String name = courseInfo.getName();
                    playHelper.showBuy(courseId, name);
                } else if (videoUrlErrorType == 1) {
                    CtVideoDetailLogin instance = CtVideoDetailLogin.getInstance(activity);
                    instance.setVideoUrlErrorType(videoUrlErrorType);
                    playHelper.showLogin(bean);
                } else {
                    XesToastUtils.showToastCenterWithDuration("播放地址为空", com.evrirex.parentsmeeting.module.browser.R.drawable.browser_shape_mid_toast_bg, 0);
                    playerStateUiHelper.handResultError();
                    playHelper.openFailed("播放地址为空");
                }
                return false;
            }
            // Marks the current stage successful before the player parameters are set and playback
            // is attempted.
            playerStateUiHelper.handResultSuccess();

            playHelper.setPlayParams(curPlayUrl, playInfo.getVideo_name(), playInfo.getHeads());
            // The same playNewVideo call is handed to checkCanPlayDirect as a runnable; when it
            // returns false nothing plays now, the share icon timer is stopped and false is
            // returned.
            if (playHelper.checkCanPlayDirect(new Runnable() {
                @Override
                public void run() {
                    playHelper.playNewVideo(playInfo);
                }
            })) {
                playHelper.playNewVideo(playInfo);
                return true;
            }
            activity.stopWxShareIconTimer();
        }
        return false;
    }


    /**
     * Id of the plan last chosen through changePlan; null until the first change.
     */
    public String getCurPlanId() {
        return curPlanId;
    }


    /**
     * True only at section index 0; before a section list arrives the index is -1, so this returns
     * false.
     */
    public boolean isFirstSection() {
        return curSectionIndexInChapter == 0;
    }

    /**
     * 课程里面没有找到可以播放的小节
     */
    public void handFirstNotFindPlan() {
        playerStateUiHelper.handResultError();
    }

    public boolean isBuy() {
        return playHelper.isBuy();
    }


    /**
     * Returns false without touching the player when PlayHelper reports a buy click; otherwise
     * starts playback, passing isPlay on as the tips flag.
     */
    public boolean startPlanBuy(boolean isPlay) {
        if (playHelper.isBuyClick()) {
            return false;
        }
        startPlayer(isPlay);
        return true;
    }

    /**
     * Cleared once the launch section index has been applied, so later section lists for the same
     * plan start at their first section.
     */
    private boolean first = true;

    /**
     * 章节列表，点击item切换视频
     *
     * @return true: 切换成功
     */
    public boolean changePlan(CtLiteracyChapterDetailEntity bean) {
        CtDetailLog ctDetailLog = CtDetailLog.getInstance(activity);
        ctDetailLog.setBean(bean);
        // lastBuy, lastChapter and lastIndex are recomputed for every switch, and goToNextSection
        // relies on them.
        lastBuy = false;
        String id = bean.getId();
        if (chapterInfo == null) {
            return false;
        }
        //计算是不是最后一个播放视频
        List<CtLiteracyChapterDetailEntity> videoList = chapterInfo.getList();
        boolean b = chapterInfo.isGraduateStatus();
        int index = bean.getIndex();
        lastChapter = false;
        // bean's index is used as its position in the list. With 5 entries and graduate status on,
        // index 3 or 4 counts as last; with graduate status off only index 4 does, and index 3
        // goes on to inspect entry 4.
        if ((b && index == videoList.size() - 2) || (index == videoList.size() - 1)) {
            lastChapter = true;
        } else {
            CtLiteracyChapterDetailEntity entity = videoList.get(index + 1);
            // A following entry that cannot be played ends playback here and remembers its index,
            // so the buy screen can later highlight it.
            if (!entity.isCanPlay()) {
                lastChapter = true;
                lastBuy = true;
                lastIndex = entity.getIndex();
            } else if (entity.isChap()) {
                // A following chapter entry with chapter status 1 also marks the current entry as
                // the last one to play.
                if (1 == entity.getChapterStatus()) {
                    lastChapter = true;
                }
            }
        }
        logger.d("changePlan:planId=" + id + ",isChap=" + bean.isChap() + ",index=" + index + ",lastChapter=" + lastChapter + ",itemId=" + bean.getItemId());
        int isBuy = CtLiteracyCourseInfoEntity.COURSE_TYPE_NOBUY;
        CtLiteracyCourseInfoEntity courseInfo = this.returnData.getCourseInfo();
        if (courseInfo != null) {
            isBuy = courseInfo.getIsBuy();
        }
        // The play count is reported only for a purchased course; with no course info the course
        // counts as not bought.
        if (isBuy == CtLiteracyCourseInfoEntity.COURSE_TYPE_BUY) {
            mLiteracyPlayCountStore.playCount(activity.getmViewModel().getCourseId(), new CtLiteracyFetchBack<CtLiteracyPlayCountEntity>() {
                @Override
                public void onDataSuccess(CtLiteracyPlayCountEntity playCountEntity) {
                }

                @Override
                public void onFail(String error) {
                }
            });
        }
        //播放逻辑开始
        pausePlayer();
        playHelper.saveCurPlayRecord();

        this.bean = bean;
        this.curPlanId = id;
        EventMessage.post(activity, 4871);
        // Resets the user-pause flag and tells PlayHelper the list size and whether this entry is
        // the last.
        playHelper.setUserPause(false, videoList.size(), lastChapter);

        activity.getmViewModel().changeCurPlanId(id);
        activity.getmViewModel().setCurPlanName(bean.getName());
        // A chapter entry returns true right after requesting its section list; playback follows
        // when the sectionsDetailReturnData observer receives the list.
        if (bean.isChap()) {
            activity.getmViewModel().loadChapterSectionListDetail();
            return true;
        } else {
            playHelper.initControllerByQuestion(chapterInfo);
            return playPlayInfo();
        }
    }
    /**
     * Computed in changePlan. lastChapter marks the current entry as the final one to play,
     * lastBuy says playback ended at an unplayable entry, and lastIndex is that entry's index, or
     * -1.
     */
    private boolean lastChapter = false, lastBuy = false;
    private int lastIndex = -1;

    /**
     * 前往当前课程章节的下一小节
     *
     * @return 是否可以切换
     */
    public boolean goToNextSection() {
        if (this.chapterInfo == null) {
            showEnd(0);
            return false;
        }
        if (this.bean != null) {
            if (bean.isChap()) {
                if (this.curSectionsListInfo != null && this.curSectionsListInfo.chapterSectionItemEntityList != null) {
                    List<CtLiteracyPlanSectionItemEntity> chapterSectionItemEntityList = this.curSectionsListInfo.chapterSectionItemEntityList;
                    int size = chapterSectionItemEntityList.size();
                    logger.d("goToNextSection:curSectionIndexInChapter=" + curSectionIndexInChapter + ",size=" + size);
                    // Example with 4 sections: at index 1 this moves to index 2, loads its
                    // questions and requests its play URL, while at index 3 it falls through to
                    // the end-of-chapter handling.
                    if (curSectionIndexInChapter < size - 1) {
                        curSectionIndexInChapter++;
                        curSectionItemInfo = this.curSectionsListInfo.chapterSectionItemEntityList.get(curSectionIndexInChapter);
                        curQuestionList = curSectionItemInfo.getVideoQuestionEntityList();
                        // Only the URL is cleared, so the previous section's address stays unused
                        // until sectionPlayUrl delivers the new one.
                        resetLevelForSectionItem();
                        playHelper.initControllerByQuestion(curSectionItemInfo, curQuestionList, chapterInfo);
                        goToPlanSectionPlayState(curSectionItemInfo._studyUrl);
                        return true;
                    } else {
                        // 当前章节的小节已播完，最后一章时显示购买或结束界面，否则切换到下一章
                        logger.d("goToNextSection:goToNextChapter:lastChapter=" + lastChapter);
                        // The buy screen is shown only when changePlan found an unplayable next
                        // entry; its index is set on playIndex so the list can point at it.
                        if (curSectionIndexInChapter == size - 1 && lastChapter) {
                            if (lastBuy) {
                                showBuy(viewModel.getCourseId(), viewModel.getCourseName());
                                viewModel.playIndex.setValue(lastIndex);
                            } else {
                                showEnd(bean.getIndex());
                            }
                            return false;
                        }
                        if (!lastChapter) {
                            // The next list entry is reloaded through the view model, and the
                            // activity switches to the next item itself only when reLoadData
                            // returns false.
                            CtLiteracyChapterDetailEntity chapterDetailEntity = chapterInfo.getList().get(this.bean.getIndex() + 1);
                            CtVideoClassDetailViewModel instance = CtVideoClassDetailViewModel.getInstance(activity);
                            if (!instance.reLoadData(chapterDetailEntity)) {
                                activity.switchNext(false, false,
                                    false);
                            }
                            CtDetailLog ctDetailLog = CtDetailLog.getInstance(activity);
                            ctDetailLog.setPlaysource("2");
                            return true;
                        }
                    }
                }
            } else {
                //不是章节，判断是不是最后一节课
                if (!lastChapter) {
                    // For a plan without sections the next entry is reloaded and its index posted
                    // to playIndex, rather than set synchronously.
                    CtLiteracyChapterDetailEntity chapterDetailEntity = chapterInfo.getList().get(this.bean.getIndex() + 1);
                    CtVideoClassDetailViewModel instance = CtVideoClassDetailViewModel.getInstance(activity);
                    instance.reLoadData(chapterDetailEntity);
                    instance.playIndex.postValue(chapterDetailEntity.getIndex());

                    CtDetailLog ctDetailLog = CtDetailLog.getInstance(activity);
                    ctDetailLog.setPlaysource("2");
                    return true;
                }
                showEnd(bean.getIndex());
                return false;
            }
        } else {
            // With no current plan the end screen is shown and playIndex is set to -1.
            showEnd(0);
            viewModel.playIndex.setValue(-1);
        }
        return false;
    }

    /**
     * 重播当前课程章节的当前小节
     */
    public void replaySection() {
        boolean goToNext = false;
        if (this.chapterInfo == null) {
            goToNext = playPlayInfo();
        } else {
            if (bean.isChap()) {
                curSectionIndexInChapter--;
                goToNext = goToNextSection();
            } else {
                goToNext = changePlan(bean);
            }
        }
        // PlayHelper is told that a URL was obtained only when the replay path reported success.
        if (goToNext) {
            playHelper.onGetUrl();
        }
    }

    /**
     * 显示播放完毕的界面
     */
    public void showEnd(int index) {
        playHelper.showEnd(index);
    }

    /**
     * 显示购买的界面，并停止播放
     */
    public void showBuy(String courseId, String courseName) {
        playHelper.showBuy(courseId, courseName);
        playHelper.stopPlayer();
    }

    /**
     * 显示登录的界面
     */
    public void showLogin(CtLiteracyChapterDetailEntity bean) {
        playHelper.showLogin(bean);
    }

    /**
     * Installs the retry callback and enters state 1 in the loading phase; the state helper's
     * callbacks then reach stateOfInitHandLoad.
     */
    public void init() {
        playHelper.setVideoPlayerCallBack(new PlayHelper.IVideoPlayerCallBack() {

            @Override
            public void handRetry() {
                playerStateUiHelper.handRetry();
            }
        });
        playerStateUiHelper.switchUiHelperByState(1);
        playerStateUiHelper.handLoad();
    }

    /**
     * Registers observers on the activity view model, tied to the activity's lifecycle, for
     * section lists, section list errors, section play URLs, section play errors and jump-to-plan
     * requests. It should be called once, because each call adds another set of observers.
     */
    public void initViewModel() {
        //获取章节下小节的列表详情监听
        activity.getmViewModel().sectionsDetailReturnData
                .observe(activity, new Observer<CtLiteracyChapterSectionsDetailReturnData>() {
                    @Override
                    public void onChanged(@Nullable CtLiteracyChapterSectionsDetailReturnData data) {
                        // A null value is ignored and leaves the previous section state in place.
                        if (data == null) {
                            return;
                        }
                        curSectionsListInfo = data;
                        curPlanName = curSectionsListInfo.getCurPlanName();
                        List<CtLiteracyPlanSectionItemEntity> list = curSectionsListInfo.chapterSectionItemEntityList;
                        int size = list.size();
                        if (size > 0) {
                            curSectionIndexInChapter = 0; //第一个
                            // Only for the plan named in the launch parameters, and only while
                            // first is still true, does the stored section index replace 0.
                            // Example: index 3 with 5 sections starts at section 3; with 2
                            // sections it starts at 0 and first stays true.
                            if (first && bean.getId().equals(jsonParam.getPlanId())) {
                                //刚进来
                                int sectionIndex = jsonParam.getSectionIndex();
                                if (sectionIndex < size) {
                                    curSectionIndexInChapter = sectionIndex;
                                    first = false;
                                }
                            }
                            curSectionItemInfo = list.get(curSectionIndexInChapter);
                            curQuestionList = curSectionItemInfo.getVideoQuestionEntityList();
                            playHelper.initControllerByQuestion(curSectionItemInfo, curQuestionList, chapterInfo);
                        } else {
                            // An empty list leaves no current section, so the check below reports
                            // an error instead of playing.
                            curSectionIndexInChapter = -1;
                            curSectionItemInfo = null;
                            curQuestionList = null;
                        }
                        //拿到了有效的播放地址
                        if (curSectionItemInfo != null && !TextUtils.isEmpty(curSectionItemInfo._studyUrl)) {
                            playerStateUiHelper.handResultSuccess();
                            goToPlanSectionPlayState(curSectionItemInfo._studyUrl);
                        } else {
                            playerStateUiHelper.handResultError();
                        }
                    }
                });

        // 小节列表数据出错的监听
        activity.getmViewModel().sectionsDetailError
                .observe(activity, new Observer<CtPageError>() {
                    @Override
                    public void onChanged(@Nullable CtPageError pageError) {
                        playerStateUiHelper.handResultError();
                    }
                });
        activity.getmViewModel().sectionPlayUrl.observe(activity, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // The fetched URL is stored before success is reported, because
                // stateOfSectionPlayHandResultSuccess passes curPlayUrl to the player.
                curPlayUrl = s;
                playerStateUiHelper.handResultSuccess();
            }
        });
        activity.getmViewModel().sectionPlayError.observe(activity, new Observer<CtPageError>() {
            @Override
            public void onChanged(@Nullable CtPageError pageError) {
                playerStateUiHelper.handResultError();
            }
        });
        //跳章节
        activity.getmViewModel().goToPlan.observe(activity, new Observer<CtLiteracyChapterDetailEntity>() {
            @Override
            public void onChanged(@Nullable CtLiteracyChapterDetailEntity bean) {
                // Jump requests are ignored until setChapterInfo has stored the head data.
                if (returnData == null) {
                    return;
                }
                CtVideoClassDetailViewModel instance = CtVideoClassDetailViewModel.getInstance(activity);
                // When the view model does not take over through reLoadData, a missing chapter
                // list is taken from the view model's head data. If that data exists but holds no
                // chapter list, an exception is reported and the jump is dropped; otherwise the
                // jump goes through changePlan.
                if (!instance.reLoadData(bean)) {
                    //检查数据
                    if (chapterInfo == null) {
                        XrsCrashReport.d(TAG, "onChanged:chapterInfo1=null");
                        CtLiteracyDetailHeadReturnData ctLiteracyDetailHeadReturnData = instance.getCtLiteracyDetailHeadReturnData();
                        if (ctLiteracyDetailHeadReturnData != null) {
                            chapterInfo = ctLiteracyDetailHeadReturnData.getChapterInfo();
                            if (chapterInfo == null) {
                                XrsCrashReport.postCatchedException(new Exception());
                                return;
                            }
                        }
                    }
                    changePlan(bean);
                }
            }
        });
    }


    public boolean isLand() {
        return playHelper.isLandScape();
    }


    public boolean isOpenSuccess() {
        return playHelper.isOpenSuccess();
    }

    public boolean isPlaying() {
        return playHelper.isPlaying();
    }

    public boolean ismIsEnd() {
        return playHelper.ismIsEnd();
    }

    public void disable(boolean isDisable) {
        playHelper.disable(isDisable);
    }

    public boolean isDisable() {
        return playHelper.isDisable();
    }

    public CtLiteracyChapterDetailEntity getBean() {
        return bean;
    }

    /**
     * This overload alone checks that playHelper is set.
     */
    public void startPlayer() {
        if (playHelper != null) {
            playHelper.startPlayer();
        }
    }

    public void startPlayer(boolean tips) {
        playHelper.startPlayer(tips);
    }

    public void resetEnd() {
        playHelper.resetEnd();
    }


    public void pausePlayer() {
        playHelper.pausePlayer();
    }

    public void pausePlayerUser() {
        playHelper.pausePlayerUser();
    }


    public void stopPlayer() {
        playHelper.stopPlayer();
    }

    @Override
    public void stateOfInitHandLoad() {
        playHelper.handLoading();
    }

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
        playHelper.handLoading();
    }

    @Override
    public void stateOfSectionListHandResultSuccess() {

    }

    @Override
    public void stateOfSectionListHandResultError() {
        playHelper.handError();
    }

    @Override
    public void stateOfSectionListHandRetry() {
        // A retry of the section list clears all section state and requests the list again.
        goToPlanSectionListState();
    }


    @Override
    public void stateOfSectionPlayHandLoad() {
        playHelper.handLoading();
    }

    @Override
    public void stateOfSectionPlayHandResultSuccess() {
        if (curSectionItemInfo != null) {
            HashMap heads = null;
            if (playInfo != null) {
                heads = playInfo.getHeads();
            }
            playHelper.setPlayParams(curPlayUrl, curPlanName, heads);
            if (playHelper.checkCanPlayDirect(new Runnable() {
                @Override
                public void run() {
                    playHelper.playNewVideo(playInfo);
                }
            })) {
                playHelper.playNewVideo(playInfo);
            }
        }
    }

    @Override
    public void stateOfSectionPlayHandResultError() {
        playHelper.handError();
    }

    @Override
    public void stateOfSectionPlayHandRetry() {
        // A retry of the section play state asks for the current section's URL again.
        if (curSectionItemInfo != null) {
            goToPlanSectionPlayState(curSectionItemInfo._studyUrl);
        }
    }

    /**
     * Enters state 2, shows loading, and clears the section state before asking the view model for
     * the current plan's section list.
     */
    private void goToPlanSectionListState() {
        playerStateUiHelper.switchUiHelperByState(2);
        playerStateUiHelper.handLoad();
        resetLevelForPlan();
        //开启 章节下的小节列表页面请求
        activity.getmViewModel().loadChapterSectionListDetail();
    }

    /**
     * Clears everything tied to the previous plan's sections, so a stale index, question list or
     * URL cannot be used while the new list loads.
     */
    private void resetLevelForPlan() {
        curSectionsListInfo = null;
        curSectionIndexInChapter = -1;
        curSectionItemInfo = null;
        curQuestionList = null;
        curPlayUrl = null;
    }

    private void resetLevelForSectionItem() {
        curPlayUrl = null;
    }

    /**
     * Requires curSectionItemInfo to be set, since its id is logged. Enters state 3, shows
     * loading, clears the URL and asks the view model to resolve the section's address.
     */
    private void goToPlanSectionPlayState(String sectionPlayUrl) {
        Loger.d("*****>", "播放节，index=" + curSectionIndexInChapter + ",id=" + curSectionItemInfo.id);
        playerStateUiHelper.switchUiHelperByState(3);
        playerStateUiHelper.handLoad();
        resetLevelForSectionItem();
        activity.getmViewModel().loadChapterSectionPlay(sectionPlayUrl);
    }

    /**
     * The question whose page was last opened; it keeps the same question from reopening on every
     * progress tick at the same position.
     */
    private CtLiteracyVideoQuestionEntity showCtLiteracyVideoQuestionEntity;

    /**
     * Called with the playback position and total length in the same units as the questions' time
     * points. The first question whose time point equals the position, or lies at or beyond the
     * end once the position has reached the end, is opened unless it was the one already opened.
     * Returns true only when a page is opened.
     */
    public boolean checkGoToQuestion(int currentPosition, int total) {
        boolean isShow = false;
        boolean goToQuestion = false;
        if (curSectionItemInfo != null && curQuestionList != null && !curQuestionList.isEmpty()) {
            for (int i = 0, size = curQuestionList.size(); i < size; i++) {
                CtLiteracyVideoQuestionEntity ctLiteracyVideoQuestionEntity = curQuestionList.get(i);
                boolean isGotoCq = false;
                if (ctLiteracyVideoQuestionEntity.time_point >= total
                        && currentPosition >= total) {
                    logger.d("checkGoToQuestion1:time_point=" + ctLiteracyVideoQuestionEntity.time_point);
                    isGotoCq = true;
                    isShow = true;
                } else if (ctLiteracyVideoQuestionEntity.time_point == currentPosition) {
                    logger.d("checkGoToQuestion2:time_point=" + ctLiteracyVideoQuestionEntity.time_point);
                    isGotoCq = true;
                    isShow = true;
                }
                if (isGotoCq) {
                    if (showCtLiteracyVideoQuestionEntity != ctLiteracyVideoQuestionEntity) {
                        showCtLiteracyVideoQuestionEntity = ctLiteracyVideoQuestionEntity;
                        logger.d("checkGoToQuestion:goToQuestion");
                        goToQuestion(ctLiteracyVideoQuestionEntity);
                        goToQuestion = true;
                        isShow = false;
                    } else {
                        logger.d("checkGoToQuestion:equals");
                    }
                    break;
                }
            }
        }
        // When no question matches this position the remembered question is cleared. Example: a
        // question at 30 opens at 30, is skipped while the position stays at 30, and is forgotten
        // at 31 so that it can open again after seeking back.
        if (!goToQuestion && !isShow && showCtLiteracyVideoQuestionEntity != null) {
            logger.d("checkGoToQuestion:gone:curPlayTime=" + currentPosition);
            showCtLiteracyVideoQuestionEntity = null;
        }
        return goToQuestion;
    }

    /**
     * 当到达习题时，触发的操作
     */
    private void goToQuestion(CtLiteracyVideoQuestionEntity ctLiteracyVideoQuestionEntity) {
        // Forces landscape and hides the keyboard before opening the question page in the browser
        // module. The section's interactive log and the question's page address go in the bundle.
        playHelper.surePlayerLand();
        if (activity != null) {
            activity.hideSoftInput();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("landscape", true);
        bundle.putString("interactiveLog", curSectionItemInfo.interactiveLog);
        bundle.putString("url", ctLiteracyVideoQuestionEntity.interactiveH5);
        EvriRexRouter.startModule(activity, "/module/Browser", bundle);
    }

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
    }

    public void onPagerPause() {
        playHelper.onPagerPause();
    }

    public void onPagerDestroy() {
        playHelper.onPagerDestroy();
    }


    public boolean onBackPressed() {
        return playHelper.onBackPressed();
    }

    public PlayHelper getPlayHelper() {
        return playHelper;
    }

    public MediaControllerVideoView getVideoView() {
        return playHelper.getXesVideoView();
    }

    /**
     * Restarts playback of the current plan without changing bean or curPlanId, reporting the play
     * count for a purchased course and saving the current record first. A chapter entry reloads
     * its section list; otherwise, or when there is no plan, the plan-level play info is played.
     */
    public boolean playNewVideo() {
        int isBuy = CtLiteracyCourseInfoEntity.COURSE_TYPE_NOBUY;
        CtLiteracyCourseInfoEntity courseInfo = this.returnData.getCourseInfo();
        if (courseInfo != null) {
            isBuy = courseInfo.getIsBuy();
        }
        if (isBuy == CtLiteracyCourseInfoEntity.COURSE_TYPE_BUY) {
            mLiteracyPlayCountStore.playCount(activity.getmViewModel().getCourseId(), new CtLiteracyFetchBack<CtLiteracyPlayCountEntity>() {
                @Override
                public void onDataSuccess(CtLiteracyPlayCountEntity playCountEntity) {
                }

                @Override
                public void onFail(String error) {
                }
            });
        }
        pausePlayer();
        playHelper.saveCurPlayRecord();
        EventMessage.post(activity, 4871);

        if (bean != null) {
            activity.getmViewModel().setCurPlanName(bean.getName());
        }
        if (bean != null && bean.isChap()) {
            activity.getmViewModel().loadChapterSectionListDetail();
            return true;
        } else {
            playHelper.initControllerByQuestion(chapterInfo);
            return playPlayInfo();
        }
    }

    /**
     * Passes the position and duration on to the activity's videoProgress.
     */
    public void checkPunchAndGraduation(long currentPosition, long duration) {
        activity.videoProgress(currentPosition, duration);
    }

    /**
     * Moves to the list entry after the current plan and does nothing without a current plan. The
     * current entry must not be the last one in the list, because the next position is read
     * directly.
     */
    public void goToNextChapter() {
        if (bean == null) {
            return;
        }
        if (bean.isChap()) {
            logger.d("goToNextChapter:isChap");
            CtLiteracyChapterDetailEntity chapterDetailEntity = chapterInfo.getList().get(bean.getIndex() + 1);
            boolean b = CtVideoClassDetailViewModel.getInstance(activity).reLoadData(chapterDetailEntity);
            // For a chapter entry the activity switches to the next item itself when reLoadData
            // returns false.
            if (!b) {
                activity.switchNext(false, false,
                    false);
            }
        } else {
            CtLiteracyChapterDetailEntity chapterDetailEntity = chapterInfo.getList().get(bean.getIndex() + 1);
            CtVideoClassDetailViewModel instance = CtVideoClassDetailViewModel.getInstance(activity);
            boolean b = instance.reLoadData(chapterDetailEntity);
            if (!b) {
                changePlan(chapterDetailEntity);
                // changePlan stores the entry it switched to as bean, so after a successful switch
                // this holds and the entry's index is set on playIndex for the list.
                if (chapterDetailEntity == bean) {
                    logger.d("goToNextChapter:index=" + bean.getIndex());
                    instance.playIndex.setValue(bean.getIndex());
                }
            }
        }
    }

    public boolean isVideoFull() {
        return playHelper.isVerticalFullVideo();
    }

    public void startRecordPlayVideoTime() {
        activity.startRecordPlayVideoTime();
    }

    public void initControllerByExercises(boolean isShow, View.OnClickListener listener) {
        playHelper.initControllerByExercises(isShow, listener);
    }

    public void initControllerByExercises(boolean isShow, String totalTime, View.OnClickListener listener) {
        playHelper.initControllerByExercises(isShow, totalTime, listener);
    }
}
