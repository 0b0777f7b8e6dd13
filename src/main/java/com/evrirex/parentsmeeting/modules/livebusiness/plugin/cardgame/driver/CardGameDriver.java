/*
 * Handles live card pushes. A "163" message is first filtered by its from field against training
 * mode; then the business object is created on first use and shows a single card or a batch. A
 * "mode" message forwards mode changes. The driver also passes resume on to the business object
 * and destroys and clears it in onDestroy, after which a later message builds a new one. In debug
 * builds, addTest can place a button that sends random card ids down the same single-card path.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.driver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.utils.PictureDownloadUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.bll.CardGameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.log.CardGameLog;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.util.Random;

import org.json.JSONObject;

/**
 * 展示领卡片
 */
public class CardGameDriver extends BaseLivePluginDriver {
    /**
     * 互动卡片
     */
    protected CardGameBll cardGameBll;

    public CardGameDriver(ILiveRoomProvider context, Bundle intentData) {
        super(context, intentData);
        // Clears pictures kept by PictureDownloadUtil for this context each time a driver is
        // built.
        PictureDownloadUtil.clearPicture(context.getWeakRefContext().get());
    }

    /**
     * 调试用:添加发送卡牌的测试按钮
     */
    private void addTest(Context context) {
        // Does nothing outside debug builds.
        if (!AppConfig.DEBUG) {
            return;
        }
        // An empty container is added over the live video region at the view level configured for
        // "card_view", and the button is placed inside it.
        EmptyRelePlugView view = new EmptyRelePlugView(context);
        LiveViewRegion liveViewRegion = new LiveViewRegion("live_video");
        String viewLevel = getPluginConfData().getViewLevel("card_view");
        mLiveRoomProvider.addView(this, view, viewLevel, liveViewRegion);

        final Random random = new Random();
        Button button = new Button(context);
        button.setText("发送卡牌");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Same lazy creation as in onMessage, so the button works before any real push.
                if (cardGameBll == null) {
                    createCardGameBll();
                    cardGameBll.setLiveHttpAction(mLiveRoomProvider.getHttpManager());
                }
                try {
                    // The card id is a random number from 0 to 999 turned into text.
                    int value = random.nextInt(1000);
                    if (cardGameBll != null) {
                        cardGameBll.showCard("" + value);
                    }
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                // Reports the click to the analytics SDK's auto-track helper.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the button 350 pixels below the container's top.
        layoutParams.topMargin = 350;
        view.addView(button, layoutParams);
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        // Resume is passed on only if a business object already exists; none is created here.
        if (cardGameBll != null) {
            cardGameBll.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if (cardGameBll != null) {
            cardGameBll.onDestroy();
            cardGameBll = null;
        }
    }

    /**
     * 生成逻辑bll
     */
    protected void createCardGameBll() {
        if (cardGameBll == null) {
            // isLive true marks the live variant; the activity comes from the room's weak context
            // reference.
            cardGameBll = new CardGameBll((Activity) mLiveRoomProvider.getWeakRefContext().get(), true, this, mLiveRoomProvider);
        }
    }

    protected boolean isInTraningMode() {
        // Training mode is decided from the room data's mode through LiveBussUtil.
        return LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }

    @Override
    public void onMessage(String type, String message) {
        // Only "163" and "mode" are handled; other types are ignored.
        switch (type) {
            case "163":
                try {
                    JSONObject obj = new JSONObject(message);
                    String from = obj.optString("from");
                    // batchCardNum defaults to 0, which means a single card.
                    int batchCardNum = obj.optInt("batchCardNum", 0);
                    // 训练模式只处理以"f"开头的来源,非训练模式则忽略它们
                    if (!TextUtils.isEmpty(from)) {
                        // For example, from "f1" passes in training mode and is dropped otherwise,
                        // while from "t1" does the reverse.
                        if (isInTraningMode()) {
                            if (!from.startsWith("f")) {
                                return;
                            }
                        } else {
                            if (from.startsWith("f")) {
                                return;
                            }
                        }
                    } else {
                        // An empty from is accepted only outside training mode.
                        if (isInTraningMode()) {
                            return;
                        }
                    }
                    // The HTTP manager is set right after creation so the business object can send
                    // requests when the card is shown.
                    if (cardGameBll == null) {
                        createCardGameBll();
                        cardGameBll.setLiveHttpAction(mLiveRoomProvider.getHttpManager());
                    }
                    try {
                        // The card type is stored on CardGameLog before sno100_1 logs with it: "3"
                        // for a batch, "2" for a single card.
                        if (batchCardNum > 0) {
                            CardGameLog.cardType = "3";
                        } else {
                            CardGameLog.cardType = "2";
                        }
                        // The key here is "interactId", not the "interactionId" used in playback;
                        // if it is missing, the inner catch reports it and no card is shown.
                        String interactionId = obj.getString("interactId");
                        CardGameLog.sno100_1(getDLLogger(), interactionId);
                        if (cardGameBll != null) {
                            if (batchCardNum > 0) {
                                // For example, batchCardNum 4 calls showMultipleCard with 4,
                                // auto-open true and a 12000 delay.
                                cardGameBll.showMultipleCard(interactionId, batchCardNum, true, 12000);
                            } else {
                                cardGameBll.showCard(interactionId);
                            }
                        }
                    } catch (Exception e) {
                        LiveCrashReport.postCatchedException(TAG, e);
                    }
                } catch (Exception e) {
                    // The outer catch covers malformed JSON; the error is reported and the message
                    // is dropped.
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            case "mode":
                // Mode changes reach the business object only once it has been created.
                if (cardGameBll != null) {
                    cardGameBll.onModeChange();
                }
                break;
            default:
                break;
        }
    }
}
