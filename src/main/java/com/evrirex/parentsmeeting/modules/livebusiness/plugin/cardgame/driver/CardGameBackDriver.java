/*
 * Handles card pushes during playback. A "157" message is parsed for interactionId and
 * questionType, the business object is created on first use and given the room's HTTP manager, and
 * then either a multi-card or a single card is shown. Subclasses change only createCardGameBll to
 * pick another business class. onDestroy tears the object down and clears it, so a later message
 * rebuilds it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.driver;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.utils.PictureDownloadUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.bll.CardGameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.log.CardGameLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示领卡片
 */
public class CardGameBackDriver extends BaseLivePluginDriver {
    /**
     * 互动卡片
     */
    protected CardGameBll cardGameBll;

    public CardGameBackDriver(ILiveRoomProvider context, Bundle intentData) {
        super(context, intentData);
        // Clears pictures kept by PictureDownloadUtil for this context each time a driver is
        // built.
        PictureDownloadUtil.clearPicture(context.getWeakRefContext().get());
    }

    /**
     * 生成逻辑bll
     */
    protected void createCardGameBll() {
        if (cardGameBll == null) {
            // isLive false marks playback; the activity comes from the room's weak context
            // reference.
            cardGameBll = new CardGameBll((Activity) mLiveRoomProvider.getWeakRefContext().get(), false, this, mLiveRoomProvider);
        }
    }

    @Override
    public void onDestroy() {
        if (cardGameBll != null) {
            cardGameBll.onDestroy();
            cardGameBll = null;
        }
    }

    @Override
    public void onMessage(String type, String message) {
        // Only "157" is handled; every other type is ignored.
        switch (type) {
            case "157":
                try {
                    JSONObject obj = new JSONObject(message);
                    // A message without a properties object or an interactionId throws
                    // JSONException, which is reported, and nothing is shown; questionType
                    // defaults to 0.
                    JSONObject objbac = obj.getJSONObject("properties");
                    String interactionId = objbac.getString("interactionId");
                    int questionType = objbac.optInt("questionType", 0);
                    // The HTTP manager is set right after creation so the business object can send
                    // requests when the card is shown.
                    if (cardGameBll == null) {
                        createCardGameBll();
                        cardGameBll.setLiveHttpAction(mLiveRoomProvider.getHttpManager());
                    }
                    try {
                        // A positive questionType logs card type "3" and is passed to
                        // showMultipleCard with auto-open and a 12000 delay. Zero or less logs
                        // type "2" and shows a single card. For example, questionType 3 takes the
                        // multi-card path and absent questionType takes the single path.
                        if (questionType > 0) {
                            CardGameLog.cardType = "3";
                            CardGameLog.sno100_1(mLiveRoomProvider.getDLLogger(), interactionId);
                            cardGameBll.showMultipleCard(interactionId, questionType, true, 12000);
                        } else {
                            CardGameLog.cardType = "2";
                            CardGameLog.sno100_1(mLiveRoomProvider.getDLLogger(), interactionId);
                            if (cardGameBll != null) {
                                cardGameBll.showCard(interactionId);
                            }
                        }
                    } catch (Exception e) {
                        // Failures while showing are reported here and do not leave onMessage.
                        LiveCrashReport.postCatchedException(TAG, e);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            default:
                break;
        }
    }
}
