/*
 * Handles red packets (gold rewards) that appear during live playback. Only category 2 events come
 * here. showQuestion builds one RedPackageBll on first use, shows the root view and opens the
 * packet under the question's numeric ID. A grab runs back through sendReceiveGold, which marks
 * the question answered. It then either reports zero gold locally or asks the server for the
 * reward through getLivePlayRedPacket, which parses the reply and passes it, or an error code, to
 * the caller's callback.
 */
package com.evrirex.parentsmeeting.modules.livepublic.redpackage.business;

import android.app.Activity;
import android.view.View;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.HashMap;

public class RedPackagePlayBackBll extends LiveBackBaseBll {
    /**
     * Created on the first showQuestion and reused for every later packet.
     */
    RedPackageAction redPackageAction;
    /**
     * Replaced on each showQuestion; the grab callback reads this field when it fires, so a grab
     * is booked against the latest question shown.
     */
    VideoQuestionEntity currentQuestion;
    /**
     * Zero until onCreate copies it from getInfo.
     */
    int pattern = 0;

    public RedPackagePlayBackBll(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoEntity, LiveGetInfo getInfo, HashMap<String, Object> cacheData) {
        super.onCreate(videoEntity, getInfo, cacheData);
        pattern = getInfo.getPattern();
    }

    @Override
    public int[] getCategorys() {
        // Only category 2 events are dispatched to this class.
        return new int[]{2};
    }

    @Override
    public void showQuestion(VideoQuestionEntity showQuestionIdEntity, VideoQuestionEntity entity, LiveBackBll.ShowQuestion callback) {
        currentQuestion = entity;
        // The view and its grab callback are wired only once, so later calls only open a new
        // packet.
        if (redPackageAction == null) {
            RedPackageBll redPackageBll = new RedPackageBll(activity, liveGetInfo, false);
            redPackageBll.setVSectionID(mVideoEntity.getSectionId());
            redPackageBll.initView(mRootView, getLiveViewAction());
            redPackageBll.setReceiveGold(new RedPackageAction.ReceiveGold() {
                @Override
                public void sendReceiveGold(int num, String str, AbstractBusinessDataCallBack abstractBusinessDataCallBack) {
                    // Reads the field rather than the entity passed in, so it uses whichever
                    // question is current at grab time.
                    RedPackagePlayBackBll.this.sendReceiveGold(currentQuestion, num, str, abstractBusinessDataCallBack);
                }
            });
            redPackageAction = redPackageBll;
        }
        try {
            // The root view is made visible before parsing, so it stays visible even if the ID
            // below fails to parse.
            mRootView.setVisibility(View.VISIBLE);
            // vQuestionID must be a decimal integer; a null or non-numeric ID throws
            // NumberFormatException, which the catch only logs, and no packet opens.
            int redPackageId = Integer.parseInt(entity.getvQuestionID());
            redPackageAction.onReadPackage(redPackageId, new RedPackageAction.OnReceivePackage() {
                @Override
                public void onReceivePackage(int num) {

                }
            });
        } catch (Exception e) {
            logger.e("onReadPackage", e);
        }
    }

    /**
     * 抢红包
     *
     * @param entity
     * @param num
     * @param str
     * @param abstractBusinessDataCallBack
     */
    private void sendReceiveGold(final VideoQuestionEntity entity, final int num, String str, final AbstractBusinessDataCallBack abstractBusinessDataCallBack) {
        // Set before any request, so the question stays answered even if the server call fails.
        entity.setAnswered(true);
        final DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext);
        dataLoadEntity.setLoadingTip(R.string.loading_tip_default);
        // Playback type 2 never reaches the server: the caller gets an immediate success with 0
        // gold, and no loading event is posted.
        if (mVideoEntity.getvLivePlayBackType() == 2) {
            VideoResultEntity resultEntity = new VideoResultEntity();
            resultEntity.setGoldNum(0);
            abstractBusinessDataCallBack.onDataSucess(resultEntity);
        } else {
            BaseBll.postDataLoadEvent(dataLoadEntity.beginLoading());
            // The live ID goes in as receiveId and the count as text, e.g. num 5 becomes "5".
            getLivePlayRedPacket(dataLoadEntity, mVideoEntity.getLiveId(), "" + num, abstractBusinessDataCallBack);
        }
        // Logged on both branches, whatever the outcome of the request.
        XesMobAgent.playVideoStatisticsMessage("redpacket_liveplayback", "redpacket_grab", "xes_video_interactive");
    }

    /**
     * Same flow as getLivePlayRedPacket but through the manager's getRedPacket call.
     */
    public void getRedPacket(final DataLoadEntity dataLoadEntity, String receiveId, String str, final AbstractBusinessDataCallBack callBack) {
        getCourseHttpManager().getRedPacket(str, receiveId, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                VideoResultEntity object = getCourseHttpResponseParser().redPacketParseParser(responseEntity);
                // Loading is marked successful before the caller is told, and only on this path.
                BaseBll.postDataLoadEvent(dataLoadEntity.webDataSuccess());
                callBack.onDataSucess(object);
            }

            @Override
            public void onPmFailure(Throwable throwable, String s) {
                // Code 0 means the request itself failed, with its message.
                callBack.onDataFail(0, s);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Code 1 means the server answered with an error, passing its error message.
                callBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }

    public void getLivePlayRedPacket(final DataLoadEntity dataLoadEntity, String receiveId, String str, final AbstractBusinessDataCallBack callBack) {
        getCourseHttpManager().getLivePlayRedPacket(str, receiveId, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                VideoResultEntity object = getCourseHttpResponseParser().redPacketParseParser(responseEntity);
                // Loading success is posted before the callback runs; the failure paths below post
                // nothing here.
                BaseBll.postDataLoadEvent(dataLoadEntity.webDataSuccess());
                callBack.onDataSucess(object);
            }

            @Override
            public void onPmFailure(Throwable throwable, String s) {
                callBack.onDataFail(0, s);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }
}
