/*
 * Drives the card game during a live class from notices of type 163. Notices are filtered by their
 * "from" value against training mode. Accepted notices are posted to a runnable that lazily
 * creates a CardGameBll with true as its second argument, sets the shared log card type, logs the
 * start and shows one or several cards. Resume and mode-change events are forwarded to the game
 * only once it exists, and onDestroy releases it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.bll.CardGameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.log.CardGameLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.utils.PictureDownloadUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

/**
 * @description：卡片游戏
 */
public class CardGameDriver extends LiveBaseBll implements NoticeAction {
    private CardGameBll cardGameBll;

    public CardGameDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Picture clearing happens when the live info arrives, not in the constructor as in the
        // playback driver.
        PictureDownloadUtil.clearPicture(mContext);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cardGameBll != null) {
            cardGameBll.onResume();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cardGameBll != null) {
            cardGameBll.onDestroy();
            cardGameBll = null;
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, final JSONObject data, int type) {
        switch (type) {
            case 163: {
                final String from = data.optString("from");
                final int batchCardNum = data.optInt("batchCardNum", 0);
                if (!TextUtils.isEmpty(from)) {
                    // A sender starting with "f" is only accepted in training mode, and any other
                    // sender only outside it. For example, in training mode "t1" is dropped, and
                    // outside it "f1" is dropped.
                    if ((isInTraningMode() && !from.startsWith("f")) || (!isInTraningMode() && from.startsWith("f"))) {
                        return;
                    }

                } else {
                    // With no "from", the notice is accepted only outside training mode.
                    if (isInTraningMode()) {
                        return;
                    }
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (cardGameBll == null) {
                            createCardGameBll();
                        }
                        try {
                            // The live notice uses the key "interactId", not "interactionId". If
                            // the key is missing, getString throws, the exception is reported
                            // below and no card is shown.
                            String interactId = data.getString("interactId");
                            // A positive batchCardNum selects the multi-card game and log type
                            // "3". For example, 5 calls showMultipleCard(id, 5, true, 12000),
                            // while 0 or a missing value gives a single card and type "2".
                            if (batchCardNum > 0) {
                                CardGameLog.cardType = "3";
                            } else {
                                CardGameLog.cardType = "2";
                            }
                            //卡片开始
                            CardGameLog.sno100_1(contextLiveAndBackDebug, interactId);
                            if (cardGameBll != null) {
                                if (batchCardNum > 0) {
                                    cardGameBll.showMultipleCard(interactId, batchCardNum, true, 12000);
                                } else {
                                    // Single cards in live use the one-argument overload, with no
                                    // flag or 12000 value.
                                    cardGameBll.showCard(interactId);
                                }
                            }
                        } catch (Exception e) {
                            LiveCrashReport.postCatchedException(TAG, e);
                        }
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onModeChange(final String oldMode, final String mode, final boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        // The mode change is forwarded on the posted runnable. If no game has been created yet it
        // is ignored, because the game is only built by a type 163 notice.
        post(new Runnable() {
            @Override
            public void run() {
                if (cardGameBll != null) {
                    cardGameBll.onModeChange(oldMode, mode, isPresent);
                }
            }
        });
    }

    @Override
    public int[] getNoticeFilter() {
        // This filter must list every type handled in onNotice's switch; other types never reach
        // it.
        return new int[]{163};
    }

    private void createCardGameBll() {
        if (cardGameBll == null) {
            cardGameBll = new CardGameBll(activity, true, mGetInfo);
            cardGameBll.initView(getLiveViewAction());
            cardGameBll.setLiveHttpAction(getLiveHttpAction());
        }
    }
}
