/*
 * Handles card-game questions during playback. It reads the interaction id and question type from
 * the question's original JSON, then posts the work. The posted task lazily builds a CardGameBll
 * with false as its second argument and shows either a multi-card or a single-card game. It sets
 * the shared log card type before each start log. getCategorys routes category 157 here, and
 * onDestroy releases the game so that a later question builds a fresh one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.bll.CardGameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.log.CardGameLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.utils.PictureDownloadUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：卡片游戏
 */
public class CardGameBackDriver extends LiveBackBaseBll {

    private CardGameBll cardGameBll;

    /**
     * Any previously downloaded card pictures are cleared as soon as the playback driver is
     * created.
     */
    public CardGameBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
        PictureDownloadUtil.clearPicture(mContext);
    }

    @Override
    public void showQuestion(VideoQuestionEntity showQuestion, VideoQuestionEntity baseVideoQuestionEntity, LiveBackBll.ShowQuestion sq) {
        try {
            // The original data must be JSON with a "properties" object holding "interactionId".
            // If either is missing, a JSONException is thrown, reported below, and nothing is
            // shown. A missing questionType defaults to 0.
            JSONObject object = new JSONObject(baseVideoQuestionEntity.getOrgDataStr());
            JSONObject properties = object.getJSONObject("properties");
            final String interactionId = properties.getString("interactionId");
            final int questionType = properties.optInt("questionType", 0);
            // Parsing runs on the caller's thread, but creating and showing the game happens in
            // the posted runnable, so cardGameBll is only touched there.
            post(new Runnable() {
                @Override
                public void run() {
                    if (cardGameBll == null) {
                        createCardGameBll();
                    }
                    try {
                        if (cardGameBll != null) {
                            // A positive questionType is passed on as the card count. For example,
                            // 3 calls showMultipleCard(id, 3, true, 12000) and logs card type "3",
                            // while 0 gives a single card with type "2". cardType is assigned
                            // before sno100_1 because that log reads the static field.
                            if (questionType > 0) {
                                CardGameLog.cardType = "3";
                                CardGameLog.sno100_1(contextLiveAndBackDebug, interactionId);
                                cardGameBll.showMultipleCard(interactionId, questionType, true, 12000);
                            } else {
                                CardGameLog.cardType = "2";
                                CardGameLog.sno100_1(contextLiveAndBackDebug, interactionId);
                                // Only new-style playback uses the overload with true and 12000;
                                // other playback uses the one-argument showCard.
                                if (liveGetInfo.isNewRecordBack()) {
                                    cardGameBll.showCard(interactionId, true, 12000);
                                } else {
                                    cardGameBll.showCard(interactionId);
                                }
                            }
                        }
                    } catch (Exception e) {
                        LiveCrashReport.postCatchedException(TAG, e);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    @Override
    public int[] getCategorys() {
        return new int[]{157};
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field lets createCardGameBll build a new instance if another question
        // arrives.
        if (cardGameBll != null) {
            cardGameBll.onDestroy();
            cardGameBll = null;
        }
    }

    private void createCardGameBll() {
        if (cardGameBll == null) {
            cardGameBll = new CardGameBll(activity, false, liveGetInfo);
            cardGameBll.initView(getLiveViewAction());
            cardGameBll.setLiveHttpAction(getLiveHttpAction());
        }
    }

}
