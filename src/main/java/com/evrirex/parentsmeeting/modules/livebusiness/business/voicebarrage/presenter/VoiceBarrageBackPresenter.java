/*
 * Replays voice barrage history during playback. initView creates the danmaku overlay and the HTTP
 * model. onCreate then either removes this module and its overlay for record patterns, or requests
 * the history and stores the parsed map when the request succeeds. Each playback position update
 * looks up the list stored under that position and pushes its entries into the overlay. The map is
 * the only state shared between the request callback and the position updates.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.LiveDanmakuView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.entity.LiveDanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.model.VoiceBarrageModel;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.mvp.VoiceBarrageContract;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VoiceBarrageBackPresenter extends LiveBackBaseBll {

    /**
     * Null until the history request succeeds; onPositionChanged does nothing while it is null, so
     * positions passed before the response arrives show no history.
     */
    private Map<Integer, ArrayList<LiveDanmakuEntity>> voiceBarrageHistory;
    private VoiceBarrageContract.Model voiceBarrageModel;
    private LiveDanmakuView liveDanmakuView;

    public VoiceBarrageBackPresenter(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    /**
     * Must run before onCreate, which calls into the voiceBarrageModel created here.
     */
    @Override
    public void initView() {
        super.initView();
        liveDanmakuView = new LiveDanmakuView(mContext);
        voiceBarrageModel = new VoiceBarrageModel(getmHttpManager());
        getLiveViewAction().addView(LiveVideoLevel.LEVEL_DANMU, liveDanmakuView.getRootView());
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoRegular, LiveGetInfo getInfo, HashMap<String, Object> args) {
        super.onCreate(videoRegular, getInfo, args);
        int pattern = getInfo.getPattern();
        // Record-type patterns get no barrage replay: the module unregisters itself and detaches
        // the overlay added in initView, then returns without requesting history.
        if (LiveVideoConfig.isRecord(pattern) || LiveVideoConfig.isRecordDanmu(pattern)) {
            liveBackBll.removeBusinessBll(this);
            if (liveDanmakuView != null && liveDanmakuView.getRootView() != null) {
                getLiveViewAction().removeView(liveDanmakuView.getRootView());
            }
            return;
        } else {
            String historyPath;
            // A history path configured in the info's properties overrides the default history
            // URL; an empty or missing one falls back to that default.
            String barrageHistory = getInfo.getProperties(7, BusinessHttpConfig.BARRAGE_HISTORY);
            if (TextUtils.isEmpty(barrageHistory)) {
                historyPath = BusinessHttpConfig.URL_GET_VOICE_BARRAGE_HISTORY;
            } else {
                historyPath = barrageHistory;
            }
            voiceBarrageModel.getHistory(historyPath, getInfo.getBizId(), Integer.valueOf(getInfo.getId()), getInfo.getIrcRoomsJson(), new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    if (AppConfig.DEBUG) {
                        logger.d("getHistory success：responseEntity = " + responseEntity.getJsonObject().toString());
                    }
                    voiceBarrageHistory = voiceBarrageModel.parseHistory(responseEntity);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    logger.d("getHistory error：errorMsg = " + responseEntity.getErrorMsg());
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    logger.d("getHistory failure：msg = " + msg);
                }
            });
        }
    }

    @Override
    public void onPositionChanged(long position) {
        super.onPositionChanged(position);
        if (null != voiceBarrageHistory) {
            // The position is cast to int to match the map's keys. For example, position 95
            // returns the list stored under 95, and each entry goes to the overlay in list order,
            // with true as the second argument.
            ArrayList<LiveDanmakuEntity> arrayList = voiceBarrageHistory.get((int) position);
            if (null != arrayList) {
                for (int i = 0; i < arrayList.size(); i++) {
                    liveDanmakuView.addDanmaku(arrayList.get(i), true);
                }
            }
        }
    }

}
