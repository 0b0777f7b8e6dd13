/*
 * Runs the older role-play question flow in a live class. It fetches the question set, parses it
 * into a RolePlayerEntity and submits the student's answer. It relies on state held by the base
 * drive, such as taskRepository, requesEntity, rolePlayerEntity, isCloseTest and mRolePlayerPager.
 * createTaskRepositoryAndRegiesterIfNull builds the HTTP manager, parser, request entity and
 * repository that both the fetch and the submit use, so it must run first. The arts flag is sent
 * as "1" or "0" on both calls. A failed fetch or an empty parse shows a toast and closes the page.
 * A successful submit shows a gold toast.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay;

import android.app.Activity;
import android.widget.Toast;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.GoldEnergyToastView;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.RolePlayBackDrive;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.RolePlayDrive;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.RoleplayAssessLog;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.ITaskDataSource;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.RolePlayTaskRepository;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.log.RolePlayLog;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay.data.OldRolePlayInfoRemoteDataSource;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay.http.OldLiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay.http.OldRolePlayerHttpResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.json.JSONObject;

public class OldRolePlayDrive extends RolePlayDrive {
    OldLiveBusinessRolePlayerHttpManager rolePlayerHttpManager;
    OldRolePlayerHttpResponseParser businessRolePlayerResponseParser;
    /**
     * Only the full constructor sets this, so with the two-argument constructor it stays false and
     * both requests send "0".
     */
    boolean mIsNewArts;

    public OldRolePlayDrive(Activity context, LiveBll2 mLiveBll, int loadThreePagerStatus, LiveHttpAction liveHttpAction,LiveViewAction liveViewAction, boolean isNewArts,
                            RolePlayBackDrive.ViewListener viewListener) {
        super(context, mLiveBll,loadThreePagerStatus,liveHttpAction,liveViewAction,viewListener);
        mIsNewArts = isNewArts;
    }

    /**
     * Passes only the context and business object to the base, so mIsNewArts stays false and no
     * HTTP or view actions are given here.
     */
    public OldRolePlayDrive(Activity context, LiveBll2 mLiveBll) {
      super(context,mLiveBll);
    }

    @Override
    protected void requestTestInfos() {
        // Captured before the async call so the success log can report the round trip, e.g. a
        // reply after 350 ms is logged as "350".
        final long requestTime = System.currentTimeMillis();
        // With no repository, nothing is requested and only a log line is written; no callback
        // fires and the page stays as it is.
        if (taskRepository != null) {
            Loger.i("RolePlayerPagerThree", "请求拉题接口");
            String isArts = mIsNewArts ? "1":"0";
            taskRepository.getTaskDataAsyn(isArts,requesEntity, new ITaskDataSource.CallBackLoad<RolePlayerEntity>() {
                @Override
                public void getTestDataSuccess(Object object) {
                    RoleplayAssessLog.roleplayReceive(mContext, 1, interactionId, String.valueOf(System.currentTimeMillis() - requestTime), false);
                    ResponseEntity responseEntity = ((ResponseEntity) object);
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    getQuestionInfoSuccessHandle(jsonObject);
                }

                @Override
                public void getDataSuccess(RolePlayerEntity rolePlayerEntity) {

                }

                @Override
                public void getDataFail() {
                    XesToast.makeText(mContext, mContext.getString(R.string.fetch_roleplay_test_failure), Toast.LENGTH_SHORT).show();
                    Loger.i("RolePlayerPagerThree", "拉题失败，请退出重试");
                    closeCurPage();
                }

                @Override
                public void pmDataError() {
                    XesToast.makeText(mContext, mContext.getString(R.string.fetch_roleplay_test_failure), Toast.LENGTH_SHORT).show();
                    Loger.i("RolePlayerPagerThree", "getTaskDataAsyn拉题出现错误，请退出重试");
                    closeCurPage();
                }
            });
        } else {
            Loger.i("RolePlayerPagerThree", "taskRepository != null :" + (taskRepository != null));
        }
    }


    /**
     * 处理拉题接口返回的数据
     */
    @Override
    public void getQuestionInfoSuccessHandle(JSONObject jsonObject) {
        // Only a warning in test mode; the question is still processed.
        if (!isPrepareSuccess && getTest()) {
            XesToastUtils.showToast("识别库未初始化完成");
        }
        // A reply that arrives after the teacher closed the question, or after requesEntity was
        // cleared, is dropped with a warning.
        if (!isCloseTest && requesEntity != null) {
            createRolePlayerHttpResponseParser();
            RolePlayerEntity rolePlayerEntity = businessRolePlayerResponseParser.parserNewRolePlayGroupAndTestInfos(mIsNewArts, jsonObject);
            // Stored before the null check, so a failed parse also replaces any earlier entity
            // with null.
            this.rolePlayerEntity = rolePlayerEntity;
            if (rolePlayerEntity == null) {
                XesToast.makeText(mContext, mContext.getString(R.string.fetch_roleplay_test_failure), Toast.LENGTH_SHORT).show();
                if (getTest()) {
                    Loger.i("RolePlayerPagerThree", "拉题接口失败(rolePlayerEntity == null");
                }
                closeCurPage();
                return;
            }
            rolePlayerEntity.setIsLive(1);
            // Used only in the test-mode toast below; it is true when no group entity is set.
            boolean reqeuestTestSuccess = groupsEntity == null;

            if (getTest()) {
                XesToast.makeText(mContext, "拉题成功" + reqeuestTestSuccess, Toast.LENGTH_SHORT).show();
                Loger.i("RolePlayerPagerThree", "拉题成功mRolePlayerPager == null" + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            }

            // questionResultEvent becomes non-null only after a successful submit, so the loading
            // log is written only on a fetch that follows one.
            if (questionResultEvent != null) {
                RoleplayAssessLog.loading(mContext, interactionId);
            }
            // Hands over to the base drive, which goes on to display the parsed question.
            onPullQuestionSuccess(true);
        } else {
            logger.w("题目已经关闭，此时拉题接口返回了,requestEntity==null" + (requesEntity == null));
        }
    }



    @Override
    protected synchronized void createTaskRepositoryAndRegiesterIfNull() {
        createRolePlayerHttpManagerIfNull();
        createRolePlayerHttpResponseParser();
        createRequestEntity();
        if (taskRepository == null) {
            taskRepository = RolePlayTaskRepository.getInstance(mContext, OldRolePlayInfoRemoteDataSource.getInstance(mContext, rolePlayerHttpManager, businessRolePlayerResponseParser), null);
        }
        if (questionJsonObj != null) {
            Loger.i("RolePlayerPagerThree", "准备进入acceptOpenPager createTaskRepositoryAndRegiesterIfNull");
            acceptOpenPager(questionJsonObj, "");
        }
    }

    @Override
    protected void createRolePlayerHttpManagerIfNull() {
        if (null == rolePlayerHttpManager) {
            rolePlayerHttpManager = new OldLiveBusinessRolePlayerHttpManager(liveHttpAction);
        }
    }

    @Override
    protected void createRolePlayerHttpResponseParser() {
        // Created on first use; later calls keep the existing parser.
        if (businessRolePlayerResponseParser == null) {
            synchronized (this) {
                businessRolePlayerResponseParser = new OldRolePlayerHttpResponseParser();
            }
        }
    }

    /**
     * 提交数据
     */
    @Override
    public void requestNewArtsResult() {
        Loger.i("RolePlayerPagerThree", "isCloseTest = " + isCloseTest);
        // Blocks a second submit while one is in flight (isResult), after the result was shown, or
        // with no entity. If the teacher has already closed the question, the page still closes.
        if (rolePlayerEntity == null || rolePlayerEntity.isResult() || rolePlayerEntity.isShowedResultPager()) {
            Loger.e("RolePlayerPagerThree", "已经作答过或者正在提交 isCloseTest = " + isCloseTest);
            if (isCloseTest) {
                closeCurPage();
            }
            return;
        }
        RolePlayLog.sno6(getLiveAndBackDebug(), rolePlayerEntity, mContext);
        long pausedTime = startTime;
        // The duration is counted in whole seconds from startTime, e.g. 95,800 ms elapsed gives
        // 95.
        requesEntity.setAnswerTimeDuration((System.currentTimeMillis() - pausedTime) / 1000);
        // Marks the submit as in flight for the guard above; each callback path resets it to
        // false.
        rolePlayerEntity.setResult(true);
        String isArts = mIsNewArts ? "1" : "0";
        taskRepository.getResultDataAsyn(isArts, rolePlayerEntity, requesEntity, new ITaskDataSource.CallBackLoad<RolePlayerEntity>() {
            @Override
            public void getTestDataSuccess(Object object) {

            }

            @Override
            public void getDataSuccess(RolePlayerEntity rolePlayerEntity) {
                Loger.i("RolePlayerPagerThree", "提交成功 isCloseTest = " + isCloseTest);
                // The callback parameter shadows the field, so these setters act on the returned
                // entity, which replaces the field further down.
                rolePlayerEntity.setResult(false);
                rolePlayerEntity.setShowedResultPager(true);
                // Creating the event here is what later enables the loading log in
                // getQuestionInfoSuccessHandle.
                questionResultEvent = new QuestionResultEvent();
                questionResultEvent.setInteractionId(interactionId);
                questionResultEvent.setNoticeType(117);
                if (null != rolePlayerEntity) {
                    upDateAchiveInfo(rolePlayerEntity);
                    RoleplayAssessLog.receive(mContext, requesEntity.getInteractionId());
                    OldRolePlayDrive.this.rolePlayerEntity = rolePlayerEntity;
                    goldNum = rolePlayerEntity.getGoldCount();
                    Loger.i("RolePlayerPagerThree", "金币数量为:" + goldNum);
                    rolePlayerEntity.setIsLive(1);
                    // The gold toast gets true when the live info's arts flag equals 1.
                    boolean isLiveType = mGetInfo.getIsArts() == 1;
                    // Restores the question pager after answering by hiding the wave view,
                    // allowing scrolling again and leaving the channel.
                    if (null != mRolePlayerPager) {
                        Loger.i("RolePlayerPagerThree", "恢复列表滑动");
                        mRolePlayerPager.setWaveViewGone();
                        mRolePlayerPager.recoverScroll();
                        mRolePlayerPager.leaveChannel();
                        cancelDZ();
                    }
                    final GoldEnergyToastView goldEnergyToastView = new GoldEnergyToastView(mContext, liveViewAction, mGetInfo, true, 0);
                    JSONObject data = (JSONObject) rolePlayerEntity.getResponseEntity().getJsonObject();
                    // With no result-page data the method returns here, so the forced-close path
                    // below is skipped as well.
                    if (data == null) {
                        showToast("服务端返回结束页数据是空");
                        return;
                    }
                    goldEnergyToastView.createGoldToastView(data, false, isLiveType, false);
                    // On a forced close, the gold toast stays up for 2000 ms and is then removed
                    // together with the page. Otherwise the toast removes itself.
                    if (isCloseTest) {
                        Loger.i("RolePlayerPagerThree", "老师强制收题");
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goldEnergyToastView.removeGoldEnergyToastViewNow();
                                closeCurPage();
                            }
                        }, 2000);
                    } else {
                        goldEnergyToastView.removeCurrentResultShowDelayForSafe();
                    }
                }
            }

            @Override
            public void getDataFail() {
                if (rolePlayerEntity != null) {
                    rolePlayerEntity.setResult(false);
                }
                if (null != mRolePlayerPager) {
                    Loger.i("RolePlayerPagerThree", "恢复列表滑动");
                    mRolePlayerPager.setWaveViewGone();
                    mRolePlayerPager.recoverScroll();
                    mRolePlayerPager.leaveChannel();
                    cancelDZ();
                }
                Loger.i("RolePlayerPagerThree", "提交失败");
            }

            @Override
            public void pmDataError() {
                Loger.i("RolePlayerPagerThree", "老师强制收题 pmDataError: " + isCloseTest);
                if (rolePlayerEntity != null) {
                    rolePlayerEntity.setResult(false);
                    rolePlayerEntity.setShowedResultPager(true);
                }
                if (null != mRolePlayerPager) {
                    Loger.i("RolePlayerPagerThree", "恢复列表滑动");
                    mRolePlayerPager.setWaveViewGone();
                    mRolePlayerPager.recoverScroll();
                    mRolePlayerPager.leaveChannel();
                    cancelDZ();
                }
                if (isCloseTest) {
                    Loger.i("RolePlayerPagerThree", "老师强制收题");
                    closeCurPage();
                }
                Loger.i("RolePlayerPagerThree", "提交失败");
            }
        });
    }
}
