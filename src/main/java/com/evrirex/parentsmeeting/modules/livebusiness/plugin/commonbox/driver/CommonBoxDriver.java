/*
 * Drives the live-class treasure box. A published type "168" message with a new interactId
 * triggers an HTTP request for the box's gold and optional card, and the response builds, attaches
 * and animates a pager. The interactionId and commonBoxPager fields are shared by the message
 * handler, the HTTP callback and the pager's close callback. That close callback clears the pager
 * and then calls destroySelf. A "mode" message only resets a shown box, and showCommonBoxPager
 * calls the overridable createBoxPager before addBoxPager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.config.CommonBoxLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.http.CommonBoxHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.CommonBoxPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.TreasureBoxBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import org.json.JSONObject;

public class CommonBoxDriver extends BaseLivePluginDriver {
    /**
     * Last accepted interaction id; a later message carrying the same id is ignored, so it is not
     * fetched again.
     */
    protected String interactionId;
    /**
     * Currently shown pager or null; closeBoxPager and the close callback clear it.
     */
    protected CommonBoxPager commonBoxPager;

    public CommonBoxDriver(ILiveRoomProvider context, Bundle savedInstanceState) {
        super(context, savedInstanceState);
    }

    private void addTest(Context context) {
        EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(context);
        LiveViewRegion viewRegion = new LiveViewRegion("live_video");
        String s = getPluginConfData().getViewLevel("commonbox_view");
        mLiveRoomProvider.addView(this, emptyRelePlugView, s, viewRegion);
        Button button = new Button(context);
        button.setText("通用宝箱");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showCommonBoxPager(!TextUtils.isEmpty("https://static.example/fe-h5-page/card-build-h5/public/imgs/person/sunwukong.png"),
                        10, "https://static.example/fe-h5-page/card-build-h5/public/imgs/person/sunwukong.png", "孙悟空", reqCount);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 200;
        emptyRelePlugView.addView(button, layoutParams);
    }

    private CommonBoxHttpManager commonBoxHttpManager;

    /**
     * Built lazily from the room's HTTP manager on first use, then reused for every request.
     */
    public CommonBoxHttpManager getCommonBoxHttpManager() {
        if (commonBoxHttpManager == null) {
            commonBoxHttpManager = new CommonBoxHttpManager(mLiveRoomProvider.getHttpManager());
        }
        return commonBoxHttpManager;
    }

    private void getBoxCardGold(final String interactionId) {
        // The URL is read under "boxReceive" from mInitModuleJsonStr; the last numeric argument is
        // 0 here, where CommonBoxBackDriver passes 1.
        String showBoxCardUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "boxReceive");
        getCommonBoxHttpManager().getBoxCardGold(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId(),
                mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId() + "", interactionId,
                mLiveRoomProvider.getDataStorage().getUserInfo().getId(), showBoxCardUrl, 0,
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        if (jsonObject != null) {
                            int gold = jsonObject.optInt("gold", 0);
                            String cardUrl = jsonObject.optString("cardURL", "");
                            String cardName = jsonObject.optString("cardName", "");
                            int cardLevel = jsonObject.optInt("cardLevel", 0);
                            // Absent fields default to 0 or the empty string, and a card is shown
                            // only for a non-empty cardURL. For example, {"gold":5,"cardURL":""}
                            // yields hasCard false and 5 gold.
                            showCommonBoxPager(!TextUtils.isEmpty(cardUrl), gold, cardUrl, cardName, cardLevel);
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // Both failure and error are logged to the debug logger and handed to
                        // getBoxCardFailed with the same interaction id.
                        super.onPmFailure(error, msg);
                        getDLLoggerToDebug().d("getCommonBox onPmFailure " + msg);
                        getBoxCardFailed(interactionId);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        getDLLoggerToDebug().d("getCommonBox onPmError " + responseEntity.getErrorMsg());
                        getBoxCardFailed(interactionId);
                    }
                });
    }

    private int reqCount = 0;

    private void getBoxCardFailed(String interactionId) {
        reqCount = 3;
        if (reqCount < 3) {
            getBoxCardGold(interactionId);
        } else {
            getDLLoggerToDebug().d("getCommonBox 请求失败次数 ：reqCount " + reqCount);
        }
    }

    private void showCommonBoxPager(final boolean hasCard, int gold, String imgUrl, String cardName, int cardLevel) {
        // Any shown pager is closed first, so the null check below always holds and a new pager is
        // created per response.
        if (commonBoxPager != null) {
            closeBoxPager();
        }
        if (commonBoxPager == null) {
            createBoxPager(hasCard, gold, imgUrl, cardName, cardLevel);
        }
        // addBoxPager and setMoudleId need the pager createBoxPager just stored; the show
        // animation runs only after the view is added.
        addBoxPager();
        commonBoxPager.setMoudleId(91);
        commonBoxPager.startShowAnima();
        CommonBoxLog.sno100_2(mLiveRoomProvider.getDLLogger(), interactionId, hasCard);
    }

    protected void addBoxPager() {
        LiveViewRegion viewRegion = new LiveViewRegion("ppt");
        String s = getPluginConfData().getViewLevel("commonbox_view");
        mLiveRoomProvider.addView(this, commonBoxPager, s, viewRegion);
    }

    protected void createBoxPager(final boolean hasCard, int gold, String imgUrl, String cardName, int cardLevel) {
        commonBoxPager = new CommonBoxPager(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider,
                gold, "点击宝箱，获取奖励", "", hasCard, false, new TreasureBoxBasePager.TreasureChestListener() {
            @Override
            public void openTreasureChest() {
                CommonBoxLog.sno100_3(mLiveRoomProvider.getDLLogger(), interactionId, hasCard);
            }

            @Override
            public void closeTreasureChest(boolean isOpen) {
                // Only an opened box is removed and destroyed. The reference is cleared either
                // way, and destroySelf is then called on this driver.
                if (isOpen) {
                    if (commonBoxPager != null && commonBoxPager.getRootView() != null) {
                        mLiveRoomProvider.removeView(commonBoxPager);
                        commonBoxPager.onDestroy();
                    }
                }
                commonBoxPager = null;
                destroySelf();
            }
        });
        if (hasCard) {
            commonBoxPager.setCardURL(imgUrl);
            commonBoxPager.setCardName(cardName);
            commonBoxPager.setCardLevel(cardLevel);
        }
        // Same key as the one addBoxPager uses to look up the view level.
        commonBoxPager.setLevelKey("commonbox_view");
    }

    /**
     * Asks the shown pager to reset itself; it does nothing when no box is up.
     */
    private void resetCommonBox() {
        if (commonBoxPager != null) {
            commonBoxPager.resetBox();
        }
    }

    @Override
    public void onDestroy() {
        closeBoxPager();
    }

    protected void closeBoxPager() {
        if (commonBoxPager != null) {
            if (commonBoxPager.getRootView() != null) {
                mLiveRoomProvider.removeView(commonBoxPager);
            }
            // Destroys the pager and clears the field; it is a no-op when no pager exists, so
            // repeated calls are harmless.
            commonBoxPager.onDestroy();
            commonBoxPager = null;
        }
    }

    @Override
    public void onMessage(String type, String data) {
        switch (type) {
            case "168":
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String interactId = jsonObject.optString("interactId");
                    // Handles only messages with "pub" true and a non-empty interactId. For
                    // example, {"pub":false} or a message without interactId returns at once.
                    if (!jsonObject.optBoolean("pub", false) || TextUtils.isEmpty(interactId)) {
                        return;
                    }
                    // Skips a message for the interaction already being handled, so a resent
                    // notice does not fetch or show the box twice.
                    if (!TextUtils.isEmpty(interactionId) && interactionId.equals(interactId)) {
                        return;
                    }
                    CommonBoxLog.sno100_1(mLiveRoomProvider.getDLLogger(), interactId);
                    // Stored before the request so the callbacks, logs and the next duplicate
                    // check read the new id.
                    this.interactionId = interactId;
                    reqCount = 0;
                    getBoxCardGold(interactId);
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            case "mode"://模式切换清除现在的弹框
                // A mode switch keeps the pager attached and only resets its state.
                resetCommonBox();
                break;
            default:
                break;
        }
    }
}
